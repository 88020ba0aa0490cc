package com.util;

/**
 * Fixed texts and sizes of the desk.
 */
public final class GameConstant {
	/** How far (px) a selected hand tile is lifted. */
	public static int cardLift = 20;
	/** Texts of the start countdown, shown in turn. */
	public static String[] countDownTexts = { "3", "2", "1" };
	/** Quick-chat phrases; a chat packet's valueB (low byte) n selects quickPhrases[n - 1]. */
	public static String[] quickPhrases = { "大家好，很高兴见到各位！", "快点出牌吧，等得好辛苦。", "不好意思，刚才有点事。",
			"这手牌打得真漂亮！", "今天手气不错。", "再来一局吧！", "我先走了，下次再玩。", "谢谢大家，玩得开心！" };

	private GameConstant() {
	}
}
