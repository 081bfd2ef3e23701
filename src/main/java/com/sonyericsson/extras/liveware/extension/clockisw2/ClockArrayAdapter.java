/*
 * Shows each clock as a row with a radio button and the clock's bitmap inside the selector dialog,
 * and passes a row tap back to the owning ClockSelector. Each row's view id is set to its list
 * position, so onClick can hand that index straight to SetResult.
 */
package com.sonyericsson.extras.liveware.extension.clockisw2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

public class ClockArrayAdapter extends ArrayAdapter<Clocks.Clock> implements View.OnClickListener {
	Clocks.Clock[] clocks;
	int index;
	ClockSelector selector;

	public ClockArrayAdapter(Context context, int textViewResourceId,
			Clocks.Clock[] objects, int index, ClockSelector selector) {
		super(context, textViewResourceId, objects); 
		this.index = index;
		this.clocks = objects;
		this.selector = selector;
		} 
		@Override 
		public View getView(int position, View convertView, ViewGroup parent) { 
		LayoutInflater inflater=(LayoutInflater)getContext() 
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		View row = inflater.inflate(R.layout.clocks_preference, parent, false); 
		// The id carries the position, so onClick knows which clock was tapped without looking
		// anything up.
		row.setId(position);
		row.setOnClickListener(this);
		RadioButton radioButton = (RadioButton) row.findViewById(R.id.ckbox); 
		// Only the row at the index passed in by ClockSelector is checked; an index of -1 checks
		// no row.
		if (position == this.index) radioButton.setChecked(true);
		// The button only shows the choice; taps are handled by the row's click listener.
		radioButton.setClickable(false);
		ImageView imageclock = (ImageView) row.findViewById(R.id.imageclock); 
		imageclock.setImageBitmap(clocks[position].getBitmap());
		return row; 
	}

	@Override
	public void onClick(View v) {
		selector.SetResult(v.getId());
	} 

}
