/*
 * Shows the four remotes as swipeable pages. The ViewPager gets an adapter that reports four pages
 * and builds each one with ScreenSlidePageFragment.create, passing the page position, 0 to 3.
 */
package com.solvivo.hantaremotecontrol;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * The four remotes, one page each: TV 1, TV 2, receiver and home theatre.
 */
public class MultimediaRemoteActivity extends FragmentActivity {
	ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multimedia);

		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new RemotePagerAdapter(getSupportFragmentManager()));
	}

	private class RemotePagerAdapter extends FragmentPagerAdapter {

		public RemotePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so
		 * each page is normally built once.
		 */
		@Override
		public Fragment getItem(int position) {
			return ScreenSlidePageFragment.create(position);
		}

		@Override
		public int getCount() {
			return 4;
		}
	}
}
