/*
 * Screen with sixteen light controls. onCreate registers a long-click listener on each control and
 * lifts StrictMode limits on the main thread. It then asks the shared NetworkSocket whether it is
 * connected and records WIFI or SMS mode both in a label and in HRC_Config. Each onResume reads
 * MainActivity.idTable at keys 1 to 16 to enable each matching control and set its location text,
 * then sets the active module type to 1. A long press opens IDActivity and passes the pressed
 * control's number.
 */
package com.solvivo.hantaremotecontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.TextView;

import com.solvivo.hantaremotecontrol.components.ActiveModule;
import com.solvivo.hantaremotecontrol.components.LightControlComponent;
import com.solvivo.hantaremotecontrol.config.HRC_Config;
import com.solvivo.hantaremotecontrol.network.NetworkSocket;

public class LightActivity extends Activity implements View.OnLongClickListener{
	/**
	 * Codes written to HRC_Config.ConnectionMode; this screen only ever writes WIFIMODE or
	 * SMSMODE.
	 */
	public static final int WIFIMODE = 0;
	public static final int HOSTMODE = 1;
	public static final int SMSMODE =  2;
	
	TextView ConnectionMode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_light);
	
		// Control n here corresponds to idTable key n in onResume; a control added to the layout
		// needs a line both here and there.
		findViewById(R.id.lightControlComponent1).setOnLongClickListener(this);
		findViewById(R.id.lightControlComponent2).setOnLongClickListener(this);
		findViewById(R.id.lightControlComponent3).setOnLongClickListener(this);
		findViewById(R.id.lightControlComponent4).setOnLongClickListener(this);
		findViewById(R.id.lightControlComponent5).setOnLongClickListener(this);
		findViewById(R.id.lightControlComponent6).setOnLongClickListener(this);
		findViewById(R.id.lightControlComponent7).setOnLongClickListener(this);
		findViewById(R.id.lightControlComponent8).setOnLongClickListener(this);
		findViewById(R.id.lightControlComponent9).setOnLongClickListener(this);
		findViewById(R.id.lightControlComponent10).setOnLongClickListener(this);
		findViewById(R.id.lightControlComponent11).setOnLongClickListener(this);
		findViewById(R.id.lightControlComponent12).setOnLongClickListener(this);
		findViewById(R.id.lightControlComponent13).setOnLongClickListener(this);
		findViewById(R.id.lightControlComponent14).setOnLongClickListener(this);
		findViewById(R.id.lightControlComponent15).setOnLongClickListener(this);
		findViewById(R.id.lightControlComponent16).setOnLongClickListener(this);
		
		
		ConnectionMode = (TextView)findViewById(R.id.textmode);
		
		// permitAll removes the thread policy checks, so network calls made on the main thread,
		// such as the connection check below, do not raise NetworkOnMainThreadException.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		NetworkSocket ns = NetworkSocket.getInstance();
		// The mode is decided once per creation and is not checked again in onResume, so a
		// connection that drops later does not change the label.
		if(ns.isConnected()){
			ConnectionMode.setText("WIFI Mode");
			HRC_Config.ConnectionMode = WIFIMODE;
		}
		else{
			ConnectionMode.setText("SMS Mode");
			HRC_Config.ConnectionMode = SMSMODE;
		}
	}

	/**
	 * Runs on every return to this screen, for example after IDActivity closes, so changes to
	 * idTable show up. A control is enabled unless its entry is exactly the empty string. A
	 * missing entry gives null, which is not equal to the empty string, so that control is enabled
	 * and receives a null location.
	 */
	@Override
	public void onResume(){
		((LightControlComponent)findViewById(R.id.lightControlComponent1)).setEnable(!"".equals(MainActivity.idTable.get(1)));
		((LightControlComponent)findViewById(R.id.lightControlComponent2)).setEnable(!"".equals(MainActivity.idTable.get(2)));
		((LightControlComponent)findViewById(R.id.lightControlComponent3)).setEnable(!"".equals(MainActivity.idTable.get(3)));
		((LightControlComponent)findViewById(R.id.lightControlComponent4)).setEnable(!"".equals(MainActivity.idTable.get(4)));
		((LightControlComponent)findViewById(R.id.lightControlComponent5)).setEnable(!"".equals(MainActivity.idTable.get(5)));
		((LightControlComponent)findViewById(R.id.lightControlComponent6)).setEnable(!"".equals(MainActivity.idTable.get(6)));
		((LightControlComponent)findViewById(R.id.lightControlComponent7)).setEnable(!"".equals(MainActivity.idTable.get(7)));
		((LightControlComponent)findViewById(R.id.lightControlComponent8)).setEnable(!"".equals(MainActivity.idTable.get(8)));
		((LightControlComponent)findViewById(R.id.lightControlComponent9)).setEnable(!"".equals(MainActivity.idTable.get(9)));
		((LightControlComponent)findViewById(R.id.lightControlComponent10)).setEnable(!"".equals(MainActivity.idTable.get(10)));
		((LightControlComponent)findViewById(R.id.lightControlComponent11)).setEnable(!"".equals(MainActivity.idTable.get(11)));
		((LightControlComponent)findViewById(R.id.lightControlComponent12)).setEnable(!"".equals(MainActivity.idTable.get(12)));
		((LightControlComponent)findViewById(R.id.lightControlComponent13)).setEnable(!"".equals(MainActivity.idTable.get(13)));
		((LightControlComponent)findViewById(R.id.lightControlComponent14)).setEnable(!"".equals(MainActivity.idTable.get(14)));
		((LightControlComponent)findViewById(R.id.lightControlComponent15)).setEnable(!"".equals(MainActivity.idTable.get(15)));
		((LightControlComponent)findViewById(R.id.lightControlComponent16)).setEnable(!"".equals(MainActivity.idTable.get(16)));
		
		((LightControlComponent)findViewById(R.id.lightControlComponent1)).setLightLocation(MainActivity.idTable.get(1));
		((LightControlComponent)findViewById(R.id.lightControlComponent2)).setLightLocation(MainActivity.idTable.get(2));
		((LightControlComponent)findViewById(R.id.lightControlComponent3)).setLightLocation(MainActivity.idTable.get(3));
		((LightControlComponent)findViewById(R.id.lightControlComponent4)).setLightLocation(MainActivity.idTable.get(4));
		((LightControlComponent)findViewById(R.id.lightControlComponent5)).setLightLocation(MainActivity.idTable.get(5));
		((LightControlComponent)findViewById(R.id.lightControlComponent6)).setLightLocation(MainActivity.idTable.get(6));
		((LightControlComponent)findViewById(R.id.lightControlComponent7)).setLightLocation(MainActivity.idTable.get(7));
		((LightControlComponent)findViewById(R.id.lightControlComponent8)).setLightLocation(MainActivity.idTable.get(8));
		((LightControlComponent)findViewById(R.id.lightControlComponent9)).setLightLocation(MainActivity.idTable.get(9));
		((LightControlComponent)findViewById(R.id.lightControlComponent10)).setLightLocation(MainActivity.idTable.get(10));
		((LightControlComponent)findViewById(R.id.lightControlComponent11)).setLightLocation(MainActivity.idTable.get(11));
		((LightControlComponent)findViewById(R.id.lightControlComponent12)).setLightLocation(MainActivity.idTable.get(12));
		((LightControlComponent)findViewById(R.id.lightControlComponent13)).setLightLocation(MainActivity.idTable.get(13));
		((LightControlComponent)findViewById(R.id.lightControlComponent14)).setLightLocation(MainActivity.idTable.get(14));
		((LightControlComponent)findViewById(R.id.lightControlComponent15)).setLightLocation(MainActivity.idTable.get(15));
		((LightControlComponent)findViewById(R.id.lightControlComponent16)).setLightLocation(MainActivity.idTable.get(16));
		
		// Set on every resume rather than once in onCreate, so the value is applied again each
		// time this screen comes back to the foreground.
		ActiveModule.setModuleType(1);
		
		super.onResume();
	}
	
	@Override
	public boolean onLongClick(View v) {
		// The cast below assumes the long-pressed view is a LightControlComponent, which holds
		// because only the sixteen controls are registered.
		Intent moduleIntent = new Intent(this, IDActivity.class);
		// getNumber returns text that is parsed here, so a non-numeric value throws
		// NumberFormatException; a control whose number is "7" puts num = 7 in the extras.
		moduleIntent.putExtra("num", Integer.parseInt(((LightControlComponent)v).getNumber()));
		startActivity(moduleIntent);
		// Returning false leaves the long press unconsumed, so the view can still deliver its
		// normal click when the press ends.
		return false;
	}

}
