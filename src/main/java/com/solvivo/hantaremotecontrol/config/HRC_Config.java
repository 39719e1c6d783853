/*
 * Holds the app-wide settings as static fields that any class may read or overwrite, next to fixed
 * constants for sockets, command frames and asset paths. Nothing is synchronized, so a reader sees
 * whatever was last written. NetworkSocket builds its cloud URL from CLOUDSERVER and SECCAMIP,
 * opens its socket from SERVERIP and SERVERPORT, and sets ConnectionMode. Sound checks KEYSOUND
 * and loads the sound paths.
 */
package com.solvivo.hantaremotecontrol.config;

import android.content.SharedPreferences;
import android.widget.ImageView;

public class HRC_Config {

	//WIFI CLIENT INFO
    public static String CLIENTPASS;
    public static String CLIENTSSID;
    public static String SERVERPASS;
    public static String SERVERSSID;

    public static String GPRSID;

	/**
	 * Must be assigned before the server sends an sms line, because NetworkSocket saves the number
	 * through it.
	 */
	public static SharedPreferences sharedPreferences;

	public static String CLOUDSERVER = "https://cloud.arest.io";

	public static String SERVERIP;
	public static final int SERVERPORT = 5000;
	
	public static final int LISTENPORT = 6000;
	public static final String NETWORKSSID = "linksys";
	
	//SecCam Parameters
	public static String SECCAMIP;
	public static String SECCAMID;
	
	//Hw Commands
	public static final String LIGHTMODULEFRAME = "A";
	public static final String SOCKETMODULEFRAME = "B";
	public static final String CURTAINMODULEFRAME = "C";
	public static final String ESPLITEMODULEFRAME = "D";
	public static final String COOLERMODULEFRAME = "E";
	public static final String SCENARIOSTARTFRAME = "S";
	public static final String LIGHT_RGB = "RGB";
	public static final String LIGHT_DIMMER = "Dimmer";
	public static final String COMMAND_STARTFRAME = "$";
	public static final String COMMAND_ENDFRAME = "#";
	public static final String ZEROFRAME = "0";
	public static final String COMMAN_READFRAME = "1";
	
	//ESP Command
	public static final String REMOTEREADCMD = "VR";
	public static final String REMOTEWRITECMD = "VRS";
	
	//Data Mode
	public static int DATAMODE = 0;
	//Receive PhoneNumber
	public static String SMSNUMBER;
	
	//Sound Files
	public static final String CLICKSOUND = "Sound/click.mp3";
	public static final String ACCEPTSOUND = "Sound/click2.mp3";
	public static final String BEEPSOUND = "Sound/beep.mp3";
	public static final String WARNINGALARM = "Sound/warningalarm.mp3";

	/**
	 * When false, only the key sounds are muted; WarningAlarm ignores this flag.
	 */
	public static boolean KEYSOUND = true;
	
	//Controll Type [0 for Local, 1 for Remote]
	public static int ConnectionMode = 0;
	public static boolean touchEnabled = true;

	//To Add Main Background Change Image
	public static ImageView mainImageview;
    public static String APPPASS;
	public static final String PREFERENCES = "AppPrefs";
}
