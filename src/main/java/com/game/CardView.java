package com.game;

import com.drabevel.Sprite;

/**
 * One mahjong tile. Its value is suit * 16 + point (35 = 0x23 is suit 2, point 3); 0 means no
 * tile. The face or back shown is the sprite's bitmapId.
 */
public class CardView extends Sprite {
	private short value;

	public CardView() {
	}

	public CardView(short x, short y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * The stored value as it was set, with any marker bits a packet carried (0x2000, 0x4000). Used
	 * where tiles are copied from slot to slot.
	 */
	public short getRawValue() {
		return this.value;
	}

	/** The tile itself, the low 12 bits of the stored value, for comparing and sending. */
	public short getValue() {
		return (short) (this.value & 0xFFF);
	}

	public void setValue(short value) {
		this.value = value;
	}

	/** The suit, bits 4-7 of the value. */
	public byte getKind() {
		return (byte) ((this.value >> 4) & 0x0F);
	}

	/** The point, bits 0-3 of the value. */
	public byte getRank() {
		return (byte) (this.value & 0x0F);
	}
}
