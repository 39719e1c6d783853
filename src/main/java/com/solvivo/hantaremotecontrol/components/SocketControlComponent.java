/*
 * Shows an on/off row for a switched socket and sends $C<type><location><number><status>#
 * commands, with the type letter from the shared ActiveModule and the location and number from
 * setLightLocation or setRoom. Taps go over the NetworkSocket singleton or as a cloud GET, and
 * long presses go by SMS, chosen only by this view's connectionMode rather than the global
 * HRC_Config mode. After every accepted tap the shared touchEnabled flag is cleared and a one-shot
 * timer restores it 1.5 seconds later on the view's handler thread.
 */
package com.solvivo.hantaremotecontrol.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.telephony.SmsManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solvivo.hantaremotecontrol.R;
import com.solvivo.hantaremotecontrol.config.HRC_Config;
import com.solvivo.hantaremotecontrol.media.Sound;
import com.solvivo.hantaremotecontrol.network.HostController;
import com.solvivo.hantaremotecontrol.network.NetworkSocket;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SocketControlComponent extends LinearLayout implements View.OnClickListener,View.OnLongClickListener{
	String title;
    String number ;
    /**
     * Defaults to 0, equal to WIFIMODE, so taps go over the socket until setConnectionMode picks
     * another mode.
     */
    private int connectionMode;

    public static final int WIFIMODE = 0 ;
    public static final int HOSTMODE = 1 ;
    public static final int SMSMODE  = 2 ;

    TextView txtItemTitle;
    /**
     * Bound to the thread that creates the view; the timer uses it to set the flag back on that
     * thread instead of its own.
     */
    final Handler handler = new Handler();
	Context _Context;
	NetworkSocket networkSocket;
    int mLocation;
    int lightNum;

    @SuppressLint("Recycle")
	public SocketControlComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	    LayoutInflater.from(context).inflate(R.layout.socketcontrol_layout, this);
        _Context = context ;
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SocketContorl);
		
		title	     = ta.getString(R.styleable.SocketContorl_title);
		number     = ta.getString(R.styleable.SocketContorl_number);
        findViewById(R.id.btn_on).setOnLongClickListener(this);
        findViewById(R.id.btn_off).setOnLongClickListener(this);
		findViewById(R.id.btn_on).setOnClickListener(this);
		findViewById(R.id.btn_off).setOnClickListener(this);
		setTitle(title);
	}



	public void setTitle(String label){
		((TextView)findViewById(R.id.text_title)).setText(label);
	}
	public String getNumber(){
		return number;
	}
    /**
     * Disables both buttons, so neither tap nor long press reaches the handlers, and dims the row
     * to 40 percent.
     */
    public void setEnable(boolean enabled){
        findViewById(R.id.btn_on).setEnabled(enabled);
        findViewById(R.id.btn_off).setEnabled(enabled);
        setAlpha(enabled ? 1 : 0.4f);
    }
    /**
     * An ID such as "0107" gives mLocation 0 and lightNum 7; numbers above 9 are later appended as
     * their digits, not turned into one letter as in the light row.
     */
    public void setLightLocation(String lightID ){
        if(!"".equals(lightID)){
            mLocation = Integer.parseInt(lightID.substring(0,2))-1;
            lightNum = Integer.parseInt(lightID.substring(2));
        }

    }
    public void setConnectionMode(int mode){
        connectionMode = mode ;
    }
    /**
     * Expects a zero-based room; setLightLocation subtracts one itself.
     */
    public void setRoom(int room){
        mLocation = room ;
    }


    @Override
    public boolean onLongClick(View v) {
        // E.g. type 2, mLocation 0, lightNum 7 and btn_off build "BA700".
        StringBuilder command = new StringBuilder();
        // ModuleType (Light 'A','B','C'....)
        command.append((char)(ActiveModule.getModuleType()+64));
        // Location (Hall. Library , .....)
        command.append((char)(mLocation+65));
        // LightNumber
        command.append(lightNum>0?lightNum:number);
        // Status
        command.append("0");

        if (v.getId()==R.id.btn_on)
            command.append("1");
        if (v.getId()==R.id.btn_off)
            command.append("0");
        // Unlike the light row, only the per-view mode is checked.
        if(this.connectionMode == SMSMODE){
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage( HRC_Config.SMSNUMBER, null, "$C" + command.toString() + "#", null, null);
        }
        // Returning false lets Android also deliver the tap; both handlers check the same per-view
        // mode, so one press goes out over at most one route.
        return false;
    }
	@Override
	public void onClick(View v) {
        // Gate shared with the light rows: a tap here also blocks taps on them until the timer
        // fires.
        if(HRC_Config.touchEnabled) {
            Sound.clickSound();
            NetworkSocket networkSocket = NetworkSocket.getInstance();
            StringBuilder command = new StringBuilder();

            // ModuleType (Light 'A','B','C'....)
            command.append((char) (ActiveModule.getModuleType() + 64));
            // Location (Hall. Library , .....)
            command.append((char) (mLocation + 65));
            // LightNumber
            command.append(lightNum > 0 ? lightNum : number);
            // Status
            command.append("0");

            if (v.getId() == R.id.btn_on)
                command.append("1");
            if (v.getId() == R.id.btn_off)
                command.append("0");
            // SMS mode reaches neither branch, so a plain tap then only plays the sound and starts
            // the throttle.
            if (connectionMode == WIFIMODE && HRC_Config.touchEnabled) {
                networkSocket.sendData("$C" + command + "#");
            } else if (connectionMode == HOSTMODE && HRC_Config.touchEnabled) {
                // aREST cloud call
                String url = HRC_Config.CLOUDSERVER + "/" + HRC_Config.SECCAMIP + "/led?params=$C" + command + "#";
                // Same cloud GET as the light row, with the command carried in the params query
                // value.
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                        url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                String responseMsg = response.toString();
                                // Success marks the global mode as HOSTMODE, which this class's
                                // own branches do not read but the light row does.
                                if (!responseMsg.contains("Requested device not found") && !responseMsg.contains("Requested device is not online"))
                                    HRC_Config.ConnectionMode = HOSTMODE;
                                else
                                    Toast.makeText(_Context, "Connection Error", Toast.LENGTH_LONG).show();

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request sets the global mode to WIFIMODE; this row keeps its
                        // own mode, so later taps here still try the cloud.
                        HRC_Config.ConnectionMode = WIFIMODE;
                        Toast.makeText(_Context, "Connection Error", Toast.LENGTH_LONG).show();

                    }
                });
                HostController.getInstance().addToRequestQueue(jsonObjReq);
            }
            // Cleared after every accepted tap, whatever the mode.
            HRC_Config.touchEnabled = false;
            // A fresh Timer per tap; its task fires once after 1500 ms and cancels the timer so
            // the background thread exits.
            final Timer progressTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // one task a timer: its thread ends with it
                    progressTimer.cancel();
                    handler.post(new Runnable() {
                        public void run() {
                            HRC_Config.touchEnabled = true;
                        }
                    });
                }
            };
            progressTimer.schedule(timerTask, 1500);
        }
	}

}
