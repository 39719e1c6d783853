/*
 * Shows one page of a set of location pages, each page chosen by an integer index. The index
 * travels through the fragment's arguments bundle: create stores it, onCreate reads it back into
 * mPageNumber, and onCreateView uses it to pick the location name from Places.rooms and one of 22
 * icons. After inflation, a recursive walk registers this fragment as the click listener for every
 * Button and ImageViewOpaque nested inside LinearLayout or RelativeLayout containers.
 */
package com.solvivo.hantaremotecontrol;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.hantaremotecontrol.model.Places;

public class ItemFragment extends Fragment implements View.OnClickListener {
	/**
	 * Key under which create stores the page index in the arguments bundle and onCreate reads it
	 * back.
	 */
	public static final String ARG_PAGE = "page";
	private int mPageNumber;
	
	ViewGroup rootView = null;

	/**
	 * Storing the index in the arguments instead of a field lets it survive when the framework
	 * re-creates the fragment; for example, create(3) gives mPageNumber 3 again after re-creation.
	 */
	public static ItemFragment create(int pageNumber) {
		ItemFragment fragment = new ItemFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, pageNumber);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The framework re-creates fragments through a public no-argument constructor, so this
	 * constructor must stay.
	 */
	public ItemFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Requires the fragment to come from create; without arguments, getArguments returns null
		// and this line throws.
		mPageNumber = getArguments().getInt(ARG_PAGE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false for attachToRoot leaves attaching the returned view to the framework,
		// which does it itself.
		rootView = (ViewGroup)inflater.inflate(R.layout.items_layout, container, false);
		// Guards the array index, so a page number at or past the length of Places.rooms keeps the
		// layout's default text instead of throwing.
		if(mPageNumber < Places.rooms.length)
			((TextView)rootView.findViewById(R.id.text_location)).setText(Places.rooms[mPageNumber]);
		
		// Maps the page index to an icon for the same view; any index outside 0 to 21 falls to
		// default and keeps the layout's own image.
		switch(mPageNumber){
		case 0:
			((ImageView)rootView.findViewById(R.id.radio_item1)).setImageDrawable(getResources().getDrawable(R.drawable.livingroom_icon));
			break;
		case 1:
			((ImageView)rootView.findViewById(R.id.radio_item1)).setImageDrawable(getResources().getDrawable(R.drawable.dinningroom_icon));
			break;
		case 2:
			((ImageView)rootView.findViewById(R.id.radio_item1)).setImageDrawable(getResources().getDrawable(R.drawable.bedroom_icon));
			break;
		case 3:
			((ImageView)rootView.findViewById(R.id.radio_item1)).setImageDrawable(getResources().getDrawable(R.drawable.bedroom_icon2));
			break;
		case 4:
			((ImageView)rootView.findViewById(R.id.radio_item1)).setImageDrawable(getResources().getDrawable(R.drawable.bedroom_icon3));
			break;
		case 5:
			((ImageView)rootView.findViewById(R.id.radio_item1)).setImageDrawable(getResources().getDrawable(R.drawable.bedroom_icon4));
			break;
		case 6:
			((ImageView)rootView.findViewById(R.id.radio_item1)).setImageDrawable(getResources().getDrawable(R.drawable.kitchen_icon));
			break;
		case 7:
			((ImageView)rootView.findViewById(R.id.radio_item1)).setImageDrawable(getResources().getDrawable(R.drawable.bathroom_icon));
			break;
		case 8:
			((ImageView)rootView.findViewById(R.id.radio_item1)).setImageDrawable(getResources().getDrawable(R.drawable.bathroom_icon2));
			break;
		case 9:
			((ImageView)rootView.findViewById(R.id.radio_item1)).setImageDrawable(getResources().getDrawable(R.drawable.toilet_icon));
			break;
		case 10:
			((ImageView)rootView.findViewById(R.id.radio_item1)).setImageDrawable(getResources().getDrawable(R.drawable.toilet_icon2));
			break;
		case 11:
			((ImageView)rootView.findViewById(R.id.radio_item1)).setImageDrawable(getResources().getDrawable(R.drawable.toilet_icon3));
			break;
		case 12:
			((ImageView)rootView.findViewById(R.id.radio_item1)).setImageDrawable(getResources().getDrawable(R.drawable.parking_icon));
			break;
		case 13:
			((ImageView)rootView.findViewById(R.id.radio_item1)).setImageDrawable(getResources().getDrawable(R.drawable.parking_icon2));
			break;
		case 14:
			((ImageView)rootView.findViewById(R.id.radio_item1)).setImageDrawable(getResources().getDrawable(R.drawable.roofgarden_icon));
			break;
		case 15:
			((ImageView)rootView.findViewById(R.id.radio_item1)).setImageDrawable(getResources().getDrawable(R.drawable.corridor_icon));
			break;
		case 16:
			((ImageView)rootView.findViewById(R.id.radio_item1)).setImageDrawable(getResources().getDrawable(R.drawable.frontyard_icon));
			break;
		case 17:
			((ImageView)rootView.findViewById(R.id.radio_item1)).setImageDrawable(getResources().getDrawable(R.drawable.backyard_icon));
			break;
		case 18:
			((ImageView)rootView.findViewById(R.id.radio_item1)).setImageDrawable(getResources().getDrawable(R.drawable.patio_icon));
			break;
		case 19:
			((ImageView)rootView.findViewById(R.id.radio_item1)).setImageDrawable(getResources().getDrawable(R.drawable.swimming_icon));
			break;
		case 20:
			((ImageView)rootView.findViewById(R.id.radio_item1)).setImageDrawable(getResources().getDrawable(R.drawable.lobby_icon));
			break;
		case 21:
			((ImageView)rootView.findViewById(R.id.radio_item1)).setImageDrawable(getResources().getDrawable(R.drawable.tvroom_icon));
			break;
		default:
			break;
		}			

		// Runs after inflation, because the walk needs the finished view tree.
		setOnClickListenerToButtons(rootView);
		
		return rootView;
	}
	
	public int getPageNumber() {
		return mPageNumber;
	}
	
	public void clearSelected(){
	}
	
	/**
	 * Descends only into LinearLayout and RelativeLayout children, so buttons inside any other
	 * container type never get the listener. Any exception thrown during the walk ends it, and
	 * views not yet visited stay without a listener.
	 */
	private void setOnClickListenerToButtons(ViewGroup rootView){
		try{
			for(int i=0; i<rootView.getChildCount(); i++){
				View view = rootView.getChildAt(i);
				if(view instanceof Button || view instanceof ImageViewOpaque)
					view.setOnClickListener(this);
				if(view instanceof LinearLayout ||
						view instanceof RelativeLayout){
					setOnClickListenerToButtons((ViewGroup)view);
				}
			}
		}
		catch(Exception e){
			e.getStackTrace();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putBoolean("dummy", true);
	}

	@Override
	public void onClick(View view) {

	}
}
