/*
 * Renders one light's on/off row plus a Dimmer/RGB button, and turns presses into short text
 * commands of the form $C<type><location><number><status>#. The type letter comes from the shared
 * ActiveModule module type, and the location and number come from setLightLocation or setRoom, so
 * those must be set before a press. A tap sends over the NetworkSocket singleton or as a cloud
 * GET, chosen by either the global HRC_Config mode or this view's own mode, and a long press sends
 * the same command by SMS. Taps are throttled through the shared HRC_Config.touchEnabled flag,
 * which a timer turns back on 1.5 seconds later.
 */
package com.solvivo.hantaremotecontrol.components;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.telephony.SmsManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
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

public class LightControlComponent extends LinearLayout implements View.OnClickListener,View.OnLongClickListener{
	String title;
    String number ;
    /**
     * Per-view mode; it starts at 0, which equals WIFIMODE, so until setConnectionMode is called
     * the socket branch of onClick matches whatever the global mode is.
     */
    private int connectionMode;

    public static final int WIFIMODE = 0 ;
    public static final int HOSTMODE = 1 ;
    public static final int SMSMODE  = 2 ;

    TextView txtItemTitle;
    /**
     * Created on the thread that builds this view, so runnables posted from the timer thread run
     * there.
     */
    final Handler handler = new Handler();
	Context _Context;
	NetworkSocket networkSocket;
    WebView webview;
    /**
     * Zero-based room index; the command adds 65 to make a letter, so 0 gives 'A'.
     */
    int mLocation;
    /**
     * Light number parsed from the ID; 0 means unset, and then the number attribute is used in its
     * place.
     */
    int lightNum;
    int lightType; // 1 for dimmer, otherwise RGB


