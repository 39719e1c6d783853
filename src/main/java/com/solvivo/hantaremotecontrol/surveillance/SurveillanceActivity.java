/*
 * Shows the live view of six surveillance channels and switches between them with six buttons.
 * onCreate hands the main ImageView over through HRC_Config, loads the camera host from the
 * "seccamip" preference into StreamData.ADDRESS, and starts channel 0 on a static MEPlayerCore.
 * Each button restarts the player on its channel and sets a matching title. onStop stops and drops
 * the player, and onRestart builds a new one on MENetworkFilter.CurChanelIndex, so the last
 * channel chosen survives a stop and restart.
 */
package com.solvivo.hantaremotecontrol.surveillance;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.hantaremotecontrol.R;
import com.solvivo.hantaremotecontrol.config.HRC_Config;
import com.solvivo.surveillance.MEPlayerLayer.MEPlayerCore;
import com.solvivo.surveillance.MESourceLayer.MENetworkFilter;
import com.solvivo.surveillance.MESourceLayer.StreamData;

public class SurveillanceActivity extends Activity implements OnClickListener{
	
	ImageView mainImageview;
	public static MEPlayerCore mPlayerCore;
	TextView cameraTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_surveillance);
		mainImageview = (ImageView)findViewById(R.id.main_image);
		// The view is handed over through a static HRC_Config field, which code can read without a
		// reference to this activity.
		HRC_Config.mainImageview = mainImageview;
		
		findViewById(R.id.btn_camera1).setOnClickListener(this);
		findViewById(R.id.btn_camera2).setOnClickListener(this);
		findViewById(R.id.btn_camera3).setOnClickListener(this);
		findViewById(R.id.btn_camera4).setOnClickListener(this);
		findViewById(R.id.btn_camera5).setOnClickListener(this);
		findViewById(R.id.btn_camera6).setOnClickListener(this);
		
		cameraTitle = (TextView)findViewById(R.id.camera_title_text);
		
		// This must be set before Player_Start, because MENetworkFilter.Network_Start reads
		// StreamData.ADDRESS when it connects.
		StreamData.ADDRESS=getSharedPreferences(HRC_Config.PREFERENCES, MODE_PRIVATE).getString("seccamip", "192.168.1.20");
		
		// The player is static, so one left by an earlier instance is reused; Player_Start stops
		// it before starting channel 0.
		if(mPlayerCore == null)
			mPlayerCore = new MEPlayerCore();
		mPlayerCore.Player_Start(0);
		
		}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.surveillance, menu);
		return true;
	}
	
	@Override
	protected void onStop() {		
		super.onStop();
		
		mPlayerCore.Player_Stop();
		// Nulled so that onRestart builds a new player, and onCreate also creates one when it
		// finds null.
		mPlayerCore = null;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop released the player: a fresh one goes on with the last channel, as its title shows.
		mPlayerCore = new MEPlayerCore();
		mPlayerCore.Player_Start(MENetworkFilter.CurChanelIndex);
	}
	@Override
	public void onClick(View v) {
		// Buttons map to zero-based channels: btn_camera3 starts channel 2 and shows "Surveillance
		// 3".
		switch (v.getId()) {
		case R.id.btn_camera1:
			mPlayerCore.Player_Stop();
			mPlayerCore.Player_Start(0);
			cameraTitle.setText("Surveillance 1");
			break;
		case R.id.btn_camera2:
			mPlayerCore.Player_Stop();
			mPlayerCore.Player_Start(1);
			cameraTitle.setText("Surveillance 2");
			break;
		case R.id.btn_camera3:
			mPlayerCore.Player_Stop();
			mPlayerCore.Player_Start(2);
			cameraTitle.setText("Surveillance 3");
			break;
		case R.id.btn_camera4:
			mPlayerCore.Player_Stop();
			mPlayerCore.Player_Start(3);
			cameraTitle.setText("Surveillance 4");
			break;
		case R.id.btn_camera5:
			mPlayerCore.Player_Stop();
			mPlayerCore.Player_Start(4);
			cameraTitle.setText("Surveillance 5");
			break;
		case R.id.btn_camera6:
			mPlayerCore.Player_Stop();
			mPlayerCore.Player_Start(5);
			cameraTitle.setText("Surveillance 6");
			break;

		default:
			break;
		}
		
	}

}
