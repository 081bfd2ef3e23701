/*
 * A list preference whose entries are clock names and whose values are their list positions as
 * strings. When the dialog opens, a ClockArrayAdapter that shows clock bitmaps is installed. A row
 * tap calls SetResult, which saves the position under the preference key and closes the dialog.
 */
package com.sonyericsson.extras.liveware.extension.clockisw2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.widget.ListAdapter;

public class ClockSelector extends ListPreference {
	/**
	 * Field initializers run after the super call, so getContext() already returns the
	 * constructor's context when the constructor body reads this list.
	 */
	Clocks clocks = new Clocks(getContext());

	public ClockSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		CharSequence[] entries = new CharSequence[clocks.clockslist.size()];
		CharSequence[] entryValues = new CharSequence[clocks.clockslist.size()];
		for (int i = 0; i < clocks.clockslist.size() ; i++)   {
			entries[i] = clocks.clockslist.get(i).name;
			entryValues[i] = String.valueOf(i);
			}
		setEntries(entries);
		setEntryValues(entryValues);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// The stored value defaults to "0". Because value i was built as String.valueOf(i), a
		// stored "2" maps back to position 2.
		int index = findIndexOfValue(getSharedPreferences().getString(getKey(),"0"));
		ListAdapter listAdapter = new ClockArrayAdapter(getContext(),R.layout.clocks_preference, clocks.clockslist.toArray(new Clocks.Clock[clocks.clockslist.size()]), index,this);
		builder.setAdapter(listAdapter, this);
		super.onPrepareDialogBuilder(builder);
	}

	public void SetResult(int clicked)
	{
        // The position is saved as a string, matching the entry values, and only if the change
        // listener accepts it. The dialog is dismissed either way.
        if (callChangeListener(clicked+"")) {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putString(getKey(),clicked+"");
            editor.commit();
			}
        this.getDialog().dismiss();
		}
}
