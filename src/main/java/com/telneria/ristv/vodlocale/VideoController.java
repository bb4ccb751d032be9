/*
 * Extends the standard media controller with a "Fullscreen" button placed at the top right when it
 * is anchored. Clicking the button starts FullScreenVodLocale with the stream URL under "Url" and
 * the VideoView's current playback position, in milliseconds, under "currenttime". The button is
 * created inside setAnchorView, so it exists only after the controller has been anchored to a
 * view.
 */
package com.telneria.ristv.vodlocale;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoController extends MediaController {

	Context context;
	final int REQUEST_CODE = 5000;
	VideoView videoview;
	String url;

	public VideoController(Context context, VideoView videoview, String url) {
		super(context);
		this.context = context;
		this.videoview = videoview;
		this.url = url;

	}

	@Override
	public void setAnchorView(View view) {

		// The superclass must build its own layout first; the extra button is then added on top of
		// it.
		super.setAnchorView(view);

		Button fullscreen = new Button(context);
		fullscreen.setText("Fullscreen");

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT;
		params.topMargin = 10;

		addView(fullscreen, params);

		fullscreen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("fullscreen", "clicked");
				Intent videointent = new Intent(context,
						FullScreenVodLocale.class);
				videointent.putExtra("currenttime",
						videoview.getCurrentPosition());
				videointent.putExtra("Url", url);
				context.startActivity(videointent);
			}
		});

	}
}
