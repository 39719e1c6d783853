/*
 * Tests host mode, in which the app sends commands as HTTP requests to HRC_Config.CLOUDSERVER on a
 * device path taken from SECCAMIP. The home screen's check sets the connection mode from the
 * server's answer, and light and socket presses become requests. Tests change cloudReply, or point
 * CLOUDSERVER at a port with no listener, to drive the error paths.
 */
package com.solvivo.hantaremotecontrol;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import com.solvivo.hantaremotecontrol.config.HRC_Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

/** Host mode: the aREST cloud (an in-test HTTP server) takes the commands. */
public class HostModeTest extends AppTest {
	/**
	 * With this reply, the home screen's check switches to mode 1.
	 */
	private static final String ONLINE = "{\"return_value\": 1, \"id\": \"dev1\", \"connected\": true}";

	private String refusedServer() throws Exception {
		// Binding port 0 and closing it at once leaves a port that nothing listens on, so requests
		// to it fail to connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		return "http://127.0.0.1:" + closed.getLocalPort();
	}

	private void waitForMode(final int mode) throws Exception {
		idleUntil(new Condition() {
			public boolean holds() {
				return HRC_Config.ConnectionMode == mode;
			}
		});
		// Asserting after idleUntil gives a clear failure if five seconds pass without the change.
		assertEquals(mode, HRC_Config.ConnectionMode);
	}

	@Test
	public void cloudCheckPicksHostMode() throws Exception {
		prefs.edit().putString("seccamip", "dev1").commit();
		HRC_Config.ConnectionMode = 2;
		Robolectric.buildActivity(MainActivity.class).setup();
		// With the default not-found reply, the check asks for /dev1 with no query and leaves mode
		// 2 in place. This is checked after 300 ms of main-looper runs.
		assertEquals("/dev1?null", cloudRequests.poll(5, TimeUnit.SECONDS));
		idleUntil(new Condition() {
			// Holds only once 300 ms have passed, so this condition just runs the looper for that
			// long.
			long end = System.currentTimeMillis() + 300;

			public boolean holds() {
				return System.currentTimeMillis() > end;
			}
		});
		assertEquals(2, HRC_Config.ConnectionMode);

		cloudReply = ONLINE;
		Robolectric.buildActivity(MainActivity.class).setup();
		waitForMode(1);

		// With no listener, the check falls back to mode 0.
		HRC_Config.CLOUDSERVER = refusedServer();
		Robolectric.buildActivity(MainActivity.class).setup();
		waitForMode(0);
	}

	@Test
	public void lightsSendToTheCloud() throws Exception {
		HRC_Config.SECCAMIP = "dev1";
		HRC_Config.ConnectionMode = 1;
		cloudReply = ONLINE;
		ModuleActivity lights = Robolectric.buildActivity(ModuleActivity.class, new Intent().putExtra("module", 1).putExtra("place", 1)).setup().get();
		ViewGroup controls = (ViewGroup) lights.findViewById(R.id.module_layout);
		// Presses the on button of child 1 in the light layout for room 1.
		controls.getChildAt(1).findViewById(R.id.btn_on).performClick();
		assertEquals("/dev1/led?params=$CAB201", cloudRequests.poll(5, TimeUnit.SECONDS));

		// A not-online answer still reaches the server, shows the error toast and keeps mode 1.
		// Only the failed connection below moves the app to mode 0.
		cloudReply = "{\"message\": \"Requested device is not online\"}";
		// touchEnabled is set true again before each later press, as resetApp does before the
		// first.
		HRC_Config.touchEnabled = true;
		controls.getChildAt(1).findViewById(R.id.btn_off).performClick();
		assertEquals("/dev1/led?params=$CAB200", cloudRequests.poll(5, TimeUnit.SECONDS));
		idleUntil(new Condition() {
			public boolean holds() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("Connection Error", ShadowToast.getTextOfLatestToast());
		assertEquals(1, HRC_Config.ConnectionMode);

		// Clears earlier toasts, so the check after waitForMode sees the toast from this press.
		ShadowToast.reset();
		HRC_Config.CLOUDSERVER = refusedServer();
		HRC_Config.touchEnabled = true;
		controls.getChildAt(1).findViewById(R.id.btn_on).performClick();
		waitForMode(0);
		assertEquals("Connection Error", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void socketsSendToTheCloud() throws Exception {
		HRC_Config.SECCAMIP = "dev1";
		HRC_Config.ConnectionMode = 1;
		ModuleActivity sockets = Robolectric.buildActivity(ModuleActivity.class, new Intent().putExtra("module", 2).putExtra("place", 1)).setup().get();
		((ViewGroup) sockets.findViewById(R.id.module_layout)).getChildAt(0).findViewById(R.id.btn_on).performClick();
		// No reply is set here, so only the request path is checked.
		assertEquals("/dev1/led?params=$CBB101", cloudRequests.poll(5, TimeUnit.SECONDS));
	}
}
