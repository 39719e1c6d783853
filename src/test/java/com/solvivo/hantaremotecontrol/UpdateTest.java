/*
 * Robolectric tests for file downloads, for app updates fetched from a local web server, and for
 * the Sound helpers. startWeb starts a server whose single handler answers every request from the
 * shared volatile fields body, status and chunked, and records each request path in requests. A
 * test can therefore change the answer between two downloads, and the next request sees the new
 * values. The tests wait with idleUntil for a listener, toast or started activity, and stopWeb
 * shuts the server after each test.
 */
package com.solvivo.hantaremotecontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.solvivo.hantaremotecontrol.config.HRC_Config;
import com.solvivo.hantaremotecontrol.media.Sound;
import com.solvivo.hantaremotecontrol.update.DownloadRequest;
import com.solvivo.hantaremotecontrol.update.OnDownloadCompleteListener;
import com.solvivo.hantaremotecontrol.update.OnDownloadErrorListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Downloads, app updates from the update hosts (mapped to 127.0.0.1 by the test hosts file) and sounds. */
public class UpdateTest extends AppTest {
	/**
	 * The running server, kept so stopWeb can stop it; it stays null in tests that never call
	 * startWeb.
	 */
	HttpServer web;
	/**
	 * Written by the test thread and read on the server's handler thread, so this field and the
	 * two below are volatile; a 200 answer sends exactly these bytes.
	 */
	volatile byte[] body = new byte[120000];
	/**
	 * Status sent for every request; any value other than 200 is sent with no body at all.
	 */
	volatile int status = 200;
	/**
	 * When true the response length is given as 0, which makes HttpServer use chunked encoding
	 * with no Content-Length.
	 */
	volatile boolean chunked;
	/**
	 * Request paths in arrival order; tests poll with a timeout to prove which path the app
	 * fetched.
	 */
	final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();

