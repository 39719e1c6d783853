/*
 * Lets the user key a four-digit ID for the light slot given by the "num" extra, starting from any
 * ID already in MainActivity.idTable. Digits build up on screen through setKeypadValue, which sets
 * strID only once the fourth digit lands. OK writes the ID to the table, to ActiveModule and to
 * shared preferences keyed by the slot number, or clears the slot when no full ID was entered.
 * Cancel leaves everything untouched.
 */
package com.solvivo.hantaremotecontrol;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.solvivo.hantaremotecontrol.components.ActiveModule;
import com.solvivo.hantaremotecontrol.config.HRC_Config;

public class IDActivity extends Activity implements View.OnClickListener {
	/**
	 * strID is null until exactly four digits have been typed; lastID keeps the ID shown on entry.
	 */
	private String strID, lastID;
	private SharedPreferences.Editor prefEditor;
	int lightNum;
	String light_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.id_layout);
		// This value indexes idTable, so a non-empty table must hold an entry at that position.
		lightNum = getIntent().getExtras().getInt("num");
		    
		if (!MainActivity.idTable.isEmpty()) {
			light_id = MainActivity.idTable.get(lightNum);
		}
		if (light_id != null && !"".equals(light_id)) {
			lastID = light_id;
			((TextView)findViewById(R.id.text_keypad)).setText(light_id);
		} else  {
			((TextView)findViewById(R.id.text_keypad)).setText("__ __");
		}
		ViewGroup rootView = (ViewGroup)findViewById(R.id.id_layout);
		setOnClickListenerToButtons(rootView);

		/* Editor used to store the assigned IDs in the shared preferences */
		SharedPreferences sharedPreferences = getSharedPreferences(HRC_Config.PREFERENCES, Context.MODE_PRIVATE);
		prefEditor = sharedPreferences.edit();
	}
	
	// This function will set the current keypad button value
	private void setKeypadValue(String value, View view) {
		String CurrentVal;
		TextView tv = (TextView)findViewById(R.id.text_keypad);
		CurrentVal = (String)tv.getText();
		// Every press resets strID, so only the press that completes four digits leaves it set.
		strID = null;
		if (value == null) { // For Clear Button
			tv.setText("__ __");
		} else {
			// The "__ __" placeholder counts as empty. A press on a full field wipes it and starts
			// again with the new digit. Example: "123" plus "4" shows "1234" and sets strID to
			// "1234"; a following "5" shows "5" and leaves strID null.
			if (CurrentVal.contains("__")) CurrentVal = "";
			if (CurrentVal.length() < 4)
				tv.setText(CurrentVal + value);
			else {
				tv.setText("");
				CurrentVal = (String)tv.getText();
				tv.setText(CurrentVal + value);
			}
			if (CurrentVal.length() == 3) strID = CurrentVal + value;
		}
	}
	
	/* Register one ClickListener for All the Buttons in the activity layout */
	private void setOnClickListenerToButtons(ViewGroup rootView) {
		try {
			for (int i = 0; i < rootView.getChildCount(); i++) {
				View v = rootView.getChildAt(i);
				if (v instanceof Button) {
					v.setOnClickListener(this);
				}
				if (v instanceof LinearLayout || v instanceof RelativeLayout || v instanceof ViewFlipper) {
					setOnClickListenerToButtons((ViewGroup)v);
				}
			}
		} catch (Exception exc) {
			exc.getStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_num1: {
			setKeypadValue(((Button)v).getText().toString(), v);
			break;
		}
		case R.id.btn_num2: {
			setKeypadValue(((Button)v).getText().toString(), v);
			break;
		}
		case R.id.btn_num3: {
			setKeypadValue(((Button)v).getText().toString(), v);
			break;
		}
		case R.id.btn_num4: {
			setKeypadValue(((Button)v).getText().toString(), v);
			break;
		}
		case R.id.btn_num5: {
			setKeypadValue(((Button)v).getText().toString(), v);
			break;
		}
		case R.id.btn_num6: {
			setKeypadValue(((Button)v).getText().toString(), v);
			break;
		}
		case R.id.btn_num7: {
			setKeypadValue(((Button)v).getText().toString(), v);
			break;
		}
		case R.id.btn_num8: {
			setKeypadValue(((Button)v).getText().toString(), v);
			break;
		}
		case R.id.btn_num9: {
			setKeypadValue(((Button)v).getText().toString(), v);
			break;
		}
		case R.id.btn_num0: {
			setKeypadValue(((Button)v).getText().toString(), v);
			break;
		}
		case R.id.btn_clear: {
			setKeypadValue(null, v);
			break;
		}
		case R.id.btn_keypad_ok: {
			// An empty entry blanks the slot and removes its preference key, so OK after Clear, or
			// after fewer than four digits, unassigns the light.
			if (strID == null || strID == "") {
				/* No ID */
				MainActivity.idTable.set(lightNum, "");
				prefEditor.remove(String.valueOf(lightNum));	
				prefEditor.commit();	
			} else {
				/* Compare between IDs */
				boolean existID = MainActivity.idTable.contains(strID);
				// The check also matches the slot's own current ID, so re-entering it shows the
				// toast and keeps the activity open.
				if (existID) {
					Toast.makeText(this, "ID Already Exist", Toast.LENGTH_SHORT).show();
					break;
				} else {
				MainActivity.idTable.set(lightNum, strID);
				// The first two digits, less one, give the location, and the last two give the
				// module number: "0305" gives location 2 and module 5.
				ActiveModule.setLocation(Integer.parseInt(strID.substring(0, 2)) - 1);
				ActiveModule.set_moduleNum(Integer.parseInt(strID.substring(2)));
				prefEditor.putString(String.valueOf(lightNum), strID);	
				prefEditor.commit();	
				}
			}
			finish();
			break;
		}
		case R.id.btn_keypad_cancel: {
			// Never save in SharedPreferences
			finish();
			break;
		}
		}
	}

}
