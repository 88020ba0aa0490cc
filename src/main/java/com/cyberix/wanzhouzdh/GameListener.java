/*
 * Callbacks through which MahjongView passes desk events to the hosting screen: settings, chat,
 * sound, bets, outgoing packets, round and game results, closing and pause changes.
 */
package com.cyberix.wanzhouzdh;

import java.util.ArrayList;

public interface GameListener {

	void onSettings();
	
	void onMessage(String msg);

	void onSmoke();

	void onBet(short betChoice, long userId, long target);

	void onSound(short command);

	void onPacket(byte[] buffer);

	void onStart();

	void onUpdate(StringBuffer[] buffers, ArrayList winnings, int roundEndType);

	void onChat(byte seat);

	void onEvent(int type, int value, Object extra);

	void onClose();

	void onRoundOver();

	void onGameOver();

	void setPaused(boolean paused);

	
}