	/** Port 443 serves HTTPS with the update hosts' test certificate, which the tests' trust store holds. */
	private String startWeb(int port) throws Exception {
		// Port 0 lets the system pick a free port; any other port is bound exactly, so 443 fails
		// if something already holds it.
		web = port == 443 ? HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0) : HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		if (port == 443) {
			// Needs the system properties javax.net.ssl.trustStorePassword and
			// javax.net.ssl.trustStore to be set, or toCharArray throws NullPointerException
			// before any server starts.
			char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
			KeyStore keys = KeyStore.getInstance("JKS");
			keys.load(new FileInputStream(System.getProperty("javax.net.ssl.trustStore")), password);
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, password);
			SSLContext tls = SSLContext.getInstance("TLS");
			// Null trust managers and random source fall back to the defaults; only the server's
			// own key is supplied.
			tls.init(keyManagers.getKeyManagers(), null, null);
			((HttpsServer) web).setHttpsConfigurator(new HttpsConfigurator(tls));
		}
		web.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// Recorded before answering, so a poll on requests succeeds even when the answer
				// is an error.
				requests.add(exchange.getRequestURI().getPath());
				// Length -1 means no body, 0 means chunked, anything else is the exact size; e.g.
				// status 404 sends -1, and status 200 with chunked false sends 120000.
				exchange.sendResponseHeaders(status, status != 200 ? -1 : chunked ? 0 : body.length);
				if (status == 200)
					exchange.getResponseBody().write(body);
				// Closing the exchange ends a chunked body, which is the only way a download with
				// no length can see its end.
				exchange.close();
			}
		});
		web.start();
		// Always a plain http URL ending in /file, so the 443 tests, which serve TLS, ignore it.
		return "http://127.0.0.1:" + web.getAddress().getPort() + "/file";
	}

	@After
	public void stopWeb() {
		// Null when the test never started a server, such as the sound test.
		if (web != null)
			web.stop(0);
	}

	/**
	 * Returns as soon as any toast exists, so a test expecting a second toast must call
	 * ShadowToast.reset first.
	 */
	private void waitForToast() throws Exception {
		idleUntil(new Condition() {
			public boolean holds() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
	}

	@Test
	public void downloadWritesTheFileOrReportsTheError() throws Exception {
		// Each byte is i mod 256, so a truncated or shifted copy fails the array comparison.
		for (int i = 0; i < body.length; i++)
			body[i] = (byte) i;
		String url = startWeb(0);
		// One file in the cache directory, overwritten by every download in this test.
		final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download");
		// Gets URL, path and calling thread on success, or one error string on failure; each wait
		// ends once it is non-empty.
		final List<Object> done = new ArrayList<Object>();
		OnDownloadCompleteListener complete = new OnDownloadCompleteListener() {
			public void onDownloadComplete(String downloadPath, String filePath) {
				done.add(downloadPath);
				done.add(filePath);
				done.add(Thread.currentThread());
			}
		};
		OnDownloadErrorListener error = new OnDownloadErrorListener() {
			public void onDownloadError(String errLog, String filepath) {
				done.add("error " + filepath);
			}
		};
		// Both listeners are attached through the same chained listener call.
		new DownloadRequest().downloadPath(url).filepath(file.getPath()).listener(complete).listener(error).download();
		idleUntil(new Condition() {
			public boolean holds() {
				return !done.isEmpty();
			}
		});
		assertEquals(url, done.get(0));
		assertEquals(file.getPath(), done.get(1));
		// The completion callback must run on the thread running the test, not on the thread that
		// fetched the data.
		assertSame(Thread.currentThread(), done.get(2));
		assertArrayEquals(body, Files.readAllBytes(file.toPath()));

		// no length given: complete once the stream ends
		chunked = true;
		// Cleared so the wait below waits for the second download rather than the first.
		done.clear();
		new DownloadRequest().downloadPath(url).filepath(file.getPath()).listener(complete).listener(error).download();
		idleUntil(new Condition() {
			public boolean holds() {
				return !done.isEmpty();
			}
		});
		assertEquals(file.getPath(), done.get(1));
		assertArrayEquals(body, Files.readAllBytes(file.toPath()));

		// One URL answers 404 and one points at a port with nothing listening, so both an HTTP
		// error and a refused connection must reach the error listener.
		String[] failing = { url, "http://127.0.0.1:" + closedPort() + "/file" };
		status = 404;
		for (String bad : failing) {
			done.clear();
			new DownloadRequest().downloadPath(bad).filepath(file.getPath()).listener(complete).listener(error).download();
			idleUntil(new Condition() {
				public boolean holds() {
					return !done.isEmpty();
				}
			});
			// Only the error listener fired, so the error string is the first and only entry.
			assertEquals("error " + file.getPath(), done.get(0));
		}
	}

	/**
	 * Binds port 0 to get a free port, then closes it, so a later connection there is refused.
	 */
	private int closedPort() throws IOException {
		ServerSocket s = new ServerSocket(0);
		s.close();
		return s.getLocalPort();
	}

	@Test
	public void homeUpdateDeletesAnUnsignedFile() throws Exception {
		// Nothing on port 443 answers before this call.
		startWeb(443);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A long press on the year text starts the update from the home screen.
		home.findViewById(R.id.textYear).performLongClick();
		waitForToast();
		// The default body is not a signed package, so the update must fail, keep no rupdate file
		// and start no installer.
		assertEquals("/download1", requests.poll(5, TimeUnit.SECONDS));
		assertEquals("Update Error !", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(home.getFilesDir(), "rupdate").exists());
		assertNull(shadowOf(home).getNextStartedActivity());

		// Without the reset, waitForToast would return at once on the previous toast.
		ShadowToast.reset();
		// A server error must give the same toast as a rejected file.
		status = 500;
		home.findViewById(R.id.textYear).performLongClick();
		waitForToast();
		assertEquals("Update Error !", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsUpdatesGoToTheInstaller() throws Exception {
		startWeb(443);
		final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		int[] buttons = { R.id.btn_update_app, R.id.btn_update_dvrapp };
		String[] paths = { "/download1", "/download5" };
		for (int i = 0; i < buttons.length; i++) {
			settings.findViewById(buttons[i]).performClick();
			// Each button fetches its own path, paired with buttons by index.
			assertEquals(paths[i], requests.poll(5, TimeUnit.SECONDS));
			idleUntil(new Condition() {
				public boolean holds() {
					return shadowOf(settings).peekNextStartedActivityForResult() != null;
				}
			});
			IntentForResult install = shadowOf(settings).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_VIEW, install.intent.getAction());
			assertEquals("application/vnd.android.package-archive", install.intent.getType());
			// The installer is started for a result with request code 1.
			assertEquals(1, install.requestCode);
			File file = new File(install.intent.getData().getPath());
			assertEquals(settings.getFilesDir(), file.getParentFile());
			assertTrue(file.exists());
			// Returning RESULT_OK to the activity makes it delete the downloaded package, as the
			// next assertion checks.
			shadowOf(settings).receiveResult(install.intent, Activity.RESULT_OK, null);
			assertFalse(file.exists());
		}
		// A failed download from the settings screen shows the error toast.
		status = 404;
		settings.findViewById(R.id.btn_update_app).performClick();
		waitForToast();
		assertEquals("Update Error !", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void soundsPlayTheirAssets() throws Exception {
		// Every file descriptor becomes a string built only from its offset, so the data source
		// the app builds and the one source builds compare equal when they point at the same asset
		// offset.
		DataSource.setFileDescriptorTransform(new DataSource.FileDescriptorTransform() {
			public String toString(FileDescriptor fd, long offset) {
				return "asset at " + offset;
			}
		});
		// Each source reports 1000 ms of media and no preparation delay, so preparing succeeds and
		// the players can start.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		final List<android.media.MediaPlayer> alarm = new ArrayList<android.media.MediaPlayer>();
		// Shadows are kept in creation order, but real players are inserted at the front, so
		// alarm.get(0) is always the newest player.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(android.media.MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
				alarm.add(0, player);
			}
		});
		Robolectric.buildActivity(MainActivity.class).setup();
		String[] files = { HRC_Config.CLICKSOUND, HRC_Config.ACCEPTSOUND, HRC_Config.BEEPSOUND, HRC_Config.WARNINGALARM };
		for (int i = 0; i < files.length; i++) {
			// The index picks the helper that matches files[i].
			if (i == 0)
				Sound.clickSound();
			else if (i == 1)
				Sound.acceptSound();
			else if (i == 2)
				Sound.beepSound();
			else
				Sound.WarningAlarm();
			// Every helper call creates exactly one new player.
			assertEquals(i + 1, players.size());
			assertEquals(source(files[i]), players.get(i).getDataSource());
			assertEquals(State.STARTED, players.get(i).getState());
		}
		// The newest player is the warning alarm's, and it must loop.
		assertTrue(alarm.get(0).isLooping());
		Sound.StopWarningAlarm();
		assertEquals(State.STOPPED, players.get(3).getState());

		// With KEYSOUND false clickSound creates no player; it is set back to true at once for
		// later tests.
		HRC_Config.KEYSOUND = false;
		Sound.clickSound();
		HRC_Config.KEYSOUND = true;
		assertEquals(files.length, players.size());
	}

	/**
	 * Builds the expected data source from the asset's descriptor, start offset and declared
	 * length, the same three values the app's player receives.
	 */
	private DataSource source(String asset) throws IOException {
		AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
		AssetFileDescriptor fd = assets.openFd(asset);
		DataSource source = DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getDeclaredLength());
		// Closing is safe here because the data source keeps only the key derived from the
		// descriptor.
		fd.close();
		return source;
	}
}
