/*
 * Lets an image view take focus itself when the pointer enters it. A text view or any other view
 * gets no focus change on enter. Hover exit and other actions are ignored, and every event is
 * reported as consumed.
 */
package com.telneria.ristv;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class CatLayoutHoverListenerSousRadio implements View.OnHoverListener {

	ImageButton imageButton;
	Animation zoomin;
	int screenWidth;
	int screenHeight;
	Context ctx;

	public CatLayoutHoverListenerSousRadio(Context context,ImageButton btn,
			Animation action, int width, int height) {
		imageButton = btn;
		zoomin = action;
		screenWidth = width;
		screenHeight = height;
		ctx = context;
	}

	public CatLayoutHoverListenerSousRadio() {
	}

	@Override
	public boolean onHover(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
			
		} 
			
		
		else if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {

			if (v instanceof ImageView) {
				

				// Unlike the parent-focusing hover listeners, focus goes to the hovered image
				// itself, not to its parent layout.
				v.requestFocus();
			} else if (v instanceof TextView) {
				

				
			} else {
				
			}

		}

		 else {
			int action = event.getAction();
		}

		// Returning true consumes every hover event, including the ones that change nothing.
		return true;
	}
}
