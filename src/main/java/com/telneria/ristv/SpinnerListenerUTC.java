/*
 * Saves the chosen spinner entry under the UTC keys, with its text in "localtimezoneutc" and its
 * index in "localtimezoneselectedutc", each written with its own apply call.
 */
package com.telneria.ristv;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

public class SpinnerListenerUTC implements AdapterView.OnItemSelectedListener
{
	SharedPreferences sp;
	Spinner spinner;
	public SpinnerListenerUTC(SharedPreferences sp, Spinner spinner) 
	{
		this.sp=sp;
		this.spinner=spinner;
	}

	@Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	{
		String item = (String) parent.getItemAtPosition(pos);
		sp.edit().putString("localtimezoneutc", item).apply();
		sp.edit().putInt("localtimezoneselectedutc", pos).apply();
		// Reselects the same position on the spinner this listener was built with.
		spinner.setSelection(pos);
		Log.d("Spinnerutc", sp.getString("localtimezoneutc", "noithing to fear"));
		
	
}

	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
		
	}
}
