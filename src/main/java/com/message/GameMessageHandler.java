/*
 * Decodes incoming game Packets and applies them to the table state held in MahjongTable and its
 * PlayerInfo seats. The static handlers read fixed offsets of the packet's data array, such as
 * names, usernames, coins, multiples and tiles, and update seats, buttons, sprites and timers
 * directly. The instance handlers do the same and also report to a TableListener, so setListener
 * must be called before any of them; release clears both the listener and the Context. Server seat
 * numbers arrive in the low four bits of seat and are mapped to local slots through
 * BitmapLoader.localSeat and slot 0's seatMask; slot 0 is the local player, which dealSeatJoin
 * fills for seat 15.
 */
package com.message;

import android.content.Context;

import com.app.SessionStore;
import com.drabevel.Packet;
import com.drabevel.Player;
import com.game.PlayerInfo;
import com.game.CardView;
import com.util.BitmapLoader;
import com.util.GameLog;
import com.cyberix.wanzhouzdh.MahjongTable;

public final class GameMessageHandler {
	/**
	 * Used only by dealSeatWind to load the compass image; set to null by release.
	 */
	Context context;

	/**
	 * Receiver of the instance handlers' callbacks; it is null until setListener is called and
	 * again after release.
	 */
	TableListener listener;

	/** context resolves the wind image in dealSeatWind until release(). */
	public GameMessageHandler(Context context) {
		this.context = context;
	}
	// 返回数组中最小的非零值，全为零时返回1
	private static int minNonZero(int[] paramArrayOfInt) {
		// The first pass seeds i with the last nonzero entry, so the second pass compares only
		// against a real value. For {0,3,0,2} the seed is 2 and the minimum stays 2; for {0,5,0,0}
		// the result is 5.
		int i=0;
		int j = (byte)paramArrayOfInt.length;
		for (byte b1 = 0; b1 < j; b1 = (byte)(b1 + 1))
			if (paramArrayOfInt[b1] != 0)
				i = paramArrayOfInt[b1];
		for (byte b2 = 0; b2 < j; b2 = (byte)(b2 + 1))
			if ((paramArrayOfInt[b2] != 0) && (paramArrayOfInt[b2] < i))
				i = paramArrayOfInt[b2];
		if (i == 0)
			i = 1;
		return i;
	}
	/**
	 * Copies a result record from a packet into the player's result, paiKind and kindFlags arrays
	 * and into uid and totalScore, each read from a fixed data offset.
	 */
	public static void fillResultDetail(Packet paramMessageData, Player paramUserInfo, byte paramByte) {
		short[] arrayOfShort;
		byte b;
	    paramUserInfo.result[13] = (short)(0xFFFF & paramMessageData.valueB);
	    // One pass fills result[0..7] from data[0..7] as signed bytes and result[16..23] from
	    // data[33..40] as unsigned bytes, so data[33] = -3 stores 253.
	    for (b = 0; b < 8; b = (byte)(b + 1)) {
	      arrayOfShort = paramUserInfo.result;
	      arrayOfShort[b] = (short)paramMessageData.data[b];
	      arrayOfShort = paramUserInfo.result;
	      arrayOfShort[(b + 16)] = (short)paramMessageData.data[(b + 33)];
	      if (paramMessageData.data[(b + 33)] < 0) {
	        arrayOfShort = paramUserInfo.result;
	        arrayOfShort[(b + 16)] = (short)((paramMessageData.data[(b + 33)] + 256) % 256);
	      } 
	    } // end_for
	    paramUserInfo.result[24] = (short)paramMessageData.data[41];
	    if (paramUserInfo.result[24] > 127) {
	      arrayOfShort = paramUserInfo.result;
	      arrayOfShort[24] = (short)(arrayOfShort[24] - 256);
	    } 
	    paramUserInfo.result[25] = (short)paramMessageData.data[42];
	    paramUserInfo.result[26] = (short)paramMessageData.data[43];
	    // The three bytes data[79..81] are stored in reverse order, with data[79] going to
	    // paiKind[2].
	    paramUserInfo.paiKind[2] = (short)paramMessageData.data[79];
	    paramUserInfo.paiKind[1] = (short)paramMessageData.data[80];
	    paramUserInfo.paiKind[0] = (short)paramMessageData.data[81];
	    // result[3] was filled from data[3] by the loop above, so this test depends on that loop
	    // running first. When the test fails, kindFlags is left untouched.
	    if ((paramUserInfo.result[3] == 5) && (paramByte == 1)) {
	      paramUserInfo.kindFlags[2] = (short)paramMessageData.data[85];
	      paramUserInfo.kindFlags[1] = (short)paramMessageData.data[86];
	      paramUserInfo.kindFlags[0] = (short)paramMessageData.data[87];
	    } 
	    paramUserInfo.uid = BitmapLoader.readLong(paramMessageData.data, 90);
	    // data[32] acts as a sign flag: zero makes the score negative, so a stored 500 with
	    // data[32] == 0 yields -500.
	    paramUserInfo.totalScore = BitmapLoader.readLong(paramMessageData.data, (short)24);
	    if (paramMessageData.data[32] == 0)
	      paramUserInfo.totalScore *= -1L; 
	  }

