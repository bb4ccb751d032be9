package com.telneria.ristv;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import java.util.ArrayList;

public class RoomSpinnerListener implements AdapterView.OnItemSelectedListener {

	SharedPreferences sp;
	Spinner spinner;

    ArrayList<String> remote_room_types_ids;



	public RoomSpinnerListener(SharedPreferences sp, Spinner spinner,  ArrayList<String> remote_room_types_ids) {
		super();
		this.sp = sp;
		this.spinner = spinner;
        this.remote_room_types_ids = remote_room_types_ids;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {

        /*Get the selected item*/
        String item = (String) parent.getItemAtPosition(pos);


		/*Put the string in shared preferences*/

		sp.edit().putString("roomtype", item).apply();


        /*Save the id of the selected room type*/
        sp.edit().putInt("roomtypeselected", Integer.parseInt(remote_room_types_ids.get(pos))).apply();


        /*Set the selection*/
        spinner.setSelection(pos);

        /*Get and save the selected Support type as a string */

        sp.edit().putString("support_type", spinner.getSelectedItem().toString()).apply();
		/*Out put some information to the screen*/
		Log.d("Spinner", sp.getString("roomtype", "nothing to fear"));

		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}




}
