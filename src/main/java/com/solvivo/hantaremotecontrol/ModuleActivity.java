/*
 * Shows the controls of one module in one room. onCreate reads both extras, picks the layout from
 * the module number, and hands the room index and the current connection mode to each light or
 * socket control in that layout. onResume then makes this module the active one for the commands
 * those controls send. Both extras have defaults, so a bare intent opens room 0 with module 1.
 */
package com.solvivo.hantaremotecontrol;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.solvivo.hantaremotecontrol.components.ActiveModule;
import com.solvivo.hantaremotecontrol.components.LightControlComponent;
import com.solvivo.hantaremotecontrol.components.SocketControlComponent;
import com.solvivo.hantaremotecontrol.config.HRC_Config;

/**
 * The controls of one module ("module": 1 light, 2 socket, 3 curtain, 4 temp, 6 irrigation) in
 * one room ("place", the index into Places.rooms).
 */
public class ModuleActivity extends Activity {
	private int module;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		module = getIntent().getIntExtra("module", 1);
		int place = getIntent().getIntExtra("place", 0);
		// Only module 1 gets the light layout; every other number opens the socket layout.
		setContentView(module == 1 ? R.layout.activity_module_light : R.layout.activity_module_socket);

		ViewGroup rootView = (ViewGroup) findViewById(R.id.module_layout);
		// Only direct children of module_layout are visited. The connection mode is copied once
		// here, so a later change to HRC_Config.ConnectionMode does not reach these controls
		// through this loop.
		for (int i = 0; i < rootView.getChildCount(); i++) {
			View v = rootView.getChildAt(i);
			if (v instanceof LightControlComponent) {
				((LightControlComponent) v).setRoom(place);
				((LightControlComponent) v).setConnectionMode(HRC_Config.ConnectionMode);
			} else if (v instanceof SocketControlComponent) {
				((SocketControlComponent) v).setRoom(place);
				((SocketControlComponent) v).setConnectionMode(HRC_Config.ConnectionMode);
			}
		}
	}

	@Override
	public void onResume() {
		// The module letter of every command comes from ActiveModule, which other screens change.
		ActiveModule.setModuleType(module);
		super.onResume();
	}
}