	/**
	 * Places a joining player's record in a seat slot. The low four bits of seat choose the path:
	 * 15 fills the local slot 0, 0 picks a remote slot by name, and 1 to 14 are mapped through
	 * localSeat.
	 */
	public static void dealSeatJoin(Packet paramMessageData, PlayerInfo[] paramArrayOfPlayer, MahjongTable paramDeskInfo) {
		byte b1 = (byte)(0xF & paramMessageData.seat);
		GameLog.log("in DealMsg20  seat = "+b1);
		if (15 == b1) {//自己
			paramArrayOfPlayer[0].name = BitmapLoader.readString(paramMessageData.data, 0, BitmapLoader.stringLength(paramMessageData.data, 0, 32));
			paramArrayOfPlayer[0].userName = BitmapLoader.readString(paramMessageData.data, 152, BitmapLoader.stringLength(paramMessageData.data, 152, 16));
			paramArrayOfPlayer[0].coins = BitmapLoader.readLong(paramMessageData.data, (short)80);
			paramArrayOfPlayer[0].level = paramMessageData.data[193];
			paramArrayOfPlayer[0].role = paramMessageData.data[48];
			GameLog.log("role 0 = "+paramMessageData.data[48]);
			paramDeskInfo.seatMultiples[0] = BitmapLoader.readInt(paramMessageData.data, 218);
			paramArrayOfPlayer[0].active = true;
		} else if (b1 == 0) {
			// pendingState counts these seat-0 joins and is stored as each entry's joinOrder, so a
			// larger value means a later arrival; the mapped-seat branch resets it to 0.
			paramDeskInfo.pendingState ++;
			String str1 = BitmapLoader.readString(paramMessageData.data, 152, BitmapLoader.stringLength(paramMessageData.data, 152, 16));
			// Slots 1 to 3 are searched in this order: a slot already holding this username, else
			// the first slot with no username, else the slot with the smallest joinOrder.
			int j=1;
			byte b2 =(byte) 1;
			for (; b2 < 4; b2++) {
				if ((paramArrayOfPlayer[b2].userName != null) && (str1.compareTo(paramArrayOfPlayer[b2].userName) == 0)) {
					j= b2;
					break;
				} 

			} 
			if (b2 > 3) {
				for (b2 = (byte)j; b2 < 4; b2++) {
					if (paramArrayOfPlayer[b2].userName == null) {
						j = b2;
						break;
					} 
				} 
			}
			// The comparison is strict, so ties keep the lower slot; joinOrders 5, 3, 3 in slots 1
			// to 3 pick slot 2.
			if (b2 > 3) {
				byte b3 = paramArrayOfPlayer[1].joinOrder;
				for (b2 = (byte)2; b2 < 4; b2++) {
					if (paramArrayOfPlayer[b2].joinOrder < b3) {
						b3 = paramArrayOfPlayer[b2].joinOrder;
						j=b2;
					} 
				} 
			} 
			if (j < 4) { 
				paramArrayOfPlayer[j].name = BitmapLoader.readString(paramMessageData.data, 0, BitmapLoader.stringLength(paramMessageData.data, 0, 32));
				paramArrayOfPlayer[j].userName = BitmapLoader.readString(paramMessageData.data, 152, BitmapLoader.stringLength(paramMessageData.data, 152, 16));
				paramArrayOfPlayer[j].coins = BitmapLoader.readLong(paramMessageData.data, (short)80);
				paramArrayOfPlayer[j].level = paramMessageData.data[193];
				paramArrayOfPlayer[j].role = paramMessageData.data[48];
				paramArrayOfPlayer[j].joinOrder = paramDeskInfo.pendingState ;
				GameLog.log("role i= "+paramArrayOfPlayer[0].role);
				paramArrayOfPlayer[j].active = true;
				paramDeskInfo.seatMultiples[j] = BitmapLoader.readInt(paramMessageData.data, 218);
				GameLog.log("20号指令 name = "+paramArrayOfPlayer[j].userName);
				// The ready sprite is only turned on here, when data[192] is 1, and never turned
				// off.
				if(1== paramMessageData.data[192]){
					paramDeskInfo.playerReadySprites[j].visible = true;
					GameLog.log("20号指令 ready标志 = "+paramMessageData.data[192]);
				}
				GameLog.log("20号指令 name = "+paramArrayOfPlayer[j].userName);
			} else {
				GameLog.log("error:20号指令没找到可用的位置提供给新来的用户!");
			}
		} else {
			// localSeat converts the server seat to a local slot using slot 0's seatMask, so that
			// mask has to be set beforehand, as dealSeatWind does.
			byte j = BitmapLoader.localSeat(b1, paramArrayOfPlayer[0].seatMask);
			paramArrayOfPlayer[j].name = BitmapLoader.readString(paramMessageData.data, 0, BitmapLoader.stringLength(paramMessageData.data, 0, 32));
			paramArrayOfPlayer[j].userName = BitmapLoader.readString(paramMessageData.data, 152, BitmapLoader.stringLength(paramMessageData.data, 152, 16));
			paramArrayOfPlayer[j].coins = BitmapLoader.readLong(paramMessageData.data, (short)80);
			paramArrayOfPlayer[j].role = paramMessageData.data[48];
			paramArrayOfPlayer[j].joinOrder = 0;
			paramArrayOfPlayer[j].level = paramMessageData.data[193];
			paramArrayOfPlayer[j].seatMask = b1;
			paramArrayOfPlayer[j].seatIndex = (byte)j;
			GameLog.log("role = "+paramArrayOfPlayer[0].role+"nickname = "+paramArrayOfPlayer[j].name+"seatIndex ="+j);
			paramDeskInfo.seatMultiples[j] = BitmapLoader.readInt(paramMessageData.data, 218);
			GameLog.log("mutiple["+j+"]  = "+paramDeskInfo.seatMultiples[j]);
			paramDeskInfo.pendingState = 0;
		} 

		// wealthMultiple is recomputed from all four entries after every join. It is the smallest
		// nonzero entry, or 1 when all are zero.
		paramDeskInfo.wealthMultiple = minNonZero(paramDeskInfo.seatMultiples);
		GameLog.log("curmutiple111 = "+paramDeskInfo.wealthMultiple);

		// The long at data[128] is narrowed to int, and bits 16 to 23 are recorded because >>
		// binds tighter than &; 0x00AB1234 records 0xAB (171).
		int k = (int)BitmapLoader.readLong(paramMessageData.data, (short)128);
		SessionStore.getInstance((Context) null).record(0xFF & k >> 16);
	}


