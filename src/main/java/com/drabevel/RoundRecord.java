/*
 * Holds one round's settlement data for four seats and turns it into the text of the round-result
 * screen. The constructor loads the result background bitmap and lays out each seat's display box
 * from a GameConfig. The public fields (players, roomBet, callPhase, isRealHuang, the multipliers,
 * resultText) must be filled before buildRecords runs. buildRecords reads each seat's flag arrays
 * and the shared gang list in ConstVar, then builds a name line, a newline-separated detail column
 * and a final-score line per seat, padding other seats with blank lines so the four columns mostly
 * stay row-aligned. release frees the bitmap and drops references, after which buildRecords cannot
 * run.
 */
package com.drabevel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import com.cyberix.wanzhouzdh.R;
import com.util.BitmapLoader;
import com.util.ConstVar;
import com.util.GameLog;
import com.util.GameUtil;

import java.util.ArrayList;

/**
 * 结算详情数据类 存储当局结算时的详细信息
 */
public final class RoundRecord {

	public boolean isFinished;
	/**
	 * Four seats indexed by seat number. buildRecords reads result entries 0, 1, 3, 4, 6, 7, 13,
	 * 24, 25 and 26, paiKind entries 0 to 2 and kindFlags entries 0 and 1, so each array must be
	 * at least that long.
	 */
	public Player[] players;
	public byte playerSeat;// 玩家座位号
	public byte dealerSeat;// 庄家座位号
	/**
	 * Every amount buildRecords prints is a fan or gang count multiplied by this value, so zero
	 * makes every amount line show 0.
	 */
	public int roomBet;// 底金
	/**
	 * buildRecords takes the 查叫 branch only when this is 1, and prints the winner's hand details
	 * only when it is 0; any other value skips both blocks.
	 */
	public byte callPhase; // 下叫标志，1表示下叫流局
	private Paint paint = new Paint(); // 画笔对象
	public Bitmap background; // 背景图片
	private Context context; // 上下文对象
	private float startX = 0; // 起始X坐标
	private float startY = 0; // 起始Y坐标
	public short baseScore;
	public boolean isLocked = false;
	public boolean visible = false;
	public ArrayList items = new ArrayList();
	public byte showType = 0;
	/**
	 * Added to an entry of buildRecords' temp_top_arr for each line appended to that seat's
	 * column; the compound assignment narrows the float sum back to short.
	 */
	private float offsetStep = 0; // 每行显示的偏移步长
	public String label = null; // 标签文本
	public String resultText = null; // 得分玩家显示的结果文本
	public byte isRealHuang = 0;//战绩结算类型，1：荒庄结算
	/**
	 * A nonzero value here or in wealthMultiple adds the seat's 小计 line; each nonzero multiplier
	 * also adds its own ×N line.
	 */
	public int diceMultiple;// 骰子乘数
	public int wealthMultiple;// 财富乘数
	// Hu type (bits 8-15 of valueB) and hu text of the detail packet, and whether the record of
	// an all-zero 荒庄 round was opened from the score packets; the desk sets them.
	public short huType;
	public String huText;
	public boolean realHuangShown;

	/**
	 * 构造函数 初始化结算数据对象
	 * @param context 上下文对象
	 * @param config 配置对象
	 * @param playerSeat 玩家座位号
	 * @param dealerSeat 庄家座位号
	 */
	public RoundRecord(Context context, GameConfig config, byte playerSeat, byte dealerSeat) {
		// Loads the result background at once and copies the start coordinates; the seat layout
		// below needs config's base, spacing and cell values to be set already.
		this.context = context;
		this.playerSeat = playerSeat;
		// 加载结算背景图片
		background = BitmapLoader.load(this.context.getResources(), R.drawable.zhanjibg);
		this.startX = config.startX;
		this.startY = config.startY;
		this.dealerSeat = dealerSeat;
		
		// The field has no initializer, so on a new object this is null and four fresh Player
		// objects are always created here.
		if (players == null) {
			players = new Player[4];
			for (byte i = 0; i < 4; i++) {
				players[i] = new Player();
			}
		}
		
		// 初始化每个玩家的显示数据
		for (byte i = 0; i < 4; i++) {
			// Seats are staggered by spacing along both axes. For example, with baseX 100, baseY
			// 50 and spacing 20, seat 2 sits at (140, 90). The sums are cast to short, so values
			// outside the short range wrap.
			players[i].posX = (short) (config.baseX + config.spacing * i);
			players[i].posY = (short) (config.baseY + config.spacing * i);
			players[i].cellWidth = config.cellWidth;
			players[i].cellHeight = config.cellHeight;
			players[i].textSize = config.textSize;
			players[i].lineSpacing = config.lineSpacing;
		}
	}

