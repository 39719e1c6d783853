/*
 * Holds one process-wide light ID in a static field that every caller shares.
 */
package com.solvivo.hantaremotecontrol.model;

public class LightShortcut {

	private static int _lightID;

	public static int get_lightID() {
		return _lightID;
	}

	public static void set_lightID(int _lightID) {
		LightShortcut._lightID = _lightID;
	}
}
