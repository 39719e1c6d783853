/*
 * Checks the home screen. A launcher start must show today's date and year, size two tiles from
 * the screen height, and open the right screen from each tile; the date tile opens its screen by
 * long press. A second test builds the other screens directly from the intents and extras they
 * take.
 */
package com.solvivo.hantaremotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.solvivo.hantaremotecontrol.surveillance.SurveillanceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;

public class HomeTest extends AppTest {

	@Test
	public void startShowsDateAndOpensEveryScreen() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainActivity home = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		assertEquals(DateFormat.format("MMMM dd", new Date()).toString(), ((TextView) home.findViewById(R.id.textDate)).getText().toString());
		assertEquals(DateFormat.format("yyyy", new Date()).toString(), ((TextView) home.findViewById(R.id.textYear)).getText().toString());
		int screen = home.getResources().getDisplayMetrics().heightPixels;
		// Heights use integer division. Example: on an 800-pixel-tall screen, btn_light is 133
		// pixels and btn_control is 405.
		assertEquals(screen / 6, home.findViewById(R.id.btn_light).getLayoutParams().height);
		assertEquals(screen / 2 + 5, home.findViewById(R.id.btn_control).getLayoutParams().height);

		int[] tiles = { R.id.btn_control, R.id.btn_scenario, R.id.btn_light, R.id.btn_security, R.id.btn_multimedia, R.id.textDate };
		Class<?>[] screens = { ControlActivity.class, ScenarioActivity.class, LightActivity.class, SecurityActivity.class,
				MultimediaRemoteActivity.class, SettingActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			// The date opens the settings screen on a long press, not a click.
			if (tiles[i] == R.id.textDate)
				home.findViewById(tiles[i]).performLongClick();
			else
				home.findViewById(tiles[i]).performClick();
			// The started intent is taken from the shadow and the target screen is built from it,
			// so the extras the home screen passes must be enough to set that screen up.
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertNotNull(Robolectric.buildActivity((Class<? extends Activity>) screens[i], started).setup().get());
		}
	}

	@Test
	public void otherScreensOpenWithTheirExtras() throws Exception {
		// Stores the DVR address that the surveillance screen reads.
		prefs.edit().putString("seccamip", "127.0.0.1").commit();
		Robolectric.buildActivity(ModuleActivity.class, new Intent().putExtra("module", 1).putExtra("place", 6)).setup();
		Robolectric.buildActivity(ModuleActivity.class, new Intent().putExtra("module", 2).putExtra("place", 6)).setup();
		Robolectric.buildActivity(IDActivity.class, new Intent().putExtra("num", 3)).setup();
		Robolectric.buildActivity(EspliteActivity.class).setup();
		Robolectric.buildActivity(IPhoneActivity.class).setup();
		// stop() takes the surveillance screen through its stop callback before the test ends.
		Robolectric.buildActivity(SurveillanceActivity.class).setup().stop();
	}
}
