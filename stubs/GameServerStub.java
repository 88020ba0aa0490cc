/*
 * STAND-IN for the game server, not the game server: it accepts one client on 127.0.0.1:PORT,
 * prints every packet it receives (decoded), and sends the packets of a script file, waiting
 * where the script says for a packet of a given cmd from the client. It applies no game rules.
 *
 *   java stubs/GameServerStub.java PORT SCRIPT
 *
 * Frame (a copy of com.drabevel.Packet's layout; keep the two equal): 272 bytes, big-endian,
 *   0 cmd short | 2 dest byte | 3 seat byte | 4 tableId byte | 5 spare | 6 valueA int |
 *   10 valueB int | 14 index short | 16..271 data (256 bytes); text in data is GB2312.
 *
 * Script, one command a line ('#' at the start of a line makes it a comment):
 *   send cmd=N [dest=N] [seat=N] [tableId=N] [valueA=N] [valueB=N] [index=N] [data@OFF=TYPE:VALUE]...
 *       N is decimal or 0x hex. TYPE: byte, short, int, long (8 bytes), str (GB2312, no spaces),
 *       bytes (comma list) or tiles (comma list of tile values v, each sent as the two bytes
 *       v & 15, v >> 4, the deal's layout).
 *   wait cmd=N   reads on until the client has sent a packet with that cmd
 *   sleep MS
 *   close        ends the connection; at the end of the script the stand-in keeps printing what
 *                the client sends until it leaves.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class GameServerStub {
	static final int FRAME = 272;
	static final int HEADER = 16;
	static final Charset GB2312 = Charset.forName("GB2312");
	/** cmds received from the client, in order, for wait. */
	static final BlockingQueue<Integer> received = new LinkedBlockingQueue<Integer>();

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		List<String> script = Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8);
		ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
		System.out.println("game server stand-in on 127.0.0.1:" + port + ", script " + args[1]);
		final Socket client = server.accept();
		System.out.println("client connected");
		Thread reader = new Thread(new Runnable() {
			public void run() {
				read(client);
			}
		});
		reader.start();
		OutputStream out = client.getOutputStream();
		for (int n = 1; n <= script.size(); n++) {
			String line = script.get(n - 1).trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] words = line.split("\\s+");
			if (words[0].equals("send")) {
				out.write(frame(words));
				out.flush();
				System.out.println("sent  " + line.substring(5));
			} else if (words[0].equals("wait")) {
				int cmd = (int) number(words[1].substring(words[1].indexOf('=') + 1));
				System.out.println("wait  for cmd " + cmd);
				while (received.take() != cmd) {
				}
			} else if (words[0].equals("sleep")) {
				Thread.sleep(number(words[1]));
			} else if (words[0].equals("close")) {
				System.out.println("closing");
				client.close();
				break;
			} else {
				throw new IllegalArgumentException(args[1] + ":" + n + ": unknown command " + words[0]);
			}
		}
		System.out.println("script done");
		reader.join();
		server.close();
	}

	/** Builds the frame of a send line. */
	static byte[] frame(String[] words) {
		byte[] f = new byte[FRAME];
		for (int i = 1; i < words.length; i++) {
			String key = words[i].substring(0, words[i].indexOf('='));
			String value = words[i].substring(words[i].indexOf('=') + 1);
			if (key.startsWith("data@")) {
				int off = HEADER + Integer.parseInt(key.substring(5));
				String type = value.substring(0, value.indexOf(':'));
				String v = value.substring(value.indexOf(':') + 1);
				if (type.equals("str")) {
					byte[] text = v.getBytes(GB2312);
					System.arraycopy(text, 0, f, off, text.length);
				} else if (type.equals("bytes") || type.equals("tiles")) {
					for (String item : v.split(",")) {
						int b = (int) number(item);
						if (type.equals("tiles")) {
							f[off++] = (byte) (b & 15);
							b = b >> 4;
						}
						f[off++] = (byte) b;
					}
				} else {
					int size = type.equals("byte") ? 1 : type.equals("short") ? 2 : type.equals("int") ? 4 : 8;
					put(f, off, size, number(v));
				}
			} else if (key.equals("cmd")) {
				put(f, 0, 2, number(value));
			} else if (key.equals("dest")) {
				put(f, 2, 1, number(value));
			} else if (key.equals("seat")) {
				put(f, 3, 1, number(value));
			} else if (key.equals("tableId")) {
				put(f, 4, 1, number(value));
			} else if (key.equals("valueA")) {
				put(f, 6, 4, number(value));
			} else if (key.equals("valueB")) {
				put(f, 10, 4, number(value));
			} else if (key.equals("index")) {
				put(f, 14, 2, number(value));
			} else {
				throw new IllegalArgumentException("unknown field " + key);
			}
		}
		return f;
	}

	/** Writes the low size bytes of v big-endian at f[off]. */
	static void put(byte[] f, int off, int size, long v) {
		for (int i = size - 1; i >= 0; i--) {
			f[off + i] = (byte) v;
			v >>= 8;
		}
	}

	static long number(String s) {
		return s.startsWith("0x") ? Long.parseLong(s.substring(2), 16) : Long.parseLong(s);
	}

	static long get(byte[] f, int off, int size) {
		long v = 0;
		for (int i = 0; i < size; i++) {
			v = (v << 8) | (f[off + i] & 0xFF);
		}
		return v;
	}

	/** Prints each frame the client sends until it leaves. */
	static void read(Socket client) {
		try {
			DataInputStream in = new DataInputStream(client.getInputStream());
			byte[] f = new byte[FRAME];
			while (true) {
				in.readFully(f);
				int cmd = (short) get(f, 0, 2);
				int last = FRAME;
				while (last > HEADER && f[last - 1] == 0) {
					last--;
				}
				StringBuilder data = new StringBuilder();
				for (int i = HEADER; i < last; i++) {
					data.append(i > HEADER ? "," : "").append(f[i]);
				}
				System.out.println("recv  cmd=" + cmd + " dest=" + f[2] + " seat=" + f[3] + " tableId=" + f[4]
						+ " valueA=0x" + Integer.toHexString((int) get(f, 6, 4)) + " valueB=0x"
						+ Integer.toHexString((int) get(f, 10, 4)) + " index=" + (short) get(f, 14, 2)
						+ " data=[" + data + "]"
						+ (cmd == 19 ? " text=" + new String(f, HEADER, last - HEADER, GB2312) : ""));
				received.add(cmd);
			}
		} catch (IOException e) {
			System.out.println("client left (" + e.getMessage() + ")");
		}
	}
}
