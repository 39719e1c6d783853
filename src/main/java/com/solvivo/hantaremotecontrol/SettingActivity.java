/*
 * Provides a settings screen for a device reached through the shared NetworkSocket. Each save or
 * write button reads one text field, trims it, keeps the value in a static HRC_Config field and
 * persists it in shared preferences. The network settings are also sent to the device as an
 * AT-style command. onCreate fills in defaults and routes every button in the layout to the single
 * onClick dispatcher. Other buttons open another installed app, pick cameras stored as one-based
 * numbers, or download a package and hand it to the system installer, and onActivityResult deletes
 * that package afterwards.
 */
package com.solvivo.hantaremotecontrol;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.solvivo.hantaremotecontrol.config.HRC_Config;
import com.solvivo.hantaremotecontrol.model.CameraNames;
import com.solvivo.hantaremotecontrol.network.NetworkSocket;
import com.solvivo.hantaremotecontrol.update.DownloadRequest;
import com.solvivo.hantaremotecontrol.update.OnDownloadCompleteListener;
import com.solvivo.hantaremotecontrol.update.OnDownloadErrorListener;

import java.io.File;

/**
 * Acts as its own click listener, so every wired button lands in onClick and is told apart by view
 * id.
 */
public class SettingActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Obtained in onCreate; the write buttons send through it, so it must be set before any click
	 * arrives.
	 */
	NetworkSocket networkSocket;
	/**
	 * Holds the last downloaded package path, set by the download-complete callbacks and read by
	 * onActivityResult; local variables and parameters of the same name shadow it, so the
	 * callbacks qualify it with SettingActivity.this.
	 */
	private String filePath = "";
	
	// When Create
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_setting);
		
		networkSocket = NetworkSocket.getInstance();
		
		// Set Base IP address
		((TextView)findViewById(R.id.txtServerAddress)).setText(HRC_Config.SERVERIP);
		// Set Default SMS Number
		((TextView)findViewById(R.id.txtSmsCenter)).setText(HRC_Config.SMSNUMBER);
		// Set Focus On Server SSID Text Box
		((TextView)findViewById(R.id.txtServerSSID)).requestFocus();
		
		// Set Button click listener for All Buttons
		setOnClickListenerToButtons((ViewGroup)findViewById(R.id.setting_layout));

	}
	
	// Set Click Listener for All Buttons in Layout
	private void setOnClickListenerToButtons(ViewGroup rootView){
		
		// Walks the view tree depth-first and recurses only into the four container types listed,
		// so a button inside any other kind of ViewGroup gets no listener.
		try{

			for(int i = 0; i < rootView.getChildCount(); i++){

	        	View view = rootView.getChildAt(i);

	        	// ImageButton does not extend Button, so both types need their own check.
	        	if (view instanceof Button || view instanceof ImageButton) {
	        		view.setOnClickListener(this);
	        	}

	           	if ((view instanceof LinearLayout) || (view instanceof RelativeLayout) || (view instanceof ViewFlipper) || (view instanceof ScrollView)) {
	           		setOnClickListenerToButtons((ViewGroup) view);
	           	}

			}

		}
		catch (Exception exc){
			exc.getStackTrace();
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Remove the downloaded package once the installer returns
		if (requestCode == 1) {
			File file = new File(filePath);
			file.delete();
		}
	}
	
	// When a button pressed in setting activity
	public void onClick(View v){
		
		// One editor is made per click; the camera dialog's save listener captures it and commits
		// through it later.
		final SharedPreferences.Editor prefEditor = HRC_Config.sharedPreferences.edit();
		
		switch (v.getId()){
		
		// Send Server SSID
		case R.id.btn_writeServerSSID:
			// Each write case keeps this order: update the static value, persist it under its key
			// with a synchronous commit, then send prefix plus value, e.g. "home " becomes
			// "AT+SSID_AP=home". An empty field still sends the bare prefix.
			HRC_Config.SERVERSSID = ((EditText)findViewById(R.id.txtServerSSID)).getText().toString().trim();
			prefEditor.putString("serverSSID", HRC_Config.SERVERSSID);
			prefEditor.commit();
			networkSocket.sendData("AT+SSID_AP=" + HRC_Config.SERVERSSID); 		
			break;
		// Send Server Password
		case R.id.btn_writeServerPass:
			HRC_Config.SERVERPASS = ((EditText)findViewById(R.id.txtServerPass)).getText().toString().trim();
			prefEditor.putString("serverPass", HRC_Config.SERVERPASS);
			prefEditor.commit();
			networkSocket.sendData("AT+PASS_AP=" + HRC_Config.SERVERPASS);
			break;
		// Send Client SSID
		case R.id.btn_writeClientSSID:
			HRC_Config.CLIENTSSID = ((EditText)findViewById(R.id.txtClientSSID)).getText().toString().trim();
			prefEditor.putString("clientssid", HRC_Config.CLIENTSSID);
			prefEditor.commit();
			networkSocket.sendData("AT+SSID_STA=" + HRC_Config.CLIENTSSID); 
			break;
		// Send Client Password
		case R.id.btn_writeClientPass:
			HRC_Config.CLIENTPASS = ((EditText)findViewById(R.id.txtClientPass)).getText().toString().trim();
			prefEditor.putString("clientpass", HRC_Config.CLIENTPASS);
			prefEditor.commit();
			networkSocket.sendData("AT+PASS_STA=" + HRC_Config.CLIENTPASS);
			break;
		// Set App Password
		case R.id.btn_writeAppPass:
			HRC_Config.APPPASS = ((EditText)findViewById(R.id.txtAppPass)).getText().toString().trim();
			prefEditor.putString("apppass", HRC_Config.APPPASS);
			prefEditor.commit();
			networkSocket.sendData("AT+PASS_HA=" + HRC_Config.APPPASS);
			break;

		// Set GPRS ID
		case R.id.btn_writeGPRSID:
			HRC_Config.GPRSID = ((EditText)findViewById(R.id.txtGPRSID)).getText().toString().trim();
			prefEditor.putString("gprsid", HRC_Config.GPRSID);
			prefEditor.commit();
			networkSocket.sendData("AT+PASS_ID=" + HRC_Config.GPRSID);
			break;
		// Set Secure Camera ID
		case R.id.btn_saveSeccamID:
			// This case and the SMS and server address cases only store values locally and send
			// nothing to the device.
			HRC_Config.SECCAMID = ((EditText)findViewById(R.id.txtSeccamID)).getText().toString().trim();
			prefEditor.putString("seccamid", HRC_Config.SECCAMID);
			prefEditor.commit();
			break;
		// Set Secure Camera IP
		case R.id.btn_saveSeccamIP:
			HRC_Config.SECCAMIP = ((EditText)findViewById(R.id.txtSeccamIP)).getText().toString().trim();
			prefEditor.putString("seccamip", HRC_Config.SECCAMIP);
			prefEditor.commit();
			break;
		// Set SMS Center Number
		case R.id.btn_saveSmsCenter:
			HRC_Config.SMSNUMBER = ((EditText)findViewById(R.id.txtSmsCenter)).getText().toString().trim();
			prefEditor.putString("smsnum", HRC_Config.SMSNUMBER);
			prefEditor.commit();
			break;
		// Set Server IP
		case R.id.btn_saveServerAddress:
			HRC_Config.SERVERIP = ((EditText)findViewById(R.id.txtServerAddress)).getText().toString().trim();
			prefEditor.putString("serverip", HRC_Config.SERVERIP);
			prefEditor.commit();
			break;
		// Reads no field and stores HRC_Config.DATAMODE as it currently is.
		case R.id.btn_saveAuto:
			prefEditor.putInt("datamode", HRC_Config.DATAMODE);
			prefEditor.commit();
			break;
		
		case R.id.btn_dvrsetting: {
			// Starts a fixed activity of another app by explicit component; if that app is absent,
			// startActivity throws ActivityNotFoundException and a toast asks the user to install
			// it.
			Intent mIntent = new Intent("android.intent.action.MAIN");
    		mIntent.setComponent(new ComponentName("com.mm.android.direct.gdmssphoneLite", "com.mm.android.direct.devicemanager.DeviceTypeActivity"));
    		try {
    			startActivity(mIntent);
    		} catch (ActivityNotFoundException e) {
    			Toast.makeText(this, "Surveillance app not available \n please install surveillance App !", Toast.LENGTH_LONG).show();
    		}
		} break;
		case R.id.btn_select_camera: {
			final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
			dialog.getWindow().setBackgroundDrawableResource(
			        android.R.color.transparent);
			LayoutInflater inflater = getLayoutInflater();
			View convertView = inflater.inflate(R.layout.camera_list, null);
			final ListView listview = (ListView) convertView.findViewById(R.id.listview);
			// Multiple-choice mode is required for setItemChecked and getCheckedItemPositions to
			// track several rows.
			listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			
			ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, CameraNames.names);
			listview.setAdapter(adapter);
			// Restores earlier choices from one-based numbers, e.g. "1,3" checks rows 0 and 2.
			// When the key is absent, "".equals(null) is false, so the default "1" checks the
			// first row. A stored empty string skips the loop.
			if (!"".equals(HRC_Config.sharedPreferences.getString("surveillance", null))) {
				String savedCameras = HRC_Config.sharedPreferences.getString("surveillance", "1");
				String[] cameraNumbers = savedCameras.split(",");
				for (int i = 0 ; i < cameraNumbers.length ; i++) {
					listview.setItemChecked(Integer.parseInt(cameraNumbers[i]) - 1, true);
				}
			}
			dialog.setContentView(convertView);
	        dialog.show();
	        // Fetched once, right after the dialog is shown; the save listener reads this same
	        // object when it is pressed.
	        final SparseBooleanArray sparseBooleanArray = listview.getCheckedItemPositions(); 
	        
	        dialog.findViewById(R.id.btn_cancel_cameras).setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
	            	dialog.dismiss();
	            }
	        });
	        
	        dialog.findViewById(R.id.btn_save_cameras).setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
	            	// Builds one-based numbers with a trailing comma, e.g. rows 0 and 2 give
	            	// "1,3,", which is then cut to "1,3". No selection stores an empty string.
	            	String selectedCameras = "";
	            	for(int i = 0; i < listview.getCount(); i++){
	                    if(sparseBooleanArray.get(i)){
	                    	selectedCameras += "" + String.valueOf(i + 1) + ",";
	                    }
	                }
	            	if (selectedCameras != "") selectedCameras = selectedCameras.substring(0, selectedCameras.length() - 1);
	            	
	            	prefEditor.putString("surveillance", selectedCameras);
	    			prefEditor.commit();
	            	dialog.dismiss();
	            }
	        });
		} break;
		case R.id.btn_update_app: {
			// The app's own folder, which no other app can write
			String filePath = getFilesDir().getAbsolutePath();
			File downloadFile = new File(filePath);
			if (!downloadFile.exists()) {
				downloadFile.mkdirs();
			}
			
			
			// The serial, the ANDROID_ID and the telephony device id become query parameters of
			// the request.
			String serial = Build.SERIAL;
			String devID = getDeviceUniqueID();
			TelephonyManager tMgr =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			final ProgressDialog progress = new ProgressDialog(this);
			progress.setMessage("Please wait ...");
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Cancelling the spinner is not passed on to the request; both callbacks dismiss it
			// themselves.
			progress.setCancelable(true);
			progress.show();
			//simple download request with a download listener
			DownloadRequest request = new DownloadRequest()
			.downloadPath("https://panel.vendor.example/download1?serial=" + serial + "&devid=" + devID + "&IMEI=" + tMgr.getDeviceId())
			.filepath(filePath + "/rupdate")
			.listener(new OnDownloadCompleteListener() {
				
				@Override
				public void onDownloadComplete(String uri, String filePath) {
					progress.dismiss();
					// Makes the file readable by all so that the installer, a separate app, can
					// open it. The install intent is started for result with code 1, and the path
					// is kept for deletion on return.
					new File(filePath).setReadable(true, false);
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
					startActivityForResult(install, 1);
					SettingActivity.this.filePath = filePath;
				}

			})
			.listener(new OnDownloadErrorListener() {

				@Override
				public void onDownloadError(String errMsg, String filePath) {
					progress.dismiss();
					Toast.makeText(SettingActivity.this, "Update Error !", Toast.LENGTH_LONG).show();
				}

			});
			request.download();
		} break;

		// Same flow as the app update but with another endpoint and the file name "rsupdate"
		// instead of "rupdate". It shares request code 1 and the filePath field with that flow.
		case R.id.btn_update_dvrapp: {
			// The app's own folder, which no other app can write
			String filePath = getFilesDir().getAbsolutePath();
			File downloadFile = new File(filePath);
			if (!downloadFile.exists()) {
				downloadFile.mkdirs();
			}
			
			String serial = Build.SERIAL;
			String devID = getDeviceUniqueID();
			TelephonyManager tMgr =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			final ProgressDialog progress = new ProgressDialog(this);
			progress.setMessage("Please wait ...");
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setCancelable(true);
			progress.show();
			
			//simple download request with a download listener
			DownloadRequest request = new DownloadRequest()
			.downloadPath("https://panel.vendor.example/download5?serial=" + serial + "&devid=" + devID + "&IMEI=" + tMgr.getDeviceId())
			.filepath(filePath + "/rsupdate")
			.listener(new OnDownloadCompleteListener() {

				@Override
				public void onDownloadComplete(String uri, String filePath) {
					progress.dismiss();
					new File(filePath).setReadable(true, false);
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
					startActivityForResult(install, 1);
					SettingActivity.this.filePath = filePath;
				}

			})
			.listener(new OnDownloadErrorListener() {

				@Override
				public void onDownloadError(String errMsg, String filePath) {
					progress.dismiss();
					Toast.makeText(SettingActivity.this, "Update Error !", Toast.LENGTH_LONG).show();
				}

			});
			request.download();
		} break;
		}
		
		// Only the save and write cases get this toast; the dialog, launcher and update buttons
		// give their own feedback.
		if (v.getId() != R.id.btn_update_dvrapp && v.getId() != R.id.btn_update_app && v.getId() != R.id.btn_select_camera && v.getId() != R.id.btn_dvrsetting)
			Toast.makeText(this, "Operation Done !", Toast.LENGTH_LONG).show();

	}
	
	/**
	 * Returns the Settings.Secure ANDROID_ID, sent as the devid parameter of both update requests.
	 */
	public String getDeviceUniqueID() {
		
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	protected void onPostExecute(String result) {
		Toast.makeText(getBaseContext(), "Received!", Toast.LENGTH_LONG).show();
	}

}
