package com.addon;

import android.content.Context;

/**
 * The match popup (button 21): a text showing the match price pool, this player's buy-in and
 * the round's bet. Its text follows the pool: ExtraCommandHandler refreshes it after each
 * match command.
 */
public final class MatchPopup extends TextPopup {
	private static final MatchPopup INSTANCE = new MatchPopup();

	private MatchPopup() {
	}

	/**
	 * The one popup. The desk passes nulls and nothing reads the arguments: the views are
	 * built from the anchor's context (setAnchor) and show the one MatchPricePool.
	 */
	public static MatchPopup getInstance(Context context, MatchPricePool pool) {
		return INSTANCE;
	}

	/** From the pool. */
	@Override
	String text() {
		MatchPricePool p = MatchPricePool.getInstance(null);
		String bet = 0 == p.betChoice ? "无" : p.betChoice + "（用户 " + p.betUserId + "，目标 " + p.betTarget + "）";
		return "比赛奖池：" + p.pool + "\n已买入：" + p.buy + "\n本局下注：" + bet;
	}
}
