/*
 * Shows a 22-page pager of ItemFragment rooms above five module buttons. Each button opens
 * ModuleActivity with a module code and the current place number. Selecting a page resets the
 * place to the page index, while setActiveItem turns an item index into a place by adding an
 * offset for the page. Each resume probes the NetworkSocket singleton and labels the active
 * connection mode.
 */
package com.solvivo.hantaremotecontrol;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.solvivo.hantaremotecontrol.config.HRC_Config;
import com.solvivo.hantaremotecontrol.network.NetworkSocket;

public class ControlActivity extends FragmentActivity implements View.OnClickListener, View.OnLongClickListener, ViewPager.OnPageChangeListener{
	ViewPager pager;
	RoomPagerAdapter adapter;
	TextView ConnectionMode;
	/**
	 * Page last reported by onPageSelected; setActiveItem reads it to choose the offset.
	 */
	private int mPageNum;
	/**
	 * Sent as the "place" extra; it is 0 until a page or item is selected.
	 */
	private int activePlace;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_control);
		
		findViewById(R.id.light_btn).setOnClickListener(this);
		findViewById(R.id.socket_btn).setOnClickListener(this);
		findViewById(R.id.curtain_btn).setOnClickListener(this);
		findViewById(R.id.temp_btn).setOnClickListener(this);
		findViewById(R.id.irrigation_btn).setOnClickListener(this);
		
		ConnectionMode = (TextView)findViewById(R.id.textmode);
		
		pager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new RoomPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		
		/* Remove StrictMode Error. In order to connect socket in Main_thread */
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

	}

	private class RoomPagerAdapter extends FragmentPagerAdapter {

		public RoomPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A new fragment is built per position. FragmentPagerAdapter keeps the fragments it
			// creates under the "android:switcher" tags that onPageScrollStateChanged looks up.
			return ItemFragment.create(position);
		}

		@Override
		public int getCount() {
			return 22;
		}

	}
	
	@Override
	protected void onResume() {
		NetworkSocket mSocket = NetworkSocket.getInstance();
		// The probe runs before isConnected is read. A connected mode of 1 is labelled Internet,
		// and any other connected mode is labelled WIFI.
		mSocket.checkHostConnection();
		
		if (mSocket.isConnected()) {
			String status = HRC_Config.ConnectionMode == 1 ? "Internet Mode" :
							"WIFI Mode";
			ConnectionMode.setText(status);
		} else {
			// Without a socket, a non-empty SMS number still allows sending by SMS.
			if (!"".equals(HRC_Config.SMSNUMBER))
				ConnectionMode.setText("SMS Mode");
			else
				ConnectionMode.setText("No Connection");	
		}
		super.onResume();
	}
	
	/**
	 * Page 1 adds 6, page 2 adds 12, and any other page uses the index unchanged. So item 3 on
	 * page 2 gives place 15, while item 3 on page 5 gives place 3.
	 */
	public void setActiveItem(int selected) {
		if (mPageNum == 1)
			activePlace = selected + 6;
		else if (mPageNum == 2)
			activePlace = selected + 12;
		else activePlace = selected;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.control, menu);
		return true;
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// All five buttons start the same activity and differ only in the module code: light 1,
		// socket 2, curtain 3, temperature 4, irrigation 6.
		case R.id.light_btn:
			intent = new Intent(this, ModuleActivity.class);
			intent.putExtra("module", 1);
			intent.putExtra("place", activePlace);
			startActivity(intent);
			break;
		case R.id.socket_btn:
			intent = new Intent(this, ModuleActivity.class);
			intent.putExtra("module", 2);
			intent.putExtra("place", activePlace);
			startActivity(intent);
			break;
		case R.id.curtain_btn:
			intent = new Intent(this, ModuleActivity.class);
			intent.putExtra("module", 3);
			intent.putExtra("place", activePlace);
			startActivity(intent);
			break;
		case R.id.temp_btn:
			intent = new Intent(this, ModuleActivity.class);
			intent.putExtra("module", 4);
			intent.putExtra("place", activePlace);
			startActivity(intent);
			break;
		case R.id.irrigation_btn:
			intent = new Intent(this, ModuleActivity.class);
			intent.putExtra("module", 6);
			intent.putExtra("place", activePlace);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int page) {
		// A new page resets the place to the page number until an item on it is chosen.
		mPageNum = page;
		activePlace = page;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
		// this finds the fragment on screen and clears its selection whenever the scroll state
		// changes.
		ItemFragment it = (ItemFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + pager.getCurrentItem());
		it.clearSelected();
	}
}
