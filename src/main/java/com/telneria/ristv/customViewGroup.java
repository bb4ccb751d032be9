package com.telneria.ristv;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * Empty view laid over the status bar (see RisActivity.onCreate) that swallows every touch, so the
 * notification bar cannot be pulled down.
 */
public class customViewGroup extends ViewGroup {

	public customViewGroup(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Log.v("customViewGroup", "touch intercepted");
		return true;
	}
}
