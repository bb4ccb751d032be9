package com.telneria.ristv;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Locale;

/**
 * Lets the guest choose the interface language. Each language of activity_language carries its
 * code as tag (fr, de, en, ru, zh, it, es, pt). The choice is stored as lang_from_activity_value,
 * with lang_from_activity_choosed set, and the home screen is restarted so that every screen is
 * built again in that language.
 */
public class LanguageActivity extends Activity {
	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		sp = getSharedPreferences("rosarisharedpref", MODE_PRIVATE);
		setContentView(R.layout.activity_language);

		// the current language takes the focus
		View current = findViewById(R.id.langglobalLayout).findViewWithTag(sp.getString("lang_from_activity_value", "fr"));
		if (current != null) {
			current.requestFocus();
		}
	}

	public void languagechoosed(View v) {
		String languageToLoad = (String) v.getTag();
		Log.d("languagechoosed", languageToLoad);
		sp.edit().putBoolean("lang_from_activity_choosed", true).commit();
		sp.edit().putString("lang_from_activity_value", languageToLoad).commit();

		Locale locale = new Locale(languageToLoad);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		Intent intent = new Intent(this, RisActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
}