	/**
	 * Shows the claim buttons for an offer. Every button is first reset to state 2 and the pending
	 * tile fields to -1. Only when the packet's seat matches the local seatMask do the set bits in
	 * the high half of valueA switch buttons to state 0.
	 */
	public static void dealActionOptions(Packet paramMessageData, MahjongTable paramDeskInfo) 
	{
		byte b1;  
		short anotherplayer;
		short opt = (short)(paramMessageData.valueA >> 16);
		paramDeskInfo.chiButton.setVisible(false);
		paramDeskInfo.guoButton.setState((byte) 2);
		paramDeskInfo.guoButton.setVisible(true);
		paramDeskInfo.pengButton.setState((byte) 2);
		paramDeskInfo.pengButton.setVisible(true);
		paramDeskInfo.gangButton.setState((byte) 2);
		paramDeskInfo.gangButton.setVisible(true);
		paramDeskInfo.huButton.setState((byte) 2);
		paramDeskInfo.huButton.setVisible(true);
		paramDeskInfo.lastDiscardTile = -1;
		paramDeskInfo.lastChiTile = -1;
		paramDeskInfo.lastPengTile = -1;
		paramDeskInfo.pendingPeng = -1;
		paramDeskInfo.startButton.setVisible(false);
		paramDeskInfo.continueButton.setVisible(false);
		paramDeskInfo.switchTableButton.setVisible(false);
		paramDeskInfo.quitButton.setVisible(false);
		GameLog.log("seat = "+(0xF & paramMessageData.seat)+"opt = "+opt+" msg.valueA = "+paramMessageData.valueA+" time = "+System.currentTimeMillis());
		// A packet for another seat leaves every button in state 2 and only starts the timer
		// below.
		if ((0xF & paramMessageData.seat) != paramDeskInfo.seats[0].seatMask) {
		} else {
			b1 = 0; 
			byte b2 = 0;
			// opt 的每一位对应一个可选操作
			for (; b1 < 8; b1 = (byte)(b1 + 1)) {
				// Bits are taken lowest first by % 2 and / 2, so bit 7 (hu) can see whether any of
				// bits 2 to 6 were set; bit 1 has no case and is ignored. For opt 0x89, pass, peng
				// and hu are enabled.
				anotherplayer = (short)(opt % 2);
				opt /= 2;
				if (1 == (anotherplayer)) {
					switch (b1) {
					case 0://过
						paramDeskInfo.guoButton.setState((byte) 0);
						break; 
					case 2://吃
						paramDeskInfo.chiButton.setVisible(true);
						paramDeskInfo.chiButton.setState((byte) 0);
						b2 = (byte)1 ;
						b2 = (byte)1; 
						break;
										  //碰
					case 3:
						paramDeskInfo.pengButton.setState((byte) 0);
						b2 = (byte)1 ;//peng 
						b2 = (byte)1;
						break;
					case 4://杠
						paramDeskInfo.gangButton.setState((byte) 0);
						b2 = (byte)1 ;
						b2 = (byte)1;
						break;
					case 5://自摸杠
						paramDeskInfo.gangButton.setState((byte) 0);
						b2 = (byte)1 ;
						b2 = (byte)1;
						break;
					case 6://抢杠
						paramDeskInfo.gangButton.setState((byte) 0);
						b2 = (byte)1 ;
						b2 = (byte)1;
						break;
					case 7: //胡
						// huState comes from the low bit of valueA: 1 when the bit is clear, 2
						// when it is set, and 3 when it is set and chi, peng or gang was also
						// offered.
						anotherplayer =(short) paramMessageData.valueA;
						GameLog.log("zhahu = "+anotherplayer);
						if (1 == (anotherplayer & 1)) {
							paramDeskInfo.huState  = 2; 
							if (b2 != 0)
								paramDeskInfo.huState  = 3; 
						} else   
							paramDeskInfo.huState  = 1;  

						//胡
						paramDeskInfo.huButton.setState((byte) 0);
						b2 = (byte)1 ;
						break;
					}
				} 
			}
			// Pass alone does not set b2. A mask that offers only pass therefore leaves optFlag
			// false and clears canOutmj.
			if (b2 != 0) {
				paramDeskInfo.optFlag = true;
			} else  {
				paramDeskInfo.optFlag = false;
				paramDeskInfo.turnSeat = 0;
			}
			// Hand counts of the form 3n+2 allow a discard: 14 gives 12 % 3 == 0 and so true,
			// while 13 gives false.
			if(((paramDeskInfo.seats[0].handCount-2)%3)==0){
				paramDeskInfo.canOutmj = true;
				GameLog.log("can outmj");
			}else{
				paramDeskInfo.canOutmj = false;
				GameLog.log("can't outmj");
			}
		} 
		// The timer count is 2 when autoHostCount exceeds 1. Otherwise it is data[100] read as a
		// signed byte, and any value under 2, including bytes above 127 that read as negative, is
		// replaced by 15.
		if(paramDeskInfo.autoHostCount>1)
			paramDeskInfo.showTimer.count = 2;
		else
			paramDeskInfo.showTimer.count = (paramMessageData.data[100] < 2)?15:paramMessageData.data[100];
		paramDeskInfo.showTimer.visible = true;


	}

