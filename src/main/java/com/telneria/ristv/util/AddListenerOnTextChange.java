/*
 * Filters a spinner's list of strings as the user types in an EditText. On each text change it
 * removes every entry that does not start with the typed text, ignoring case, and gives the
 * filtered adapter to the spinner. Removed entries cannot come back, so when the text gets shorter
 * the list is first rebuilt, sorted, from the localtimezone string array.
 */
package com.telneria.ristv.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.telneria.ristv.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AddListenerOnTextChange implements TextWatcher {
	Spinner spinner;
	EditText mEdittextview;
	ArrayAdapter<String> adapter_to_show;
	private Context mContext;
	String[] myresArray;
	public AddListenerOnTextChange(Context context, EditText edittextview, Spinner spinner,ArrayAdapter<String> adapter, String[] myResArray)
	{
		this.mContext=context;
		this.mEdittextview =edittextview;
		this.spinner =spinner; 
		this.adapter_to_show = adapter;
		this.myresArray=myResArray;

	}
	@Override
	public void afterTextChanged(Editable s) 
	{


	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) 
	{

	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) 
	{	
		Log.d("lolla", s+"");
		Log.d("adapter_to_show", adapter_to_show.getCount()+"");
		int i = 0;
		int y = 0;
		Log.d(" s.length()", ""+s.length());
		Log.d(" start+before", ""+start+" + " +before);
		// text got shorter: rebuild the full sorted list before filtering again
		if (s.length()<start+before) {
			String[] myResArray = mContext.getResources().getStringArray(R.array.localtimezone);
			List<String> myResArrayList = Arrays.asList(myResArray);
			List<String> myResMutableList = new ArrayList<String>(myResArrayList);
			Collections.sort(myResMutableList);
			// The field now points at the new adapter, so later changes filter this list and not
			// the one passed to the constructor.
			adapter_to_show = new ArrayAdapter<String>(mContext,android.R.layout.simple_spinner_item,myResMutableList);
			adapter_to_show.notifyDataSetChanged();
		}
		y=adapter_to_show.getCount(); 
		if (adapter_to_show.getCount()>0) {
			// After each removal the scan restarts at index 0 and re-reads the count, because
			// removing shifts later items down. If every item is removed, y becomes 0 and the loop
			// stops.
			do  {				
				if (!StringUtils.startsWithIgnoreCase(adapter_to_show.getItem(i), s)) {
					adapter_to_show.remove(adapter_to_show.getItem(i));
					i=0;
					y=adapter_to_show.getCount(); 
				}else {
					i++;					
				}
			}while (i<y); 

			adapter_to_show.notifyDataSetChanged();
			// Setting the adapter again is needed because the field may hold a newly built adapter
			// that the spinner has not seen.
			spinner.setAdapter(adapter_to_show);
		}


	}
}
