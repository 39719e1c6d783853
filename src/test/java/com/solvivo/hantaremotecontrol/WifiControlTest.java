/*
 * Robolectric tests of the Wi-Fi mode, where screen actions become text lines sent over a socket
 * to a gateway the test runs. Each test starts the gateway and connects through the AppTest
 * helpers, drives a screen with clicks, then reads what the app sent with nextLine; lines.poll
 * with a short timeout proves that nothing more was sent. MainActivity.idTable, the preferences
 * and the HRC_Config fields are static state shared by the screens, so tests set them before
 * building an activity and some reset them afterwards. The keypad helper type rebuilds IDActivity
 * from one intent for every entry.
 */
package com.solvivo.hantaremotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.hantaremotecontrol.config.HRC_Config;
import com.solvivo.hantaremotecontrol.model.Places;
import com.solvivo.hantaremotecontrol.network.NetworkSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Wi-Fi mode: the commands reach the gateway by socket. */
public class WifiControlTest extends AppTest {

	@Test
	public void homeStartLoadsSettingsAndPicksWifiOnceConnected() throws Exception {
		// The gateway starts before the activity, so the activity can connect to it.
		startGateway();
		// "smsnum" holds the SMS number and key "3" the id of light slot 3; the activity loads
		// both at start.
		prefs.edit().putString("smsnum", "5551234").putString("3", "0205").commit();
		// Starting at 1 makes the later switch to 0 visible.
		HRC_Config.ConnectionMode = 1;
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("5551234", HRC_Config.SMSNUMBER);
		// Seventeen slots are loaded; a slot with no stored id reads back as an empty string, like
		// slot 4.
		assertEquals(17, MainActivity.idTable.size());
		assertEquals("0205", MainActivity.idTable.get(3));
		assertEquals("", MainActivity.idTable.get(4));
		connect();
		// Pausing and resuming after the link is up makes the activity pick Wi-Fi, shown by
		// ConnectionMode becoming 0.
		home.pause().resume();
		assertEquals(0, HRC_Config.ConnectionMode);
	}

	@Test
	public void gatewayPushesSmsNumber() throws Exception {
		startGateway();
		Robolectric.buildActivity(MainActivity.class).setup();
		connect();
		// The number sits between "$sms:" and "#" and is stored in HRC_Config, in the preferences
		// and in a toast.
		sendLine("$sms:5557777#");
		idleUntil(new Condition() {
			public boolean holds() {
				return "5557777".equals(HRC_Config.SMSNUMBER);
			}
		});
		assertEquals("5557777", prefs.getString("smsnum", null));
		assertEquals("SMS Number Is Set \n 5557777", ShadowToast.getTextOfLatestToast());
		// The app acknowledges with "OK-" followed by the number.
		assertEquals("OK-5557777", nextLine());

		// With no current activity the number must still be taken and acknowledged.
		RemoteControlApplication.setCurrentActivity(null);
		sendLine("$sms:5558888#");
		idleUntil(new Condition() {
			public boolean holds() {
				return "5558888".equals(HRC_Config.SMSNUMBER);
			}
		});
		assertEquals("OK-5558888", nextLine());
	}

	@Test
	public void gatewayLinkOpensOnceAndReconnectsAfterADrop() throws Exception {
		startGateway();
		// The same shared instance the screens use.
		final NetworkSocket link = NetworkSocket.getInstance();
		// Repeated checks before the gateway accepts must not open more than one socket; toApp
		// counts the sockets the gateway accepted.
		for (int i = 0; i < 5; i++)
			link.isConnected();
		connect();
		// Gives any extra connection time to arrive before the count is checked.
		Thread.sleep(300);
		assertEquals(1, toApp.size());
		// Closing the gateway's side drops the link, which must then reopen by itself.
		toApp.get(0).close();
		idleUntil(new Condition() {
			public boolean holds() {
				// Ends once the link is back and the gateway has exactly a second socket.
				return link.isConnected() && toApp.size() == 2;
			}
		});
		assertEquals(2, toApp.size());
	}

	@Test
	public void cameraTilesStartTheDvrApp() throws Exception {
		// The first camera in the list, 3, becomes the channel id.
		prefs.edit().putString("surveillance", "3,5").commit();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With activity checks on, an intent that no installed app resolves cannot start, so the
		// button shows the toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		home.findViewById(R.id.btn_camera).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("Surveillance app not available \n please install surveillance App !", ShadowToast.getTextOfLatestToast());

		ComponentName dvr = new ComponentName("com.mm.android.direct.gdmssphoneLite", "com.mm.android.direct.gdmssphone.CCTVMainActivity");
		// With checks off the intent is recorded even though the DVR app is not installed.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		home.findViewById(R.id.btn_camera).performClick();
		Intent camera = shadowOf(home).getNextStartedActivity();
		assertEquals(dvr, camera.getComponent());
		// The camera button starts mode 1 on the first stored camera.
		assertEquals(1, camera.getIntExtra("mode", 0));
		assertEquals(3, camera.getIntExtra("chId", 0));
		home.findViewById(R.id.btn_iphone).performClick();
		Intent fisheye = shadowOf(home).getNextStartedActivity();
		assertEquals(2, fisheye.getIntExtra("mode", 0));
		// The intercom button starts mode 2 with fisheye 2.
		assertEquals(2, fisheye.getIntExtra("fisheye", 0));
	}

