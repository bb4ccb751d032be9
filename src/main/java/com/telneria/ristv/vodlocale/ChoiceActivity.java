package com.telneria.ristv.vodlocale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telneria.ristv.R;
import com.telneria.ristv.VODActivity;

/**
 * Shown by the home VOD tile when the local VOD is activated: the guest chooses between the
 * video on demand of the server (VODActivity) and the videos of the local VOD server
 * (MoviesLocaleActivity).
 */
public class ChoiceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_choice);
	}

	public void vodchoosed(View v) {
		Log.d("ChoiceActivity", "vod");
		Intent intent = new Intent(this, VODActivity.class);
		startActivity(intent);
	}

	public void vodlocalechoosed(View v) {
		Log.d("ChoiceActivity", "vodlocale");
		Intent intent = new Intent(this, MoviesLocaleActivity.class);
		startActivity(intent);
	}
}
