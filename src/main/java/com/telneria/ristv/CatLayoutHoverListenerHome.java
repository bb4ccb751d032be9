/*
 * Moves focus on hover enter and logs each step under the tag "hoverhome". For an image view or
 * text view whose parent is a LinearLayout or RelativeLayout, that parent requests focus. Any
 * other entered view requests focus itself. Exit and other hover actions change nothing, and every
 * event is reported as consumed.
 */
package com.telneria.ristv;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CatLayoutHoverListenerHome implements View.OnHoverListener {

	ImageButton imageButton;
	Animation zoomin;
	int screenWidth;
	int screenHeight;
	Context ctx;

	public CatLayoutHoverListenerHome(Context context,ImageButton btn,
			Animation action, int width, int height) {
		imageButton = btn;
		zoomin = action;
		screenWidth = width;
		screenHeight = height;
		ctx = context;
	}

	public CatLayoutHoverListenerHome() {
	}

	@Override
	public boolean onHover(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
			
		} 
			
		
		else if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {

			// Every hover enter is logged before the view type is checked, so logcat shows enters
			// even when no branch below gives focus.
			Log.d("hoverhome","Enter");
			
			// Testing ImageView rather than ImageButton also matches image buttons, since
			// ImageButton extends ImageView, so plain images and buttons both hand focus to their
			// parent.
			if (v instanceof ImageView) {
				
				

				// hovering the image focuses its parent layout
				// (linear or relative)
				if (v.getParent() instanceof LinearLayout) {
					// Each branch logs which view type and parent type matched, which tells apart
					// the four focus paths in logcat.
					Log.d("hoverhome","instance image linear");
					LinearLayout layout = (LinearLayout) v.getParent();
					layout.requestFocus();
				}

				else if (v.getParent() instanceof RelativeLayout) {
					Log.d("hoverhome","instance image relative layout");
					RelativeLayout layout = (RelativeLayout) v.getParent();
					layout.requestFocus();

				}

			} else if (v instanceof TextView) {
				// hovering the text focuses its parent layout
				// (linear or relative)
				if (v.getParent() instanceof LinearLayout) {
					Log.d("hoverhome","instance text linear layout");
					LinearLayout layout = (LinearLayout) v.getParent();
					layout.requestFocus();
				}

				else if (v.getParent() instanceof RelativeLayout) {
					Log.d("hoverhome","instance text relative layout");
					RelativeLayout layout = (RelativeLayout) v.getParent();
					layout.requestFocus();

				}
			} else {
				// Views that are neither images nor text take the focus themselves.
				v.requestFocus();
			}

		}

		 else {
			int action = event.getAction();
		}

		// Returning true consumes every hover event, entered or not.
		return true;
	}
}
