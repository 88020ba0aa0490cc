package com.cyberix.wanzhouzdh;

import java.util.ArrayList;

/**
 * What the desk (MahjongDeskView) asks of its host: send packets, play sounds, show the record,
 * chat and notices, and open the screens it cannot draw itself. MahjongView implements it and
 * forwards most calls to its GameListener; the extras classes receive it as well.
 */
public interface DeskSender {

	void sendPacket(byte[] buffer);

	void playSound(short command);

	void onUpdate(StringBuffer[] buffers, ArrayList winnings, int roundEndType);

	void postMessage(int type, int value, Object extra);

	void showChat(String msg);

	void onChat(byte seat);

	void onGameStart();

	void showNotification(String str);

	void quitGame();

	void exitRoom();

	void openSettings();

	void openSmoke();

	void onRoundOver();

	void onBet(short betChoice, long userId, long target);
}
