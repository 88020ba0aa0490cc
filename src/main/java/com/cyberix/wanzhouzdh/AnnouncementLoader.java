/*
 * Downloads announcement text on a background thread and posts it to the login activity's handler
 * as a what=101 message, or a fixed placeholder text when there is none. If no stream can be
 * opened, it cancels the activity's loading dialog and shows the load-failed state instead.
 */
package com.cyberix.wanzhouzdh;

import android.os.Message;

import com.util.BitmapLoader;

import java.io.InputStream;

final class AnnouncementLoader extends Thread {
	final LoginActivity activity;
	private final String url;

	AnnouncementLoader(LoginActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void run() {
		InputStream inputStream = BitmapLoader.openUrl(this.url);
		byte errorCount = 0;
		// Retries with no delay between attempts, six times at most. No stream then is a failure.
		while (inputStream == null) {
			inputStream = BitmapLoader.openUrl(this.url);
			errorCount = (byte) (errorCount + 1);
			if (errorCount > 5) {
				break;
			}
		}
		// The failure path runs only when a loading dialog exists; without one, nothing is
		// reported.
		if (inputStream == null) {
			if (this.activity.loadingDialog != null) {
				this.activity.loadingDialog.cancel();
				this.activity.loadingDialog.dismiss();
				this.activity.showLoadFailed();
			}
		} else {
			this.activity.announcement = BitmapLoader.readText(inputStream);
			if (this.activity.announcement != null) {
				String[] announcement = this.activity.announcement.split("###");
				StringBuffer text = new StringBuffer();
				// Parts are joined one per line, so "a###b" becomes "a\nb\n". A single part sends
				// a message only when it is "0", so text without ### sends nothing. Since split
				// drops trailing empty parts, "a###" also counts as a single part.
				if (announcement.length != 1) {
					for (byte i = 0; i < announcement.length; i++) {
						text.append(String.valueOf(announcement[i]) + "\n");
					}
					Message msg = new Message();
					msg.what = 101;
					msg.obj = text.toString();
					this.activity.handler.sendMessage(msg);
				} else if (announcement[0].equals("0")) {
					Message msg = new Message();
					msg.what = 101;
					msg.obj = "暂无公告";
					this.activity.handler.sendMessage(msg);
				}
			} else {
				Message msg = new Message();
				msg.what = 101;
				msg.obj = "暂无公告";
				this.activity.handler.sendMessage(msg);
			}
		}
	}
}
