/*
 * Robolectric tests of the Wi-Fi screens beyond lighting: each builds a screen against the running
 * gateway, clicks or long-presses its controls and reads each command line back with nextLine.
 * Expected commands are built from the same table index as the button, so buttons and strings stay
 * paired by position. The settings test also checks what is saved to the preferences and copied
 * into HRC_Config, and the last test sends broadcasts through the application and expects them
 * forwarded to the gateway.
 */
package com.solvivo.hantaremotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.hantaremotecontrol.config.HRC_Config;
import com.solvivo.hantaremotecontrol.model.CameraNames;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Wi-Fi mode: scenario, security, remotes, intercom, air conditioner, settings and forwarded broadcasts. */
public class WifiScreensTest extends AppTest {

	@Test
	public void scenarioLongPressSendsItsTag() throws Exception {
		startGateway();
		connect();
		// The mode label shows Wi-Fi because connect ran first.
		ScenarioActivity scenario = Robolectric.buildActivity(ScenarioActivity.class).setup().get();
		assertEquals("WIFI Mode", ((TextView) scenario.findViewById(R.id.textmode)).getText().toString());
		// Only a long press sends; the tag of the pressed view picks the scenario.
		scenario.findViewById(R.id.ScenarioLayout).findViewWithTag("5").performLongClick();
		assertEquals("$ENAR51#", nextLine());
		// The toast text ends in a space.
		assertEquals("Successfully Sent ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void securityButtonsSendTheirCommands() throws Exception {
		startGateway();
		connect();
		SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
		int[] buttons = { R.id.btn_active_hsecrurity, R.id.btn_deactive_hsecrurity, R.id.btn_active_msecrurity,
				R.id.btn_deactive_msecrurity, R.id.btn_active_lsecrurity, R.id.btn_deactive_lsecrurity,
				R.id.btn_active_falarm, R.id.btn_deactive_falarm, R.id.btn_active_galarm, R.id.btn_deactive_galarm };
		// Buttons come in on/off pairs, so i / 2 picks the group and an even index sends 1, an odd
		// one 0; e.g. i = 3 gives "$SMECU0#".
		String[] groups = { "H", "M", "L", "F", "G" };
		for (int i = 0; i < buttons.length; i++) {
			security.findViewById(buttons[i]).performLongClick();
			assertEquals("$S" + groups[i / 2] + "ECU" + (i % 2 == 0 ? 1 : 0) + "#", nextLine());
		}
	}

	@Test
	public void remoteKeysSendPageAndTag() throws Exception {
		startGateway();
		connect();
		MultimediaRemoteActivity remotes = Robolectric.buildActivity(MultimediaRemoteActivity.class).setup().get();
		final ViewPager pager = (ViewPager) remotes.findViewById(R.id.viewpager);
		assertEquals(0, pager.getCurrentItem());
		// The page position plus one comes before the tag: page 0 and tag 3 give "$VRE13#", page 3
		// gives "$VRE43#".
		page(remotes, 0).findViewWithTag("3").performClick();
		assertEquals("$VRE13#", nextLine());
		View imageKey = page(remotes, 0).findViewWithTag("4");
		// Keys drawn as images are also found by tag and send in the same form.
		assertTrue(imageKey instanceof ImageViewOpaque);
		imageKey.performClick();
		assertEquals("$VRE14#", nextLine());
		// The page change is waited for, because the pager can settle after the call returns.
		pager.setCurrentItem(3);
		idleUntil(new Condition() {
			public boolean holds() {
				return pager.getCurrentItem() == 3;
			}
		});
		page(remotes, 3).findViewWithTag("3").performClick();
		assertEquals("$VRE43#", nextLine());
	}

	/**
	 * Finds the page through FragmentPagerAdapter's tag of pager id and position; the fragment
	 * exists only for pages the pager has created.
	 */
	private View page(MultimediaRemoteActivity remotes, int position) {
		return remotes.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
	}

	@Test
	public void intercomButtonsAndParkingGate() throws Exception {
		startGateway();
		connect();
		IPhoneActivity intercom = Robolectric.buildActivity(IPhoneActivity.class).setup().get();
		TextView title = (TextView) intercom.findViewById(R.id.viphone_title_text);
		// Each camera button sets the title text.
		intercom.findViewById(R.id.pcamera_btn).performClick();
		assertEquals("Parking Camera", title.getText().toString());
		intercom.findViewById(R.id.eyecamera_btn).performClick();
		assertEquals("Eye Camera", title.getText().toString());
		intercom.findViewById(R.id.iphonecamera_btn).performClick();
		assertEquals("Iphone Camera", title.getText().toString());
		// Buttons and commands are paired by index.
		int[] buttons = { R.id.lock_btn, R.id.talk_btn, R.id.open_btn, R.id.btn_open, R.id.btn_stop, R.id.btn_close };
		String[] commands = { "$OODRC0#", "$OODRC2#", "$OODRC1#", "$OODRD5#", "$OODRD6#", "$OODRD7#" };
		for (int i = 0; i < buttons.length; i++) {
			intercom.findViewById(buttons[i]).performClick();
			assertEquals(commands[i], nextLine());
		}
	}

	@Test
	public void splitModeButtonCyclesTheHighlight() {
		EspliteActivity split = Robolectric.buildActivity(EspliteActivity.class).setup().get();
		int[] modes = { R.id.toggleButton1, R.id.toggleButton2, R.id.toggleButton3, R.id.toggleButton4 };
		// After press p only the mode at p % 4 is fully opaque and the rest are at 0.5; e.g. the
		// first and the fifth press both light index 1, so the highlight wraps after four.
		for (int press = 1; press <= 5; press++) {
			split.findViewById(R.id.btn_mode).performClick();
			for (int m = 0; m < 4; m++)
				assertEquals(m == press % 4 ? 1f : 0.5f, split.findViewById(modes[m]).getAlpha(), 0);
		}
	}

	@Test
	public void settingsSaveWriteAndPickCameras() throws Exception {
		startGateway();
		connect();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		int[][] saves = { { R.id.txtServerAddress, R.id.btn_saveServerAddress }, { R.id.txtSmsCenter, R.id.btn_saveSmsCenter },
				{ R.id.txtSeccamID, R.id.btn_saveSeccamID }, { R.id.txtSeccamIP, R.id.btn_saveSeccamIP } };
		String[] keys = { "serverip", "smsnum", "seccamid", "seccamip" };
		for (int i = 0; i < saves.length; i++) {
			((EditText) settings.findViewById(saves[i][0])).setText(" 12" + i + " ");
			settings.findViewById(saves[i][1]).performClick();
			assertEquals("12" + i, prefs.getString(keys[i], null));
			assertEquals("Operation Done !", ShadowToast.getTextOfLatestToast());
		}
		// Each save also updates the matching HRC_Config field.
		assertEquals("120", HRC_Config.SERVERIP);
		assertEquals("121", HRC_Config.SMSNUMBER);
		assertEquals("122", HRC_Config.SECCAMID);
		assertEquals("123", HRC_Config.SECCAMIP);
		// The Auto button saves the current DATAMODE; it is put back to 0 afterwards for later
		// tests.
		HRC_Config.DATAMODE = 1;
		settings.findViewById(R.id.btn_saveAuto).performClick();
		assertEquals(1, prefs.getInt("datamode", 0));
		HRC_Config.DATAMODE = 0;

		int[][] writes = { { R.id.txtServerSSID, R.id.btn_writeServerSSID }, { R.id.txtServerPass, R.id.btn_writeServerPass },
				{ R.id.txtClientSSID, R.id.btn_writeClientSSID }, { R.id.txtClientPass, R.id.btn_writeClientPass },
				{ R.id.txtAppPass, R.id.btn_writeAppPass }, { R.id.txtGPRSID, R.id.btn_writeGPRSID } };
		// Each write sends its command with the trimmed value appended and stores the value under
		// its own key.
		String[] commands = { "AT+SSID_AP=", "AT+PASS_AP=", "AT+SSID_STA=", "AT+PASS_STA=", "AT+PASS_HA=", "AT+PASS_ID=" };
		String[] stored = { "serverSSID", "serverPass", "clientssid", "clientpass", "apppass", "gprsid" };
		for (int i = 0; i < writes.length; i++) {
			((EditText) settings.findViewById(writes[i][0])).setText(" value" + i + " ");
			settings.findViewById(writes[i][1]).performClick();
			assertEquals(commands[i] + "value" + i, nextLine());
			assertEquals("value" + i, prefs.getString(stored[i], null));
		}

		// A stored "2" means the camera at position 1 starts checked.
		prefs.edit().putString("surveillance", "2").commit();
		settings.findViewById(R.id.btn_select_camera).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.listview);
		assertEquals(CameraNames.names.length, list.getCount());
		assertEquals("Camera 1", list.getItemAtPosition(0));
		assertTrue(list.isItemChecked(1));
		// Clicking positions 0, 1 and 2 toggles them, but Cancel must leave the stored list
		// unchanged.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 2, 2);
		dialog.findViewById(R.id.btn_cancel_cameras).performClick();
		assertEquals("2", prefs.getString("surveillance", null));
		assertFalse(dialog.isShowing());

		settings.findViewById(R.id.btn_select_camera).performClick();
		dialog = ShadowDialog.getLatestDialog();
		list = (ListView) dialog.findViewById(R.id.listview);
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 2, 2);
		// The same clicks uncheck position 1 and check 0 and 2, and Save stores them 1-based:
		// "1,3".
		dialog.findViewById(R.id.btn_save_cameras).performClick();
		assertEquals("1,3", prefs.getString("surveillance", null));