	/**
	 * Marks a remote seat ready when the low byte of valueB is 1, matching on the name at data[0].
	 */
	public static void dealPlayerReady(Packet paramMessageData, MahjongTable paramDeskInfo) {
		String str1 = BitmapLoader.readString(paramMessageData.data, 0, BitmapLoader.stringLength(paramMessageData.data, 0, 16));
		if (1 == (byte)paramMessageData.valueB) {
			for (byte b = 1; b < 4; b = (byte)(b + 1)) {
				// The first slot from 1 to 3 whose username is null or equals the name gets the
				// sprite, so an empty slot before the matching one is marked instead. With slot 1
				// named a, slot 2 empty and the name b, slot 2 is marked.
				if ((paramDeskInfo.seats[b].userName != null) && (str1.compareTo(paramDeskInfo.seats[b].userName) != 0))
					continue; 
				paramDeskInfo.playerReadySprites[b].visible = true;
				break;
			} 
		} 
	}

	/**
	 * Clears the first seat, including the local slot 0, whose username matches the name at
	 * data[0]; nothing changes when none matches.
	 */
	public static void dealPlayerLeave(Packet paramMessageData, MahjongTable paramDeskInfo) {
		byte b;
		String str1 = BitmapLoader.readString(paramMessageData.data, 0, BitmapLoader.stringLength(paramMessageData.data, 0, 16));
		for (b = 0; b < 4; b = (byte)(b + 1)) {
			if ((paramDeskInfo.seats[b].userName == null) || (str1.compareTo(paramDeskInfo.seats[b].userName) != 0))
				continue; 
			paramDeskInfo.seats[b].active = false;
			paramDeskInfo.seats[b].userName = null;
			paramDeskInfo.seats[b].managed = 0;
			// The tip uses the display name, which stays set. Only the username is cleared, which
			// makes the slot count as empty in dealSeatJoin's search.
			paramDeskInfo.tipText = new StringBuilder(String.valueOf(paramDeskInfo.seats[b].name)).append("退出了游戏").toString();
			paramDeskInfo.playerReadySprites[b].visible = false;
			paramDeskInfo.selectedGang = -1;
			paramDeskInfo.gangSelecting = false;
			paramDeskInfo.isSelfDraw = false;
			break;
		} 
	}