	/**
	 * 生成战绩
	 * @return 每个座位的战绩文本：0-3为名称行，4-7为明细，8-11为最终分
	 */
	public final StringBuffer[] buildRecords() {
		
		// This logging loop runs before the try block, so players must be non-null here. After
		// release() it throws instead of returning partial text.
		for (byte i = 0; i < 4; ++i) {
			GameLog.log("总分:"+players[i].totalScore+"金币");
		}
		// Index i holds seat i's name, i+4 its detail column and i+8 its final score. Lines are
		// added as "\n" + text, so a detail column starts with its first line and later lines
		// follow newlines.
		StringBuffer[] sb=new StringBuffer[12];
		for (byte i = 0; i < 12; ++i) {
			sb[i]=new StringBuffer();
		}
		try {
			String str = null;
			// The 荒庄 path writes only the name, the 黄庄 mark and the final score, always in 金币.
			// Names get no 胜/负 suffix here.
			if(isRealHuang==1){//荒庄
				for (short i = 0; i < 4; ++i) {
					String name=players[i].name;
					sb[i].append(name);//第一行为玩家名称
					sb[i+4].append("黄庄");//第二行为荒庄标识
					String tmpstr = "最终分：" + players[i].finalScore + "金币";
					sb[i+8].append("\n"+tmpstr);//第三行为结算分数
				}
			}else{
				// Every seat's column starts with three header lines: initial coins, the room bet
				// and a dashed separator.
				for (short i = 0; i < 4; i++) {
					String tmpstr = "初始金币:" + players[i].initialCoins;
					sb[i+4].append(tmpstr);
					GameLog.log("getZhanji->i=" + i + tmpstr);
					tmpstr = "房间底金" + ":\u0020\u0020" + this.roomBet;
					sb[i+4].append("\n"+tmpstr);
					str = "-----------------";
					sb[i+4].append("\n" + str);
				}

				// 初始化一些临时变量
				short t_WinnerSeat = 0;
				int t_WeiTingPaiCount = 0;
				short xiajiaoFlag = this.callPhase;

				short t_DianPaoSeat = -1;
				short t_BeiQiangGangSeat = -1;

				boolean t_ziMoFlag = false;
				boolean t_QiangGangFlag = false;
				boolean t_GangKaiFlag = false;
				boolean t_GangShangPaoFlag = false;
				int plainWinFlag = 0;
				short t_FanBeiShu = 0;
				short tmpFan = 0;
				short tmpChar = 0; // 暂用变量
                
				// This picks the first seat whose paiKind[0] is positive. If no seat qualifies,
				// the winner stays at seat 0.
				for (byte i = 0; i < 4; ++i) {
					if (players[i].paiKind[0] > 0) {
						t_WinnerSeat = i;
						break;
					}
				}
				GameLog.log("printZhanJi WinnerSeat =" + t_WinnerSeat);

				String[] t_AddStr = new String[11];
				for (byte i = 0; i < 11; i++) {
					t_AddStr[i] = null;
				}

				String tmpstr = null;

				for (byte i = 0; i < 4; ++i) {
					for (byte j = 0; j < 27; ++j) {
						GameLog.log("printZhanJi zhanji[" + i + "].result[" + j + "] = " + players[i].result[j]);
					}
				}

				// This second scan overrides the first: the winner becomes the last seat whose
				// paiKind[0] is nonzero, including negative values.
				for (short i = 0; i < 4; i++) {
					for (byte j = 0; j < 3; j++) {
						GameLog.log("printZhanJi zhanji[" + i + "].paiKind[" + j + "] = "
								+ players[i].paiKind[j]);
						if (j == 0 && players[i].paiKind[j] != 0) {
							t_WinnerSeat = i;
						}
					}
				}

				// 查找自摸、点炮和被抢杠的座位
				for (short i = 0; i < 4; i++) {
					if (players[i].result[0] == 1) {
						t_ziMoFlag = true;
					}
					if (players[i].result[1] == 1) {
						t_DianPaoSeat = i; // 存储点炮座位
					}
					if (players[i].result[4] == 1) {
						t_BeiQiangGangSeat = i;
					}
				}

				for (short i = 0; i < 4; i++) {
					for (int j = 0; j < 3; j++) {
						GameLog.log("printZhanJi zhanji[" + i + "].paiKind[" + j + "] = "
								+ players[i].paiKind[j]);
					}
				}

				// The winner's paiKind[2] encodes the special way of winning. 1 is 杠开 and also
				// counts as self-drawn, 2 is 抢杠 and 4 is 杠上炮.
				if (t_WinnerSeat >= 0) {
					if (players[t_WinnerSeat].paiKind[2] == 1) {
						// 杠开
						t_GangKaiFlag = true;
						t_ziMoFlag = true;
					}
					if (players[t_WinnerSeat].paiKind[2] == 2) {
						// 抢杠
						t_QiangGangFlag = true;
					}
					if (players[t_WinnerSeat].paiKind[2] == 4) {
						t_GangShangPaoFlag = true;
					}
					// paiKind[0] == 1 marks a plain win. It decides below whether 抢杠, 杠上炮, 前四 and
					// 后四 show with or without ×2.
					if (players[t_WinnerSeat].paiKind[0] == 1) {
						plainWinFlag = 1;
					}

				}

				// 统计未下叫人数
				for (short i = 0; i < 4; i++) {
					if (players[i].result[3] == 2) {
						++t_WeiTingPaiCount;
					}
				}
				// Per-seat line-offset counters. They grow by offsetStep per appended line and are
				// reset to their common maximum at the alignment points below.
				short[] temp_top_arr = new short[4];
				for (short i = 0; i < 4; i++) {
					temp_top_arr[i] = 0;
				}

				GameLog.log("printZhanJi xiajiaoFlag =" + xiajiaoFlag);
                if(xiajiaoFlag == 1){
					// 下叫情况

					int n = 0;

					// 统计查叫人数
					for (short i = 0; i < 4; i++) {
						if (players[i].result[3] == 5) {
							n++;
						}
					}

					GameLog.log("printZhanJi n =" + n);

					// If no seat or every seat is 查叫, each column only gets a label and a blank
					// line, and no amounts are shown.
					if (n == 0) {
						for (int i = 0; i < 4; ++i) {
							str = "\u0020\u0020\u0020\u0020\u0020\u0020\u0020未下叫";
							sb[i+4].append("\n"+str);
							str="";
							sb[i+4].append("\n"+str);
						}
					} else if (n == 4) {
						for (int i = 0; i < 4; ++i) {
							str = "\u0020\u0020\u0020\u0020\u0020\u0020\u0020查叫";
							sb[i+4].append("\n"+str);
							str="";
							sb[i+4].append("\n"+str);
						}
					}
					// 至少有一个是查叫玩家
					else {
						// In the mixed case, each 查叫 seat shows its hand type and amount. The 未下叫
						// seats afterwards list what they owe to each 查叫 seat.
						for (byte i = 0; i < 4; i++) {
							if (players[i].result[3] == 5) { // i 是查叫玩家
                                str = "\u0020\u0020\u0020\u0020\u0020\u0020\u0020查叫";
								GameLog.log("printZhanJi i =" + i + " str = " + str);
								sb[i+4].append("\n"+str);
								str="";
								sb[i+4].append("\n" + str);
								// kindFlags[0] bits give the hand shape: bits 4 to 6 are 龙, 双龙 and
								// 三龙, and bits 0 to 2 are the basic forms. Bit 0 of kindFlags[1]
								// adds 清.
								tmpChar = this.players[i].kindFlags[0];

								if (tmpChar > 0) {
									int isQingYiSe = 0;
									str = "";
									if (GameUtil.hasBit(this.players[i].kindFlags[1],
											0)) {
										str = str + "清";
										isQingYiSe = 1;
									} 
									if (GameUtil.hasBit(tmpChar,
											4)) {
										str = str + "龙";
									} else if (GameUtil.hasBit(tmpChar,
											5)) {
										str = str + "双龙";
									} else if (GameUtil.hasBit(tmpChar,
											6)) {
										str = str + "三龙";
									} 
									// Bits 0 and 1 replace the whole label, which drops any 清 or 龙
									// prefix built above. Bit 2 appends 七对 to the prefix.
									if (GameUtil.hasBit(tmpChar,
											0)) {
										if (isQingYiSe == 0) {
											str = "屁  胡";
										} else if (isQingYiSe != 0) {
											str = "清一色";
										}
									} else if (GameUtil.hasBit(tmpChar,
											1)) {
										if (isQingYiSe == 0) {
											str = "撞大胡";
										} else if (isQingYiSe != 0) {
											str = "清大对";
										}

									} else if (GameUtil.hasBit(tmpChar,
											2)) {
										str = str + "七对";

									}
									// A 查叫 hand counts three times its fan. For example,
									// result[25] of 2 with a roomBet of 10 gives tmpFan 6 and the
									// line "…  60金币".
									tmpFan = (short) (this.players[i].result[25] * 3);
									str = str + "\u0020\u0020"
											+ (this.roomBet * tmpFan) + "金币";
									GameLog.log("printZhanJi i =" + i + " str = "
											+ str);
									sb[i+4].append("\n"+str);
									GameLog.log("查叫牌型后"+" sb["+(i+4)+"] = "+sb[i+4].toString()+"\n");
								}
								else{
									str="";
								}
                                // 显示清三搭、吊一颗
								tmpChar = this.players[i].kindFlags[1];
								GameLog.log("printZhanJi tmpChar =" + tmpChar+" str = "+str);
								if (tmpChar > 0) {
									if (GameUtil.hasBit(tmpChar, 2)) {
										// 有清三搭
										str = "清三搭" + "\u0020\u0020"
												+ "×" + 2;
										GameLog.log("printZhanJi i =" + i + " str = "
												+ str);
										sb[i+4].append("\n"+str);
									}
									if (GameUtil.hasBit(tmpChar, 3)) {
										// 有吊一颗
										str = "吊一颗" + "\u0020\u0020"
												+ "×" + 2;
										GameLog.log("printZhanJi i =" + i + " str = "
												+ str);
										sb[i+4].append("\n"+str);
									}
								}
								GameLog.log("查叫清吊后"+" sb["+(i+4)+"] = "+sb[i+4].toString()+"\n");
								// A positive result[26] scales tmpFan by GameUtil.fanMultiplier.
								// The scaled value feeds both the subtotal and the amounts owed by
								// 未下叫 seats.
								t_FanBeiShu = this.players[i].result[26];// 番倍数
								GameLog.log("printZhanJi t_FanBeiShu =" + t_FanBeiShu+" str = "+str);
								if (t_FanBeiShu > 0) {
									tmpFan *= GameUtil.fanMultiplier((byte) t_FanBeiShu);
								}
								GameLog.log("printZhanJi tmpFan =" + tmpFan+" str = "+str);
								GameLog.log("printZhanJi t_FanBeiShu =" + t_FanBeiShu+ " t_WeiTingPaiCount = " + t_WeiTingPaiCount);
								// The subtotal appears when there is a multiplier or more than one
								// unready seat. For example, with tmpFan 6, roomBet 10 and two
								// unready seats, it shows 查叫小计:120金币.
								if (t_FanBeiShu > 0 || t_WeiTingPaiCount > 1) {
									sb[i+4].append("\n"+" --------------------");
		                            str = "查叫小计:" +(this.roomBet * tmpFan * t_WeiTingPaiCount)+ "金币";

									sb[i+4].append("\n"+str);
								}
								// 记录未下叫玩家需显示的金币数和查叫玩家名称
								for (byte k = 0; k < 5; k += 2) {
		                            if (t_AddStr[k] == ""
											|| t_AddStr[k] == null) {
										t_AddStr[k] = (tmpFan * -1 * this.roomBet) + "金币";
										t_AddStr[k + 1] = "    (" + this.players[i].name + ")";
										GameLog.log("printZhanJi i =" + i + " t_AddStr["
												+ k + "] = " + t_AddStr[k]);
										break;
									}
								}

							}
						}

						// 判断未叫
						for (short i = 0; i < 4; i++) {
							GameLog.log("printZhanJi zhanji["+i+"].result[3] ="+ players[i].result[3]);
							if(players[i].result[3]==2){
								str="\u0020\u0020\u0020\u0020\u0020\u0020\u0020未下叫";
								GameLog.log("printZhanJi i ="+i+" str = "+str);
								sb[i+4].append("\n"+str);
								str="";
								GameLog.log("printZhanJi 未下叫 i ="+i+" str = "+str);
								sb[i+4].append("\n"+str);
								for (byte j = 0; j < (byte) 5; j = (byte) (j + 2)) {
									GameLog.log("printZhanJi i ="+i+" t_AddStr["+j+"] = "+t_AddStr[j]);
									if (t_AddStr[j] == "" || t_AddStr[j] == null) {
										continue;
									}
									else{
										str=t_AddStr[j];
										sb[i+4].append("\n"+str);
										str=t_AddStr[j + 1];
										sb[i+4].append("\n"+str);
									}
								}
							}
						}
					}
				}

				// 各行对齐
				short num = (short) GameUtil.maxOf(temp_top_arr);
				short seat;
				for (seat = 0; seat < 4; seat++) {
					temp_top_arr[seat] = num;
				}

				GameLog.log("printZhanJi 正常胡牌 则显示赢家的胡牌牌型  ");

				// The winner block is skipped for any round where callPhase is nonzero.
				if (t_WinnerSeat >= 0 && xiajiaoFlag == 0) {
					// 有赢家 且非下叫流局
					if (t_GangKaiFlag) {
						GameLog.log("printZhanJi 杠开 i =" + seat + " str = 杠  开");

						sb[t_WinnerSeat+4].append("\n"+"杠  开");
						str = "杠  开";

						// Seats that get no label get a blank line, so the next rows line up
						// across all four columns.
						for (byte j = 0; j < 4; j++) {
							if (t_WinnerSeat != j) {
								str="";
								sb[j+4].append("\n"+str);
							}
						}

					} else if (t_ziMoFlag) {
						GameLog.log("printZhanJi 自摸 i =" + seat + " str = 自  摸");

						sb[t_WinnerSeat+4].append("\n"+"自  摸");
						str = "自  摸";

						for (byte j = 0; j < 4; j++) {
							if (t_WinnerSeat != j) {
								str="";
								sb[j+4].append("\n"+str);
							}
						}
					} else if (t_DianPaoSeat >= 0 && !t_QiangGangFlag) {
						GameLog.log("printZhanJi 点炮 i =" + seat + " str = 吃  炮");

						str = "吃  炮";
						sb[t_WinnerSeat+4].append("\n"+str);
						// The discarder is labelled 点炮, the winner already has 吃炮, and every other
						// seat gets a blank line.
						for (byte j = 0; j < 4; j++) {
							if (t_DianPaoSeat == j) {
								str = "点  炮";
								sb[j+4].append("\n"+str);
							} else if (t_WinnerSeat != j) {
								str = "";
								sb[j+4].append("\n"+str);
							}
							GameLog.log("printZhanJi t_DianPaoSeat i =" + j + " str = " + str);
						}
					} else if (t_QiangGangFlag) {

						GameLog.log("printZhanJi 抢  杠i =" + seat + " str = 抢  杠");
						
						str = "抢  杠";
						sb[t_WinnerSeat+4].append("\n"+str);
						
						// Both the discarder seat and the robbed-kong seat are labelled 被抢杠.
						for (short j = 0; j < 4; j++) {
							if (t_DianPaoSeat == j || t_BeiQiangGangSeat == j) {
								str = "被抢杠";
								GameLog.log("printZhanJi 被抢杠 i =" + j + " str = 被抢杠");
								temp_top_arr[j] += offsetStep;
								
								sb[j+4].append("\n"+str);
							} else if (t_WinnerSeat != j) {
								str = "";
								temp_top_arr[j] += offsetStep;
								sb[j+4].append("\n"+str);
							}
						}
					} else if (t_GangShangPaoFlag) {
						// Both the winner and the discarder are labelled 杠上炮, and the rest get
						// blank lines.
						for (short j = 0; j < 4; j++) {

							if (t_DianPaoSeat != j && t_WinnerSeat != j) {
								str = "";
								GameLog.log("printZhanJi 杠上炮 i =" + j + " str = "
										+ str);
								sb[j+4].append("\n"+str);
							} else {
								str = "杠上炮";
								GameLog.log("printZhanJi 杠上炮i =" + j + " str = 杠上炮");
								sb[j+4].append("\n"+str);
							}
						}
					}
					// 各行对齐
					num = (short) GameUtil.maxOf(temp_top_arr);
					for(short i=0;i<4;i++){
						temp_top_arr[i] = num;
					}

					for (byte j = 0; j < 4; j++) {
						GameLog.log("printZhanJi -------- j =" + j + " str = ");
						temp_top_arr[j] += offsetStep;
						sb[j+4].append("\n"+"");
						str = "";
					}
					// The winner's hand label follows the same bit rules as the 查叫 label, but
					// reads paiKind[0] and the 清 bit of paiKind[1]. If paiKind[0] is not positive,
					// no amount lines are written.
					tmpChar = this.players[t_WinnerSeat].paiKind[0];// 取牌型的第一个字节
					GameLog.log("printZhanJi 胡牌牌型最后面的一个字节 i =" + t_WinnerSeat
							+ " tmpChar = " + tmpChar);

					tmpstr = "";
					int isQingYiSe = 0;
					if (tmpChar > 0) {
						if (GameUtil.hasBit(
								this.players[t_WinnerSeat].paiKind[1], 0)) {
							// 清
							tmpstr += "清";
							isQingYiSe = 1;
						}
						if (GameUtil.hasBit(tmpChar,
								4)) {
							// 龙
							tmpstr += "龙";
						} else if (GameUtil.hasBit(tmpChar,
								5)) {
							// 双龙
							tmpstr += "双龙";
						} else if (GameUtil.hasBit(tmpChar,
								6)) {
							// 三龙
							tmpstr += "三龙";
						}
				
						if (GameUtil.hasBit(tmpChar,
								0)) {
							if (isQingYiSe == 0) {
								tmpstr = "屁  胡";
							} else if (isQingYiSe != 0) {
								tmpstr = "清一色";
							}
						} else if (GameUtil.hasBit(tmpChar,
								1)) {
							if (isQingYiSe == 0) {
								tmpstr = "撞大胡";
							} else if (isQingYiSe != 0) {
								tmpstr = "清大对";
							}

						} else if (GameUtil.hasBit(tmpChar,
								2)) {
							tmpstr += "七对";

						}
						GameLog.log("printZhanJi tmpstr ="+tmpstr+" tmpstr = "+tmpstr);

						// A self-drawn win is paid by all three others. For example, with
						// result[25] 2 and roomBet 10, the winner shows 60金币 and each other seat
						// shows -20金币. Otherwise only the winner (+20) and the paying seats (-20)
						// get amounts.
						tmpFan = this.players[t_WinnerSeat].result[25];// 番 自摸：单倍*3
						GameLog.log("printZhanJi t_ziMoFlag ="+t_ziMoFlag+" tmpFan = "+tmpFan);
						if (t_ziMoFlag) {
							str = tmpstr+ "\u0020\u0020"
									+ (this.roomBet * tmpFan * 3) + "金币";
							GameLog.log("printZhanJi t_ziMoFlag i =" + t_WinnerSeat
									+ " str = " + str);
							temp_top_arr[t_WinnerSeat] += offsetStep;
							sb[t_WinnerSeat+4].append("\n"+str);
							for (byte j = 0; j < 4; j++) {
								if (t_WinnerSeat == j) {
									continue;
								}
								str = tmpstr + "\u0020\u0020"
										+ (this.roomBet * tmpFan * -1)
										+ "金币";
								GameLog.log("printZhanJi t_ziMoFlag j =" + j + " str = "
										+ str);
								temp_top_arr[j] += offsetStep;
								sb[j+4].append("\n"+str);
							}
						} else {
							// 非自摸情况
							for (byte m = 0; m < 4; m++) {
								if (t_WinnerSeat == m) {
									str =tmpstr + "\u0020\u0020"
											+ (this.roomBet * tmpFan) + "金币";
									temp_top_arr[m] += offsetStep;
									sb[m+4].append("\n"+str);
								} else if ((m != t_DianPaoSeat) // 不是点炮方,也不是被抢杠方
										&& (m != t_BeiQiangGangSeat)) {
								    str = "";
									sb[m+4].append("\n"+str);
								} else // 是点炮方或者被抢杠方
								{
									str = tmpstr + "\u0020\u0020"
											+ (this.roomBet * tmpFan * -1)
											+ "金币";
									temp_top_arr[m] += offsetStep;
									sb[m+4].append("\n"+str);
								}
								GameLog.log("printZhanJi tmpFan *  j =" + m + " str = " + str);
							}
						}
					}
					// paiKind[1] bits 2 and 3 fill extra-label slots 0 and 1 with 清三搭 and 吊一颗,
					// each ×2.
					tmpChar = this.players[t_WinnerSeat].paiKind[1];
					GameLog.log("printZhanJi i =" + t_WinnerSeat + " tmpChar = "
							+ tmpChar);
					if (tmpChar > 0) {
						
						if (GameUtil.hasBit(tmpChar, 2)) {
							// 有清三搭
							t_AddStr[0] = "清三搭"  + "\u0020\u0020"
									+ "×2";
						}
						if (GameUtil.hasBit(tmpChar, 3)) {
							// 有吊一颗
							t_AddStr[1] = "吊一颗" + "\u0020\u0020"
									+ "×2";
						}
					}

					GameLog.log("printZhanJi i =" + t_WinnerSeat + " t_QiangGangFlag = "
							+ t_QiangGangFlag);
					// 抢杠
					int singleRateFlag;
					if (t_QiangGangFlag) {
						// For example, a plain win by robbing a kong, not self-drawn, shows just
						// "抢  杠". Any other 抢杠 win shows "抢  杠  ×2".
						t_AddStr[2] = plainWinFlag != 0 && !t_ziMoFlag ? "抢  杠" : "抢  杠" + "\u0020\u0020" + "×2";
						if (plainWinFlag != 0 && !t_ziMoFlag) {
							singleRateFlag = 1;
						} else {
							singleRateFlag = 0;
						}
					} else {
						singleRateFlag = 0;
					}
					GameLog.log("printZhanJi i =" + t_WinnerSeat + " t_GangShangPaoFlag = "
							+ t_GangShangPaoFlag);
					// 杠上炮
					if (t_GangShangPaoFlag) {
						t_AddStr[3] = plainWinFlag != 0 && !t_ziMoFlag ? "杠上炮" : "杠上炮" + "\u0020\u0020" + "×2";
						singleRateFlag = plainWinFlag != 0 && !t_ziMoFlag ? 1 : 0;
					}
					// 前四 后四
					if (this.players[t_WinnerSeat].result[6] > 0) {
						t_AddStr[4] = plainWinFlag != 0 && !t_ziMoFlag && singleRateFlag == 0
								? "前  四" : "前  四" + "\u0020\u0020" + "×2";
					}
					if (this.players[t_WinnerSeat].result[7] > 0) {
						t_AddStr[5] = plainWinFlag != 0 && !t_ziMoFlag && singleRateFlag == 0
								? "后  四" : "后  四" + "\u0020\u0020" + "×2";
					}
					GameLog.log("printZhanJi i =" + t_WinnerSeat + " t_GangKaiFlag = "
							+ t_GangKaiFlag);
					if (t_GangKaiFlag) {
						t_AddStr[6] = "杠  开" + "\u0020\u0020" + "×2";
					}
					for (short k = 0; k < 11; k++) {
						GameLog.log("printZhanJi t_AddStr["+k+"] ="+t_AddStr[k]);
					}
					// Only slots 0 to 6 are printed, and empty slots are skipped. On a self-drawn
					// win every column repeats the label; otherwise only the winner and the payers
					// do, and the rest get blank lines.
					for (short i = 0; i < 7; i++) {
						GameLog.log("printZhanJi t_AddStr1["+i+"] ="+t_AddStr[i]);
						if (t_AddStr[i] == ""||t_AddStr[i] == null) // 没有任何表现
						{
							continue;
						} else {
							GameLog.log("printZhanJi t_ziMoFlag =" + t_ziMoFlag);
							if (t_ziMoFlag) { // 自摸
								for (byte j = 0; j < 4; j++) {
									GameLog.log("printZhanJi temp_top_arr[" + j + "] ="
											+ temp_top_arr[j]);
									temp_top_arr[j] += offsetStep;
									sb[j+4].append("\n"+t_AddStr[i]);
								}
							} else {

								for (byte j = 0; j < 4; j++) {
									GameLog.log("printZhanJi WinnerSeat  =" + t_WinnerSeat
											+ " t_DianPaoSeat  =" + t_DianPaoSeat
											+ " t_BeiQiangGangSeat  ="
											+ t_BeiQiangGangSeat);
									if (t_WinnerSeat == j) { // 胡家
										GameLog.log("printZhanJi temp_top_arr[" + j + "] ="
												+ temp_top_arr[j]);
										temp_top_arr[j] += offsetStep;
										sb[j+4].append("\n"+t_AddStr[i]);
									} else if ((j != t_DianPaoSeat)
											&& (j != t_BeiQiangGangSeat)) {
										str = "";
										temp_top_arr[j] += offsetStep;
										sb[j+4].append("\n"+str);
									} else {
										GameLog.log("printZhanJi temp_top_arr[" + j + "] ="
												+ temp_top_arr[j]);
										temp_top_arr[j] += offsetStep;
										sb[j+4].append("\n"+t_AddStr[i]);
									}
								}
							}
						}
					}
					// 各行对齐
					short _num = (short) GameUtil.maxOf(temp_top_arr);
					for(short i=0;i<4;i++){
						temp_top_arr[i] = _num;
					}
					GameLog.log("printZhanJi zhanji[" + t_WinnerSeat
							+ "].result[" + 26 + "] ="
							+ players[t_WinnerSeat].result[26]);
					t_FanBeiShu = this.players[t_WinnerSeat].result[26];// 番倍数

					GameLog.log("printZhanJi t_FanBeiShu ="+t_FanBeiShu+" t_QiangGangFlag ="+ t_QiangGangFlag+" ConstVar.GangNum ="+ConstVar.gangCount);
					
					// The subtotal appears only with a positive fan multiplier and either several
					// gangs or one gang on a win that was not a robbed kong.
					if (t_FanBeiShu > 0
							&& (ConstVar.gangCount > 1 || (ConstVar.gangCount == 1 && !t_QiangGangFlag))) {

						for (byte j = 0; j < 4; j++) {
							GameLog.log("printZhanJi t_ziMoFlag ="+t_ziMoFlag);
							// A self-drawn subtotal for the winner is multiplier × tmpFan × 3 ×
							// roomBet. For example, a multiplier of 2 with tmpFan 2 and roomBet 10
							// gives 120, and each loser shows -40.
							if (t_ziMoFlag) {
								GameLog.log("printZhanJi --------胡牌小计 i =" + j
										+ " str =  --------------------");
								temp_top_arr[j] += offsetStep;
								sb[j+4].append("\n"+" --------------------");
								
								if (j == t_WinnerSeat) {
									GameLog.log("printZhanJi 胡牌小计1  tmpFan ="+tmpFan);
									// 显示胡家小计
									str = "胡牌小计:"
											+ (GameUtil.fanMultiplier((byte) t_FanBeiShu) * tmpFan * 3 * this.roomBet)
											+ "金币";
									temp_top_arr[j] += offsetStep;
									sb[j+4].append("\n"+str);
								} else {
									// 显示输家小计
									str = "胡牌小计:"
											+ (GameUtil.fanMultiplier((byte) t_FanBeiShu) * tmpFan * -1 * this.roomBet)
											+ "金币";
									temp_top_arr[j] += offsetStep;
									sb[j+4].append("\n"+str);
								}
								GameLog.log("printZhanJi 胡牌小计-------- i =" + j + " str = "
										+ str);
							} else {
								if (j == t_WinnerSeat) {
									// 显示胡家小计
									temp_top_arr[j] += offsetStep;
									sb[j+4].append("\n"+" --------------------");
									
									str = "胡牌小计:" + (GameUtil.fanMultiplier((byte) t_FanBeiShu) * tmpFan
											* 1 * this.roomBet) + "金币";
									temp_top_arr[j] += offsetStep;
									sb[j+4].append("\n"+str);
								} else if ((j != t_DianPaoSeat)
										&& (j != t_BeiQiangGangSeat)) {
									sb[j+4].append("\n"+" --------------------");
									
									str = "";
									temp_top_arr[j] += offsetStep;
									sb[j+4].append("\n"+str);
								} else {
									temp_top_arr[j] += offsetStep;
									sb[j+4].append("\n"+" --------------------");
									
									str = "胡牌小计:" + (GameUtil.fanMultiplier((byte) t_FanBeiShu) * tmpFan
											* -1 * this.roomBet) + "金币";
									temp_top_arr[j] += offsetStep;
									sb[j+4].append("\n"+str);
								}
								GameLog.log("printZhanJi 胡牌小计 i =" + j + " str = "
										+ str);
							}
						}
					}
				}

				// 不管哪种情况 各行对齐
				num = (short) GameUtil.maxOf(temp_top_arr);
				for(short i=0;i<4;i++){
					temp_top_arr[i] = num;
				}
				for (byte j = 0; j < 4; j++) {
					str = "";
					GameLog.log("printZhanJi -------- j =" + j + " str = ");
					temp_top_arr[j] += offsetStep;
					sb[j+4].append("\n"+"");
				}

				// ************显示杠钱********************//

				GameLog.log("printZhanJi 显示杠钱 ConstVar.GangNum ="+ConstVar.gangCount+" str = "+str);

				// Gang money comes from the shared ConstVar.gangValues list, the first gangCount
				// entries of which are read. With more than four gangs, only per-seat totals are
				// shown; otherwise each gang gets its own line.
				String t_str4;
				if (ConstVar.gangCount > 4) {
					short[] GangWin = new short[4];// 统计每个人赢的金币
					short[] GangLost = new short[4];// 统计每个人输的金币

					for (short i = 0; i < 4; i++) {
						GangWin[i] = 0;
						GangLost[i] = 0;
						tmpstr = "杠赢：" + GangWin[i] + " 金币";
						GameLog.log("printZhanJi 计算杠钱  GangWin[" + i + "] = " + GangWin[i]);
						str = "杠输：-" + GangLost[i] + " 金币";
						GameLog.log("printZhanJi 计算杠钱  GangLost[" + i + "] = "
								+ GangLost[i]);
					}

					t_str4 = null;
					for (short i = 0; i < ConstVar.gangCount; i++) {
						// gangInfo packs the owner seat × 256 plus a state byte. A zero result
						// stops the scan at that gang.
						short t_TypeAndState = GameUtil.gangInfo(ConstVar.gangValues[i],players);

						GameLog.log("printZhanJi 计算杠钱 i =" + i+ " t_TypeAndState = " + t_TypeAndState+ " ConstVar.GangPValue["+i+"] = "+ ConstVar.gangValues[i]);
						if (t_TypeAndState == 0) {
							break;
						}
						short t_CardValue = ConstVar.gangValues[i];
						short t_OwnerSeat = (short) (t_TypeAndState / 256);
						short t_CardState = (short) (t_TypeAndState % 256);

						GameLog.log("printZhanJi 计算杠钱 i =" + i+ " t_CardValue = " + t_CardValue
								+ " t_OwnerSeat = " + t_OwnerSeat
								+ " t_CardState = " + t_CardState);

						if (t_CardValue > 0) {
							int _fanBeiShu = 1;
							t_str4 = "";
							// The low nibble of the state doubles the gang for 前四 (1) or 后四 (2).
							if (t_CardState % 16 == 1) {
								// 前四
								t_str4 = "(前四)";
								_fanBeiShu = 2;
							} else if (t_CardState % 16 == 2) {
								// 后四
								t_str4 = "(后四)";
								_fanBeiShu = 2;
							}
							short LostGold;
							// The high nibble sets the base: 1 or 2 is an exposed gang ×1, 4 is a
							// concealed gang ×2, and 8 is robbed and worth 0. Anything else counts
							// ×1.
							if ((t_CardState / 16 == 1 || t_CardState / 16 == 2)) {
								LostGold = (short) _fanBeiShu;
							} else if (t_CardState / 16 == 4) {
								// 暗杠
								LostGold = (short) (_fanBeiShu * 2);
							} else if (t_CardState / 16 == 8) {
								// 无效
								t_str4 = "(无效)";
								LostGold = 0;
							}
							else{
								LostGold = (short) _fanBeiShu;
							}
							// For example, state 65 (concealed, 前四) gives 2 × 2 = 4. With roomBet
							// 10 this is 40, so the owner wins 120 and each other seat loses 40.
							LostGold = (short) (LostGold * this.roomBet);

							// The owner is always credited three times LostGold, which adds
							// nothing for a robbed gang. The losers are charged only when the gang
							// is not marked 无效.
							GangWin[t_OwnerSeat] += (short) (LostGold * 3);

							if (t_str4 != "(无效)") {
								for (byte j = 0; j < 4; j++) {
									if (j != t_OwnerSeat) {
										GangLost[j] += LostGold;
									}
								}
							}
						}

						for (byte j = 0; j < 4; j++) {
							tmpstr = "杠赢：" + GangWin[j] + " 金币";
							GameLog.log("printZhanJi 计算杠钱  GangWin[" + j + "] = "
									+ GangWin[j]);
							str = "杠输：-" + GangLost[j] + " 金币";
							GameLog.log("printZhanJi 计算杠钱  GangLost[" + j + "] = "
									+ GangLost[j]);
						}
					}
					for (short i = 0; i < 4; i++) {
						tmpstr = "杠赢：" + GangWin[i] + " 金币";
						temp_top_arr[i] += offsetStep;
						sb[i+4].append("\n"+tmpstr);
						str = "杠输：-" + GangLost[i] + " 金币";
						temp_top_arr[i] += offsetStep;
						sb[i+4].append("\n"+str);
					}
				} else {
					// Each gang adds an owner line of +3 × LostGold and, unless it is robbed, a
					// -LostGold line for each other seat.
					t_str4 = null;
					for (short i = 0; i < ConstVar.gangCount; i++) {
						short t_TypeAndState = GameUtil.gangInfo(ConstVar.gangValues[i],players);

						GameLog.log("printZhanJi 显示杠钱 i =" + i + " t_TypeAndState = "+ t_TypeAndState+ " ConstVar.GangPValue["+i+"] = "+ ConstVar.gangValues[i]);

						if (t_TypeAndState == 0) {// 有牌却无杠状态
							break;
						}
						short t_CardValue = ConstVar.gangValues[i];
						short t_OwnerSeat = (short) (t_TypeAndState / 256);
						short t_CardState = (short) (t_TypeAndState % 256);

						GameLog.log("printZhanJi 显示杠钱 i =" + i + " t_CardValue = " + t_CardValue
								+ " t_OwnerSeat = " + t_OwnerSeat
								+ " t_CardState = " + t_CardState);

						if (t_CardValue <= 0) {
							continue;
						}
						int _fanBeiShu = 1;
						t_str4 = "";
						if (t_CardState % 16 == 1) {
							// 前四
							t_str4 = "(前四)";
							_fanBeiShu = 2;
						} else if (t_CardState % 16 == 2) {
							// 后四
							t_str4 = "(后四)";
							_fanBeiShu = 2;
						}
						String str2;
						short LostGold;
						if (t_CardState / 16 == 1) {
							// 明杠
							str2 = "明杠";
							LostGold = (short) _fanBeiShu;
						} else if (t_CardState / 16 == 2) {
							// 明杠
							str2 = "明杠";
							LostGold = (short) _fanBeiShu;
						} else if (t_CardState / 16 == 4) {
							// 暗杠
							str2 = "暗杠";
							LostGold = (short) (_fanBeiShu * 2);
						} else if (t_CardState / 16 == 8) {
							str2 = "被抢";
							LostGold = 0;
							t_str4 = "(无效)";
						} else {
							str2 = "";
							LostGold = (short) _fanBeiShu;
						}
						LostGold = (short) (LostGold * this.roomBet);

						// The low four bits of the card value select one argument of cardName and
						// the next four bits the other.
						String cardStr = GameUtil.cardName((byte)(t_CardValue % 16), (byte)(t_CardValue / 16 % 16));

						str = cardStr + str2 + t_str4 + ":" + (LostGold * 3)
								+ "金币";

						temp_top_arr[t_OwnerSeat] += offsetStep;
						sb[t_OwnerSeat+4].append("\n"+str);
						GameLog.log("printZhanJi t_OwnerSeat =" + t_OwnerSeat + " str = " + str);

						// For a robbed gang the other seats get no line, even though their
						// counters still advance.
						if (t_str4 != "(无效)") {
							for (byte j = 0; j < 4; j++) {
								if (j == t_OwnerSeat) {
									continue;
								}
								str = cardStr + str2 + t_str4 + ":"
										+ (LostGold * -1) + "金币";
								temp_top_arr[j] += offsetStep;
								sb[j+4].append("\n"+str);
							}
						} else {
							for (byte j = 0; j < 4; j++) {
								if (j != t_OwnerSeat) {
									temp_top_arr[j] += offsetStep;
								}
							}
						}

					}
				}
				// ************显示杠钱结束********************//
				num = (short) GameUtil.maxOf(temp_top_arr);
				for(short i=0;i<4;i++){
					temp_top_arr[i] = num;
				}

				GameLog.log("printZhanJi ConstVar.GangNum =" + ConstVar.gangCount + " t_str4 = " + t_str4);
				// t_str4 still holds the suffix of the last gang processed. With exactly two
				// gangs, the subtotal is shown only if that last one was not 无效.
				if (ConstVar.gangCount > 2
						|| (ConstVar.gangCount == 2 && t_str4 != "(无效)")) {
					for (short i = 0; i < 4; i++) {
						temp_top_arr[i] += offsetStep;
						sb[i+4].append("\n"+" --------------------");
						// The gang subtotal is taken from the seat's result[24] times roomBet, not
						// from the amounts summed above.
						str = "杠钱小计:" + (this.players[i].result[24] * this.roomBet) + "金币";
						temp_top_arr[i] += offsetStep;
						sb[i+4].append("\n"+str);
					}
				}
				num = (short) GameUtil.maxOf(temp_top_arr);
				for(short i=0;i<4;i++){
					temp_top_arr[i] = num;
				}

				for (byte j = 0; j < 4; j++) {
					str = "";
					GameLog.log("printZhanJi -------- j =" + j + " str = ");
					temp_top_arr[j] += offsetStep;
					sb[j+4].append("\n"+"");
				}

				// If both multipliers are zero, none of these three lines is written for any seat.
				for (short i = 0; i < 4; i++) {
					if (this.diceMultiple != 0 || this.wealthMultiple != 0) {
						str = "小计:" + this.players[i].xiaoji
								+ "金币";
						temp_top_arr[i] += offsetStep;
						sb[i+4].append("\n" + str);

					}
					if (this.diceMultiple != 0) {

						str = "骰子加倍 ×" + this.diceMultiple;

						temp_top_arr[i] += offsetStep;
						sb[i+4].append("\n" + str);

					}
					if (this.wealthMultiple != 0) {
						// 显示财富加倍
						str = "财富加倍 ×" + this.wealthMultiple;

						temp_top_arr[i] += offsetStep;
						sb[i+4].append("\n" + str);
					}
					GameLog.log("printZhanJi 财富加倍 i =" + i + " str = " + str);
				}
				// result[13] == 1 selects 金币 as the unit, and any other value selects 金条. The same
				// rule is used for the final score below.
				for (short i = 0; i < 4; i++) {
			       
					GameLog.log("printZhanJi 总分 === i =" + i
							+ " str = ================");
					temp_top_arr[i] += offsetStep;
					sb[i+4].append("\n"+"================");
					// 显示总分
					if (((byte) this.players[i].result[13]) == 1) {
						str = "总分:" + this.players[i].totalScore + "金币";
						temp_top_arr[i] += offsetStep;
						sb[i+4].append("\n"+str);
					} else {
						str = "总分:" + this.players[i].totalScore + "金条";
						temp_top_arr[i] += offsetStep;
						sb[i+4].append("\n"+str);
					}
					GameLog.log("printZhanJi 总分 i =" + i + " str = " + str);
					// A seat with fengdingFlag 1 shows 灵活封顶; the others get a blank line to stay
					// aligned.
					if (this.players[i].fengdingFlag == 1) {
						// 显示灵活封顶
						str = "灵活封顶";
						temp_top_arr[i] += offsetStep;
						sb[i+4].append("\n"+str);
					} else {
						str = "";
						temp_top_arr[i] += offsetStep;
						sb[i+4].append("\n"+str);
					}
					GameLog.log("printZhanJi 灵活封顶 i =" + i + " str = " + str);
				}
				// Only seats with a positive total show resultText. A null resultText is appended
				// as the text "null".
				for (short i = 0; i < 4; i++) {

					if (this.players[i].totalScore > 0) { // 输赢
						str = this.resultText;
						temp_top_arr[i] += offsetStep;
						sb[i+4].append("\n"+str);
					} else {
						str = "";
						temp_top_arr[i] += offsetStep;
						sb[i+4].append("\n"+str);
					}
					GameLog.log("printZhanJi zhanji[i].deFen i =" + i + " str = " + str);

				}
			
				// The paint colour and size are set here, but only the StringBuffers are written;
				// the final score goes to index i+8.
				for (short i = 0; i < 4; i++) {
					paint.setColor(Color.RED);
					paint.setTextSize(25);
			
					if (((byte) this.players[i].result[13]) == 1) {
						str = "最终分：" + this.players[i].finalScore + "金币";
						sb[i+8].append("\n"+str);
					} else {
						str = "最终分：" + this.players[i].finalScore + "金条";
						sb[i+8].append("\n"+str);
					}
					GameLog.log("44***************** " + str + " temp_top_arr[" + i + "] = "
							+ temp_top_arr[i]);
					
				}
				// A seat is marked 胜 only when totalScore is positive, so a zero total is shown as
				// 负.
				for (short i = 0; i < 4; i++) {
				    if (this.players[i].totalScore > 0) {
							str = this.players[i].name+"(胜)";
							sb[i].append(str);
				    }else{
				    	str = this.players[i].name+"(负)";
				    	sb[i].append(str);
				    }
				    GameLog.log("getZhanji->i="+i+str);
				}
			}
			for(int i=0;i<sb.length;i++){
				GameLog.log("战绩算完后 sb[" + i + "] = " + sb[i].toString()+"\n");
			}
		} catch (Exception err) {
			GameLog.log("Exception in printZhanJi err:" + err.toString());
		}

		return sb;
	}
	
	/**
	 * Recycles the background only if it has not been recycled already, then drops the players,
	 * context and items references. buildRecords must not be called after this.
	 */
	public final void release() {
		if (background != null && !background.isRecycled()) {
			background.recycle();
			background = null;
		}
		players = null;
		context = null;
		items = null;
	}
}
