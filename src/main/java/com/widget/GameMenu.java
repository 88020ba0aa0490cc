package com.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cyberix.wanzhouzdh.MahjongTable;
import com.cyberix.wanzhouzdh.R;
import com.cyberix.wanzhouzdh.RuleEngine;
import com.drabevel.GameConfig;
import com.drabevel.Sprite;
import com.ui.Button;
import com.util.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The game menu that drops down from the top of the desk: chat (13), trustee (14), settings
 * (15), record (18), rule (11), backpack (20) and hide (19), over a background, with a small
 * tab (closedSprite) shown while it is collapsed.
 * <p>
 * The desk drives it: it opens it (prepare, then opened/closing), plays the slide-in by
 * stepping closeStep (y offset closeStep*20-100, 0..5), does the touch-down hit test on
 * {@link #buttons}, fires {@link #listener} on touch-up and closes it by clearing opened.
 * While it is neither opened nor collapsed the desk calls {@link #drawOpening} each frame,
 * which plays the slide-out (the flag names are the desk's: closing is the slide-in, opening
 * the slide-out) and collapses the menu at the end.
 */
public class GameMenu {
	/** Steps of a slide; each moves the menu 20 px. */
	private static final byte SLIDE_STEPS = 5;

	public MenuListener listener;
	public volatile boolean opened;
	/** Slide-in running; closeStepping is set by the desk after its first frame. */
	public volatile boolean closing;
	public volatile boolean closeStepping;
	public volatile byte closeStep;
	public volatile boolean autoClose;
	public volatile long openTime;
	/** Slide-out running; openStep is stepped by the desk. */
	public volatile boolean opening;
	public volatile byte openStep;
	/** Closed and at rest: only closedSprite is drawn. */
	public volatile boolean collapsed = true;
	public volatile boolean trusteeOn;

	public Sprite background;
	public Sprite closedSprite;
	public Sprite cancelTrusteeSprite;

	public Button chatButton;
	public Button trusteeButton;
	public Button settingsButton;
	public Button recordButton;
	public Button ruleButton;
	public Button backpackButton;
	public Button hideButton;
	/** The seven buttons in drawing order, for the desk's hit tests. */
	public List<Button> buttons = new ArrayList<Button>();
	/** Id of the pressed button, -1 for none. */
	public volatile short selectedButton = -1;

	/** The rule engine and the table are not needed by the menu. */
	public GameMenu(Context context, GameConfig cfg, RuleEngine engine, MahjongTable table) {
		Resources res = context.getResources();
		this.background = new Sprite(cfg.menuAreaX, cfg.menuAreaY, R.drawable.menu_bg);
		this.closedSprite = new Sprite(cfg.menuButtonX, cfg.menuButtonY, R.drawable.menu_closed);
		this.cancelTrusteeSprite = new Sprite(cfg.cancelTrusteeX, cfg.cancelTrusteeY, R.drawable.menu_cancel_trustee);

		// The seven buttons share one row, spaced evenly inside the menu area. Only the record
		// button can be disabled, so the others show their idle bitmap for state 2.
		Bitmap normal = BitmapLoader.load(res, R.drawable.menu_chat_normal);
		int gap = (cfg.menuAreaWidth - 7 * normal.getWidth()) / 8;
		int pitch = normal.getWidth() + gap;
		float x = cfg.menuAreaX + gap;
		float y = cfg.menuAreaY + (cfg.menuAreaHeight - normal.getHeight()) / 2;
		this.chatButton = addButton(new Button(x, y, (short) 13, false, normal, BitmapLoader.load(res, R.drawable.menu_chat_press), normal));
		normal = BitmapLoader.load(res, R.drawable.menu_trustee_normal);
		this.trusteeButton = addButton(new Button(x + pitch, y, (short) 14, false, normal, BitmapLoader.load(res, R.drawable.menu_trustee_press), normal));
		normal = BitmapLoader.load(res, R.drawable.menu_settings_normal);
		this.settingsButton = addButton(new Button(x + 2 * pitch, y, (short) 15, false, normal, BitmapLoader.load(res, R.drawable.menu_settings_press), normal));
		this.recordButton = addButton(new Button(x + 3 * pitch, y, (short) 18, false, BitmapLoader.load(res, R.drawable.menu_record_normal),
				BitmapLoader.load(res, R.drawable.menu_record_press), BitmapLoader.load(res, R.drawable.menu_record_disable)));
		// There is no record before a round ends; the desk enables the button then.
		this.recordButton.setState((byte) 2);
		normal = BitmapLoader.load(res, R.drawable.menu_rule_normal);
		this.ruleButton = addButton(new Button(x + 4 * pitch, y, (short) 11, false, normal, BitmapLoader.load(res, R.drawable.menu_rule_press), normal));
		normal = BitmapLoader.load(res, R.drawable.menu_backpack_normal);
		this.backpackButton = addButton(new Button(x + 5 * pitch, y, (short) 20, false, normal, BitmapLoader.load(res, R.drawable.menu_backpack_press), normal));
		normal = BitmapLoader.load(res, R.drawable.menu_hide_normal);
		this.hideButton = addButton(new Button(x + 6 * pitch, y, (short) 19, false, normal, BitmapLoader.load(res, R.drawable.menu_hide_press), normal));
	}

	/** Shows the button and appends it to {@link #buttons}. */
	private Button addButton(Button button) {
		button.setVisible(true);
		this.buttons.add(button);
		return button;
	}

	/**
	 * Called by the desk just before it opens the menu: no button pressed, the slide-in from its
	 * start and no slide-out left over. The record button keeps its state (0 or 2, set by the
	 * desk).
	 */
	public void prepare() {
		this.closeStep = 0;
		this.closeStepping = false;
		this.opening = false;
		this.openStep = 0;
		this.selectedButton = -1;
		for (int i = 0; i < this.buttons.size(); i++) {
			if (1 == this.buttons.get(i).getState())
				this.buttons.get(i).setState((byte) 0);
		}
	}

	/** Sliding off the pressed button cancels it: it goes back to idle and nothing is selected. */
	public void onTouchMove(float touchX, float touchY) {
		for (int i = 0; i < this.buttons.size(); i++) {
			Button button = this.buttons.get(i);
			if (button.getId() == this.selectedButton) {
				if (!RuleEngine.inRect(button.getX(), button.getY(), button.getWidth(), button.getHeight(), touchX, touchY)) {
					this.selectedButton = -1;
					button.setState((byte) 0);
				}
				return;
			}
		}
	}

	/**
	 * One frame of the slide-out, step 0..5 as counted by the desk: the menu moves up by
	 * step*20 px. The first call starts the slide; the last one collapses the menu.
	 */
	public void drawOpening(Canvas canvas, byte step) {
		this.opening = true;
		float offset = -step * 20;
		if (this.background != null) {
			this.background.offsetY = (short) offset;
			this.background.draw(canvas);
		}
		for (int i = 0; i < this.buttons.size(); i++) {
			Button button = this.buttons.get(i);
			canvas.drawBitmap(button.getBitmap(), button.getX(), button.getY() + offset, null);
		}
		if (step >= SLIDE_STEPS) {
			this.opening = false;
			this.openStep = 0;
			this.collapsed = true;
		}
	}
}