	/**
	 * Sets managed on the first remote seat that matches the name. A low byte of valueA of 2 gives
	 * 0; 1, 3 or 4 give 1; any other value leaves managed as it is.
	 */
	public static void dealSeatManaged(Packet paramMessageData, MahjongTable paramDeskInfo) {
		String str1 = BitmapLoader.readString(paramMessageData.data, 0, BitmapLoader.stringLength(paramMessageData.data, 0, 16));
		byte b2 = (byte)paramMessageData.valueA;
		for (byte b1 = 1; b1 < 4; b1 = (byte)(b1 + 1)) {
			if ((paramDeskInfo.seats[b1].userName == null) || (str1.compareTo(paramDeskInfo.seats[b1].userName) != 0))
				continue; 
			if ((byte)2 == b2) {
				paramDeskInfo.seats[b1].managed = 0;
			} else if (((byte)1 == b2) || ((byte)3 == b2) || ((byte)4 == b2)) {
				paramDeskInfo.seats[b1].managed = 1;
			} 
			break;
		} 
	}

	/**
	 * Listener callbacks made after this throw NullPointerException, and dealSeatWind can no
	 * longer resolve resources.
	 */
	public final void release() {
		this.listener = null;
		this.context = null;
	}

	/**
	 * Forwards a seat status to the listener and swaps two codes: valueB 0 sends 0, 1 sends 1, 2
	 * sends 3 and 3 sends 2. Other values send nothing.
	 */
	public final void dealSeatStatus(Packet paramMessageData, MahjongTable paramDeskInfo) {
		byte b1 = (byte)paramMessageData.valueB;
		byte b2 = paramMessageData.seat;
		GameLog.log("in DealMsg16: seat = " + b2 + " valueB = " + b1);
		if (b1 == 0) {
			// A positive int at data[0] becomes wealthMultiple. Zero or negative values store 0.
			if (BitmapLoader.readInt(paramMessageData.data, 0) > 0) {
				paramDeskInfo.wealthMultiple = BitmapLoader.readInt(paramMessageData.data, 0);
			} else {
				paramDeskInfo.wealthMultiple = 0;
			} 
			this.listener.onSeatStatus((byte)0, b2);
			GameLog.log("curmutiple222 = "+paramDeskInfo.wealthMultiple);
		} else if ((byte)1 == b1) {
			// The seat here is the raw byte, not masked to four bits, so a raw seat of 15 or more
			// is dropped.
			if (b2 < 15)
				this.listener.onSeatStatus((byte)1, b2);
		} else if ((byte)2 == b1) {
			this.listener.onSeatStatus((byte)3, b2);
		} else if ((byte)3 == b1) {
			this.listener.onSeatStatus((byte)2, b2);
		}

	}

