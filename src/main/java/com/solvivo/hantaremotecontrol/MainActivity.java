/*
 * Home screen of the remote control. onCreate sizes the tiles from the screen size, copies saved
 * preferences into the shared static HRC_Config and idTable, and registers a broadcast receiver
 * that onDestroy removes. onResume then rebuilds the network connection and picks a connection
 * mode from it. Taps route to feature screens or to an external surveillance viewer. A long press
 * on the year downloads an update and hands it to the installer only after a signature check, and
 * a long press on the date opens settings.
 */
package com.solvivo.hantaremotecontrol;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.hantaremotecontrol.config.HRC_Config;
import com.solvivo.hantaremotecontrol.media.Sound;
import com.solvivo.hantaremotecontrol.network.HostController;
import com.solvivo.hantaremotecontrol.network.NetworkSocket;
import com.solvivo.hantaremotecontrol.update.DownloadRequest;
import com.solvivo.hantaremotecontrol.update.OnDownloadCompleteListener;
import com.solvivo.hantaremotecontrol.update.OnDownloadErrorListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class MainActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {
	NetworkSocket networkSocket;
	/**
	 * Set in onResume: 0 when the socket is connected, 2 when it is not but an SMS number is
	 * saved; otherwise it keeps its previous value, starting at 0.
	 */
	int connectionMode;
	ActionReceiver receiver;
	
	/**
	 * Static and shared with other screens: after onCreate it always holds 17 entries, index i
	 * taken from preference key "i" or "" when that key is absent.
	 */
	public static ArrayList<String> idTable = new ArrayList<String>();
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Initialize clock
		TextView dateLabel = (TextView) findViewById(R.id.textDate);
		final TextView year = (TextView) findViewById(R.id.textYear);
		dateLabel.setText(DateFormat.format("MMMM dd", new Date()).toString());
		year.setText(DateFormat.format("yyyy", new Date()).toString());
		
		// Resize Layout
		// Get current screen size
		DisplayMetrics outMetrics = new DisplayMetrics();
		// Every size below is a fraction of these pixel metrics, so the layout scales with the
		// screen rather than with density.
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		
		// On a 1920 px tall screen each of the six tiles gets 1920 / 6 = 320 px.
		findViewById(R.id.btn_scenario).getLayoutParams().height = outMetrics.heightPixels / 6;
		findViewById(R.id.btn_light).getLayoutParams().height = outMetrics.heightPixels / 6;
		findViewById(R.id.btn_iphone).getLayoutParams().height = outMetrics.heightPixels / 6;
		findViewById(R.id.btn_security).getLayoutParams().height = outMetrics.heightPixels / 6;
		findViewById(R.id.btn_camera).getLayoutParams().height = outMetrics.heightPixels / 6;
		findViewById(R.id.btn_multimedia).getLayoutParams().height = outMetrics.heightPixels / 6;
		
		// On a 1080 x 1920 screen the control tile becomes 965 px high and 590 px wide.
		findViewById(R.id.btn_control).getLayoutParams().height = outMetrics.heightPixels / 2 + 5;
		findViewById(R.id.btn_control).getLayoutParams().width = outMetrics.widthPixels / 2 + 50;
		
		
		findViewById(R.id.img_bcl_tile).getLayoutParams().width= outMetrics.widthPixels / 2 + 50;
		findViewById(R.id.digitalClock1).getLayoutParams().width=outMetrics.widthPixels / 2;
		findViewById(R.id.digitalClock1).getLayoutParams().height=outMetrics.heightPixels / 4;
		findViewById(R.id.textYear).getLayoutParams().width=outMetrics.widthPixels / 2;
		findViewById(R.id.textDate).getLayoutParams().width=outMetrics.widthPixels / 2;
			
		// Change Fonts
		Typeface font = Typeface.createFromAsset(getAssets(), "Fonts/Andersans.ttf");
		dateLabel.setTypeface(font);
		year.setTypeface(font);
		((TextView) findViewById(R.id.digitalClock1)).setTypeface(font);
		
		// Button Events Listeners
		findViewById(R.id.btn_control).setOnClickListener(this);
		findViewById(R.id.btn_camera).setOnClickListener(this);
		findViewById(R.id.btn_scenario).setOnClickListener(this);
		findViewById(R.id.btn_light).setOnClickListener(this);
		findViewById(R.id.btn_iphone).setOnClickListener(this);
		findViewById(R.id.btn_security).setOnClickListener(this);
		findViewById(R.id.btn_multimedia).setOnClickListener(this);
		findViewById(R.id.digitalClock1).setOnClickListener(this);
		findViewById(R.id.textYear).setOnLongClickListener(this);
		findViewById(R.id.textDate).setOnLongClickListener(this);
	
		// Allowing everything removes StrictMode's thread checks, so later disk or network work on
		// the UI thread is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		// Load configuration
		SharedPreferences sharedPreferences;
		sharedPreferences = getSharedPreferences(HRC_Config.PREFERENCES, MODE_PRIVATE);
		// Stored statically so other code, including onClick here, reads the same preference file
		// without reopening it.
		HRC_Config.sharedPreferences = sharedPreferences;
        HRC_Config.SMSNUMBER = sharedPreferences.getString("smsnum", "");
        HRC_Config.SECCAMIP = sharedPreferences.getString("seccamip", "");
        
        idTable.clear();
        // Keys "0" to "16" are read by position, so a missing key yields "" and keeps later
        // entries at their own index.
        for (int i = 0 ; i < 17; i++){ 
        	if (sharedPreferences.getAll().containsKey(String.valueOf(i))) {
        		idTable.add(sharedPreferences.getString(String.valueOf(i), ""));
        	} else {
        		idTable.add("");
        	}
        }
        
		// Catches this app's own broadcast action; the receiver is unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction("com.solvivo.hantaremotecontrol.BroadcastAction");
		receiver = new ActionReceiver();
		registerReceiver(receiver, intentFilter);
		
		// Initialize sound system
		Sound.initSound(getAssets());
		
		// Falls back to a fixed LAN address when no server IP has been saved.
		HRC_Config.SERVERIP = sharedPreferences.getString("serverip", "192.168.1.100");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// connection handler
		this.networkSocket = NetworkSocket.getInstance();
		this.networkSocket.createNetworkConnection();
		
		// The socket takes priority; SMS is chosen only when no connection exists and a number is
		// configured.
		if (this.networkSocket.isConnected()) {
			connectionMode = 0;
			HRC_Config.ConnectionMode = 0;
		} else if (!"".equals(HRC_Config.SMSNUMBER)) {
			connectionMode = 2;
			HRC_Config.ConnectionMode = 2;
		}
		// The host controller needs this activity as its context before the host connection is
		// checked.
		HostController.getInstance().setContext(this);
		this.networkSocket.checkHostConnection();
		RemoteControlApplication.setCurrentActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Each onCreate registers its own receiver, so it leaves with its activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_control:
			Intent moduleIntent = new Intent(MainActivity.this, ControlActivity.class);
			startActivity(moduleIntent);
			
			break;
		case R.id.btn_scenario:
			moduleIntent = new Intent(MainActivity.this, ScenarioActivity.class);
			startActivity(moduleIntent);
			break;
		case R.id.btn_light:
			moduleIntent = new Intent(MainActivity.this, LightActivity.class);
			startActivity(moduleIntent);
			break;
		// Opens the external surveillance viewer with fixed channel extras; if that app is
		// missing, startActivity throws and the catch shows a toast instead.
		case R.id.btn_iphone: // Surveillance Camera
			try {
				moduleIntent = new Intent(Intent.ACTION_MAIN);
				moduleIntent.setComponent(new ComponentName("com.mm.android.direct.gdmssphoneLite", "com.mm.android.direct.gdmssphone.CCTVMainActivity"));
				moduleIntent.putExtra("mode", 2);
				moduleIntent.putExtra("chId", 1);
				moduleIntent.putExtra("surveillance", "1");
				moduleIntent.putExtra("p1channel",6);
			 	moduleIntent.putExtra("p2channel",6);
			 	// The fisheye channel defaults to 2 when it has never been set.
			 	int eyechannel = HRC_Config.sharedPreferences.getInt("eyechannel", 2);
				moduleIntent.putExtra("fisheye", eyechannel);
				moduleIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(moduleIntent);
				// Only this branch copies the local mode back into the shared config after the
				// launch.
				HRC_Config.ConnectionMode = connectionMode;
			} catch (Exception e) {
				Toast.makeText(this, "Surveillance app not available \n please install surveillance App !", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_security:
			moduleIntent = new Intent(MainActivity.this, SecurityActivity.class);
			startActivity(moduleIntent);
			break;
		case R.id.btn_multimedia:
			moduleIntent = new Intent(MainActivity.this, MultimediaRemoteActivity.class);
			startActivity(moduleIntent);
			break;
		case R.id.btn_camera:
			try {
				moduleIntent = new Intent(Intent.ACTION_MAIN);
				moduleIntent.setComponent(new ComponentName("com.mm.android.direct.gdmssphoneLite", "com.mm.android.direct.gdmssphone.CCTVMainActivity"));
				moduleIntent.putExtra("mode", 1);
				// The "surveillance" preference is a comma-separated list; for "3,5" the channel
				// id becomes 3. A non-numeric first entry throws and shows the same toast as a
				// missing app.
				String surveillance = HRC_Config.sharedPreferences.getString("surveillance", "1");
				moduleIntent.putExtra("surveillance", HRC_Config.sharedPreferences.getString("surveillance", "1"));
				moduleIntent.putExtra("chId", Integer.parseInt(surveillance.split(",")[0]));
				moduleIntent.putExtra("p1channel", HRC_Config.sharedPreferences.getInt("p1channel", 1));
			 	moduleIntent.putExtra("p2channel", HRC_Config.sharedPreferences.getInt("p2channel", 1));
				startActivity(moduleIntent);
			} catch (Exception e) {
				Toast.makeText(this, "Surveillance app not available \n please install surveillance App !", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Path of the last downloaded update, kept so it can be removed once the installer returns.
	 */
	public static String filePath="";
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Request code 1 belongs to the installer launch in onLongClick; the file is deleted
    	// whatever the result code.
    	if(requestCode == 1){
    		new File(this.filePath).delete();
    	}
    }

	@Override
	public boolean onLongClick(View v) {
		if(v.getId() == R.id.textYear){
			// The app's own folder: no other app can change the package between the check and the installer.
			final String DIR_TEMP = getFilesDir().getAbsolutePath();
			
			// The Android ID, the hardware serial and the telephony device id are sent as query
			// parameters of the update request.
			String deviceUniqueID = getDeviceUniqueID();
			String serial = Build.SERIAL;
			TelephonyManager telephonyManager=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

			File downloadFolder = new File(DIR_TEMP);
			// Creates the app's files directory if it does not exist yet.
			if(!downloadFolder.exists()) {downloadFolder.mkdirs();}
			
			final ProgressDialog progress=new ProgressDialog(MainActivity.this);
			progress.setMessage("Please wait ...");
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setCancelable(true);
			progress.show();
			
			// Downloads into the files directory as "rupdate", overwriting any earlier file with
			// that name; exactly one of the two listeners closes the spinner.
			DownloadRequest downloadRequest = new DownloadRequest()
			.downloadPath("https://update.example/download1?serial="+serial+"&devid="+deviceUniqueID+"&IMEI="+telephonyManager.getDeviceId())
			.filepath(DIR_TEMP+"/rupdate").listener(new OnDownloadCompleteListener() {
				@Override
				public void onDownloadComplete(String url, String localPath) {
					progress.dismiss();
					// Anything with another package name or another signature is deleted before
					// the installer ever sees it.
					if (!isSignedLikeThisApp(localPath)) {
						new File(localPath).delete();
						Toast.makeText(MainActivity.this, "Update Error !", Toast.LENGTH_LONG).show();
						return;
					}
					// The installer may read it, but not write it.
					new File(localPath).setReadable(true, false);
					Intent intent = new Intent(Intent.ACTION_VIEW);
		            intent.setDataAndType(Uri.fromFile(new File(localPath)), "application/vnd.android.package-archive");
		            // Code 1 makes onActivityResult delete the package after the installer
		            // returns.
		            startActivityForResult(intent, 1);
		            filePath = localPath;
				}
			}).listener(new OnDownloadErrorListener() {
				@Override
				public void onDownloadError(String errMsg, String localPath) {
					progress.dismiss();
					Toast.makeText(MainActivity.this, "Update Error !", Toast.LENGTH_LONG).show();
				}
			});
					
			downloadRequest.download();
		}
		if (v.getId() == R.id.textDate) {
			Intent intent = new Intent(MainActivity.this, SettingActivity.class);
			startActivity(intent);	
		}
		
		// Returns false, so the long press is reported as not consumed for either label.
		return false;
	}
    
    /**
     * Reads the signatures of both the archive and the installed app. Returns true only when the
     * package names match and the signature arrays are equal in count, order and content. An
     * unreadable archive, absent signatures or a failed lookup gives false.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns the per-device Android ID from secure settings; it is used only as an update query
     * parameter.
     */
    public String getDeviceUniqueID() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
