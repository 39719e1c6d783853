/*
 * Keeps a single process-wide static reference to an Activity, read and replaced through the two
 * static accessors; it starts as null. onCreate does no more than the base Application does.
 */
package com.solvivo.hantaremotecontrol;

import android.app.Activity;
import android.app.Application;

/**
 * RemoteControlApplication for all
 * application information
 *
 */
public class RemoteControlApplication extends Application {

	// =========================================================
	// Member
	// =========================================================
	private static Activity mCurrentActivity = null;
	
	// =========================================================
	// Override method
	// =========================================================
	/**
	 * ************************************************************************
	 * <ul>
	 * <strong>Description</strong>
	 * override method Application.onCreate
	 * </ul>
	 * ************************************************************************
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	// =========================================================
	// Getter&Setter method
	// =========================================================
	public static Activity getCurrentActivity () { return mCurrentActivity; }
	
	/**
	 * The value passed is kept until the next call, and passing null clears it; the getter returns
	 * it as stored.
	 */
	public static void setCurrentActivity (Activity activity) { mCurrentActivity = activity; }
}