	public final void dealDice(Packet msg, PlayerInfo[] paramArrayOfPlayer) {
		byte playerCount = (byte)paramArrayOfPlayer.length;
		int i = msg.valueA;
		if (playerCount == 0) {
			GameLog.log("error:4号指令里面没有找到庄家 player_num = "+ playerCount);
		}
		// The dice value is bits 16 to 23 of valueA, so 0x00050000 reports 5. A zero player count
		// is only logged, and the callback still runs.
		int b1 = 0xFF & i >> 16;
		GameLog.log(" DealMsg4 骰子 ：sezhi =  "+ b1);
		this.listener.onDiceResult(b1);
	}

	public final void setListener(TableListener paramListener) {
		this.listener = paramListener;
	}

	/**
	 * Stores the server seat from the packet's low nibble on the first slot whose username is
	 * empty or matches the name at data[0], so an empty slot ahead of the match receives it.
	 */
	public final void dealSeatWind(Packet msg, MahjongTable paramDeskInfo) {
		PlayerInfo[] possplayer = paramDeskInfo.seats;
		byte seat = (byte)(msg.seat & 0xF);
		String str = BitmapLoader.readString(msg.data, 0, BitmapLoader.stringLength(msg.data, 0, 16));
		GameLog.log("3号指令name = "+str);
		byte playercount = (byte)possplayer.length;
		byte b1=0;
		for (b1=0; b1 < playercount; b1++) {
			if ((possplayer[b1].userName == null) || (str.compareTo(possplayer[b1].userName) == 0)) {
				possplayer[b1].seatMask = seat;
				GameLog.log("i = "+b1+" serverseat = "+possplayer[b1].seatMask);
				break;
			} 
		} 
		if (b1 == playercount)
			GameLog.log("DealMsg3 号摸风指令,没找到对应的用户!");
		GameLog.log("i = "+b1+" serverseat0 = "+possplayer[0].seatMask);
		// The compass image is loaded only when slot 0 was chosen and its mask is nonzero. Its
		// name is east followed by windIndex of the mask, so a windIndex of 2 gives east2. Loading
		// needs context, so it must run before release.
		if (b1 == 0 && possplayer[0].seatMask != 0) {
			GameLog.log("DealMsg3 seatindex = "+ (int)BitmapLoader.localSeat(possplayer[0].seatMask, possplayer[0].seatMask));
			GameLog.log("DealMsg3 seatindex2 = "+Byte.toString(BitmapLoader.windIndex(possplayer[0].seatMask)));
			String picName = "east"+Byte.toString(BitmapLoader.windIndex(possplayer[0].seatMask));  
			GameLog.log("DealMsg3 picname = "+picName);
			int rid = BitmapLoader.load(this.context,picName);
			GameLog.log("DealMsg3 rid = "+rid);
			paramDeskInfo.compass.bitmapId=rid;
			paramDeskInfo.compass.visible=true;
		}
	}

