package com.addon;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * The prize popup (button 25): the prize list, newest first, one line per entry. The desk
 * toggles it on the anchor, a view of the table activity, which the activity sets with
 * setAnchor. ExtraCommandHandler refreshes it on the main thread when entries arrive.
 */
public final class PrizePopup {
	private static final PrizePopup INSTANCE = new PrizePopup();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private volatile View anchor;
	private volatile PopupWindow popup;
	private volatile TextView text;

	private PrizePopup() {
	}

	/**
	 * The one popup. The desk passes null and nothing reads the argument: the views are built
	 * from the anchor's context (setAnchor).
	 */
	public static PrizePopup getInstance(Context context) {
		return INSTANCE;
	}

	private void build(Context context) {
		if (this.popup != null && this.popup.isShowing())
			this.popup.dismiss();
		TextView view = new TextView(context);
		view.setBackgroundColor(Color.argb(224, 32, 32, 32));
		view.setTextColor(Color.WHITE);
		view.setTextSize(18);
		view.setPadding(24, 24, 24, 24);
		this.text = view;
		this.popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		refresh();
	}

	/** Sets the text from the prize list, on the main thread; any thread may call it. */
	void refresh() {
		final TextView view = this.text;
		if (view == null)
			return;
		final List<String> lines = PrizeList.getInstance().texts();
		MAIN.post(new Runnable() {
			public void run() {
				StringBuilder sb = new StringBuilder("大奖列表");
				for (String line : lines)
					sb.append('\n').append(line);
				if (lines.isEmpty())
					sb.append("\n暂无大奖");
				view.setText(sb.toString());
			}
		});
	}

	/**
	 * For the table activity, on its main thread, once its view exists: the view the popup
	 * shows over. It also builds the popup's views anew in that view's context, so getPopup
	 * is null until it is called.
	 */
	public void setAnchor(View anchor) {
		build(anchor.getContext());
		this.anchor = anchor;
	}

	public View getAnchor() {
		return this.anchor;
	}

	public PopupWindow getPopup() {
		return this.popup;
	}
}
