package com.addon;

/**
 * What the extras panel reports to the desk (MahjongDeskView implements it).
 */
public interface ExtrasListener {

	/**
	 * An extras button was released: 12 smoke, 21 match, 25 prize. Fired by
	 * ExtrasPanel.onTouchUp with the button touched down before.
	 */
	void onButtonTouch(short id);

	/** Nothing calls it; the desk implements it empty. */
	void onNoop();
}