	public final void dealCardDeal(Packet msg, MahjongTable paramDeskInfo) {
		short b2;
		byte seat = BitmapLoader.localSeat((byte)(msg.seat & 0xF), paramDeskInfo.seats[0].seatMask);
		GameLog.log("yyq DealMsg1 seat = "+seat+" msg.valueA = "+msg.valueA+" msg.valueB = "+msg.valueB+" time = "+System.currentTimeMillis());

		byte k = 0;
		if (seat == 0) {
			k = 0;
			// For the local seat, 12 tiles are read from data[0..23], each as the low byte plus
			// the high byte times 16, so bytes 3 and 2 give 35. seats[0].cards must already hold
			// 12 CardViews.
			for (byte b1 = (byte)0; b1 < 12; b1 = (byte)(b1 + 1)) {
				b2 = (short)(msg.data[k] + msg.data[(k + 1)] * 16);
				((CardView) paramDeskInfo.seats[0].cards.get(b1)).setValue(b2);
				k += 2;
				GameLog.log("yyq DealMsg card["+b1+"] = "+b2);
			} 
		} 
		// Every seat's handCount grows by 12 and is marked active, whichever seat the packet
		// named.
		for (byte b = (byte)0; b < 4; b = (byte)(b + 1)) {
			PlayerInfo possplayer = paramDeskInfo.seats[b];
			possplayer.handCount += 12;
			paramDeskInfo.seats[b].active = true;
		} 
		this.listener.onDealFinished();
	}

