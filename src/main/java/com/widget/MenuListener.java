package com.widget;

/**
 * Receives the game menu's button presses. The desk implements it and fires it itself through
 * GameMenu.listener on touch-up, with the id of the pressed menu button (11 rule, 13 chat,
 * 14 trustee, 15 settings, 18 record, 19 hide, 20 backpack).
 */
public interface MenuListener {
	void onMenuButton(short id);
}
