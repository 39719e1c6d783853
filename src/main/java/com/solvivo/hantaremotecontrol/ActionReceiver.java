/*
 * Forwards the "data" string of each received broadcast to the controller after playing
 * Sound.clickSound(). It goes by SMS to HRC_Config.SMSNUMBER when HRC_Config.ConnectionMode equals
 * SMSMODE, and through the shared NetworkSocket otherwise. Sending anything that contains OODA21
 * or OODC21 arms is_talk, so the next matching send is rewritten to the 22 command.
 */
package com.solvivo.hantaremotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.solvivo.hantaremotecontrol.config.HRC_Config;
import com.solvivo.hantaremotecontrol.media.Sound;
import com.solvivo.hantaremotecontrol.network.NetworkSocket;

public class ActionReceiver extends BroadcastReceiver {
	public final static int SMSMODE = 2;
	boolean is_talk = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getExtras() != null) {
			String receivedData = intent.getExtras().getString("data");
			Sound.clickSound();
			// Example: "$OODA21#" goes out unchanged and sets is_talk. The next broadcast
			// containing OODA21 goes out as "$OODA22#", which lacks OODA21 and so leaves the flag
			// cleared. Any other text passes through unchanged but still clears the flag.
			if (is_talk) {
				if (receivedData.contains("OODA21")) receivedData = "$OODA22#";
				else if (receivedData.contains("OODC21")) receivedData = "$OODC22#";
				is_talk = false;
			} 
			if (HRC_Config.ConnectionMode == SMSMODE) {
				SmsManager smsManager = SmsManager.getDefault();
				smsManager.sendTextMessage(HRC_Config.SMSNUMBER, null, receivedData, null, null);
			} else {
				// Use Socket transfer
				NetworkSocket.getInstance().sendData(receivedData);
			}
			if (receivedData.contains("OODA21") || receivedData.contains("OODC21") )
				is_talk = true;
			// Each delivery ends with a 500 ms pause on the receiving thread.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
