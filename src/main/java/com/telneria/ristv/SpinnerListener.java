/*
 * Saves the chosen spinner entry as the local time zone, storing the item text under
 * "localtimezone" and its index under "localtimezoneselected", each through its own apply call.
 */
package com.telneria.ristv;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

public class SpinnerListener implements AdapterView.OnItemSelectedListener
{
	SharedPreferences sp;
	Spinner spinner;
	public SpinnerListener(SharedPreferences sp, Spinner spinner) 
	{
		this.sp=sp;
		this.spinner=spinner;
	}

	@Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	{
		String item = (String) parent.getItemAtPosition(pos);
		sp.edit().putString("localtimezone", item).apply();
		sp.edit().putInt("localtimezoneselected", pos).apply();
		spinner.setSelection(pos);
		Log.d("Spinner", sp.getString("localtimezone", "noithing to fear"));
		
	
}

	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
		
	}
}
