package com.addon;

import com.drabevel.Packet;
import com.util.BitmapLoader;
import com.util.GameLog;
import com.util.ScreenConfig;

/**
 * Builds the extras requests the desk sends: the info request (command 72) and the prize-list
 * request (command 74). They are addressed like MessageBuilder's requests: dest -1, this
 * player's seat bit, the next sequence number. The command table is in ExtraCommandHandler.
 */
public final class ExtrasPackets {
	private static final ExtrasPackets INSTANCE = new ExtrasPackets();

	private ExtrasPackets() {
	}

	/** The desk calls it before each build and ignores the result. */
	public static ExtrasPackets getInstance() {
		return INSTANCE;
	}

	/** Asks for the counter and the feature switches (answered by command 72). */
	public static byte[] buildInfoRequest() {
		return build(ExtraCommandHandler.INFO, 0);
	}

	/**
	 * Asks for the prize entries newer than lastId, the id of the newest entry held; 0 asks
	 * for the whole list (answered by command 74).
	 */
	public static byte[] buildPrizeListRequest(int lastId) {
		return build(ExtraCommandHandler.PRIZE_LIST, lastId);
	}

	private static byte[] build(short cmd, int valueA) {
		Packet p = new Packet();
		p.cmd = cmd;
		p.dest = -1;
		p.seat = TableRegistry.getInstance().getTable().seats[0].seatMask;
		p.valueA = valueA;
		p.index = (short) (ScreenConfig.sequence++ % 65535);
		GameLog.log("extras request cmd = " + cmd + " valueA = " + valueA + " index = " + p.index);
		return BitmapLoader.encode(p);
	}
}