	@Test
	public void controlPagesShowRoomsAndOpenModules() throws Exception {
		// Built before the gateway exists, so the mode label reports no connection.
		ControlActivity noLink = Robolectric.buildActivity(ControlActivity.class).setup().get();
		assertEquals("No Connection", ((TextView) noLink.findViewById(R.id.textmode)).getText().toString());

		startGateway();
		connect();
		ControlActivity control = Robolectric.buildActivity(ControlActivity.class).setup().get();
		assertEquals("WIFI Mode", ((TextView) control.findViewById(R.id.textmode)).getText().toString());
		final ViewPager pager = (ViewPager) control.findViewById(R.id.viewpager);
		// The pager holds 22 room pages.
		assertEquals(22, pager.getAdapter().getCount());
		pager.setCurrentItem(6);
		idleUntil(new Condition() {
			public boolean holds() {
				return pager.getCurrentItem() == 6;
			}
		});
		// FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id and
		// position, which is how the page's fragment is found.
		View page = control.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":6").getView();
		// Page 6 shows the room name at index 6 of Places.rooms and the kitchen icon.
		assertEquals(Places.rooms[6], ((TextView) page.findViewById(R.id.text_location)).getText().toString());
		assertEquals(R.drawable.kitchen_icon, shadowOf(((ImageView) page.findViewById(R.id.radio_item1)).getDrawable()).getCreatedFromResId());
		control.findViewById(R.id.light_btn).performClick();
		Intent module = shadowOf(control).getNextStartedActivity();
		assertEquals(ModuleActivity.class.getName(), module.getComponent().getClassName());
		// The light button opens ModuleActivity for module 1 in the place of the current page.
		assertEquals(1, module.getIntExtra("module", 0));
		assertEquals(6, module.getIntExtra("place", 0));
	}

	@Test
	public void moduleControlsSendTheirCommands() throws Exception {
		startGateway();
		connect();
		// Module 2 in place 6; the third row's on button is clicked.
		ModuleActivity sockets = Robolectric.buildActivity(ModuleActivity.class, new Intent().putExtra("module", 2).putExtra("place", 6)).setup().get();
		((ViewGroup) sockets.findViewById(R.id.module_layout)).getChildAt(2).findViewById(R.id.btn_on).performClick();
		assertEquals("$CBG301#", nextLine());
		// A tap disables touch for a while; setting this back lets the next screen's first tap
		// through.
		HRC_Config.touchEnabled = true;
		ModuleActivity lights = Robolectric.buildActivity(ModuleActivity.class, new Intent().putExtra("module", 1).putExtra("place", 6)).setup().get();
		((ViewGroup) lights.findViewById(R.id.module_layout)).getChildAt(1).findViewById(R.id.btn_on).performClick();
		assertEquals("$CAG201#", nextLine());
	}

	@Test
	public void lightsFollowTheirIdsAndThrottleTaps() throws Exception {
		startGateway();
		connect();
		// Slot 3 gets an id and slot 4 stays empty.
		MainActivity.idTable.set(3, "0205");
		// A new String is a separate object from the literal, so the slot must count as empty by
		// its content alone.
		MainActivity.idTable.set(4, new String("")); // an empty slot as read back from the settings file
		LightActivity screen = Robolectric.buildActivity(LightActivity.class).setup().get();
		View light3 = screen.findViewById(R.id.lightControlComponent3);
		// Only a slot with an id gets an enabled on button.
		assertTrue(light3.findViewById(R.id.btn_on).isEnabled());
		assertFalse(screen.findViewById(R.id.lightControlComponent4).findViewById(R.id.btn_on).isEnabled());
		light3.findViewById(R.id.btn_on).performClick();
		assertEquals("$CAB501#", nextLine());
		light3.findViewById(R.id.btn_off).performClick();
		// A second tap right after the first sends nothing; the poll waits 300 ms for a line that
		// must not come.
		assertNull(lines.poll(300, java.util.concurrent.TimeUnit.MILLISECONDS));
		// After the pause and once touchEnabled is true again, taps are accepted.
		Thread.sleep(1600);
		idleUntil(new Condition() {
			public boolean holds() {
				return HRC_Config.touchEnabled;
			}
		});
		light3.findViewById(R.id.btn_off).performClick();
		assertEquals("$CAB500#", nextLine());
	}

	@Test
	public void dimmerStepsAndColoursSendLevels() throws Exception {
		startGateway();
		connect();
		// Slot 1 and slot 4 get ids, used by the dimmer and by the colour dialog.
		MainActivity.idTable.set(1, "0103");
		MainActivity.idTable.set(4, "0307");
		LightActivity screen = Robolectric.buildActivity(LightActivity.class).setup().get();
		// The oval button opens the dimmer dialog.
		screen.findViewById(R.id.lightControlComponent1).findViewById(R.id.btn_oVal).performClick();
		Dialog dimmer = ShadowDialog.getLatestDialog();
		dimmer.findViewById(R.id.imgDown).performClick();
		// One step down sends the same level line four times.
		for (int i = 0; i < 4; i++)
			assertEquals("$CAA3A2#", nextLine());
		// The two taps up together send only four lines of the next level, and the poll after them
		// proves nothing else followed.
		dimmer.findViewById(R.id.imgUp).performClick();
		dimmer.findViewById(R.id.imgUp).performClick();
		for (int i = 0; i < 4; i++)
			assertEquals("$CAA3A1#", nextLine());
		assertNull(lines.poll(300, java.util.concurrent.TimeUnit.MILLISECONDS));

		screen.findViewById(R.id.lightControlComponent4).findViewById(R.id.btn_oVal).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.light_color_red).performClick();
		assertEquals("$CAC76A#", nextLine());

		// above nine a light number is one character code
		MainActivity.idTable.set(10, "0111");
		// E.g. slot 1 with id "0103" gives "$CAA3A2#", while slot 10 with id "0111" gives
		// "$CAAAA2#".
		MainActivity.idTable.set(12, "0211");
		// The screen is rebuilt so it reads the new ids.
		screen = Robolectric.buildActivity(LightActivity.class).setup().get();
		screen.findViewById(R.id.lightControlComponent10).findViewById(R.id.btn_oVal).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.imgDown).performClick();
		for (int i = 0; i < 4; i++)
			assertEquals("$CAAAA2#", nextLine());
		screen.findViewById(R.id.lightControlComponent12).findViewById(R.id.btn_oVal).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.light_color_red).performClick();
		assertEquals("$CABA6A#", nextLine());
		screen.findViewById(R.id.lightControlComponent12).findViewById(R.id.btn_on).performClick();
		// The on button of slot 12 uses the same light code as its colour line.
		assertEquals("$CABA01#", nextLine());
	}

	@Test
	public void idKeypadStoresChecksAndClearsIds() throws Exception {
		// Slot 5 holds "0107", so typing that id for another slot is a duplicate.
		MainActivity.idTable.set(5, "0107");
		LightActivity screen = Robolectric.buildActivity(LightActivity.class).setup().get();
		// A long press opens the keypad, passing the slot number as "num".
		screen.findViewById(R.id.lightControlComponent3).performLongClick();
		Intent keypad = shadowOf(screen).getNextStartedActivity();
		assertEquals(3, keypad.getIntExtra("num", 0));

		// A full four-digit id followed by OK is stored in the table and the preferences and
		// closes the keypad.
		IDActivity ids = type(keypad, R.id.btn_num0, R.id.btn_num2, R.id.btn_num0, R.id.btn_num5, R.id.btn_keypad_ok);
		assertTrue(ids.isFinishing());
		assertEquals("0205", MainActivity.idTable.get(3));
		assertEquals("0205", prefs.getString("3", null));

		// The duplicate is refused with a toast, the keypad stays open, and slot 3 keeps its id.
		ids = type(keypad, R.id.btn_num0, R.id.btn_num1, R.id.btn_num0, R.id.btn_num7, R.id.btn_keypad_ok);
		assertEquals("ID Already Exist", ShadowToast.getTextOfLatestToast());
		assertFalse(ids.isFinishing());
		assertEquals("0205", MainActivity.idTable.get(3));

		// Cancel leaves the stored id untouched.
		type(keypad, R.id.btn_num0, R.id.btn_keypad_cancel);
		assertEquals("0205", prefs.getString("3", null));

		// The two-digit entry "02" followed by OK clears slot 3 and removes its preference key.
		type(keypad, R.id.btn_num0, R.id.btn_num2, R.id.btn_keypad_ok);
		assertEquals("", MainActivity.idTable.get(3));
		assertFalse(prefs.contains("3"));
	}

	/**
	 * Builds a fresh keypad from the same intent and clicks the keys in order; the keypad is
	 * returned so callers can check whether it finished.
	 */
	private IDActivity type(Intent keypad, int... keys) {
		IDActivity ids = Robolectric.buildActivity(IDActivity.class, keypad).setup().get();
		for (int key : keys)
			ids.findViewById(key).performClick();
		return ids;
	}
}
