/*
 * Tests SMS mode, in which commands go as text messages to HRC_Config.SMSNUMBER through the
 * shadowed SmsManager. The home screen must choose SMS mode only when a number is stored, and
 * screens must show the mode. Long presses on lights, module controls, the intercom gate,
 * scenarios and security must send the listed texts, and broadcasts to the app must be forwarded
 * by SMS. Once the gateway is connected, a newly built light screen must send none.
 */
package com.solvivo.hantaremotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvivo.hantaremotecontrol.config.HRC_Config;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** SMS mode: no gateway listens, commands go by SMS to the stored number. */
public class SmsModeTest extends AppTest {

	@Before
	public void clearSms() {
		// The shadow remembers only the last message, so it is cleared before each test and again
		// mid-test to tell a new send from an old one.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
	}

	private TextSmsParams lastSms() {
		// Returns null when nothing has been sent since the last clear.
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	private void assertSms(String text) {
		assertEquals("5550100", lastSms().getDestinationAddress());
		assertEquals(text, lastSms().getText());
	}

	@Test
	public void homePicksSmsOnlyWithAStoredNumber() {
		// No gateway listens and no number is stored, so the mode set here is left alone; a stored
		// smsnum then switches it to 2.
		HRC_Config.ConnectionMode = 1;
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(1, HRC_Config.ConnectionMode);
		prefs.edit().putString("smsnum", "5550100").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(2, HRC_Config.ConnectionMode);
	}

	@Test
	public void lightLongPressSendsSmsOnlyInSmsMode() throws Exception {
		HRC_Config.SMSNUMBER = "5550100";
		// The idTable entry is set before the screen is built; component 11 gets a fresh screen
		// after its own entry is set below.
		MainActivity.idTable.set(3, "0205");
		LightActivity lights = Robolectric.buildActivity(LightActivity.class).setup().get();
		assertEquals("SMS Mode", ((TextView) lights.findViewById(R.id.textmode)).getText().toString());
		lights.findViewById(R.id.lightControlComponent3).findViewById(R.id.btn_on).performLongClick();
		// Each long press sends one SMS, which is compared in full with assertSms.
		assertSms("$CAB501#");
		lights.findViewById(R.id.lightControlComponent3).findViewById(R.id.btn_off).performLongClick();
		assertSms("$CAB500#");
		MainActivity.idTable.set(11, "0211");
		lights = Robolectric.buildActivity(LightActivity.class).setup().get();
		lights.findViewById(R.id.lightControlComponent11).findViewById(R.id.btn_on).performLongClick();
		assertSms("$CABA01#");

		// With the gateway connected, a newly built light screen sends no SMS for the same long
		// press.
		clearSms();
		startGateway();
		connect();
		lights = Robolectric.buildActivity(LightActivity.class).setup().get();
		lights.findViewById(R.id.lightControlComponent3).findViewById(R.id.btn_on).performLongClick();
		assertNull(lastSms());
	}

	@Test
	public void moduleControlsTakeSmsMode() {
		HRC_Config.SMSNUMBER = "5550100";
		// The mode is set before the screen is built, because ModuleActivity passes it to its
		// controls only in onCreate.
		HRC_Config.ConnectionMode = 2;
		ModuleActivity sockets = Robolectric.buildActivity(ModuleActivity.class, new Intent().putExtra("module", 2).putExtra("place", 6)).setup().get();
		((ViewGroup) sockets.findViewById(R.id.module_layout)).getChildAt(2).findViewById(R.id.btn_on).performLongClick();
		// The message comes from child 2 of the socket layout in room 6.
		assertSms("$CBG301#");
	}

	@Test
	public void parkingGateBySmsOnLongPressOnly() throws Exception {
		startGateway();
		connect();
		HRC_Config.SMSNUMBER = "5550100";
		IPhoneActivity intercom = Robolectric.buildActivity(IPhoneActivity.class).setup().get();
		// The mode is forced to 2 after the screen is built, while the gateway stays connected.
		HRC_Config.ConnectionMode = 2;
		int[] buttons = { R.id.btn_open, R.id.btn_stop, R.id.btn_close };
		String[] commands = { "$OODRD5#", "$OODRD6#", "$OODRD7#" };
		for (int i = 0; i < buttons.length; i++) {
			intercom.findViewById(buttons[i]).performLongClick();
			assertSms(commands[i]);
			// A short click after each long press must send nothing to the gateway. This is
			// checked once after the loop with a 300 ms wait.
			intercom.findViewById(buttons[i]).performClick();
		}
		assertNull(lines.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void scenarioBySmsWithDeliveryReport() throws Exception {
		// The security screen is built first, with no SMS number set.
		Robolectric.buildActivity(SecurityActivity.class).setup();
		ScenarioActivity noNumber = Robolectric.buildActivity(ScenarioActivity.class).setup().get();
		assertEquals("No Connection", ((TextView) noNumber.findViewById(R.id.textmode)).getText().toString());
		// Without a number, the scenario screen shows "No Connection" and a long press on tag "2"
		// sends nothing.
		noNumber.findViewById(R.id.ScenarioLayout).findViewWithTag("2").performLongClick();
		assertNull(lastSms());

		HRC_Config.SMSNUMBER = "5550100";
		ScenarioActivity scenario = Robolectric.buildActivity(ScenarioActivity.class).setup().get();
		assertEquals("SMS Mode", ((TextView) scenario.findViewById(R.id.textmode)).getText().toString());
		scenario.findViewById(R.id.ScenarioLayout).findViewWithTag("2").performLongClick();
		assertSms("$ENAR21#");
		// The send must carry a sent PendingIntent, and the success toast text ends with a space.
		assertNotNull(lastSms().getSentIntent());
		assertEquals("SMS Successfully Sent ", ShadowToast.getTextOfLatestToast());

		// The delivery intent is fired by hand with each result code, and idling the main looper
		// delivers it so the toast changes.
		PendingIntent delivered = lastSms().getDeliveryIntent();
		delivered.send(RuntimeEnvironment.getApplication(), Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("sms_delivered", ShadowToast.getTextOfLatestToast());
		delivered.send(RuntimeEnvironment.getApplication(), Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("sms_not_delivered", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void securityBySmsInSmsMode() {
		HRC_Config.SMSNUMBER = "5550100";
		SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
		assertEquals("SMS Mode", ((TextView) security.findViewById(R.id.textmode)).getText().toString());
		security.findViewById(R.id.btn_deactive_falarm).performLongClick();
		assertSms("$SFECU0#");
	}

	@Test
	public void broadcastsGoBySmsInSmsMode() {
		prefs.edit().putString("smsnum", "5550100").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		// MainActivity picked SMS mode from the stored number. The broadcast's data extra must be
		// sent unchanged as the SMS text, once idling delivers the broadcast on the main thread.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.solvivo.hantaremotecontrol.BroadcastAction").putExtra("data", "$SHECU1#"));
		shadowOf(Looper.getMainLooper()).idle();
		assertSms("$SHECU1#");
	}
}
