/*
 * Video-phone screen. The three camera buttons only change the title. Lock, talk and open each
 * send a fixed command string through the NetworkSocket singleton, whose connection is started in
 * onCreate. The main image view is published through the static HRC_Config.mainImageview field.
 */
package com.solvivo.hantaremotecontrol;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.hantaremotecontrol.config.HRC_Config;
import com.solvivo.hantaremotecontrol.network.NetworkSocket;
import com.solvivo.surveillance.MEPlayerLayer.MEPlayerCore;

public class IPhoneActivity extends Activity implements View.OnClickListener 
{
	public static MEPlayerCore mPlayerCore;
	ImageView mainImageview;
	TextView viphoneTitle;
	NetworkSocket networkSocket;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iphone);
		
		mainImageview = (ImageView)findViewById(R.id.viphone_imageview);
		// Shared through a static field so that other classes can reach this view.
		HRC_Config.mainImageview = mainImageview;
		
		
		findViewById(R.id.pcamera_btn).setOnClickListener(this);
		findViewById(R.id.eyecamera_btn).setOnClickListener(this);
		findViewById(R.id.iphonecamera_btn).setOnClickListener(this);
		findViewById(R.id.lock_btn).setOnClickListener(this);
		findViewById(R.id.talk_btn).setOnClickListener(this);
		findViewById(R.id.open_btn).setOnClickListener(this);
		
		viphoneTitle = (TextView) findViewById(R.id.viphone_title_text);
		
		networkSocket = NetworkSocket.getInstance();
		// The connection is opened each time the activity is created, before any button can send.
		networkSocket.createNetworkConnection();
		
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.iphone, menu);
		return true;
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		case R.id.pcamera_btn : {
			viphoneTitle.setText("Parking Camera");
			break;
		}
		case R.id.eyecamera_btn : {
			viphoneTitle.setText("Eye Camera");
			break;
		}
		case R.id.iphonecamera_btn : {
			viphoneTitle.setText("Iphone Camera");
			break;
		}
		case R.id.lock_btn : {
			// send the lock signal
			networkSocket.sendData("$OODRC0#");
			break;
		}
		case R.id.talk_btn : {
			// Send the talk signal
			networkSocket.sendData("$OODRC2#");
			break;
		}
		case R.id.open_btn : {
			// Send the open signal
			networkSocket.sendData("$OODRC1#");
			break;
		}
		default:
			break;
		}
	}
}
