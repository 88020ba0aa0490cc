package com.addon;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup of one text, white on dark grey, that the desk toggles on the anchor, a view of the
 * table activity, which the activity sets with setAnchor. Each subclass is one popup and says
 * what it shows with text.
 */
abstract class TextPopup {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private volatile View anchor;
	private volatile PopupWindow popup;
	private volatile TextView textView;

	/** The text to show; called on the main thread. */
	abstract String text();

	private void build(Context context) {
		if (this.popup != null && this.popup.isShowing())
			this.popup.dismiss();
		TextView view = new TextView(context);
		view.setBackgroundColor(Color.argb(224, 32, 32, 32));
		view.setTextColor(Color.WHITE);
		view.setTextSize(18);
		view.setPadding(24, 24, 24, 24);
		this.textView = view;
		this.popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		refresh();
	}

	/** Sets the view's text to text(), on the main thread; any thread may call it. */
	void refresh() {
		final TextView view = this.textView;
		if (view == null)
			return;
		MAIN.post(new Runnable() {
			public void run() {
				view.setText(text());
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
