/*
 * Builds one page of a swipeable remote, in which the page number picks both the layout and the
 * command prefix. create stores the number in the fragment arguments, onCreate reads it back, and
 * onCreateView inflates the matching layout: 0 and 1 are the two TV pages, 2 the receiver and 3
 * the home theater. It then attaches this fragment as click and long-click listener. onClick sends
 * "$VRE", the page number plus one, the view tag and "#" over the shared socket.
 */
package com.solvivo.hantaremotecontrol;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvivo.hantaremotecontrol.network.NetworkSocket;

/**
 * ScreenSlidePageFragment containing fragment
 *
 */
public class ScreenSlidePageFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

	// =========================================================
	// Static
	// =========================================================
	public static final String ARG_PAGE = "page";

	// =========================================================
	// Member
	// =========================================================
	private int mPageNumber;

	// =========================================================
	// Method
	// =========================================================
	/**
	 * ************************************************************************
	 * <ul>
	 * <strong>Description</strong>
	 * Create a fragment for the given remote page
	 * </ul>
	 * ************************************************************************
	 */
	public static ScreenSlidePageFragment create(int pageNumber) {
		// Use this factory rather than the bare constructor: onCreate reads getArguments(), which
		// would be null without the bundle set here.
		ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, pageNumber);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The public no-argument constructor lets the framework recreate the fragment; the arguments
	 * bundle is restored with it, so the page number survives.
	 */
	public ScreenSlidePageFragment() {
	}

	/**
	 * ************************************************************************
	 * <ul>
	 * <strong>Description</strong>
	 * override method Fragment.onCreate
	 * </ul>
	 * ************************************************************************
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before onCreateView, which branches on mPageNumber.
		mPageNumber = getArguments().getInt(ARG_PAGE);

	}

	/**
	 * ************************************************************************
	 * <ul>
	 * <strong>Description</strong>
	 * override method Fragment.onCreateView
	 * </ul>
	 * ************************************************************************
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup rootView = null;

		// A page number outside 0 to 3 matches no branch, so null is returned and the page has no
		// view.
		if (mPageNumber == 0) {
			rootView = (ViewGroup) inflater.inflate(R.layout.tv_remote1,
					container, false);
			setOnClickListenerToButtons(rootView);
		}
		if (mPageNumber == 1) {
			rootView = (ViewGroup) inflater.inflate(R.layout.tv_remote2,
					container, false);
			setOnClickListenerToButtons(rootView);
		}

		if (mPageNumber == 2) {
			rootView = (ViewGroup) inflater.inflate(R.layout.receiver_remote,
					container, false);
			setOnClickListenerToButtons(rootView);
		}

		if (mPageNumber == 3) {
			rootView = (ViewGroup) inflater.inflate(
					R.layout.hometheater_remote, container, false);
			setOnClickListenerToButtons(rootView);
		}

		return rootView;
	}

	public int getPageNumber() {
		return mPageNumber;
	}

	/**
	 * ****************************************************************
	 * <ul>
	 * <strong>Description</strong>
	 * Set OnClickListener to buttons
	 * </ul>
	 * ****************************************************************
	 */
	private void setOnClickListenerToButtons(ViewGroup parent) {
		try {
			for (int i = 0; i < parent.getChildCount(); i++) {
				View view = parent.getChildAt(i);
				// Both Button and ImageViewOpaque views get both listeners; only LinearLayout and
				// RelativeLayout containers are descended into.
				if ( (view instanceof Button) || (view instanceof ImageViewOpaque) ) {
					view.setOnClickListener(this);
					view.setOnLongClickListener(this);
				}
				if ( (view instanceof LinearLayout) || (view instanceof RelativeLayout) ) {
					setOnClickListenerToButtons((ViewGroup) view);
				}
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	/**
	 * Searches the host activity's view tree, not this page's root, so it returns null before the
	 * fragment is attached or when the id is absent, and throws ClassCastException if the id
	 * belongs to another view type.
	 */
	public ImageViewOpaque imageBtn(int view_id) {
		return (ImageViewOpaque) getActivity().findViewById(view_id);
	}

	// =========================================================
	// Override method
	// =========================================================
	/**
	 * ************************************************************************
	 * <ul>
	 * <strong>Description</strong>
	 * override method OnClickListener.onClick
	 * </ul>
	 * ************************************************************************
	 */
	@Override
	public void onClick(View v) {
		
		// Unlike the two activities, this method does not check isConnected before sending.
		NetworkSocket networkSocket = NetworkSocket.getInstance();
		// TV remote
		if ((mPageNumber == 0) || (mPageNumber == 1)){
			// Pages 0 and 1 share this branch: for example, page 1 with tag "5" sends "$VRE25#".
			networkSocket.sendData("$VRE" + (mPageNumber+1) + v.getTag().toString() + "#");
		} else if (mPageNumber == 2) {
			networkSocket.sendData("$VRE3" + v.getTag().toString() + "#");
		} else if (mPageNumber == 3) {
			networkSocket.sendData("$VRE4" + v.getTag().toString() + "#");
		}
	}
	
	/**
	 * ************************************************************************
	 * <ul>
	 * <strong>Description</strong>
	 * override method OnLongClickListener.onLongClick
	 * </ul>
	 * ************************************************************************
	 */
	@Override
	public boolean onLongClick(View v) {
		// The long press is not consumed, so releasing it still fires onClick and sends the
		// command.
		return false;
	}
}
