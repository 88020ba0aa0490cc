/*
 * Builds encoded outgoing table packets for seating, claims, discards, tile swaps and passes. Each
 * method fills a fresh Packet with dest -1 and an index taken from the shared
 * ScreenConfig.sequence counter, which it advances, and returns the bytes from
 * BitmapLoader.encode. The instance methods also stamp tableId, so it has to be set before they
 * are called.
 */
package com.message;

import com.drabevel.Packet;
import com.util.BitmapLoader;
import com.util.GameLog;
import com.util.ScreenConfig;

public final class MessageBuilder
{
  /**
   * Table number copied into every packet built by the instance methods; it stays 0 until
   * assigned.
   */
  public byte tableId = 0;

  public static byte[] buildSeatRequest(byte paramByte)
  {
    Packet localMessageData = new Packet();
    localMessageData.cmd = 16;
    localMessageData.dest = -1;
    localMessageData.seat = paramByte;
    // Unlike ChatMessageBuilder.buildSeatRequest, this sets valueB to 1.
    localMessageData.valueB = 1;
    localMessageData.index = (short)(ScreenConfig.sequence++ % 65535);
    GameLog.log("send.index = "+localMessageData.index);
    return BitmapLoader.encode(localMessageData);
  }

  public final byte[] buildOptionMsg(byte paramByte1, byte paramByte2 , short paramShort )
  {
    Packet localMessageData = new Packet();
    // The tile is packed into 12 bits tagged with 0x2000. Type 3 and tile 0x25 give valueA
    // 0x00032025 and valueB 0x20252025.
    short s = (short)(paramShort & 0xFFF | 8192);
    localMessageData.cmd = 7;
    localMessageData.dest = -1;
    localMessageData.seat = paramByte1;
    localMessageData.tableId = this.tableId;
    localMessageData.valueA = (paramByte2 << 16);
    localMessageData.valueA |= s;
    localMessageData.valueB = (s | s << 16);
    localMessageData.index = (short)(ScreenConfig.sequence++ % 65535);
    GameLog.log("send.index = "+localMessageData.index);
    GameLog.log("SendOptMsg7: type = "+paramByte2+" mj = "+paramShort+"  seat = "+paramByte1+" valueA = "+localMessageData.valueA+" valueB = "+localMessageData.valueB);
    return BitmapLoader.encode(localMessageData);
  }

  public final byte[] buildPlayTile(byte paramByte, short paramShort)
  {
    Packet localMessageData = new Packet();
    localMessageData.cmd = 2;
    localMessageData.dest = -1;
    localMessageData.seat = paramByte;
    localMessageData.tableId = this.tableId;
    // The tile goes in the low 12 bits tagged with 0x4000, so 0x25 becomes 0x4025.
    localMessageData.valueB = (paramShort & 0xFFF | 16384);
    localMessageData.index = (short)(ScreenConfig.sequence++ % 65535);
    GameLog.log("send.index = "+localMessageData.index);
    GameLog.log("发送出牌指令:牌值为 "+localMessageData.valueB+" mj = "+paramShort+"  座位号为:"+paramByte);
    return BitmapLoader.encode(localMessageData);
  }

  /**
   * Needs at least three tiles. Only each tile's low byte is sent, in data[0..2], under cmd 8 and
   * valueA 1, the same pair that dealExchangeTiles reads as the swapped tiles.
   */
  public final byte[] buildExchangeTiles(byte paramByte, short[] arrayOfShort)
  {
    Packet localMessageData = new Packet();
    GameLog.log("发送换牌消息,换的三张牌为: mj1 = "+arrayOfShort[0]+" mj2 = "+arrayOfShort[1]+" mj3 = "+arrayOfShort[2]);
    localMessageData.cmd = 8;
    localMessageData.dest = -1;
    localMessageData.seat = paramByte;
    localMessageData.tableId = this.tableId;
    localMessageData.valueA = 1;
    localMessageData.data[0] = (byte)((byte)arrayOfShort[0] & 0xFF);
    localMessageData.data[1] = (byte)((byte)arrayOfShort[1] & 0xFF);
    localMessageData.data[2] = (byte)((byte)arrayOfShort[2] & 0xFF);
    localMessageData.index = (short)(ScreenConfig.sequence++ % 65535);
    GameLog.log("发送交换牌消息  seat = "+localMessageData.seat+"  valueA = "+localMessageData.valueA);
    return BitmapLoader.encode(localMessageData);
  }
  
  public final byte[] buildPassMsg(byte paramByte)
  {
    Packet localMessageData = new Packet();
    localMessageData.cmd = 7;
    localMessageData.dest = -1;
    localMessageData.seat = paramByte;
    localMessageData.tableId = this.tableId;
	// Same layout as buildOptionMsg, with type 1 in the high half and no tile bits.
	localMessageData.valueA = 0x10000;
	localMessageData.index = (short)(ScreenConfig.sequence++ % 65535);
    GameLog.log("send.index = "+localMessageData.index);
	return BitmapLoader.encode(localMessageData);
  }

}
