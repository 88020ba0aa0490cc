/*
 * Builds encoded outgoing packets: a seat request, a chat message whose text is encoded as GB2312,
 * and two requests that carry only valueA. Each method fills a fresh Packet with dest -1 and an
 * index taken from the shared ScreenConfig.sequence counter, then returns the bytes from
 * BitmapLoader.encode. The seat, chat and option builders advance that counter, so each of their
 * calls uses up one sequence number; the ping builder reads the counter without advancing it.
 */
package com.message;

import com.drabevel.Packet;
import com.util.BitmapLoader;
import com.util.GameLog;
import com.util.ScreenConfig;

import java.io.UnsupportedEncodingException;

public final class ChatMessageBuilder {
	public static byte[] buildSeatRequest(byte paramByte)
	{
		Packet localMessageData = new Packet();
		localMessageData.cmd = 16;
		localMessageData.dest = -1;
		localMessageData.seat = paramByte;
		localMessageData.index = (short)(ScreenConfig.sequence++ % 65535);
		return BitmapLoader.encode(localMessageData);
	}

	// 发送聊天消息
	public static byte[] buildChatMessage(byte paramByte,String sname,int state)
	{
		Packet localMessageData = new Packet();
		localMessageData.cmd = 19; // 命令为0x13 发送聊天消息
		localMessageData.dest = -1;
		localMessageData.seat = paramByte; // 自己的座位号
		localMessageData.valueA = 65536; // 标志符
		localMessageData.valueB = state; // 聊天状态
		// The counter is post-incremented, reduced modulo 65536 and narrowed to short, so values
		// above 32767 wrap to negatives; a counter of 40000 gives -25536.
		localMessageData.index = (short)(ScreenConfig.sequence++ % 65536);
		try {
			// The number of bytes copied comes from BitmapLoader.byteLength(sname), not from the
			// encoded array. A null sname throws from getBytes. An unsupported encoding only
			// prints the stack trace, and the packet is still built with data left as it was.
			BitmapLoader.copyBytes(sname.getBytes("GB2312"), 0,localMessageData.data,0,BitmapLoader.byteLength(sname));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		GameLog.log("发送聊天消息 index="+localMessageData.index+" cmd="+localMessageData.cmd+" seat="+localMessageData.seat+" valueA="+localMessageData.valueA+" valueB="+localMessageData.valueB);
		return BitmapLoader.encode(localMessageData);
	}
	/**
	 *  生成命令为834的请求包
	 * @param paramInt valueA
	 * @return 编码后的数据包
	 */
	public static byte[] buildOptionRequest(int paramInt)
	{
		Packet localMessageData = new Packet();
		localMessageData.cmd = 834;
		localMessageData.dest = -1;
		localMessageData.valueA = paramInt;
		localMessageData.index = (short)(ScreenConfig.sequence++ % 65535);

		return BitmapLoader.encode(localMessageData);
	}
	/**
	 * 生成命令为868的ping包，不递增发送序号
	 * @param paramInt valueA
	 * @return 编码后的数据包
	 */
	public static byte[] buildPingRequest(int paramInt) {
		Packet localMessageData = new Packet();
		localMessageData.cmd = 868;
		localMessageData.dest = -1;
		localMessageData.valueA = paramInt;
		localMessageData.index = (short)(ScreenConfig.sequence % 65535);

		GameLog.log("发送聊天消息 index="+localMessageData.index+" cmd="+localMessageData.cmd+" valueA="+localMessageData.valueA);
		return BitmapLoader.encode(localMessageData);
	}
}
