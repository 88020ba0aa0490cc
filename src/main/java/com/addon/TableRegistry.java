package com.addon;

import com.cyberix.wanzhouzdh.MahjongTable;

/**
 * The table of the current desk, for the extras code that is not handed one: ExtrasPackets
 * takes this player's seat from it.
 */
public final class TableRegistry {
	private static final TableRegistry INSTANCE = new TableRegistry();

	private volatile MahjongTable table;

	private TableRegistry() {
	}

	public static TableRegistry getInstance() {
		return INSTANCE;
	}

	public void setTable(MahjongTable table) {
		this.table = table;
	}

	MahjongTable getTable() {
		return this.table;
	}
}
