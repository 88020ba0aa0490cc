/*
 * Tells the player their trial account name and password in two ways. It inserts a message row
 * from a fixed sender name into the system SMS provider, then posts a new-message style
 * notification whose tap opens the stock messaging app's conversation list. The notice channel is
 * created before notify. Id 0 is also the id MahjongView's notifications use, so either replaces
 * the other.
 */
package com.cyberix.wanzhouzdh;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

public final class SmsNotifier {
	private static String senderName = "示例平台";

	public static void sendTrialAccount(Context context, String userName,
			String userPwd) {
		ContentValues values = new ContentValues();
		values.put("address", senderName);
		long timeNow = System.currentTimeMillis();
		values.put("date", Long.valueOf(timeNow));

		// Marks the message as read.
		values.put("read", Integer.valueOf(1));
		// Status -1 is the provider's no-status value and type 1 is its inbox type, so the row
		// reads as a received message.
		values.put("status", Integer.valueOf(-1));
		int msgType = 1;
		values.put("type", Integer.valueOf(msgType));
		String msgText = "您本次登录的试玩账号是：" + userName
				+ "   密码是:" + userPwd + "  如果您想拥有个性账号，请您自己注册游戏账号!";
		values.put("body", msgText);
		Uri smsUri = Uri.parse("content://sms/sent");
		context.getContentResolver().insert(smsUri, values);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification newMessageNotification = new Notification();
		// Sound, a green LED blinking 300 ms on and 1000 ms off, and vibration of 100 ms, a 200 ms
		// pause, then 300 ms, starting with no delay.
		newMessageNotification.defaults = Notification.DEFAULT_SOUND;
		newMessageNotification.ledARGB = Color.GREEN;
		newMessageNotification.ledOnMS = 300;
		newMessageNotification.ledOffMS = 1000;
		newMessageNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
		newMessageNotification.vibrate = new long[] { 0, 100, 200, 300 };
		newMessageNotification.icon = android.R.drawable.ic_menu_send;
		newMessageNotification.tickerText = senderName + ":" + msgText;
		newMessageNotification.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent smsIntent = new Intent();
		smsIntent
				.setComponent(new ComponentName("com.android.mms",
						"com.android.mms.ui.ConversationList"));
		smsIntent.setAction(Intent.ACTION_VIEW);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				smsIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

		newMessageNotification = Notification.Builder.recoverBuilder(context, newMessageNotification).setChannelId(LoginActivity.NOTICE_CHANNEL)
				.setContentTitle(senderName).setContentText(msgText).setContentIntent(contentIntent).build();
		LoginActivity.createNoticeChannel(context);
		notificationManager.notify(0, newMessageNotification);
	}
}
