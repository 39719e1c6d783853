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
			String recivedData = intent.getExtras().getString("data");
			Sound.clickSound();
			if (is_talk) {
				if (recivedData.contains("OODA21")) recivedData = "$OODA22#";
				else if (recivedData.contains("OODC21")) recivedData = "$OODC22#";
				is_talk = false;
			} 
			if (HRC_Config.ConnectionMode == SMSMODE) {
				SmsManager smsManger = SmsManager.getDefault();
				smsManger.sendTextMessage(HRC_Config.SMSNUMBER, null, recivedData, null, null);
			} else {
				// Use Socket transfer
				NetworkSocket.getInstance().sendData(recivedData);
			}
			if (recivedData.contains("OODA21") || recivedData.contains("OODC21") )
				is_talk = true;
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
