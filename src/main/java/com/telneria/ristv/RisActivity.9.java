package com.telneria.ristv;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import com.telneria.ristv.util.AddListenerOnTextChange;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Receives the results of the async data, logo, client, background, theme and acknowledgment tasks
 * through the implemented response interfaces.
 */
public class RisActivity extends Activity
        implements AsyncDataTaskResponse, AsyncResponse, AsyncLogoResponse, AsyncClientDataResponse, AsyncBgResponse,
        AsyncThemeDataResponse, AsyncResponseRPostAcknowledgment {
    public static String TAG = "RISTV";
    MonAdaptateurDeListe adapter;
    /**
     * Holds the persisted settings read and written here: default_local, date_mode,
     * organisation_id, support_type and localtimezoneselectedutc.
     */
    SharedPreferences sp;

    private void displayWeatherWidget(float temp, float templ, String icon, int daynum, String date, String datenumber, float todaytemp, String location_to_string) {
        ImageView wethericon = new ImageView(this);
        // Fixed icon box of 80 by 50 pixels, centred in the vertical column.
        LinearLayout.LayoutParams appiconlllayoutParams = new LinearLayout.LayoutParams(80, 50);
        appiconlllayoutParams.gravity = Gravity.CENTER;

        displayWeatherIcon(icon, true, wethericon);

        TextView temperatue = new TextView(this);
        // "%.0f" rounds to whole degrees, e.g. 21.6 gives "22°, " followed by the location text.
        temperatue.setText(String.format("%.0f", todaytemp) + "°, " + location_to_string);
        temperatue.setGravity(Gravity.LEFT);
        temperatue.setTypeface(null, Typeface.BOLD);
        temperatue.setBackgroundResource(R.color.transparent);
        temperatue.setTextColor(getResources().getColor(R.color.white));
        temperatue.setTextSize(getResources().getDimension(R.dimen.weathertxt)); //defined in dimens values folders
        temperatue.setShadowLayer(2.0F, 2.0F, 2.0F, Color.BLACK);
        temperatue.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams appnamelllayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView city = new TextView(this);
        city.setText(location_to_string);
        city.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        city.setTypeface(null, Typeface.BOLD);
        city.setBackgroundResource(R.color.transparent);
        city.setTextColor(getResources().getColor(R.color.white));
        city.setTextSize(getResources().getDimension(R.dimen.cattextsize)); //defined in dimens values folders
        city.setShadowLayer(2.0F, 2.0F, 2.0F, Color.BLACK);
        city.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams apptxtlayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        Vector<Vector<String>> saints = getJsonSaints();
        String saint_name = getDailySaint(saints);
        TextView saint_name_txtv = new TextView(this);
        // Caps the saint name at 19 characters, so a 25-character name shows only its first 19. An
        // empty name from getDailySaint still shows as "St ".
        String s2 = saint_name.substring(0, saint_name.length() >= 19 ? 19 : saint_name.length());
        saint_name_txtv.setText("St " + s2);
        saint_name_txtv.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        saint_name_txtv.setTypeface(null, Typeface.NORMAL);
        saint_name_txtv.setBackgroundResource(R.color.transparent);
        saint_name_txtv.setTextColor(getResources().getColor(R.color.white));
        saint_name_txtv.setTextSize(getResources().getDimension(R.dimen.cattextsize)); //defined in dimens values folders
        // The saint line is hidden for the two listed organisation ids and for the "R-Tab" support
        // type. A missing support_type defaults to "R-Tab", so it is also hidden when nothing is
        // stored.
        if (sp.getString("organisation_id", "").equalsIgnoreCase("3753612")
                || sp.getString("organisation_id", "").equalsIgnoreCase("9041412")
                || sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")) {
            saint_name_txtv.setVisibility(View.GONE);
        } else {
            saint_name_txtv.setVisibility(View.VISIBLE);
        }
        saint_name_txtv.setShadowLayer(2.0F, 2.0F, 2.0F, Color.BLACK);
        saint_name_txtv.setPadding(5, 5, 5, 5);
        LinearLayout.LayoutParams saint_namelayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout weatherstaticlayout = (LinearLayout) findViewById(R.id.weatherstaticlayout);
        LinearLayout weatherl = new LinearLayout(this);
        weatherl.setOrientation(LinearLayout.VERTICAL);
        // Children are stacked top to bottom as saint line, icon, then temperature.
        weatherl.addView(saint_name_txtv, saint_namelayoutParams);
        weatherl.addView(wethericon, appiconlllayoutParams);
        weatherl.addView(temperatue, appnamelllayoutParams);

        // The "weather" tag is what the loop below uses to find and remove a widget added by an
        // earlier refresh.
        weatherl.setTag("weather");
        weatherl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //move to weather activity
                Intent intent = new Intent(getApplicationContext(), WeatherActivity.class);
                startActivity(intent);
            }
        });

        weatherstaticlayout.removeView(weatherl);

        // remove any previously added weather widget before adding the refreshed one
        for (int i = 0; i < weatherstaticlayout.getChildCount(); i++) {
            if ((weatherstaticlayout.getChildAt(i).getTag() != null)) {
                if (weatherstaticlayout.getChildAt(i).getTag().toString().equalsIgnoreCase("weather")) {
                    Log.d("wether detected", "refresh");
                    weatherstaticlayout.removeViewAt(i);
                }
            }
        }

        weatherl.setFocusable(true);
        // A focused widget gets the selector background, and an unfocused one returns to
        // translucent black, so remote or keyboard navigation shows which item is active.
        weatherl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v.hasFocus()) {
                    v.setBackgroundResource(R.drawable.cat_item_selector_weather);
                } else {
                    v.setBackgroundResource(R.color.transparentblack);
                }
            }
        });
        weatherstaticlayout.addView(weatherl);
    }//displayWeatherWidget

    /**
     * Scans the saint rows in order and returns the third field of the first row whose first two
     * fields equal today's month and day. Every row needs at least three entries. Returns "" when
     * the list is empty or no row matches.
     */
    private String getDailySaint(Vector<Vector<String>> saints) {
        boolean found = false;
        String to_test_m = "";
        String to_test_d = "";
        int y = 0;
        int j = saints.size();
        String saint_name = "";
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added to match the one-based month stored in the
        // saint rows, e.g. March gives "3".
        int thisMonth = calendar.get( Calendar.MONTH ) + 1;
        int thisDay = calendar.get( Calendar.DAY_OF_MONTH );

        while (!found && y < j) {

            Vector<String> element = saints.get(y);

            to_test_m = element.get(0);
            to_test_d = element.get(1);
            // Month and day are compared as plain decimal strings, so a row holding "03" or "07"
            // never matches "3" or "7".
            if ((to_test_m.equalsIgnoreCase("" + thisMonth))
                    && (to_test_d.equalsIgnoreCase("" + thisDay))) {
                saint_name = element.get(2);
                found = true;
                Log.d(TAG, "$ found : " + y);
            } else {
                y = y + 1;
            }

        }//while found
        return saint_name;
    }//getDailySaint

    private void displayWeatherWidget(float todaytop, float todaybottom, String todayicon, int daynum) {

        // The day flag comes from the current hour. It only affects the icon codes that have
        // separate day and night images.
        boolean day = getDayOrNight();
        // Only daynum 1 has an icon view, R.id.lunicon. Any other value leaves the screen
        // unchanged.
        switch (daynum) {
            case 1:
                ImageView weathericon = (ImageView) findViewById(R.id.lunicon);

                displayWeatherIcon(todayicon, day, weathericon);
                break;
        }
    }//displayWeatherWidget

    private float convertToCelcius(String temp_to_string) {
        float temp_to_string_cel = (Float.parseFloat(temp_to_string) - 32) * 5 / 9;
        temp_to_string_cel = Float.parseFloat(temp_to_string);
        return temp_to_string_cel;
    }//convertToCelcius

    public static String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }//getStringFromFile

    /**
     * A newline is appended after every line, including the last, so "a\r\nb" becomes "a\nb\n" and
     * an empty stream gives "". Bytes are decoded with the platform default charset.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }//while ((line
        reader.close();
        return sb.toString();
    }//convertStreamToString

    private void displayWeatherWidget(String location_to_string, float ttp, String todayicon, float ttt, float tlt, String tomorrowicon, float tott, float tolt, String tomicon) {
    }//displayWeatherWidget

    // maps a weather condition code to its icon
    private void displayWeatherIcon(String iconid_to_string, boolean day, ImageView weathericon) {

        // Codes are matched as exact strings, so "05" does not match "5". A null code throws
        // before any image is set. Only the 27 to 30, 34 and 44 groups depend on the day flag. Any
        // code not listed falls back to the overcast image.
        if (iconid_to_string.equalsIgnoreCase("26")) {
            weathericon.setImageResource(R.drawable.overcast);
        } else if (iconid_to_string.equalsIgnoreCase("18")
                || iconid_to_string.equalsIgnoreCase("40")
                || iconid_to_string.equalsIgnoreCase("39")
                || iconid_to_string.equalsIgnoreCase("38")
                || iconid_to_string.equalsIgnoreCase("37")
                || iconid_to_string.equalsIgnoreCase("35")
                || iconid_to_string.equalsIgnoreCase("1")
                || iconid_to_string.equalsIgnoreCase("2")
                || iconid_to_string.equalsIgnoreCase("3")
                || iconid_to_string.equalsIgnoreCase("4")
                || iconid_to_string.equalsIgnoreCase("5")
                ) {
            weathericon.setImageResource(R.drawable.hail_heavy);
        } else if (iconid_to_string.equalsIgnoreCase("47")
                || iconid_to_string.equalsIgnoreCase("46")
                || iconid_to_string.equalsIgnoreCase("41")
                || iconid_to_string.equalsIgnoreCase("42")
                || iconid_to_string.equalsIgnoreCase("43")
                || iconid_to_string.equalsIgnoreCase("6")
                || iconid_to_string.equalsIgnoreCase("7")
                || iconid_to_string.equalsIgnoreCase("8")
                || iconid_to_string.equalsIgnoreCase("9")
                || iconid_to_string.equalsIgnoreCase("10")
                || iconid_to_string.equalsIgnoreCase("11")
                || iconid_to_string.equalsIgnoreCase("12")
                || iconid_to_string.equalsIgnoreCase("13")
                || iconid_to_string.equalsIgnoreCase("14")
                || iconid_to_string.equalsIgnoreCase("15")
                || iconid_to_string.equalsIgnoreCase("16")
                || iconid_to_string.equalsIgnoreCase("17")
                ) {
            weathericon.setImageResource(R.drawable.sleet);

        } else if (iconid_to_string.equalsIgnoreCase("20")) {
            weathericon.setImageResource(R.drawable.fog);

        } else if (iconid_to_string.equalsIgnoreCase("24")
                || iconid_to_string.equalsIgnoreCase("23")
                ) {

            weathericon.setImageResource(R.drawable.wind_flag_storm);

        } else if (iconid_to_string.equalsIgnoreCase("26")) {
            weathericon.setImageResource(R.drawable.overcast);
        } else if (iconid_to_string.equalsIgnoreCase("34")
                || iconid_to_string.equalsIgnoreCase("44")
                ) {
            if (day) {
                weathericon.setImageResource(R.drawable.sunny_cloudy);
            } else {
                weathericon.setImageResource(R.drawable.nightly_cloudy);
            }
        } else if (iconid_to_string.equalsIgnoreCase("27")
                || iconid_to_string.equalsIgnoreCase("28")
                || iconid_to_string.equalsIgnoreCase("29")
                || iconid_to_string.equalsIgnoreCase("30")
                ) {
            if (day) {
                weathericon.setImageResource(R.drawable.sunny_cloudy);
            } else {
                weathericon.setImageResource(R.drawable.nightly_cloudy);
            }
        } else if (iconid_to_string.equalsIgnoreCase("32")
                || iconid_to_string.equalsIgnoreCase("36")
                ) {
            weathericon.setImageResource(R.drawable.sunny);
        } else if (iconid_to_string.equalsIgnoreCase("33")
                || iconid_to_string.equalsIgnoreCase("31")
                ) {
            weathericon.setImageResource(R.drawable.moon_phase_full);
        } else if (iconid_to_string.equalsIgnoreCase("45")
                ) {
            weathericon.setImageResource(R.drawable.night_rain);

        } else if (iconid_to_string.equalsIgnoreCase("19")
                || iconid_to_string.equalsIgnoreCase("21")
                || iconid_to_string.equalsIgnoreCase("22")
                ) {
            weathericon.setImageResource(R.drawable.dust);

        } else if (iconid_to_string.equalsIgnoreCase("25")) {
            weathericon.setImageResource(R.drawable.frigid);
        } else {
            weathericon.setImageResource(R.drawable.overcast);
        }
    }//displayWeatherIcon


    // day is between 06:00 and 19:59
    private boolean getDayOrNight() {

        // "HH" yields a two-digit 00 to 23 hour in the device's default time zone, which parseInt
        // reads directly.
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        String currentDateandTime = sdf.format(new Date());
        Log.d("hour", currentDateandTime);

        // Hours 6 through 19 count as day, and 20 through 5 as night.
        return (Integer.parseInt(currentDateandTime) <= 19 && Integer.parseInt(currentDateandTime) >= 6) ? true
                : false;
    }

    public void clearPersonalData(View view) {
        showDialog("Alert", getResources().getString(R.string.clearpersonaldata) + " ?");
    }

    public void bringBack(View view) {
        Log.d("Alert", "Clear personal data ?");
        onBackPressed();
    }

    public void bringBackHome(View view) {
        // Finishing and restarting with the same intent rebuilds this screen from scratch in the
        // current locale.
        finish();
        startActivity(getIntent());
        Log.d("Alert", "bringBackHome");
    }


    public void launchTV(View view) {


        Log.d("Alert", "launchTV");

    }


    private void putDefaultsetupvalues(boolean settings) {

        // Falls back to "fr" when no language has been saved yet.
        final String default_local = sp.getString("default_local", "fr");

        updateLocale(default_local, settings);

        addFocusHandle();

    }//putDefaultsetupvalues

    /**
     * The view's tag must be a String language code. false selects the setup layout.
     */
    public void languagechoosed(View v) {
        final String tag = (String) v.getTag();
        updateLocale(tag, false);
    }//languagechoosed

    /**
     * true selects the direct time, date and location settings layout.
     */
    public void direct_languagechoosed(View v) {
        final String tag = (String) v.getTag();
        updateLocale(tag, true);
    }//direct_languagechoosed

    private void addFocusHandle() {

        // Each name is resolved to a view id at runtime. All ten must exist as LinearLayouts in
        // the current layout, or llflag is null and the getTag call throws.
        String[] flags = {"arflag", "enflag", "esflag", "frflag", "ptflag", "deflag", "itflag", "nlflag", "svflag", "trflag"};

        // Call this only after setContentView, because a fresh layout brings new views without
        // these listeners.
        for (int i = 0; i < flags.length; i++) {
            int layoutID = getResources().getIdentifier(flags[i], "id", getPackageName());
            LinearLayout llflag = (LinearLayout) findViewById(layoutID);
            Log.d("addFocusHandle", llflag.getTag() + " before listen");
            llflag.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (v.hasFocus()) {
                        Log.d("addFocusHandle", v.getTag() + " focused");
                        v.setBackgroundResource(R.drawable.backtext);
                    } else {
                        Log.d("addFocusHandle", v.getTag() + " Lost focus");
                        v.setBackgroundResource(R.color.white);
                    }
                }
            });
        }
    }//addFocusHandle

    /**
     * The tag must be a language code that is also the id name of an ImageView flag, e.g. "fr".
     * The tag plus "flag" must name its LinearLayout, e.g. "frflag". Otherwise findViewById
     * returns null and the padding or focus calls throw.
     */
    private void updateLocale(final String tag, boolean settings) {

        String lang = tag;
        // initialize locale

        Locale localeupdate = new Locale(lang);
        Locale.setDefault(localeupdate);
        Configuration configuration = new Configuration();
        configuration.locale = localeupdate;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());

        //after language switched we want the app to refresh with new locale

        if (settings) {
            // The layout is inflated again so its strings load in the new locale. Every view
            // lookup and listener below must come after this call, because the old views are
            // discarded.
            setContentView(R.layout.direct_time_date_location_settings);
        } else {
            setContentView(R.layout.setup);
        }

        addFocusHandle();
        int resID = getResources().getIdentifier(tag, "id", getPackageName());
        ImageView langflag = (ImageView) findViewById(resID);
        langflag.setPadding(3, 3, 3, 3);
        langflag.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_dark));
        int resllID = getResources().getIdentifier(tag + "flag", "id", getPackageName());
        LinearLayout langllflag = (LinearLayout) findViewById(resllID);
        langllflag.requestFocus();
        // commit() writes synchronously, so the chosen language is already stored when the
        // spinners below are rebuilt.
        sp.edit().putString("default_local", tag).commit();

        updateDateMode();
        updateTimeZone();
        updateutc();

    }//updateLocale

    private void updateTimeZone() {
        Spinner spinner = (Spinner) findViewById(R.id.localtimespinner);

        String[] myResArray = getResources().getStringArray(R.array.localtimezone);
        List<String> myResArrayList = Arrays.asList(myResArray);
        // Arrays.asList is fixed-size and writes through to the array, so the copy is sorted
        // instead. myResArray keeps resource order for the text filter.
        List<String> myResMutableList = new ArrayList<String>(myResArrayList);
        Collections.sort(myResMutableList);

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, myResMutableList);
        adapter.notifyDataSetChanged();

        adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);


        // The initial selection is the index of "Vallorcine" in the sorted list, not in resource
        // order.
        String compareValue = "Vallorcine";
        int spinnerPosition = (compareValue.equals(null)) ? 0 : adapter
                .getPosition(compareValue);

        Log.d("vallorcine", spinnerPosition + "");

        Integer pos = sp.getInt("localtimezoneselected",
                spinnerPosition);

        spinner.setSelection(spinnerPosition);


        SpinnerListener splistener = new SpinnerListener(sp, spinner);
        spinner.setOnItemSelectedListener(splistener);

        EditText ville_filter = (EditText) findViewById(R.id.listvillehelper);
        ville_filter.addTextChangedListener(new AddListenerOnTextChange(this, ville_filter, spinner, adapter, myResArray));
    }

    private void updateutc() {
        Spinner spinner = (Spinner) findViewById(R.id.localtimespinnerutc);

        String[] myResArray = getResources().getStringArray(
                R.array.localtimezoneutc);
        List<String> myResArrayList = Arrays.asList(myResArray);
        List<String> myResMutableList = new ArrayList<String>(myResArrayList);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, myResMutableList);
        adapter.notifyDataSetChanged();

        adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);


        // This list is not sorted, so the stored index refers to resource order. It defaults to
        // the first entry.
        Integer pos = sp.getInt("localtimezoneselectedutc", 0);

        spinner.setSelection(pos.intValue());


        SpinnerListenerUTC splistener = new SpinnerListenerUTC(sp, spinner);
        spinner.setOnItemSelectedListener(splistener);
    }

    private void updateDateMode() {
        // Only the exact value "hh" selects 12-hour mode. A missing value or any other value,
        // including "HH", selects 24-hour mode.
        if (sp.getString("date_mode", "HH").equals("hh")) {
            RadioButton rb = (RadioButton) findViewById(R.id.format_12_hours);
            rb.setChecked(true);
        } else {
            RadioButton rb = (RadioButton) findViewById(R.id.format_24_hours);
            rb.setChecked(true);
        }
    }

}
