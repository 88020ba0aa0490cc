package com.addon;

import com.cyberix.wanzhouzdh.DeskSender;
import com.cyberix.wanzhouzdh.MahjongTable;
import com.drabevel.Packet;
import com.util.BitmapLoader;
import com.util.GameLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies the server's extras commands, 72 to 98, which the desk hands over from its packet
 * thread, each to the class that holds its value, and reports each applied command to the
 * host as postMessage(800, command, null) (800 is the desk's extras event type). Numbers are
 * big-endian and text GB2312, NUL-padded, as everywhere in the data (BitmapLoader).
 *
 * <pre>
 * cmd  from    meaning             payload
 * 72   client  info request        -                                    (ExtrasPackets)
 * 72   server  info                valueA counter; valueB bit 0 smoke,   ExtrasCounter,
 *                                  prize and backpack on, bit 1 match on ExtrasPanel
 * 73   server  system message      data: text                           SystemMessageBoard
 * 74   client  prize-list request  valueA id of the newest entry held,   (ExtrasPackets)
 *                                  0 for the whole list
 * 74   server  prize entries       valueA n (0..8), newest first; entry  PrizeList
 *                                  k at data[32k]: id long, text 24 bytes
 * 75   server  backpack            valueA n (0..8); item k at data[32k]: ExtrasState
 *                                  name 28 bytes, count int
 * 76   server  match pool          data[0] pool long                    MatchPricePool
 * 77   server  match buy-in        data[0] amount long                  MatchPricePool
 * 78   server  match bet           valueA bet choice (short, 0 none);    MatchPricePool
 *                                  data[0] user id long, data[8] target long
 * 79   server  overlay             valueA 1 on, 0 off; data: text        OverlayLayer
 * 80   server  smoke               valueA 1 on at the seat in the        SmokeLayer
 *                                  header (seat bit), 0 off
 * 81..98       unused              logged only
 * </pre>
 */
public final class ExtraCommandHandler {
	static final short INFO = 72;
	static final short SYSTEM_MESSAGE = 73;
	static final short PRIZE_LIST = 74;
	static final short BACKPACK = 75;
	static final short MATCH_POOL = 76;
	static final short MATCH_BUY = 77;
	static final short MATCH_BET = 78;
	static final short OVERLAY = 79;
	static final short SMOKE = 80;
	/** Bytes per prize entry and per backpack item in the data. */
	private static final int ENTRY_SIZE = 32;

	private static final ExtraCommandHandler INSTANCE = new ExtraCommandHandler();

	private volatile MahjongTable table;
	private volatile DeskSender sender;

	private ExtraCommandHandler() {
	}

	public static ExtraCommandHandler getInstance() {
		return INSTANCE;
	}

	/** The table whose own seat places the smoke. */
	public void setTable(MahjongTable table) {
		this.table = table;
	}

	public void setSender(DeskSender sender) {
		this.sender = sender;
	}

	public void handle(short command, Packet p) {
		GameLog.log("extras cmd = " + command + " valueA = " + p.valueA + " valueB = " + p.valueB);
		switch (command) {
		case INFO:
			ExtrasCounter.getInstance().setValue(p.valueA);
			ExtrasPanel.getInstance(null, null, null, null).smokeEnabled = (p.valueB & 1) != 0;
			ExtrasPanel.getInstance(null, null, null, null).matchEnabled = (p.valueB & 2) != 0;
			break;
		case SYSTEM_MESSAGE:
			SystemMessageBoard.getInstance().setMessage(text(p, 0, Packet.DATA_SIZE));
			break;
		case PRIZE_LIST: {
			List<PrizeList.Entry> newer = new ArrayList<PrizeList.Entry>();
			long now = System.currentTimeMillis();
			for (int k = 0; k < p.valueA; k++)
				newer.add(new PrizeList.Entry(BitmapLoader.readLong(p.data, k * ENTRY_SIZE), text(p, k * ENTRY_SIZE + 8, ENTRY_SIZE - 8), now));
			PrizeList.getInstance().addNewer(newer);
			PrizePopup.getInstance(null).refresh();
			break;
		}
		case BACKPACK: {
			String[] items = new String[p.valueA];
			for (int k = 0; k < p.valueA; k++)
				items[k] = text(p, k * ENTRY_SIZE, ENTRY_SIZE - 4) + " ×" + BitmapLoader.readInt(p.data, k * ENTRY_SIZE + ENTRY_SIZE - 4);
			ExtrasState.getInstance().items = items;
			BackpackPopup.getInstance(null).refresh();
			break;
		}
		case MATCH_POOL:
			MatchPricePool.getInstance(null).pool = BitmapLoader.readLong(p.data, 0);
			MatchPopup.getInstance(null, null).refresh();
			break;
		case MATCH_BUY:
			MatchPricePool.getInstance(null).buy = BitmapLoader.readLong(p.data, 0);
			MatchPopup.getInstance(null, null).refresh();
			break;
		case MATCH_BET:
			MatchPricePool.getInstance(null).betUserId = BitmapLoader.readLong(p.data, 0);
			MatchPricePool.getInstance(null).betTarget = BitmapLoader.readLong(p.data, 8);
			MatchPricePool.getInstance(null).betChoice = (short) p.valueA;
			MatchPopup.getInstance(null, null).refresh();
			break;
		case OVERLAY:
			if (1 == p.valueA)
				OverlayLayer.getInstance().show(text(p, 0, Packet.DATA_SIZE));
			else
				OverlayLayer.getInstance().hide();
			break;
		case SMOKE:
			if (1 == p.valueA)
				SmokeLayer.getInstance().start(BitmapLoader.localSeat(p.seat, this.table.seats[0].seatMask));
			else
				SmokeLayer.getInstance().stop();
			break;
		default:
			GameLog.log("extras cmd " + command + " has no meaning here");
			return;
		}
		this.sender.postMessage(800, command, null);
	}

	/** The NUL-terminated text at data[off], at most max bytes. */
	private static String text(Packet p, int off, int max) {
		return BitmapLoader.readString(p.data, off, BitmapLoader.stringLength(p.data, off, max));
	}

	/** The desk is released: drop its table and sender. */
	public void release() {
		this.table = null;
		this.sender = null;
	}
}
