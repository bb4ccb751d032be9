/*
 * Moves focus when the mouse pointer hovers. When the pointer enters an image button or a text
 * view whose parent is a LinearLayout or RelativeLayout, that parent layout requests focus. Any
 * other view that is entered requests focus itself. Hover exit and all other hover actions change
 * nothing, and every event is reported as consumed.
 */
package com.telneria.ristv;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CatLayoutHoverListener implements View.OnHoverListener {

	ImageButton imageButton;
	Animation zoomin;
	int screenWidth;
	int screenHeight;
	Context ctx;

	public CatLayoutHoverListener(Context context, ImageButton btn,
			Animation action, int width, int height) {
		imageButton = btn;
		zoomin = action;
		screenWidth = width;
		screenHeight = height;
		ctx = context;
	}

	public CatLayoutHoverListener() {
	}

	@Override
	public boolean onHover(View v, MotionEvent event) {
		// Exit is tested first, so enter is handled only by the following else-if, and the empty
		// branch leaves exit events with no effect.
		if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
		}

		else if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {

			// If the parent is neither a LinearLayout nor a RelativeLayout, nothing requests focus
			// for this hover enter.
			if (v instanceof ImageButton) {

				// hovering the image focuses its parent layout
				// (linear or relative)
				if (v.getParent() instanceof LinearLayout) {

					LinearLayout layout = (LinearLayout) v.getParent();
					layout.requestFocus();
				}

				else if (v.getParent() instanceof RelativeLayout) {

					RelativeLayout layout = (RelativeLayout) v.getParent();
					layout.requestFocus();

				}

			} else if (v instanceof TextView) {
				// hovering the text focuses its parent layout
				// (linear or relative)
				if (v.getParent() instanceof LinearLayout) {

					LinearLayout layout = (LinearLayout) v.getParent();
					layout.requestFocus();
				}

				else if (v.getParent() instanceof RelativeLayout) {

					RelativeLayout layout = (RelativeLayout) v.getParent();
					layout.requestFocus();

				}
			} else {
				// Views that are neither image buttons nor text views take focus directly rather
				// than passing it to a parent.
				v.requestFocus();
			}

		} else {
			int action = event.getAction();
		}

		// Returning true marks each hover event as consumed by this listener.
		return true;
	}
}
