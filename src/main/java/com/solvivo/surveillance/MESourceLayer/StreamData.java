/*
 * Process-wide mutable statics hold device connection settings, credentials, XML file paths and an
 * Android Context that other classes read and overwrite.
 */
package com.solvivo.surveillance.MESourceLayer;

import android.content.Context;

public class StreamData {
	
	public static String STR_URL = "";
	public static final String STR_STATUS_READY = "Ready";
	
	/*Equipment information*/
	public static String ADDRESS = "192.168.1.10"; 
	public static String PORT = "7050"; 
	public static String USERID = "Admin";
	public static String PASSWORD = "888888";
	public static String SHOWNAME = "";
	public static String ConfigXmlname = "//data//data//com.KWeye//ConfigXml.xml";
	public static String RecordXmlname = "//data//data//com.KWeye//History.xml";
	public static Context mContext;
	
	static {
		// Runs after the field initializers, so USERID starts empty.
		USERID = "";
	}
}
