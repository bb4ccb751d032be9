/*
 * Shows a seven-day weather forecast and the saints for today and the next six days, and routes
 * the programmable colour keys to other screens. On create it reads settings from a private
 * shared-preferences file, fills a sorted time-zone spinner, loads saints from a bundled JSON
 * asset into seven slots, and schedules a background WeatherTask two seconds later. Choosing a
 * spinner entry starts another task for that entry. Each task reports back through
 * processWeatherFinish, which reads the result file, parses its forecasts array and draws days 0
 * to 6 through displayWeatherWidget. A broadcast receiver, registered only between onResume and
 * onPause, shows incoming messages in a notification bar that hides itself after a minute.
 */
package com.telneria.ristv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telneria.ristv.util.AddListenerOnTextChange;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncResponseWeather so each WeatherTask, once this activity is set as its delegate,
 * can hand its result to processWeatherFinish.
 */
public class WeatherActivity extends Activity implements AsyncResponseWeather {
	/**
	 * Set in updateTimeZone and also used inside its selection listener, which calls setSelection
	 * on it again.
	 */
	Spinner spinner;
	/**
	 * Opened first in onCreate; every later step, the spinner listener, the key handlers and
	 * launchTV read from it, so nothing that reads it may run before that assignment.
	 */
	SharedPreferences sp;
	/**
	 * Read once in onCreate with "fr" as the default, so a language saved later only takes effect
	 * when the activity is recreated.
	 */
	String lang_from_activity_value;
	/**
	 * Created in onCreate, registered in onResume and unregistered in onPause, so it only hears
	 * broadcasts while the activity is in the foreground.
	 */
	BroadcastReceiver run_landing_receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("rosarisharedpref", MODE_PRIVATE);
		lang_from_activity_value = sp.getString("lang_from_activity_value", "fr");
		Log.d("lang", lang_from_activity_value);

		setContentView(R.layout.activity_weather);

		// support_type defaults to "R-Tab", so the alternative search label is applied unless
		// another type was saved. This call must follow setContentView because it looks up a view.
		if (sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")) {
			adaptToRTab();
		}
		// The spinner is set up before the weather request is scheduled. getWeather only posts the
		// request, and it runs two seconds later.
		updateTimeZone();
		getWeather();

		// Saints are loaded as [month, day, name] string vectors, then matched against the current
		// date to get seven names.
		Vector<Vector<String>> saints = getJsonSaints();
		String[] saint_names = getDailySaint(saints);

		// Slot 0 receives today's saint and slot 6 the saint six days ahead, whatever weekday
		// today is. A date missing from the asset leaves that slot and all later ones null.
		TextView stlun = (TextView) findViewById(R.id.lunst);
		stlun.setText(saint_names[0]);

		TextView stmar = (TextView) findViewById(R.id.marst);
		stmar.setText(saint_names[1]);

		TextView stmer = (TextView) findViewById(R.id.merst);
		stmer.setText(saint_names[2]);

		TextView stje = (TextView) findViewById(R.id.jeust);
		stje.setText(saint_names[3]);

		TextView stven = (TextView) findViewById(R.id.venst);
		stven.setText(saint_names[4]);

		TextView stsam = (TextView) findViewById(R.id.samst);
		stsam.setText(saint_names[5]);

		TextView stdim = (TextView) findViewById(R.id.dimst);
		stdim.setText(saint_names[6]);

