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
 * The match popup (button 21): a text showing the match price pool, this player's buy-in and
 * the round's bet. The desk toggles it on the anchor, a view of the table activity, which the
 * activity sets with setAnchor. Its text follows the pool: ExtraCommandHandler refreshes it on
 * the main thread after each match command.
 */
public final class MatchPopup {
	private static final MatchPopup INSTANCE = new MatchPopup();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private volatile View anchor;
	private volatile PopupWindow popup;
	private volatile TextView text;

	private MatchPopup() {
	}

	/**
	 * The one popup. The desk passes nulls and nothing reads the arguments: the views are
	 * built from the anchor's context (setAnchor) and show the one MatchPricePool.
	 */
	public static MatchPopup getInstance(Context context, MatchPricePool pool) {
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

	/** Sets the text from the pool, on the main thread; any thread may call it. */
	void refresh() {
		final TextView view = this.text;
		if (view == null)
			return;
		final MatchPricePool p = MatchPricePool.getInstance(null);
		MAIN.post(new Runnable() {
			public void run() {
				String bet = 0 == p.betChoice ? "无" : p.betChoice + "（用户 " + p.betUserId + "，目标 " + p.betTarget + "）";
				view.setText("比赛奖池：" + p.pool + "\n已买入：" + p.buy + "\n本局下注：" + bet);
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
