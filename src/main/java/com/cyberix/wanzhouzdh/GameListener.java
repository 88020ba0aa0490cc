package com.cyberix.wanzhouzdh;

import java.util.ArrayList;

/**
 * Receives events forwarded by MahjongView. setPaused reports when the surface is destroyed or
 * created.
 */
public interface GameListener {

	void onReset();
	
	void onMessage(String msg);

	void onEnd();

	void onBet(short betChoice, long userId, long target);

	void onCommand(short command);

	void onPacket(byte[] buffer);

	void onStart();

	void onUpdate(StringBuffer[] buffers, ArrayList winnings, int roundEndType);

	void onTile(byte tile);

	void onEvent(int type, int value, Object extra);

	void onClose();

	void onRoundOver();

	void onGameOver();

	void setPaused(boolean paused);

	
}
