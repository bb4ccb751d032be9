/*
 * Plays a stream full screen and resumes it at a given position: onCreate reads the URL and the
 * start time from the launching intent, attaches a MediaController, and once the player is
 * prepared seeks to that time and starts.
 */
package com.telneria.ristv.vodlocale;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.telneria.ristv.R;

/**
 * Plays a local VOD stream full screen. Started by VideoController with the extras "Url" (the
 * stream) and "currenttime" (the position reached, in milliseconds), from which it resumes.
 */
public class FullScreenVodLocale extends Activity {

	VideoView mVideoView;
	/**
	 * A missing "currenttime" extra leaves this at 0, so playback starts from the beginning.
	 */
	int currenttime = 0;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, since Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.full);

		Intent i = getIntent();
		url = i.getStringExtra("Url");
		currenttime = i.getIntExtra("currenttime", 0);
		Log.d("fullscreen url", "" + url);
		Log.d("fullscreen currenttime", "" + currenttime);

		mVideoView = (VideoView) findViewById(R.id.VideoViewfull);
		MediaController mediacontroller = new MediaController(this);
		mediacontroller.setAnchorView(mVideoView);
		mVideoView.setMediaController(mediacontroller);
		mVideoView.setVideoURI(Uri.parse(url));
		mVideoView.requestFocus();
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Seeking here applies the position to loaded media; for example, currenttime
				// 42000 resumes at 42 seconds.
				mVideoView.seekTo(currenttime);
				mVideoView.start();
			}
		});
	}
}