		// With activity checks off the DVR settings screen is recorded as started.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		settings.findViewById(R.id.btn_dvrsetting).performClick();
		assertEquals("com.mm.android.direct.devicemanager.DeviceTypeActivity", shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// With checks on it cannot resolve, so the toast shows instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		settings.findViewById(R.id.btn_dvrsetting).performClick();
		assertEquals("Surveillance app not available \n please install surveillance App !", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void broadcastsAreForwardedWithTheTalkToggle() throws Exception {
		startGateway();
		// The activity is recreated, yet the final poll proves each broadcast reaches the gateway
		// only once.
		Robolectric.buildActivity(MainActivity.class).setup().recreate();
		connect();
		String[] sent = { "$OODA21#", "$OODA21#", "$SHECU1#" };
		// The second of two identical intercom lines comes out changed, so the talk command
		// toggles on repeat while other commands pass through unchanged.
		String[] received = { "$OODA21#", "$OODA22#", "$SHECU1#" };
		for (int i = 0; i < sent.length; i++) {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.solvivo.hantaremotecontrol.BroadcastAction").putExtra("data", sent[i]));
			// The main looper is idled so the broadcast is delivered before the gateway is read.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(received[i], nextLine());
		}
		assertNull(lines.poll(300, java.util.concurrent.TimeUnit.MILLISECONDS));
	}
}
