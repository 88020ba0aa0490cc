package com.addon;

import android.content.Context;

import com.cyberix.wanzhouzdh.DeskSender;
import com.cyberix.wanzhouzdh.MahjongTable;
import com.util.GameLog;

/**
 * The match (比赛) price pool as the server reports it: the pool (command 76), this player's
 * buy-in (77) and this round's bet (78). The buy-in and the bet are cleared at each deal
 * (command 1). When the round ends the desk calls onRoundEnd, attach and settle in that order;
 * settle reports the round's bet to the host through DeskSender.onBet and then onRoundOver.
 */
public final class MatchPricePool {
	private static final MatchPricePool INSTANCE = new MatchPricePool();

	volatile long pool;
	volatile long buy;
	/** 0 = no bet this round. */
	volatile short betChoice;
	volatile long betUserId;
	volatile long betTarget;
	private volatile boolean roundOver;

	private MatchPricePool() {
	}

	/** The one pool; the desk passes null. */
	public static MatchPricePool getInstance(Context context) {
		return INSTANCE;
	}

	/** A new desk: nothing known yet. */
	public void init() {
		this.pool = 0;
		resetBuy();
		resetBet();
	}

	public void resetBuy() {
		this.buy = 0;
	}

	public void resetBet() {
		this.betChoice = 0;
		this.betUserId = 0;
		this.betTarget = 0;
		this.roundOver = false;
	}

	/** The round's result is in; the bet held is the round's bet. */
	public void onRoundEnd() {
		this.roundOver = true;
	}

	/** The desk whose round ended; settle is handed the same pair, so nothing is kept here. */
	public void attach(DeskSender sender, MahjongTable table) {
	}

	/**
	 * Reports the ended round once: its bet, if there was one, through onBet, then
	 * onRoundOver. The bet is then cleared.
	 */
	public void settle(MahjongTable table, DeskSender sender) {
		if (!this.roundOver)
			return;
		GameLog.log("MatchPricePool settle: bet = " + this.betChoice + " user = " + this.betUserId + " target = " + this.betTarget + " pool = " + this.pool);
		if (this.betChoice != 0)
			sender.onBet(this.betChoice, this.betUserId, this.betTarget);
		sender.onRoundOver();
		resetBet();
	}
}
