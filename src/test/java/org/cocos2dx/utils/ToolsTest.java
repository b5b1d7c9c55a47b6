package org.cocos2dx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.ShadowJniHelper;
import org.cocos2dx.playpark.HandlerHttpThread;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
	private AppActivity activity;
	private HttpServer server;
	private String url;
	private final LinkedList<String> answers = new LinkedList<String>();
	private final List<String> received = new ArrayList<String>();

	@Before
	public void startGameAndServer() throws Exception {
		ShadowJniHelper.reset();
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Port 0 lets the system pick a free port, read back for url.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				in.transferTo(body);
			}
			byte[] answer;
			synchronized (received) {
				received.add(exchange.getRequestMethod() + " " + body);
				// Each request takes the next queued reply, so the replies must be queued in the
				// order the requests arrive.
				answer = answers.removeFirst().getBytes("UTF-8");
			}
			// For an empty reply the length 0 makes HttpServer use chunked encoding; the body
			// still comes out empty.
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/account";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Polls up to 5 s for count requests, then waits 50 ms so the client can handle the reply and
	 * post its result to the main looper. Returns the shared list itself, not a copy.
	 */
	private List<String> waitForRequests(int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			synchronized (received) {
				if (received.size() >= count) break;
			}
			Thread.sleep(10);
		}
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		return received;
	}

	@Test
	public void accountTypeQuerySendsEveryRequest() throws Exception {
		answers.add("{\"error_code\":0,\"typeID\":2}");
		answers.add("{\"error_code\":1}");

		HandlerHttpThread.getInstance().sendPost(url, "account=a1");
		// Waiting here makes a1's request take the first reply; sent together, the two requests
		// could take the replies in either order.
		waitForRequests(1);
		HandlerHttpThread.getInstance().sendPost(url, "account=a2");

		assertEquals("[POST account=a1, POST account=a2]", waitForRequests(2).toString());
		// Only a reply with error_code 0 and a typeID sends a command; error_code 1 sends nothing.
		assertEquals("[91223 2]", ShadowJniHelper.commands().toString());

		// A failed request (""), a page ("-1") and replies without the fields are only logged.
		for (String reply : new String[] {"", "<html>down</html>", "{}", "{\"error_code\":0}"}) {
			answers.add(reply);
			HandlerHttpThread.getInstance().sendPost(url, "account=a3");
			waitForRequests(received.size() + 1);
		}
		// Two requests before the loop plus four in it.
		assertEquals(6, received.size());
		assertEquals("[91223 2]", ShadowJniHelper.commands().toString());
	}

	@Test
	public void urlPostReturnsTheBodyOrMinusOneForAPage() {
		answers.add("line1\nline2");
		answers.add("<html><body>login</body></html>");

		// The reply's lines are joined with no separator, so line1\nline2 gives line1line2.
		assertEquals("line1line2", HttpUtil.getInstance().urlPost(url, "a=1&b=2", 3));
		assertEquals("-1", HttpUtil.getInstance().urlPost(url, "", 3));
		assertEquals("[POST a=1&b=2, POST ]", received.toString());
		// Nothing listens on port 1, so the failed connection gives an empty string.
		assertEquals("", HttpUtil.getInstance().urlPost("http://127.0.0.1:1/", "", 3));
	}

	@Test
	public void connectivityChecksCountAPageAsNotConnected() throws Exception {
		// The checks name a fixed host: the JVM's proxy setting sends them to a plain socket here.
		// (An HttpServer context would not match the request line's empty path.)
		try (ServerSocket proxy = new ServerSocket(0, 4, InetAddress.getByName("127.0.0.1"))) {
			Thread serve = new Thread(() -> {
				while (!proxy.isClosed()) {
					try (Socket client = proxy.accept()) {
						BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
						String requestLine = in.readLine();
						// Skips the headers up to the blank line; the request body is never read.
						while (!in.readLine().isEmpty()) { }
						byte[] answer;
						synchronized (received) {
							received.add(requestLine);
							answer = answers.removeFirst().getBytes("UTF-8");
						}
						OutputStream out = client.getOutputStream();
						// Connection: close keeps the client from reusing the socket, so each
						// check opens a new connection for the loop to accept.
						out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + answer.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
						out.write(answer);
						out.flush();
					} catch (Exception closed) {
						return;
					}
				}
			});
			serve.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
			try {
				answers.add("ok");
				answers.add("<html><body>portal</body></html>");
				answers.add("ok");
				answers.add("<html><body>portal</body></html>");
				// The four checks take the four replies in order: "ok" counts as connected, an
				// HTML page as not connected.
				assertTrue(Tools.getInstance().isConnectedInternet());
				assertFalse(Tools.getInstance().isConnectedInternet());
				assertTrue(Tools.getInstance().isConnectedServer());
				assertFalse(Tools.getInstance().isConnectedServer());
			} finally {
				// Cleared in finally so later tests in the same JVM connect directly even after a
				// failed assertion.
				System.clearProperty("http.proxyHost");
				System.clearProperty("http.proxyPort");
			}
			assertEquals(4, received.size());
			// Through a proxy the request line carries the absolute URL, so all four checks post
			// to the same host.
			for (String requestLine : received) assertEquals("POST http://www.baidu.com HTTP/1.1", requestLine);
		}
	}

	@Test
	public void simTypeFromNumberPrefixThenOperatorAndDeviceIdFromTelephony() {
		// Granted so the telephony reads below are allowed.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PRIVILEGED_PHONE_STATE);
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setLine1Number("18912345678");
		shadowOf(telephony).setDeviceId("865432100000001");

		// Before any operator is set, the type comes from the 189 prefix of the line number.
		assertEquals(2, Tools.getInstance().getSimType());
		shadowOf(telephony).setSimOperator("46001");
		// With operator 46001 set, checkSimType changes the result from 2 to 1.
		Tools.getInstance().checkSimType();
		assertEquals(1, Tools.getInstance().getSimType());
		assertEquals("865432100000001", Tools.getInstance().getDeviceId());
	}

	@Test
	public void tipShowsAToastFromAWorkerThread() throws Exception {
		Thread worker = new Thread(() -> TipMgrUtil.getInstance().tip(TipMgrUtil.TIP_STR_PAY_SUCCESS));
		worker.start();
		// join ensures the tip has posted its work; idle then runs it on the main looper.
		worker.join();
		shadowOf(Looper.getMainLooper()).idle();
		// The toast reads "payment successful".
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
	}
}
