/*
 * Shows a scenario screen where long-pressing a button sends a command to the controller. onCreate
 * walks the layout to attach the long-click listener. It then picks a connection mode from the
 * socket state and the stored SMS number and writes it into the shared HRC_Config.ConnectionMode
 * field. onLongClick builds the command from the pressed view's tag and routes it by socket or by
 * SMS, according to that shared field.
 */
package com.solvivo.hantaremotecontrol;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.solvivo.hantaremotecontrol.config.HRC_Config;
import com.solvivo.hantaremotecontrol.media.Sound;
import com.solvivo.hantaremotecontrol.network.NetworkSocket;

/*Sending command using SMS */
/*Getting connection Mode */
public class ScenarioActivity extends Activity implements View.OnLongClickListener {

	// Broadcast Action: A SMS has been sent.
	final String SENT = "SMS_SENT";

	// Broadcast Action: A SMS has been delivered.
	final String DELIVERED = "SMS_DELIVERED";

	/**
	 * Label showing the current mode; onLongClick rewrites it when sending in WIFI mode.
	 */
	TextView ConnectionMode;

	/**
	 * Values stored in HRC_Config.ConnectionMode, which other screens also read and write.
	 */
	public static final int WIFIMODE = 0;
	public static final int SMSMODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scenario);
		// Must run after setContentView, otherwise findViewById finds no layout to walk.
		setOnClickListenerToButtons((ViewGroup) this
				.findViewById(R.id.ScenarioLayout));

		/********* Connection Mode TextView ************/
		ConnectionMode = (TextView) this.findViewById(R.id.textmode);
		NetworkSocket networkSocket = NetworkSocket.getInstance();

		// An open socket takes priority over SMS.
		if (networkSocket.isConnected()) {
			ConnectionMode.setText("WIFI Mode");
			HRC_Config.ConnectionMode = WIFIMODE;
		}

		else {
			// With no socket and an empty number, only the label changes, and
			// HRC_Config.ConnectionMode keeps whatever value it had before.
			if (!"".equals(HRC_Config.SMSNUMBER)) {
				ConnectionMode.setText("SMS Mode");
				HRC_Config.ConnectionMode = SMSMODE;
			} else {
				ConnectionMode.setText("No Connection");
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.scenario, menu);

		return true;
	}

	/*****************************************************************
	 * <ul>
	 * <strong>Description</strong> Set OnClickListener to buttons
	 * </ul>
	 ****************************************************************/
	private void setOnClickListenerToButtons(ViewGroup parent) {
		try {
			// Only the four listed container types are descended into, so buttons inside other
			// kinds of ViewGroup get no listener.
			for (int i = 0; i < parent.getChildCount(); i++) {
				View view = parent.getChildAt(i);
				if ((view instanceof Button) || (view instanceof ImageButton)) {
					view.setOnLongClickListener(this);
				}
				if ((view instanceof LinearLayout)
						|| (view instanceof RelativeLayout)
						|| (view instanceof ViewFlipper)
						|| (view instanceof HorizontalScrollView)) {
					setOnClickListenerToButtons((ViewGroup) view);
				}
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	@Override
	public boolean onLongClick(View v) {

		Sound.clickSound();

		// Every long-clickable button needs a tag, because toString is called on it; for example,
		// a tag of "3" gives "NAR31", sent as "$ENAR31#".
		StringBuilder command = new StringBuilder();
		command.append('N');
		command.append('A');
		command.append('R');
		command.append(v.getTag().toString());
		command.append("1");

		if (HRC_Config.ConnectionMode == WIFIMODE) {
			NetworkSocket networkSocket = NetworkSocket.getInstance();
			// If the socket has dropped since onCreate, nothing is sent and no toast appears.
			if (networkSocket.isConnected()) {
				String mode = "WIFI Mode";
				ConnectionMode.setText(mode);
				networkSocket.sendData("$E" + command + "#");
				Toast.makeText(this, "Successfully Sent ", Toast.LENGTH_SHORT)
						.show();
			}
			
		} else if (HRC_Config.ConnectionMode == SMSMODE && !"".equals(HRC_Config.SMSNUMBER)) {
			// Both PendingIntents use request code 0 and flags 0, and they fire broadcasts with
			// the SENT and DELIVERED actions.
			PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
					new Intent(SENT), 0);

			PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
					new Intent(DELIVERED), 0);

			SmsManager smsManager = SmsManager.getDefault();
			smsManager.sendTextMessage(HRC_Config.SMSNUMBER, null,
					"$E" + command.toString() + "#", sentPI, deliveredPI);

			Toast.makeText(this, "SMS Successfully Sent ", Toast.LENGTH_SHORT)
					.show();

		}

		// Returning false leaves the long press unconsumed, so the view can still dispatch a
		// normal click on release.
		return false;
	}
}
