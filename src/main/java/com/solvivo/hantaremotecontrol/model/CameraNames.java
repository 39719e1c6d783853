/*
 * Display names for eight camera channels, kept in one public, non-final static array.
 */
package com.solvivo.hantaremotecontrol.model;

public class CameraNames {

	// One name for each of the DVR's default eight channels
	public static String[] names = { "Camera 1", "Camera 2", "Camera 3",
			"Camera 4", "Camera 5", "Camera 6", "Camera 7", "Camera 8" };
}
