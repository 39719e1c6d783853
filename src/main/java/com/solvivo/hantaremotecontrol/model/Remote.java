/*
 * Gives the remote targets distinct integer codes from 1 to 8, so callers can compare or switch on
 * them.
 */
package com.solvivo.hantaremotecontrol.model;

public class Remote {

	//Esplite Remotes
	public static final int TV1 = 1;
	public static final int TV2 = 2;
	public static final int RECEIVER = 3;
	public static final int HOMETHEATER = 4;
	
	//Esp
	public static final int ESPLITE1 = 5;
	public static final int ESPLITE2 = 6;
	public static final int ESPLITE3 = 7;
	public static final int ESPLITE4 = 8;
	
}