	public final void dealExchangeTiles(Packet paramMessageData, MahjongTable paramDeskInfo) {
		byte b;
		// valueA 0 carries the swap dice, 1 carries the swapped tiles, and anything else reports
		// phase 0. data[0..2] and data[3..5] are read unsigned into swapInCards and yPositions.
		if(paramMessageData.valueA == 0){
			b=1;
			GameLog.log("DealMsg8:type is 1,收到换牌骰子消息   msg.valueA="+paramMessageData.valueA+"  msg.valueB="+paramMessageData.valueB);
			paramDeskInfo.swapInfo.diceValue=(byte)paramMessageData.valueB;
			GameLog.log("DealMsg8: type is 1,_eInfo.exchangeShaiZi  = "+paramDeskInfo.currentTurn);
			// The timer count is 15 under auto-host; otherwise it is data[100], or 10 when that is
			// below 2.
			if(paramDeskInfo.autoHostCount>1)
				paramDeskInfo.showTimer.count = 15;
			else
				paramDeskInfo.showTimer.count = (paramMessageData.data[100] < 2)?10:paramMessageData.data[100];
			paramDeskInfo.showTimer.visible = true;
		}else if(paramMessageData.valueA == 1){
			b=2;
			GameLog.log("DealMsg8:收到换牌骰子消息   msg.valueA="+paramMessageData.valueA+"  msg.valueB="+paramMessageData.valueB);
			// valueB is a server seat and is mapped to a local slot for exchangeFrom.
			paramDeskInfo.exchangeFrom = BitmapLoader.localSeat((byte)paramMessageData.valueB, paramDeskInfo.seats[0].seatMask);
			paramDeskInfo.swapPending = 3;
			
			paramDeskInfo.swapInCards = new short[3];
			paramDeskInfo.huanMj = new short[3];
			for(int i=0;i<3;i++){
				paramDeskInfo.swapInCards[i] = (short)(paramMessageData.data[i]&0xff);
				GameLog.log("DealMsg8:type2--> exchangMJ["+i+"]="+paramDeskInfo.swapInCards[i]);
			}
			for(int j=0;j<3;j++){
				paramDeskInfo.huanMj[j] = (short)(paramMessageData.data[j+3]&0xff);
				GameLog.log("DealMsg8:type2--> huanMj["+j+"]="+paramDeskInfo.huanMj[j]);
			}
		}else{
			b=0;
			GameLog.log("收到服务器错误的交换牌消息 msg.valueA = "+paramMessageData.valueA);
		}
		if (b == 2){
			paramDeskInfo.roundPhase =1;
			// currentTurn takes the dice value stored by an earlier packet with valueA 0, so that
			// packet has to arrive first for the value to be current.
			paramDeskInfo.currentTurn =  paramDeskInfo.swapInfo.diceValue;
			// Nothing in these loops changes the flags. Another thread must set diceReady and
			// later clear diceRolling, or this call never returns. It must not run on the thread that
			// does so. An interrupt is only logged, and the wait goes on.
			if(!paramDeskInfo.inBackground){
				// loadDiceBitmaps runs before the wait on diceReady. Once diceReady is seen, it is
				// reset and diceRolling is set, so the next loop waits for the roll to end.
				paramDeskInfo.loadDiceBitmaps();
				GameLog.log(" 2wallOver  deskInfo.isBackGround = "+paramDeskInfo.inBackground+" deskInfo.initSeziFlag = "+paramDeskInfo.diceReady);
				// 等待骰子初始化完成
				while(!paramDeskInfo.diceReady)
				{
					try {
						Thread.sleep(20L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				GameLog.log(" 3wallOver  deskInfo.isBackGround = "+paramDeskInfo.inBackground+" deskInfo.initSeziFlag = "+paramDeskInfo.diceReady);
			    paramDeskInfo.diceReady = false;
			    paramDeskInfo.diceRolling = true;
			}else{
				// In the background the roll is skipped, and clearing diceRolling lets the next
				// loop exit at once.
				paramDeskInfo.diceRolling = false;
			}
			GameLog.log("DealMsg8:deskInfo.rollFlag ="+paramDeskInfo.diceRolling);
			while(paramDeskInfo.diceRolling){
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			GameLog.log("DealMsg8:后deskInfo.rollFlag ="+paramDeskInfo.diceRolling);
			// Phase 2 is reported only if roundPhase is still 1 after the wait; if another thread
			// changed it in the meantime, no callback is made.
			if(!paramDeskInfo.diceRolling &&  paramDeskInfo.roundPhase ==1 ){
				paramDeskInfo.roundPhase = 2;
				this.listener.onPhaseChange((byte)2);
			}
			return;
		}
		// Dice packets report phase 1 and unrecognised ones report phase 0.
		this.listener.onPhaseChange(b);
	}
	
}