    @SuppressLint("Recycle")
	public LightControlComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	    LayoutInflater.from(context).inflate(R.layout.lightcontrol_layout, this);
        _Context = context ;
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LightContorl);
		
		title	     = ta.getString(R.styleable.LightContorl_title);
		number     = ta.getString(R.styleable.LightContorl_number);
		// The type attribute defaults to 1 (dimmer) when absent.
		lightType  = ta.getInt(R.styleable.LightContorl_type,1);
        // Both switch buttons get long-press and tap handling, while the Dimmer/RGB button only
        // handles taps.
        findViewById(R.id.btn_on).setOnLongClickListener(this);
        findViewById(R.id.btn_off).setOnLongClickListener(this);
		findViewById(R.id.btn_on).setOnClickListener(this);
		findViewById(R.id.btn_off).setOnClickListener(this);
        findViewById(R.id.btn_oVal).setOnClickListener(this);

		setTitle(title);
        setLightType(lightType);
	}
	public void setTitle(String label){
		((TextView)findViewById(R.id.text_title)).setText(label);
	}

    /**
     * Only labels the mode button; the dialog choice in onClick reads the lightType field set in
     * the constructor, not this argument.
     */
    public void setLightType(int lightType){
        ((Button)findViewById(R.id.btn_oVal)).setText(lightType==1?"Dimmer":"RGB");

    }

	public String getNumber(){
		return number;
	}
    public void setConnectionMode(int mode){
        connectionMode = mode ;
    }
    /**
     * Only the on and off buttons are toggled; the Dimmer/RGB button stays clickable while the
     * whole row is dimmed to 40 percent.
     */
    public void setEnable(boolean enabled){
        findViewById(R.id.btn_on).setEnabled(enabled);
        findViewById(R.id.btn_off).setEnabled(enabled);
        setAlpha(enabled?1:0.4f);
    }

    /**
     * Splits an ID such as "0312" into a two-digit room and the rest: room 3 becomes mLocation 2
     * and lightNum 12. An empty string leaves both unchanged; a shorter or non-numeric ID throws.
     */
    public void setLightLocation(String lightID ){
        if(!"".equals(lightID)){
            mLocation = Integer.parseInt(lightID.substring(0,2))-1;
            lightNum = Integer.parseInt(lightID.substring(2));
        }

    }

    /**
     * Takes an already zero-based index, unlike setLightLocation, which subtracts one itself.
     */
    public void setRoom(int room){
        mLocation = room ;
    }


    @Override
    public boolean onLongClick(View v) {
        // Builds the same five-character command as onClick; e.g. module type 1, mLocation 2,
        // lightNum 5 and btn_on give "AC501".
        StringBuilder command = new StringBuilder();
        // ModuleType (Light 'A','B','C'....)
        command.append((char)(ActiveModule.getModuleType()+64));
        // Location (Hall. Library , .....)
        command.append((char)(mLocation+65));
        // LightNumber, one character code above nine as a click sends it
        if(lightNum > 9 )
            command.append((char) (lightNum + 54));
        else
            command.append(lightNum>0?lightNum:number);
        // Status
        command.append("0");

        if (v.getId()==R.id.btn_on)
            command.append("1");
        if (v.getId()==R.id.btn_off)
            command.append("0");

        // SMS goes out if either the global mode or this view's mode is SMS.
        if(HRC_Config.ConnectionMode == SMSMODE || this.connectionMode == SMSMODE){
           SmsManager smsManager = SmsManager.getDefault();
           smsManager.sendTextMessage( HRC_Config.SMSNUMBER, null, "$C" + command.toString() + "#", null, null);
        }
        // Returning false leaves the press unconsumed, so Android also delivers the normal click
        // when the finger lifts and onClick runs too.
        return false;
    }
	@Override
	public void onClick(View v) {

        // Drops taps while a recent press from any component holds the shared flag off.
        if(HRC_Config.touchEnabled) {
            Sound.clickSound();
            NetworkSocket networkSocket = NetworkSocket.getInstance();
            StringBuilder command = new StringBuilder();

            // ModuleType (Light 'A','B','C'....)
            command.append((char) (ActiveModule.getModuleType() + 64));
            // Location (Hall. Library , .....)
            command.append((char) (mLocation + 65));
            // LightNumber
            if(lightNum > 9 )
                command.append((char) (lightNum + 54));
            else
                command.append(lightNum > 0 ? lightNum : number);
            // Status
            command.append("0");
            // Armed for every tap that passes the gate, whichever branch runs below; after 1500 ms
            // it posts the flag back to true on the handler's thread.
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

            if (v.getId() == R.id.btn_on)
                command.append("1");
            if (v.getId() == R.id.btn_off)
                command.append("0");

            // Colour swatches from the RGB dialog reach here because the dialog registers this
            // component as their listener; this branch is checked before the mode button and
            // ignores the connection mode.
            if (v.getId() == R.id.light_color_blue || v.getId() == R.id.light_color_cyan ||
                    v.getId() == R.id.light_color_green || v.getId() == R.id.light_color_pink ||
                    v.getId() == R.id.light_color_purple || v.getId() == R.id.light_color_red ||
                    v.getId() == R.id.light_color_white || v.getId() == R.id.light_color_yellow) {
                StringBuilder cmd = new StringBuilder();
                cmd.append((char) (ActiveModule.getModuleType() + 64));
                cmd.append((char) (mLocation + 65));
                // Unlike the on/off path this parses the number attribute, so it must be a whole
                // number whenever lightNum is 0.
                cmd.append(lightNum > 9 ? String.valueOf((char) (lightNum + 54)) : String.valueOf(lightNum > 0 ? lightNum : Integer.parseInt(number)));
                // The swatch's view tag is sent as the colour code, followed by a trailing 'A'.
                cmd.append(v.getTag());
                cmd.append('A');
                networkSocket.sendData("$C" + cmd + "#");
            }

            else if (v.getId() == R.id.btn_oVal) {
                // Stores the location already offset to a letter code and the module number
                // already shifted above nine, so SpinnerControl can cast both straight to
                // characters; e.g. lightNum 12 is stored as 66.
                ActiveModule.setLocation(mLocation + 65);
                int moduleNum = 0 ;
                if(lightNum > 9 )
                    moduleNum = lightNum + 54;
                else
                    moduleNum = lightNum > 0 ? lightNum : Integer.parseInt(number);
                ActiveModule.set_moduleNum(moduleNum);
                Dialog dialog = new Dialog(_Context);
                dialog.getWindow();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Dimmer lights (type 1) get the contrast dialog; others get the colour palette,
                // whose eight swatches call back into this onClick.
                if(lightType == 1 ){
                    dialog.setContentView(R.layout.dialog_contrast);
                }else {
                    dialog.setContentView(R.layout.dialog_color_light);
                    dialog.findViewById(R.id.light_color_blue).setOnClickListener(this);
                    dialog.findViewById(R.id.light_color_cyan).setOnClickListener(this);
                    dialog.findViewById(R.id.light_color_green).setOnClickListener(this);
                    dialog.findViewById(R.id.light_color_purple).setOnClickListener(this);
                    dialog.findViewById(R.id.light_color_red).setOnClickListener(this);
                    dialog.findViewById(R.id.light_color_white).setOnClickListener(this);
                    dialog.findViewById(R.id.light_color_yellow).setOnClickListener(this);
                    dialog.findViewById(R.id.light_color_pink).setOnClickListener(this);
                }
                dialog.show();
            }
            else {
                // Either the global or the per-view mode can select a route.
                if ((HRC_Config.ConnectionMode == WIFIMODE || this.connectionMode == WIFIMODE) && HRC_Config.touchEnabled) {
                    networkSocket.sendData("$C" + command + "#");
                } else if ((HRC_Config.ConnectionMode == HOSTMODE || this.connectionMode == HOSTMODE) && HRC_Config.touchEnabled) {
                    // aREST cloud call
                    String url = HRC_Config.CLOUDSERVER + "/" + HRC_Config.SECCAMIP + "/led?params=$C" + command + "#";
                    // Sends the command as a query parameter of a GET to the cloud server path for
                    // SECCAMIP; reply and failure arrive on Volley's callbacks.
                    JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                            url, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    String responseMsg = response.toString();
                                    // A reply without either device-missing message counts as
                                    // success and sets the global mode to HOSTMODE; otherwise only
                                    // a toast is shown and the mode is left as it is.
                                    if (!responseMsg.contains("Requested device not found") && !responseMsg.contains("Requested device is not online"))
                                        HRC_Config.ConnectionMode = HOSTMODE;
                                    else
                                       Toast.makeText(_Context, "Connection Error", Toast.LENGTH_LONG).show();

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any network or HTTP failure switches the global mode to WIFIMODE, so
                            // later taps on rows that read the global mode go over the socket.
                            HRC_Config.ConnectionMode = WIFIMODE;
                            Toast.makeText(_Context, "Connection Error", Toast.LENGTH_LONG).show();

                        }
                    });
                    HostController.getInstance().addToRequestQueue(jsonObjReq);
                }
                // Only the on/off path clears the flag here; the swatch and dialog paths leave it
                // set, and the timer writes true afterwards in every case.
                HRC_Config.touchEnabled = false;
            }
        }
	}
}
