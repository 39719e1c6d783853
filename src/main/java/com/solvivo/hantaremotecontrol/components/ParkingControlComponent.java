/*
 * Shows a parking door row with open, close and stop buttons and maps each to a fixed command:
 * taps send $OODRD5#, $OODRD7# and $OODRD6# over the NetworkSocket singleton in Wi-Fi mode, and
 * long presses send the same text by SMS in SMS mode. Only the global HRC_Config mode is
 * consulted, and unlike the light and socket rows there is no touchEnabled throttle.
 */
package com.solvivo.hantaremotecontrol.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.telephony.SmsManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.hantaremotecontrol.R;
import com.solvivo.hantaremotecontrol.config.HRC_Config;
import com.solvivo.hantaremotecontrol.media.Sound;
import com.solvivo.hantaremotecontrol.network.NetworkSocket;

public class ParkingControlComponent extends LinearLayout implements View.OnClickListener,View.OnLongClickListener{
	String title;
    String number ;

    NetworkSocket networkSocket;
    int mLocation;
    int lightNum;
	
	public static final int WIFIMODE = 0 ;
	public static final int HOSTMODE = 1 ;
	public static final int SMSMODE  = 2 ;

	TextView txtItemTitle;
	
	@SuppressLint("Recycle")
	public ParkingControlComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	    LayoutInflater.from(context).inflate(R.layout.parkingcontrol_layout, this);
		// Reuses the light attribute set for the title and the number.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LightContorl);
		
		title	     = ta.getString(R.styleable.LightContorl_title);
		number     = ta.getString(R.styleable.LightContorl_number);
		// Each of the three buttons gets both tap and long-press handling.
		findViewById(R.id.btn_open).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_stop).setOnClickListener(this);

        findViewById(R.id.btn_open).setOnLongClickListener(this);
        findViewById(R.id.btn_close).setOnLongClickListener(this);
        findViewById(R.id.btn_stop).setOnLongClickListener(this);

		setTitle(title);
	}
	public void setTitle(String label){
		((TextView)findViewById(R.id.text_title)).setText(label);
	}



	public String getNumber(){
		return number;
	}

    public void setEnable(boolean enabled){
        findViewById(R.id.btn_on).setEnabled(enabled);
        findViewById(R.id.btn_off).setEnabled(enabled);
        setAlpha(enabled?1:0.4f);
    }

	/**
	 * Same ID split as the other rows: "0312" gives mLocation 2 and lightNum 12; empty input
	 * leaves them as they were.
	 */
	public void setLightLocation(String lightID ){
		if(!"".equals(lightID)){
		 mLocation = Integer.parseInt(lightID.substring(0,2))-1;
		 lightNum = Integer.parseInt(lightID.substring(2));	
		}

	}
	public void setRoom(int room ){
		 mLocation = room ;
	}

	@Override
	public boolean onLongClick(View v) {
        // The click sound plays on every long press, even when the mode is not SMS.
        Sound.clickSound();
        StringBuilder command = new StringBuilder();

        if (v.getId()==R.id.btn_open)
            command.append("5");
        if (v.getId()==R.id.btn_close)
            command.append("7");
        if (v.getId()==R.id.btn_stop)
            command.append("6");
        // Sends only when the global mode is SMS; the 5, 7 and 6 codes match the ones used in
        // onClick.
        if(HRC_Config.ConnectionMode == SMSMODE){
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage( HRC_Config.SMSNUMBER, null, "$OODRD" + command.toString() + "#", null, null);
        }
		// Returning false lets Android also deliver the tap, which sends only in Wi-Fi mode, so
		// one press never goes out by both SMS and socket.
		return false;
	}
	@Override
	public void onClick(View v) {
        Sound.clickSound();
        NetworkSocket networkSocket = NetworkSocket.getInstance();

        // Each button is checked on its own; a tap in any mode other than WIFIMODE only plays the
        // sound.
        if(v.getId()==R.id.btn_open&&HRC_Config.ConnectionMode == WIFIMODE)
        	networkSocket.sendData("$OODRD5#");

        if(v.getId()==R.id.btn_close&&HRC_Config.ConnectionMode == WIFIMODE)
            networkSocket.sendData("$OODRD7#");
        if(v.getId()==R.id.btn_stop&&HRC_Config.ConnectionMode == WIFIMODE)
            networkSocket.sendData("$OODRD6#");
	}
}
