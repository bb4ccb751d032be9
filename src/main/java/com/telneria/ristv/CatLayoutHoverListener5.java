/*
 * Moves focus on hover enter in the same way, except that the parent of an image button or text
 * view is always taken as a LinearLayout. That parent requests focus, and any other entered view
 * requests focus itself. Exit and other actions do nothing, and every event is reported as
 * consumed.
 */
package com.telneria.ristv;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CatLayoutHoverListener5 implements View.OnHoverListener {

	ImageButton imageButton;
	Animation zoomin;
	int screenWidth;
	int screenHeight;
	Context ctx;

	public CatLayoutHoverListener5(Context context, ImageButton btn,
			Animation action, int width, int height) {
		imageButton = btn;
		zoomin = action;
		screenWidth = width;
		screenHeight = height;
		ctx = context;
	}

	public CatLayoutHoverListener5() {
	}

	@Override
	public boolean onHover(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
		}

		else if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {

			if (v instanceof ImageButton) {

				// hovering the image focuses its parent linear layout
				
				LinearLayout layout = (LinearLayout) v.getParent();
				// The parent is cast with no type check, so this listener expects its image
				// buttons and text views to sit directly inside a LinearLayout.
				layout.requestFocus();
				// Debug log entry marking that the image's parent layout was asked for focus.
				Log.d("imagefoncused","yess");
				
				

			} else if (v instanceof TextView) {
				// hovering the text focuses its parent linear layout
				

					LinearLayout layout = (LinearLayout) v.getParent();
					layout.requestFocus();
				
			} else {
				// Any other view type takes the focus itself.
				v.requestFocus();
			}

		} else {
			int action = event.getAction();
		}

		// Every hover event is reported as consumed.
		return true;
	}
}
