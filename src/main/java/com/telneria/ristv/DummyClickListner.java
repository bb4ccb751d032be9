/*
 * Click listener that keeps a context, grid layouts, a list of names and a category layout, and
 * does nothing when clicked.
 */
package com.telneria.ristv;

import android.content.Context;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class DummyClickListner implements View.OnClickListener {

	Context ctx;
	GridLayout applayout;
	GridLayout[] applayouts;
	ArrayList<String> remotecats;
	LinearLayout catlayout;
	
	public DummyClickListner(Context ctx,GridLayout[] layout,GridLayout thisl,ArrayList<String> names,LinearLayout catl){
		this.ctx=ctx;
		remotecats=names;
		applayout=thisl;
		applayouts=layout;
		catlayout=catl;
	}
	
	
	/**
	 * Clicks are accepted but trigger no action, so the view reacts to a press without navigating
	 * anywhere.
	 */
	@Override
	public void onClick(View arg0) {
	
		
		
	}
	
	
}
