/*
 * Attaches one click handler to every button in the EspliteLayout tree. The mode button steps
 * mEspliteMode through 0 to 3 and shows the matching toggle button at full opacity while dimming
 * the other three to half opacity. Pressing any other button does nothing.
 */
package com.solvivo.hantaremotecontrol;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

public class EspliteActivity extends Activity implements View.OnClickListener {
	/**
	 * Starts at 0 and always stays within 0 to 3.
	 */
	private int mEspliteMode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_esplite);
		
		ViewGroup rootView = (ViewGroup)findViewById(R.id.EspliteLayout);
		setOnClickListenerToButtons(rootView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.esplite, menu);
		return true;
	}
	
	/**
	 * Walks the tree depth first. It listens on Button, ToggleButton and RadioButton views, and
	 * descends only into LinearLayout, RelativeLayout, ViewFlipper and HorizontalScrollView
	 * containers, so buttons inside other group types get no listener.
	 */
	private void setOnClickListenerToButtons(ViewGroup rootView) {
		try {
			for (int i = 0; i < rootView.getChildCount(); i++) {
				View v = rootView.getChildAt(i);
				if (v instanceof Button || v instanceof ToggleButton || v instanceof RadioButton)
					v.setOnClickListener(this);
				if (v instanceof LinearLayout || v instanceof RelativeLayout || v instanceof ViewFlipper || v instanceof HorizontalScrollView) {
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
		case R.id.btn_mode: {
			// Wraps from 3 back to 0, so from the initial 0 successive presses give 1, 2, 3, 0, 1.
			mEspliteMode = mEspliteMode < 3 ? mEspliteMode + 1 : 0;
			if (mEspliteMode == 0) {
				findViewById(R.id.toggleButton1).setAlpha(1);
				findViewById(R.id.toggleButton2).setAlpha(0.5f);
				findViewById(R.id.toggleButton3).setAlpha(0.5f);
				findViewById(R.id.toggleButton4).setAlpha(0.5f);
			} else if (mEspliteMode == 1) {
				findViewById(R.id.toggleButton1).setAlpha(0.5f);
				findViewById(R.id.toggleButton2).setAlpha(1);
				findViewById(R.id.toggleButton3).setAlpha(0.5f);
				findViewById(R.id.toggleButton4).setAlpha(0.5f);
			} else if (mEspliteMode == 2) {
				findViewById(R.id.toggleButton1).setAlpha(0.5f);
				findViewById(R.id.toggleButton2).setAlpha(0.5f);
				findViewById(R.id.toggleButton3).setAlpha(1);
				findViewById(R.id.toggleButton4).setAlpha(0.5f);
			} else if (mEspliteMode == 3) {
				findViewById(R.id.toggleButton1).setAlpha(0.5f);
				findViewById(R.id.toggleButton2).setAlpha(0.5f);
				findViewById(R.id.toggleButton3).setAlpha(0.5f);
				findViewById(R.id.toggleButton4).setAlpha(1);
			}
			
		}
		default:
			break;
		}
	}

}
