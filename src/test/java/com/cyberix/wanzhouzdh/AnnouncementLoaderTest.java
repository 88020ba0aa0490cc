package com.cyberix.wanzhouzdh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * AnnouncementLoader's outcomes on a real LoginActivity, the text served over HTTP on loopback:
 * "a###b" gives two lines, "0" gives 暂无公告, an unreachable URL the load-failed dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementLoaderTest {
	private HttpServer server;
	private LoginActivity activity;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve("/two", "a###b");
		serve("/none", "0");
		server.start();
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Let the activity's own loader (the default URL) finish before the loader under test runs.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof AnnouncementLoader)
				t.join(30000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void serve(String path, final String text) {
		server.createContext(path, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = text.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
	}

	private String load(String url) {
		TextView view = (TextView) activity.findViewById(R.id.announcement);
		view.setText("");
		new AnnouncementLoader(activity, url).run();
		shadowOf(Looper.getMainLooper()).idle();
		return view.getText().toString();
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	@Test
	public void partsSplitOnHashesShowOneALine() {
		assertEquals("a\nb\n", load(url("/two")));
	}

	@Test
	public void zeroShowsNoAnnouncement() {
		assertEquals("暂无公告", load(url("/none")));
	}

	@Test
	public void unreachableUrlEndsInTheLoadFailedDialog() throws IOException {
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		String dead = "http://127.0.0.1:" + closed.getLocalPort() + "/two";
		closed.close();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		load(dead);
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(before, failed);
		assertEquals(activity.getString(R.string.load_failed), shadowOf(failed).getMessage().toString());
	}
}