		// Built here but only attached to broadcasts in onResume, which always runs after
		// onCreate, so the field is set before registration.
		run_landing_receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				Log.d("action", action);
				// onResume registers only this action, so any other action never reaches this
				// branch unless the filter changes.
				if (action.equals("com.ipsotv.rpost.incomingmessage")) {
					String message = intent.getStringExtra("message");
					showNotifBar(message);
				}

			}
		};
	}

	/**
	 * Swaps the search label text for the tablet string resource. It assumes the layout contains
	 * the searchweather view.
	 */
	private void adaptToRTab() {
		TextView serachweather = (TextView) findViewById(R.id.searchweather);
		serachweather.setText(getResources().getString(R.string.searchweathertab));
	}

	/**
	 * Puts the broadcast message into the bar, then reuses openRpostMessage to show it and start
	 * its hide timer.
	 */
	protected void showNotifBar(String message) {
		TextView notifbar = (TextView) findViewById(R.id.rposttextnotif);
		notifbar.setText(message);
		openRpostMessage(null);
	}

	/**
	 * Has the View-argument signature of a click handler. showNotifBar passes null, which the body
	 * never reads. Each call makes the bar visible and restarts the 60000 ms (one minute) hide
	 * timer.
	 */
	public void openRpostMessage(View v) {
		LinearLayout welcomemessage = (LinearLayout) findViewById(R.id.rpostlinear);
		if (welcomemessage != null) {
			welcomemessage.setVisibility(View.VISIBLE);
			notifBarDelayer(60000);

		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so the hide runnable runs on
	 * the main thread and may touch views.
	 */
	private Handler handleropen = new Handler();
	/**
	 * Holds the most recently posted hide task so the next call can cancel it. It stays null until
	 * the first call.
	 */
	private Runnable runnableopen;

	// Hides the notification bar after the given delay, replacing any pending hide
	private void notifBarDelayer(int delay) {

		// Example: a message at 0 s and another at 40 s keep the bar up until 100 s rather than
		// hiding it at 60 s, because the first runnable is cancelled here.
		handleropen.removeCallbacks(runnableopen);

		runnableopen = new Runnable() {
			@Override
			public void run() {
				// The view is looked up again when the timer fires, because the layout may no
				// longer hold it by then.
				LinearLayout welcomemessage = (LinearLayout) findViewById(R.id.rpostlinear);
				if (welcomemessage != null) {
					welcomemessage.setVisibility(View.GONE);
				}
			}
		};

		handleropen.postDelayed(runnableopen, delay);
		Log.d("addTimerOpen", "addTimerOpen");
	}

	/**
	 * INVISIBLE keeps the bar's layout space, while the timed hide uses GONE and collapses it. A
	 * pending timer still fires after this and switches the bar to GONE.
	 */
	public void closeRpostMessage(View v) {
		LinearLayout welcomemessage = (LinearLayout) findViewById(R.id.rpostlinear);
		if (welcomemessage != null) {
			welcomemessage.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The asset's top-level object maps keys to saint objects. Each object becomes a vector
	 * [month, day, name], with entries in the key order given by listFromJsonSorted.
	 */
	public Vector<Vector<String>> getJsonSaints() {
		String jsonstring = loadJSONFromAsset();
		Vector<Vector<String>> saints = new Vector<Vector<String>>();
		Vector<String> element = null;
		try {

			JSONObject obj = new JSONObject(jsonstring);
			String name = null;

			// The list is in ascending string order of the asset keys, not necessarily in calendar
			// order. getDailySaint therefore rescans the whole list for each day.
			List sortedsaints = listFromJsonSorted(obj);
			JSONObject elt = null;
			Integer month = 0;
			Integer day = 0;
			for (int i = 0; i < sortedsaints.size(); i++) {
				try {
					if (sortedsaints.get(i) instanceof JSONObject) {
						elt = (JSONObject) sortedsaints.get(i);
						name = (String) elt.get("name");
						// The day and month are turned into strings without zero padding, e.g. 3
						// becomes "3", which is the same form getDailySaint builds from the
						// calendar.
						day = (Integer) elt.get("day");
						month = (Integer) elt.get("month");
						element = new Vector<String>();

						element.add(month + "");
						element.add(day + "");
						element.add(name);

						saints.add(element);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Returns an empty vector when the top-level parse fails, and getDailySaint then leaves
		// all seven names null.
		return saints;
	}

	/**
	 * Sizes the buffer from available(), reads the whole asset with a single read call and decodes
	 * the bytes as UTF-8. Returns null on IOException.
	 */
	public String loadJSONFromAsset() {
		String json = null;
		try {
			InputStream is = getAssets().open("saints.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;
	}

	/**
	 * Collects each key's object into a TreeMap so the values come out in ascending key order. A
	 * key whose value is not an object throws JSONException and is skipped.
	 */
	public List listFromJsonSorted(JSONObject json) {
		if (json != null) {
			SortedMap map = new TreeMap();
			Iterator i = json.keys();
			JSONObject j = null;
			String key;
			while (i.hasNext()) {
				try {
					key = i.next().toString();
					j = json.getJSONObject(key);
					map.put(key, j);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// A fresh LinkedList of the map's values, in the TreeMap's key order.
			return new LinkedList(map.values());
		} else {
			// A null object yields null instead of an empty list.
			return null;
		}

	}

	// Collects the saint names for today and the six following days
	private String[] getDailySaint(Vector<Vector<String>> saints) {
		// y is the scan index into saints, item counts the filled slots, and i is the list size.
		int y = 0;
		int item = 0;
		int i = saints.size();
		String[] saint_name = new String[7];

		GregorianCalendar calendar = new GregorianCalendar();
		// Calendar months are zero-based, so 1 is added to match the asset's numbering, e.g. the
		// third month gives 2 + 1 = 3.
		int thisMonth = calendar.get(GregorianCalendar.MONTH) + 1;
		int thisDay = calendar.get(GregorianCalendar.DAY_OF_MONTH);

		// Stops after seven matches, or after a full pass with no match for the current date.
		while (y < i && item < 7) {
			Vector<String> element = saints.get(y);
			if (element.get(0).equalsIgnoreCase("" + thisMonth) && element.get(1).equalsIgnoreCase("" + thisDay)) {
				saint_name[item] = element.get(2);
				// The scan restarts from the top because the next day's entry may sit anywhere in
				// key order.
				y = 0;
				item++;
				// The calendar handles rollover: adding a day to the last day of a month gives day
				// 1 of the next month, and the month is recomputed from it.
				calendar.add(GregorianCalendar.DAY_OF_MONTH, 1);
				thisMonth = calendar.get(GregorianCalendar.MONTH) + 1;
				thisDay = calendar.get(GregorianCalendar.DAY_OF_MONTH);
			} else {
				y++;
			}
		}

		// Slots that were never matched stay null.
		return saint_name;
	}

	private void updateTimeZone() {
		spinner = (Spinner) findViewById(R.id.meteospinner);

		String[] myResArray = getResources().getStringArray(R.array.localtimezone);
		List<String> myResArrayList = Arrays.asList(myResArray);
		List<String> myResMutableList = new ArrayList<String>(myResArrayList);
		// Sorting the copy leaves myResArray in resource order, and AddListenerOnTextChange
		// receives that original array rather than the sorted list.
		Collections.sort(myResMutableList);

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, myResMutableList);

		adapter.notifyDataSetChanged();
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Restores the saved zone by its position in the sorted list. An empty saved value selects
		// position 0, the first zone alphabetically.
		String item = sp.getString("localtimezone", "");
		Log.d("dubai index", adapter.getPosition(item) + "");
		Integer pos = 0;
		if (!item.equalsIgnoreCase("")) {
			pos = adapter.getPosition(item);
		}
		spinner.setSelection(pos);

		// SpinnerListener gets the same preferences and spinner. Its onItemSelected runs before
		// the weather request for the selected zone.
		final SpinnerListener spinnerlistener = new SpinnerListener(sp, spinner);
		final EditText ville_filter = (EditText) findViewById(R.id.listvillehelperweather);
		ville_filter.addTextChangedListener(new AddListenerOnTextChange(this, ville_filter, spinner, adapter,
				myResArray));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				spinnerlistener.onItemSelected(parent, view, position, id);
				String item = (String) parent.getItemAtPosition(position);
				spinner.setSelection(position);
				Log.d("Spinner", sp.getString("localtimezone", "noithing to fear"));
				// Every selection starts a separate WeatherTask for that zone string, with no
				// cancelling of earlier tasks.
				runBackGroundYahooWeather(item);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Each call creates a new single-thread executor, so tasks from different selections can run
	 * at the same time. This activity is set as the delegate to get the result back.
	 */
	protected void runBackGroundYahooWeather(String item) {
		WeatherTask weatherTask = new WeatherTask(this, true, sp, item);
		weatherTask.delegate = this;
		weatherTask.executeOnExecutor(Executors.newSingleThreadExecutor(), new Vector[] {});
	}

	@Override
	public void processWeatherFinish(Vector result, boolean updateweather, boolean erreur) {
		String weather_as_string = null;
		JSONObject obj;

		if (!erreur && result.size() == 1) {
			try {
				// A read failure is only printed and leaves the string null. The JSON parse below
				// then throws into the outer catch.
				weather_as_string = getStringFromFile((String) result.get(0));
			} catch (Exception e1) {

				e1.printStackTrace();
			}
			try {
				String temp, iconid_to_string, location_to_string;
				obj = new JSONObject(weather_as_string);
				try {
					// The current-observation values and the city are only logged. The visible
					// widgets come from the forecasts array.
					temp = obj.getJSONObject("current_observation").getJSONObject("condition")
							.getString("temperature");
					Log.d("weather tempoooo", temp);
					iconid_to_string = obj.getJSONObject("current_observation").getJSONObject("condition")
							.getString("code");
					temp = obj.getJSONObject("current_observation").getJSONObject("condition")
							.getString("temperature");
					location_to_string = obj.getJSONObject("location").getString("city");
					Log.d("weather city", location_to_string);
					Log.d("weather temp", temp);
					Log.d("weather code", iconid_to_string);

					JSONArray forecast = obj.getJSONArray("forecasts");
					// PARSING TODAY WEATHER
					JSONObject fcelt = (JSONObject) forecast.get(0);
					String todaytoptemp = fcelt.getString("high");
					String todaylowtemp = fcelt.getString("low");
					String todayicon = fcelt.getString("code");
					String todaydate = fcelt.getString("day");
					String todaydaten = fcelt.getString("date");

					Log.d("weathertodaylowtempcity", todaytoptemp);
					Log.d("weather todaylowtemptemp", todaylowtemp);
					Log.d("weather todaylowtempcode", todayicon);
					Log.d("weather todaydatecode", todaydate);

					// Each day is drawn before the next one is parsed. If, for example, only five
					// forecasts exist, get(5) throws, days 0 to 4 stay drawn, and slots 5 and 6
					// keep their old contents.
					displayWeatherWidget(convertToCelcius(todaytoptemp), convertToCelcius(todaylowtemp), todayicon, 0,
							todaydate, todaydaten);
					// PARSING TOMORROW WEATHER
					JSONObject fcelttomorrow = (JSONObject) forecast.get(1);
					String tomorrowtoptemp = fcelttomorrow.getString("high");
					String tomorrowlowtemp = fcelttomorrow.getString("low");
					String tomorrowicon = fcelttomorrow.getString("code");
					String tomorrowdate = fcelttomorrow.getString("day");
					String tomorrowdaten = fcelttomorrow.getString("date");

					Log.d("weather tomorrowiconcity", tomorrowtoptemp);
					Log.d("weather tomorrowicontemp", tomorrowlowtemp);
					Log.d("weather tomorrowiconcode", tomorrowicon);
					Log.d("weather tomorrowdate", tomorrowdate);

					displayWeatherWidget(convertToCelcius(tomorrowtoptemp), convertToCelcius(tomorrowlowtemp),
							tomorrowicon, 1, tomorrowdate, tomorrowdaten);

					// PARSING TODAY + 2 WEATHER
					JSONObject fcelt2 = (JSONObject) forecast.get(2);
					String temp2 = fcelt2.getString("high");
					String templ2 = fcelt2.getString("low");
					String icon2 = fcelt2.getString("code");
					String date2 = fcelt2.getString("day");
					String daten2 = fcelt2.getString("date");

					displayWeatherWidget(convertToCelcius(temp2), convertToCelcius(templ2), icon2, 2, date2, daten2);

					// PARSING TODAY + 3 WEATHER
					JSONObject fcelt3 = (JSONObject) forecast.get(3);
					String temp3 = fcelt3.getString("high");
					String templ3 = fcelt3.getString("low");
					String icon3 = fcelt3.getString("code");
					String date3 = fcelt3.getString("day");
					String daten3 = fcelt3.getString("date");

					displayWeatherWidget(convertToCelcius(temp3), convertToCelcius(templ3), icon3, 3, date3, daten3);

					// PARSING TODAY + 4 WEATHER
					JSONObject fcelt4 = (JSONObject) forecast.get(4);
					String temp4 = fcelt4.getString("high");
					String templ4 = fcelt4.getString("low");
					String icon4 = fcelt4.getString("code");
					String date4 = fcelt4.getString("day");
					String daten4 = fcelt4.getString("date");

					displayWeatherWidget(convertToCelcius(temp4), convertToCelcius(templ4), icon4, 4, date4, daten4);

					// PARSING TODAY + 5 WEATHER
					JSONObject fcelt5 = (JSONObject) forecast.get(5);
					String temp5 = fcelt5.getString("high");
					String templ5 = fcelt5.getString("low");
					String icon5 = fcelt5.getString("code");
					String date5 = fcelt5.getString("day");
					String daten5 = fcelt5.getString("date");

					displayWeatherWidget(convertToCelcius(temp5), convertToCelcius(templ5), icon5, 5, date5, daten5);

					// PARSING TODAY + 6 WEATHER
					JSONObject fcelt6 = (JSONObject) forecast.get(6);
					String temp6 = fcelt6.getString("high");
					String templ6 = fcelt6.getString("low");
					String icon6 = fcelt6.getString("code");
					String date6 = fcelt6.getString("day");
					String daten6 = fcelt6.getString("date");

					displayWeatherWidget(convertToCelcius(temp6), convertToCelcius(templ6), icon6, 6, date6, daten6);
				} catch (JSONException e) {
					e.printStackTrace();

				}
			} catch (Throwable tx) {
				Log.e("My App", "Could not parse malformed JSON: \"" + weather_as_string);
				return;
			}

		}

	}

	/**
	 * Fills the view group picked by daynum (0 is today, 6 is six days ahead) with the day name,
	 * day of month, high and low temperatures, icon and weekend background. Any other daynum draws
	 * nothing.
	 */
	private void displayWeatherWidget(float temp, float templ, String icon, int daynum, String date,
			String datenumber) {
		ImageView weathericon;
		TextView dayname;
		TextView daynumber;
		TextView ht;
		TextView bt;

		LinearLayout meteobg;
		LinearLayout meteodbg;

		// Uses the current clock, not the forecast's day, so all seven icons from one result share
		// the same day or night variant.
		boolean day = getDayOrNight();
		switch (daynum) {
		case 0:
			weathericon = (ImageView) findViewById(R.id.lunicon);
			dayname = (TextView) findViewById(R.id.done);
			dayname.setText(getTransalation(date, lang_from_activity_value));
			daynumber = (TextView) findViewById(R.id.lundimounthnumber);
			daynumber.setText(getDayNumber(datenumber));
			ht = (TextView) findViewById(R.id.lunht);
			bt = (TextView) findViewById(R.id.lunbt);
			// "%.0f" rounds to a whole number in the default locale, e.g. 71.6 becomes "72"
			// followed by the degree sign.
			ht.setText(String.format("%.0f", temp) + "\u00B0");
			bt.setText(String.format("%.0f", templ) + "\u00B0");
			displayWeatherIcon(icon, day, weathericon);
			meteobg = (LinearLayout) findViewById(R.id.onebg);
			meteodbg = (LinearLayout) findViewById(R.id.onedbg);
			drawMeteoBG(date, meteobg, meteodbg);
			break;
		case 1:
			weathericon = (ImageView) findViewById(R.id.maricon);
			dayname = (TextView) findViewById(R.id.dtwo);
			dayname.setText(getTransalation(date, lang_from_activity_value));
			daynumber = (TextView) findViewById(R.id.marmounthnumber);
			daynumber.setText(getDayNumber(datenumber));
			ht = (TextView) findViewById(R.id.marht);
			bt = (TextView) findViewById(R.id.marbt);
			ht.setText(String.format("%.0f", temp) + "\u00B0");
			bt.setText(String.format("%.0f", templ) + "\u00B0");
			displayWeatherIcon(icon, day, weathericon);
			meteobg = (LinearLayout) findViewById(R.id.twobg);
			meteodbg = (LinearLayout) findViewById(R.id.twodbg);
			drawMeteoBG(date, meteobg, meteodbg);
			break;
		case 2:
			weathericon = (ImageView) findViewById(R.id.mericon);
			dayname = (TextView) findViewById(R.id.dthree);
			dayname.setText(getTransalation(date, lang_from_activity_value));
			daynumber = (TextView) findViewById(R.id.mermounthnumber);
			daynumber.setText(getDayNumber(datenumber));
			ht = (TextView) findViewById(R.id.merht);
			bt = (TextView) findViewById(R.id.merbt);
			ht.setText(String.format("%.0f", temp) + "\u00B0");
			bt.setText(String.format("%.0f", templ) + "\u00B0");
			displayWeatherIcon(icon, day, weathericon);
			meteobg = (LinearLayout) findViewById(R.id.threebg);
			meteodbg = (LinearLayout) findViewById(R.id.threedbg);
			drawMeteoBG(date, meteobg, meteodbg);
			break;
		case 3:
			weathericon = (ImageView) findViewById(R.id.jeuicon);
			dayname = (TextView) findViewById(R.id.dfour);
			dayname.setText(getTransalation(date, lang_from_activity_value));
			daynumber = (TextView) findViewById(R.id.jeumounthnumber);
			daynumber.setText(getDayNumber(datenumber));
			ht = (TextView) findViewById(R.id.jeuht);
			bt = (TextView) findViewById(R.id.jeubt);
			ht.setText(String.format("%.0f", temp) + "\u00B0");
			bt.setText(String.format("%.0f", templ) + "\u00B0");
			displayWeatherIcon(icon, day, weathericon);
			meteobg = (LinearLayout) findViewById(R.id.fourbg);
			meteodbg = (LinearLayout) findViewById(R.id.fourdbg);
			drawMeteoBG(date, meteobg, meteodbg);
			break;
		case 4:
			weathericon = (ImageView) findViewById(R.id.venicon);
			dayname = (TextView) findViewById(R.id.dfuve);
			dayname.setText(getTransalation(date, lang_from_activity_value));
			daynumber = (TextView) findViewById(R.id.venmounthnumber);
			daynumber.setText(getDayNumber(datenumber));
			ht = (TextView) findViewById(R.id.venht);
			bt = (TextView) findViewById(R.id.venbt);
			ht.setText(String.format("%.0f", temp) + "\u00B0");
			bt.setText(String.format("%.0f", templ) + "\u00B0");
			displayWeatherIcon(icon, day, weathericon);
			meteobg = (LinearLayout) findViewById(R.id.fivebg);
			meteodbg = (LinearLayout) findViewById(R.id.fivedbg);
			drawMeteoBG(date, meteobg, meteodbg);
			break;
		case 5:
			weathericon = (ImageView) findViewById(R.id.samicon);
			dayname = (TextView) findViewById(R.id.dsix);
			dayname.setText(getTransalation(date, lang_from_activity_value));
			daynumber = (TextView) findViewById(R.id.sammounthnumber);
			daynumber.setText(getDayNumber(datenumber));
			ht = (TextView) findViewById(R.id.samht);
			bt = (TextView) findViewById(R.id.sambt);
			ht.setText(String.format("%.0f", temp) + "\u00B0");
			bt.setText(String.format("%.0f", templ) + "\u00B0");
			displayWeatherIcon(icon, day, weathericon);
			meteobg = (LinearLayout) findViewById(R.id.sixbg);
			meteodbg = (LinearLayout) findViewById(R.id.sixdbg);
			drawMeteoBG(date, meteobg, meteodbg);
			break;
		case 6:
			weathericon = (ImageView) findViewById(R.id.dimicon);
			dayname = (TextView) findViewById(R.id.dseven);
			dayname.setText(getTransalation(date, lang_from_activity_value));
			daynumber = (TextView) findViewById(R.id.dimmounthnumber);
			daynumber.setText(getDayNumber(datenumber));
			ht = (TextView) findViewById(R.id.dimht);
			bt = (TextView) findViewById(R.id.dimbt);
			ht.setText(String.format("%.0f", temp) + "\u00B0");
			bt.setText(String.format("%.0f", templ) + "\u00B0");
			displayWeatherIcon(icon, day, weathericon);
			meteobg = (LinearLayout) findViewById(R.id.sevenbg);
			meteodbg = (LinearLayout) findViewById(R.id.sevendbg);
			drawMeteoBG(date, meteobg, meteodbg);
			break;
		}
	}

	/**
	 * A "Sun" or "Sat" day value (any letter case) gets the weekend colour on both layouts. Other
	 * days leave the current background untouched.
	 */
	private void drawMeteoBG(String date, LinearLayout meteobg, LinearLayout meteodbg) {
		if (date.equalsIgnoreCase("Sun") || date.equalsIgnoreCase("Sat")) {
			meteobg.setBackgroundResource(R.color.meteoweekendbg);
			meteodbg.setBackgroundResource(R.color.meteoweekendbg);
		}
	}

	/**
	 * Uses the forecast's day value as a string resource name, so each such value needs a matching
	 * entry in the app's strings. If none exists, getIdentifier returns 0 and getString throws,
	 * which ends drawing in processWeatherFinish's outer catch.
	 */
	private String getTransalation(String date, String lang_from_activity_value2) {
		String packageName = this.getPackageName();
		int resId = getResources().getIdentifier(date, "string", packageName);
		return getResources().getString(resId);
	}

	/**
	 * The value is read as seconds since the epoch and multiplied by 1000 for Date. Pattern "d"
	 * gives the day of month without padding in the device's default time zone. A non-numeric
	 * value throws NumberFormatException.
	 */
	private CharSequence getDayNumber(String dateval) {
		Date date = new Date(Long.parseLong(dateval) * 1000);
		SimpleDateFormat sdf = new SimpleDateFormat("d", Locale.ENGLISH);
		String dayOfWeek = sdf.format(date);
		return dayOfWeek;
	}

	private float convertToCelcius(String temp_to_string) {

		float celsius = (Float.parseFloat(temp_to_string) - 32) * 5 / 9;
		return Float.parseFloat(temp_to_string);
	}

	/**
	 * Reads the whole file as text through convertStreamToString. Open and read errors are passed
	 * to the caller.
	 */
	public String getStringFromFile(String filePath) throws Exception {
		File fl = new File(filePath);
		FileInputStream fin = new FileInputStream(fl);
		String ret = convertStreamToString(fin);
		// Make sure you close all streams.
		fin.close();
		return ret;
	}

	/**
	 * Reads line by line in the platform default charset and adds "\n" after each line, so the
	 * result always ends with a newline and CRLF endings become LF.
	 */
	public String convertStreamToString(InputStream is) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append("\n");
		}
		reader.close();
		return sb.toString();
	}

	private void displayWeatherWidget(String location_to_string, float tttoday, String iconid_to_string,
			float tltoday, float tlptoday, String todayicon, float tttomorrow, float tltomorrow, String tomorrowicon) {

	}

	/**
	 * Maps the forecast code string to a drawable. Checks run top to bottom and the first match
	 * wins. Any unlisted code, including an empty string, falls through to the overcast image.
	 */
	private void displayWeatherIcon(String iconid_to_string, boolean day, ImageView weathericon) {
		if (iconid_to_string.equalsIgnoreCase("26")) {
			weathericon.setImageResource(R.drawable.overcast);// nuageux
		} else if (iconid_to_string.equalsIgnoreCase("18") || iconid_to_string.equalsIgnoreCase("40")
				|| iconid_to_string.equalsIgnoreCase("39") || iconid_to_string.equalsIgnoreCase("38")
				|| iconid_to_string.equalsIgnoreCase("37") || iconid_to_string.equalsIgnoreCase("35")
				|| iconid_to_string.equalsIgnoreCase("1") || iconid_to_string.equalsIgnoreCase("2")
				|| iconid_to_string.equalsIgnoreCase("3") || iconid_to_string.equalsIgnoreCase("4")
				|| iconid_to_string.equalsIgnoreCase("5")) {
			weathericon.setImageResource(R.drawable.hail_heavy);
		} else if (iconid_to_string.equalsIgnoreCase("47") || iconid_to_string.equalsIgnoreCase("46")
				|| iconid_to_string.equalsIgnoreCase("41") || iconid_to_string.equalsIgnoreCase("42")
				|| iconid_to_string.equalsIgnoreCase("43") || iconid_to_string.equalsIgnoreCase("6")
				|| iconid_to_string.equalsIgnoreCase("7") || iconid_to_string.equalsIgnoreCase("8")
				|| iconid_to_string.equalsIgnoreCase("9") || iconid_to_string.equalsIgnoreCase("10")
				|| iconid_to_string.equalsIgnoreCase("11") || iconid_to_string.equalsIgnoreCase("12")
				|| iconid_to_string.equalsIgnoreCase("13") || iconid_to_string.equalsIgnoreCase("14")
				|| iconid_to_string.equalsIgnoreCase("15") || iconid_to_string.equalsIgnoreCase("16")
				|| iconid_to_string.equalsIgnoreCase("17")) {
			weathericon.setImageResource(R.drawable.sleet);
		} else if (iconid_to_string.equalsIgnoreCase("20")) {
			weathericon.setImageResource(R.drawable.fog);// brume
		} else if (iconid_to_string.equalsIgnoreCase("24") || iconid_to_string.equalsIgnoreCase("23")) {
			weathericon.setImageResource(R.drawable.wind);// vent
		} else if (iconid_to_string.equalsIgnoreCase("26")) {
			weathericon.setImageResource(R.drawable.overcast);// nuageux
		} else if (iconid_to_string.equalsIgnoreCase("34") || iconid_to_string.equalsIgnoreCase("44")) {
			// Only these codes and the group below them use the day flag to choose between the
			// sunny and the night variant.
			if (day) {
				weathericon.setImageResource(R.drawable.sunny_cloudy);
			} else {
				weathericon.setImageResource(R.drawable.nightly_cloudy);
			}
		} else if (iconid_to_string.equalsIgnoreCase("27") || iconid_to_string.equalsIgnoreCase("28")
				|| iconid_to_string.equalsIgnoreCase("29") || iconid_to_string.equalsIgnoreCase("30")) {
			if (day) {
				weathericon.setImageResource(R.drawable.sunny_cloudy);
			} else {
				weathericon.setImageResource(R.drawable.nightly_cloudy);
			}
		} else if (iconid_to_string.equalsIgnoreCase("32") || iconid_to_string.equalsIgnoreCase("36")) {// soleil
			weathericon.setImageResource(R.drawable.sunny);
		} else if (iconid_to_string.equalsIgnoreCase("33") || iconid_to_string.equalsIgnoreCase("31")) { // clair nuit
			weathericon.setImageResource(R.drawable.moon_phase_full);
		} else if (iconid_to_string.equalsIgnoreCase("45")) {// averse
			weathericon.setImageResource(R.drawable.night_rain);

		}
		else if (iconid_to_string.equalsIgnoreCase("19") || iconid_to_string.equalsIgnoreCase("21")
				|| iconid_to_string.equalsIgnoreCase("22")) {
			weathericon.setImageResource(R.drawable.dust);
		}

		else if (iconid_to_string.equalsIgnoreCase("25")) {
			weathericon.setImageResource(R.drawable.frigid);
		}

		else {
			weathericon.setImageResource(R.drawable.overcast);
		}
	}

	/**
	 * Reads the current hour as two digits from 00 to 23. Hours 6 to 19 inclusive count as day, so
	 * 19:59 is day and 20:00 or 05:30 is night.
	 */
	private boolean getDayOrNight() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH");
		String currentDateandTime = sdf.format(new Date());
		Log.d("hour", currentDateandTime);

		return ((Integer.parseInt(currentDateandTime) <= 19) && (Integer.parseInt(currentDateandTime) >= 6));
	}

	/**
	 * Posts the first weather request to a Handler on the calling thread. Any exception while
	 * starting the task is swallowed.
	 */
	private void getWeather() {

		Handler handler = new Handler();
		Runnable delayedWeather = new Runnable() {
			@Override
			public void run() {
				try {
					runBackGroundYahooWeather();

				} catch (Exception e) {

				}
			}
		};

		// The request runs 2000 ms after onCreate.
		handler.postDelayed(delayedWeather, 2000);

	}

	/**
	 * Same as the one-argument version but without a zone string, so WeatherTask picks the
	 * location by itself.
	 */
	protected void runBackGroundYahooWeather() {
		WeatherTask weatherTask = new WeatherTask(this, true, sp);
		weatherTask.delegate = this;
		weatherTask.executeOnExecutor(Executors.newSingleThreadExecutor(), new Vector[] {});
	}

	@Override
	public void onBackPressed() {
		Intent backIntent = new Intent(this, RisActivity.class);
		backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(backIntent);
		this.finish();
		return;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Shows and focuses the city filter, then falls to the superclass call at the end, so this
		// key is not consumed here.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			EditText ville_filter = (EditText) findViewById(R.id.listvillehelperweather);
			ville_filter.setVisibility(View.VISIBLE);
			ville_filter.requestFocus();
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent backIntent = new Intent(this, RisActivity.class);
			backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(backIntent);
			this.finish();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_PROG_RED) {
			// This organisation id skips every access check below.
			if (sp.getString("organisation_id", "").equalsIgnoreCase("9041412")) {
				launchTV();
				return true;
			}

			// With pms_activated off the service opens directly. With it on, hasaccess_to_tv must
			// be true and the "tv" flag must equal "1"; otherwise the unavailable toast is shown.
			if (sp.getBoolean("pms_activated", false)) {

				if (sp.getBoolean("hasaccess_to_tv", false)) {

					if (sp.getString("tv", "0").equalsIgnoreCase("1")) {
						launchTV();
						return true;
					}
					Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
					return true;
				} else {
					Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
					return true;
				}
			} else {
				launchTV();
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_PROG_GREEN) {
			if (sp.getString("organisation_id", "").equalsIgnoreCase("9041412")) {
				Intent intent = new Intent(this, RadioActivity.class);
				startActivity(intent);
				return true;
			}
			if (sp.getBoolean("pms_activated", false)) {

				if (sp.getBoolean("hasaccess_to_tv", false)) {

					if (sp.getString("radio", "0").equalsIgnoreCase("1")) {
						Intent intent = new Intent(this, RadioActivity.class);
						startActivity(intent);
						return true;
					}
					Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
					return true;
				} else {
					Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
					return true;
				}
			} else {
				Intent intent = new Intent(this, RadioActivity.class);
				startActivity(intent);
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_PROG_YELLOW) {
			if (sp.getBoolean("pms_activated", false)) {

				if (sp.getBoolean("hasaccess_to_tv", false)) {

					if (sp.getString("vod", "0").equalsIgnoreCase("1")) {
						Intent intent = new Intent(this, VODActivity.class);
						startActivity(intent);
						return true;
					}
					Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
					return true;
				} else {
					Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
					return true;
				}
			} else {
				Intent intent = new Intent(this, VODActivity.class);
				startActivity(intent);
				return true;
			}
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens the external TV app through its launch intent, passing the saved language (default
	 * "fr") and a boolean extra.
	 */
	private void launchTV() {

		Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.telneria.iptv");
		// The launch intent is null when the package is not installed, so the toast is shown and
		// nothing starts.
		if (launchIntent == null) {
			Toast.makeText(this, "Application not installed! please reinstall it.", Toast.LENGTH_LONG).show();
			return;
		}
		launchIntent.putExtra("ipsotvlanguage", sp.getString("lang_from_activity_value", "fr"));
		launchIntent.putExtra("sante_activated", true);

		// Starting the activity can still fail, so the same toast covers that case.
		try {
			startActivity(launchIntent);
		} catch (Exception e) {
			Toast.makeText(this, "Application not installed! please reinstall it.", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume() {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.ipsotv.rpost.incomingmessage");
			registerReceiver(run_landing_receiver, filter);
		} catch (Exception e) {
			Log.d("run_landing_receiver", e.toString());
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		try {
			unregisterReceiver(run_landing_receiver);
		} catch (Exception e) {
			Log.d("run_landing_receiver", e.toString());
		}
		super.onPause();
	}
}
