/*
 * Base class for the app's Robolectric tests. Before each test it resets the static settings and
 * connection state the app keeps, and starts a local HTTP server that answers the app's cloud
 * requests. After each test it closes every socket and server. Tests that need the TCP gateway
 * call startGateway and then connect, and talk to the app with sendLine and nextLine. idleUntil
 * lets callbacks that background threads post to the main thread run.
 */
package com.solvivo.hantaremotecontrol;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.solvivo.hantaremotecontrol.config.HRC_Config;
import com.solvivo.hantaremotecontrol.network.HostController;
import com.solvivo.hantaremotecontrol.network.NetworkSocket;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Test helper: fresh settings and connection state for each test, and an in-test gateway on 127.0.0.1:5000. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected SharedPreferences prefs;
	protected ServerSocket gateway;
	/**
	 * Filled by the gateway's reader threads and drained by the test thread, so it must be a
	 * thread-safe queue.
	 */
	protected final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
	/**
	 * Holds one auto-flushing writer per accepted connection. The accept thread adds to it while
	 * sendLine iterates on the test thread, which is why it is a copy-on-write list.
	 */
	protected final List<PrintWriter> toApp = new CopyOnWriteArrayList<PrintWriter>();
	protected HttpServer cloud;
	/**
	 * Set by tests and read on the server's handler thread, hence volatile; the default body is
	 * the not-found message.
	 */
	protected volatile String cloudReply = "{\"message\": \"Requested device not found\"}";
	/**
	 * Records each request as path, "?" and query. A request without a query records "?null", as
	 * in "/dev1?null".
	 */
	protected final BlockingQueue<String> cloudRequests = new LinkedBlockingQueue<String>();

	@Before
	public void resetApp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences(HRC_Config.PREFERENCES, Context.MODE_PRIVATE);
		prefs.edit().putString("serverip", "127.0.0.1").commit();
		// Static fields survive from one test to the next in the same process, so every HRC_Config
		// value the app reads is set again here.
		HRC_Config.sharedPreferences = prefs;
		HRC_Config.SERVERIP = "127.0.0.1";
		HRC_Config.SMSNUMBER = "";
		HRC_Config.SECCAMIP = "";
		HRC_Config.ConnectionMode = 0;
		HRC_Config.touchEnabled = true;
		// Port 0 lets the system choose a free port, and CLOUDSERVER is built from the port it
		// chose.
		cloud = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		cloud.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				cloudRequests.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
				byte[] body = cloudReply.getBytes("UTF-8");
				exchange.getResponseHeaders().add("Content-Type", "application/json");
				// Every path gets status 200 and the same body, whatever the request asked for.
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		cloud.start();
		HRC_Config.CLOUDSERVER = "http://127.0.0.1:" + cloud.getAddress().getPort();
		// Clears the connection an earlier test left behind, so the next connection the app opens
		// goes to this test's gateway.
		setStatic(NetworkSocket.class, "socket", null);
		setField(NetworkSocket.getInstance(), "mClientThread", null);
		// The request queue must exist before any screen sends a cloud request.
		HostController.getInstance().setContext(app);
		// Refills idTable with 17 empty strings, indices 0 to 16, so tests can set single entries
		// such as 3 or 11 with set().
		MainActivity.idTable.clear();
		for (int i = 0; i < 17; i++)
			MainActivity.idTable.add("");
	}

	@After
	public void closeGateway() throws Exception {
		// Closing the app's socket and the gateway ends the reader and accept threads, whose
		// IOExceptions are swallowed.
		Socket s = (Socket) getStatic(NetworkSocket.class, "socket");
		if (s != null)
			s.close();
		if (gateway != null)
			gateway.close();
		cloud.stop(0);
	}

	/** Listens as the gateway does; every line the app sends lands in lines. */
	protected void startGateway() throws IOException {
		gateway = new ServerSocket();
		// Address reuse lets the fixed port be bound again right after the previous test closed
		// it.
		gateway.setReuseAddress(true);
		gateway.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), HRC_Config.SERVERPORT));
		new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						// Blocks until the app connects. The loop ends only when closeGateway
						// closes the server socket and accept throws.
						final Socket s = gateway.accept();
						toApp.add(new PrintWriter(s.getOutputStream(), true));
						new Thread(new Runnable() {
							public void run() {
								try {
									BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
									for (String l; (l = in.readLine()) != null;)
										lines.add(l);
								} catch (IOException e) {
								}
							}
						}).start();
					}
				} catch (IOException e) {
				}
			}
		}).start();
	}

	/** Opens the app's own connection, as the screens do when there is none, and waits until it stands. */
	protected void connect() throws Exception {
		// Called only for its side effect of opening the connection; the result is ignored.
		NetworkSocket.getInstance().isConnected();
		long end = System.currentTimeMillis() + 5000;
		// Waits for both ends: the gateway must have accepted a connection and NetworkSocket must
		// have stored its socket. It polls every 10 ms for up to five seconds.
		while (toApp.isEmpty() || getStatic(NetworkSocket.class, "socket") == null) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("no connection");
			Thread.sleep(10);
		}
	}

	/** Sends a line to the app on every connection it opened. */
	protected void sendLine(String line) {
		for (PrintWriter w : toApp)
			w.println(line);
	}

	protected String nextLine() throws InterruptedException {
		// Returns null if no line arrives within three seconds.
		return lines.poll(3, TimeUnit.SECONDS);
	}

	/** Runs the main looper until the condition holds or five seconds pass. */
	protected void idleUntil(Condition c) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		// Does not fail on timeout by itself, so callers assert the condition afterwards.
		while (!c.holds() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	protected interface Condition {
		boolean holds() throws Exception;
	}

	static Object getStatic(Class<?> c, String name) throws Exception {
		// getDeclaredField finds only fields declared in that exact class, and setAccessible opens
		// private ones.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	static void setField(Object o, String name, Object value) throws Exception {
		// Looks the field up on the object's runtime class.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}
}
