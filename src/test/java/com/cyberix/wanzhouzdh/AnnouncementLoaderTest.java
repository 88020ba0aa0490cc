package com.cyberix.wanzhouzdh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * AnnouncementLoader on a real LoginActivity, the text served over HTTP on loopback: "0" gives
 * 暂无公告 (the announcement job test covers "a###b" and the failure).
 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementLoaderTest {
	@Test
	public void zeroShowsNoAnnouncement() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/none", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.sendResponseHeaders(200, 1);
				OutputStream out = exchange.getResponseBody();
				out.write('0');
				out.close();
			}
		});
		server.start();
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Let the activity's own loader (the default URL) finish before the loader under test runs.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof AnnouncementLoader)
				t.join(30000);
		shadowOf(Looper.getMainLooper()).idle();
		TextView view = (TextView) activity.findViewById(R.id.announcement);
		view.setText("");
		new AnnouncementLoader(activity, "http://127.0.0.1:" + server.getAddress().getPort() + "/none").run();
		shadowOf(Looper.getMainLooper()).idle();
		server.stop(0);
		assertEquals("暂无公告", view.getText().toString());
	}
}
