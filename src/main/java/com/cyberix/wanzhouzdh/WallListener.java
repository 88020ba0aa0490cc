/*
 * Progress callbacks WallDealer fires while building the wall, dealing and rolling dice.
 */
package com.cyberix.wanzhouzdh;

public interface WallListener {
	void onStackReset();

	void onStackUpdate(short index);

	void onStackDone();

	void onRollDone();
}
