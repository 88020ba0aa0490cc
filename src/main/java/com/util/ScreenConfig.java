package com.util;

/**
 * Screen and session statics shared by the desk, the table, its drawers and the packet builders.
 */
public final class ScreenConfig {
	/** Sequence number of the next outgoing packet (Packet.index = sequence++ % 65535). */
	public static int sequence = 0;
	/**
	 * 1: screen mode 1: the desk sets the scaleX/scaleY matrix on the canvas itself, and tiles are
	 * drawn in raw pixels from the "s"-prefixed images. 0 (default): the plain images, no matrix.
	 */
	public static int mode = 0;
	/** Screen size over the 1280x720 layout; touches are divided by them. */
	public static float scaleX = 1.0F;
	public static float scaleY = 1.0F;
	/** Extra top offset in screen mode 1 (set by MahjongTable). */
	public static byte topOffset = 0;
	/** Wall lengths (in tiles) of the horizontal and vertical sides, 28/26 or 26/28, set by MahjongTable. */
	public static byte horizontalWallSize = 0;
	public static byte verticalWallSize = 0;

	private ScreenConfig() {
	}
}
