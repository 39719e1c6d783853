/*
 * Shows a screen where long-pressing a button arms or disarms a security zone or alarm. onCreate
 * attaches the long-click listener across the layout and sets the shared HRC_Config.ConnectionMode
 * to WIFI when the socket is connected, or to SMS otherwise. onLongClick maps the pressed button's
 * id to a fixed command string and passes it to send, which routes it using the cached socket or
 * an SMS to HRC_Config.SMSNUMBER.
 */
package com.solvivo.hantaremotecontrol;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.solvivo.hantaremotecontrol.config.HRC_Config;
import com.solvivo.hantaremotecontrol.media.Sound;
import com.solvivo.hantaremotecontrol.network.NetworkSocket;

/*Getting connection Mode */
public class SecurityActivity extends Activity implements View.OnLongClickListener {

	// Broadcast Action: A SMS has been sent.
	final String SENT = "SMS_SENT";

	// Broadcast Action: A SMS has been delivered.
	final String DELIVERED = "SMS_DELIVERED";

	TextView ConnectionMode;

	public static final int WIFIMODE = 0;
	public static final int SMSMODE = 1;
	
	/**
	 * Cached in onCreate; send uses it in WIFI mode.
	 */
	NetworkSocket networkSocket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security);
		setOnClickListenerToButtons((ViewGroup) this
				.findViewById(R.id.security_layout));

		/********* Connection Mode TextView ************/
		ConnectionMode = (TextView) this.findViewById(R.id.textmode);
		networkSocket = NetworkSocket.getInstance();

		if (networkSocket.isConnected()) {
			ConnectionMode.setText("WIFI Mode");
			HRC_Config.ConnectionMode = WIFIMODE;
		}

		else {
			// SMS mode is chosen even when no number is stored; in that case send matches neither
			// branch and sends nothing.
			ConnectionMode.setText("SMS Mode");
			HRC_Config.ConnectionMode = SMSMODE;
		}

	}

	/*****************************************************************
	 * <ul>
	 * <strong>Description</strong> Set OnClickListener to buttons
	 * </ul>
	 ****************************************************************/
	private void setOnClickListenerToButtons(ViewGroup parent) {
		try {
			for (int i = 0; i < parent.getChildCount(); i++) {
				View view = parent.getChildAt(i);
				// ToggleButton and RadioButton both extend Button, so the first test already
				// covers them.
				if ((view instanceof Button) || (view instanceof ToggleButton)
						|| (view instanceof RadioButton)) {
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

		// Each command has the form "$S", a letter, "ECU", then 1 to activate or 0 to deactivate,
		// then "#"; an id not listed sends nothing.
		switch (v.getId()) {
		case R.id.btn_active_hsecrurity:
			send("$SHECU1#");
			break;
		case R.id.btn_deactive_hsecrurity:
			send("$SHECU0#");
			break;
		case R.id.btn_active_msecrurity:
			send("$SMECU1#");
			break;
		case R.id.btn_deactive_msecrurity:
			send("$SMECU0#");
			break;
		case R.id.btn_active_lsecrurity:
			send("$SLECU1#");
			break;
		case R.id.btn_deactive_lsecrurity:
			send("$SLECU0#");
			break;
		case R.id.btn_active_falarm:
			send("$SFECU1#");
			break;
		case R.id.btn_deactive_falarm:
			send("$SFECU0#");
			break;
		case R.id.btn_active_galarm:
			send("$SGECU1#");
			break;
		case R.id.btn_deactive_galarm:
			send("$SGECU0#");
			break;

		}

		// Returning false leaves the long press unconsumed, so a normal click can follow on
		// release.
		return false;
	}

	// By socket in WIFI mode; in SMS mode by SMS to the stored number, as ScenarioActivity sends.
	private void send(String command) {
		// The socket's connection is not rechecked here, so its state may differ from when
		// onCreate chose the mode.
		if (HRC_Config.ConnectionMode == WIFIMODE) {
			networkSocket.sendData(command);
		} else if (HRC_Config.ConnectionMode == SMSMODE && !"".equals(HRC_Config.SMSNUMBER)) {
			// Uses the same request code 0 and action strings as ScenarioActivity; unlike that
			// screen, no toast confirms the send.
			PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
					new Intent(SENT), 0);
			PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
					new Intent(DELIVERED), 0);
			SmsManager.getDefault().sendTextMessage(HRC_Config.SMSNUMBER, null,
					command, sentPI, deliveredPI);
		}
	}
}
