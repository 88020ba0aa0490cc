/*
 * STAND-IN for the announcement server, not the announcement server: it serves one UTF-8 text
 * file at every path of http://127.0.0.1:PORT/ (re-read on each request). The client splits the
 * text at "###" into lines; "0" alone means there is no announcement.
 *
 *   java stubs/AnnouncementServerStub.java PORT FILE
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AnnouncementServerStub {
	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		final Path file = Paths.get(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = Files.readAllBytes(file);
				System.out.println("GET " + exchange.getRequestURI() + " -> " + body.length + " bytes");
				exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		System.out.println("announcement stand-in on http://127.0.0.1:" + port + "/ serving " + file);
	}
}
