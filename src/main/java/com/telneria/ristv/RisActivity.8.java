package com.telneria.ristv;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.VideoView;
import java.util.Vector;
import java.util.concurrent.Executors;
import org.json.JSONException;
import org.json.JSONObject;

public class RisActivity extends Activity implements

// async tasks observers.
        AsyncDataTaskResponse, AsyncResponse, AsyncLogoResponse,
        AsyncClientDataResponse, AsyncBgResponse, AsyncThemeDataResponse,
        AsyncResponseRPostAcknowledgment {
    public static Context S_CONTEXT;
    public static String TAG = "RISTV";
    public static boolean flag = false;
    public static boolean PMS_ACTIVATED = false;
    GridLayout[] catgridlayouts;
    LinearLayout catlayout;
    SharedPreferences sp;
    TextView temp;
    VideoView videoView = null;

    String template = "1";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = true;
        Log.d("color ", "clickecd " + keyCode);
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            closeRemoteControlHelp();
            onBackPressed();
        } else if (keyCode == android.view.KeyEvent.KEYCODE_MENU) {
            showLanguageActivity(null);
        } else if (keyCode == 62) {
            event.startTracking();
        } else if (keyCode == 37) {
            if (sp.getBoolean("nosetup", true)) {
                openAppinstaller(null);
            }
        } else if (keyCode == 47) {
            if (sp.getBoolean("nosetup", true)) {
                androidConf(null);
            }
        } else if (keyCode == 36) {
            if (sp.getBoolean("nosetup", true)) {
                androidSSH(null);
            }
        } else if (keyCode == android.view.KeyEvent.KEYCODE_VOLUME_DOWN) {

            if (sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")) {
                event.startTracking();
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else if (keyCode == android.view.KeyEvent.KEYCODE_MENU
                || keyCode == 132 || keyCode == 84) {
            // consumed without action
        } else if (keyCode == 183) {
            if (sp.getString("organisation_id","").equalsIgnoreCase("9041412"))
            {
                launchTV();
            } else {
                if (PMS_ACTIVATED) {
                    if (sp.getBoolean("hasaccess_to_tv", false)) {
                        if(sp.getString("tv","0").equalsIgnoreCase("1"))
                        {
                            launchTV();
                        } else {
                            Toast.makeText(RisActivity.this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();

                        }

                    } else {
                        Toast.makeText(RisActivity.this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    launchTV();
                }
            }
        } else if (keyCode == 184) {
            if (sp.getString("organisation_id","").equalsIgnoreCase("9041412"))
            {
                Intent myIntent = new Intent(RisActivity.this,
                        RadioActivity.class);
                startActivity(myIntent);
            } else {
                if (PMS_ACTIVATED) {
                    if (sp.getBoolean("hasaccess_to_tv", false)) {
                        if(sp.getString("radio","0").equalsIgnoreCase("1"))
                        {
                            Intent myIntent = new Intent(RisActivity.this,
                                    RadioActivity.class);
                            startActivity(myIntent);
                        } else {
                            Toast.makeText(RisActivity.this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();

                        }
                    } else {
                        Toast.makeText(RisActivity.this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();

                    }
                } else {
                    Intent myIntent = (new Intent(
                            RisActivity.this, RadioActivity.class));
                    startActivity(myIntent);
                }

            }
        } else if (keyCode == 186) {

            Intent myIntent = new Intent(RisActivity.this,
                    ServicaActivity.class);
            startActivity(myIntent);

        } else if (keyCode == 185) {

            if (PMS_ACTIVATED) {
                if (sp.getBoolean("hasaccess_to_tv", false)) {
                    if(sp.getString("vod","0").equalsIgnoreCase("1"))
                    {
                        Intent myIntent = new Intent(RisActivity.this,
                                VODActivity.class);
                        startActivity(myIntent);

                    } else {
                        Toast.makeText(RisActivity.this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(RisActivity.this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
                }
            } else {
                Intent myIntent = new Intent(RisActivity.this,
                        VODActivity.class);
                startActivity(myIntent);
            }
        } else if (keyCode == 3) {
            closeRemoteControlHelp();
        } else if (keyCode == 139 || keyCode == 83) {
            showremotecontrol(null);
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    private void closeRemoteControlHelp() {
        ImageView remote = (ImageView) findViewById(R.id.remotecontrol);
        if (remote != null) {
            remote.setVisibility(View.INVISIBLE);
        }
        ImageView logo = (ImageView) findViewById(R.id.logo);
        if (logo != null) {
            logo.setVisibility(View.VISIBLE);
        }
    }

    private void showSettingDialogPassword() {
        final Dialog passDialog = new Dialog(this);
        passDialog.setContentView(R.layout.settings_password_dialog);
        passDialog.setTitle("Settings Access.");

        Button okBtn = (Button) passDialog.findViewById(R.id.ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText edit = (EditText) passDialog
                        .findViewById(R.id.passwordedittext);
                String text = edit.getText().toString();
                passDialog.dismiss();
                if (text.equalsIgnoreCase("54321")) {
                    // no action for this code
                } else if (text.equalsIgnoreCase("7139")) {
                    // options View...

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            RisActivity.this);
                    builder.setTitle("Ouverture des droits.");
                    builder.setMessage("Ouverture des droits");

                    // Set up the buttons

                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:

                                    gererlesDroitsTechnicien(true);

                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:

                                    gererlesDroitsTechnicien(false);

                                    break;
                            }
                        }

                        private void gererlesDroitsTechnicien(boolean b) {
                            if (b) {
                                Log.d("technicienmode", "on ");
                                //store technicien mode
                                sp.edit().putBoolean(
                                        "technicien_mode", true).commit();

                                //deactivate pms services
                                sp.edit().putBoolean("pms_activated", false).commit();

                                Toast.makeText(S_CONTEXT, "Mode ouvert ON", Toast.LENGTH_LONG).show();
                                //broadcast to telneria service to stop PMS service
                                Intent UPDATE_PMS = new Intent("com.telneria.rosariservice.UPDATE_PMS");
                                UPDATE_PMS.putExtra("pms_activated", false);
                                sendBroadcast(UPDATE_PMS);
                            } else {
                                Log.d("technicienmode", "off ");

                                //store technicien mode
                                sp.edit().putBoolean(
                                        "technicien_mode", false).commit();

                                //activate  pms services
                                sp.edit().putBoolean("pms_activated", true).commit();

                                Toast.makeText(S_CONTEXT, "Mode ouvert OFF", Toast.LENGTH_LONG).show();
                                //broadcast to telneria service to start PMS service
                                Intent UPDATE_PMS = new Intent("com.telneria.rosariservice.UPDATE_PMS");
                                UPDATE_PMS.putExtra("pms_activated", true);
                                sendBroadcast(UPDATE_PMS);
                            }
                        }
                    };

                    builder.setPositiveButton("Ouvrir les droits",
                            dialogClickListener);
                    builder.setNegativeButton("Fermer les droits",
                            dialogClickListener);

                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else if (text.equalsIgnoreCase("183729")) {
                    // Android options...

                    // adding settings layout....
                    setContentView(R.layout.settingslistandroid);

                    // addingaccess point functionality...
                    ToggleButton apfunc = (ToggleButton) findViewById(R.id.enableDisableAPFunctionnality);
                    apfunc.setChecked(sp.getBoolean(
                            "isaccesspointfunctionenabled", false));

                    // showing toogle button...
                    ToggleButton tb = (ToggleButton) findViewById(R.id.togglebutton);
                    tb.setChecked(sp.getBoolean("on", false));

                    // showing etablissement id....
                    TextView etabid = (TextView) findViewById(R.id.EtablissementID);
                    etabid.setText("Hotel ID : "
                            + sp.getString("organisation_id", ""));

                    TextView roomid = (TextView) findViewById(R.id.theroomID);
                    roomid.setText("Room ID : " + sp.getString("room", "noname"));


                    // showing pms....
                    ToggleButton tbpms = (ToggleButton) findViewById(R.id.togglebuttonPMS);
                    tbpms.setChecked(sp.getBoolean("pms_activated", false));

                    // showing ethernet MAc address....
                    TextView ethmac = (TextView) findViewById(R.id.ethmac);
                    ethmac.setText("Ethernet MAC : " + getMacAddress());

                    // showing server address....
                    TextView serveraddress = (TextView) findViewById(R.id.serveraddress);
                    serveraddress.setText("Server IP : "
                            + sp.getString("server", "Not Found"));


                    // showing navigation bar....
                    ToggleButton tbnavbar = (ToggleButton) findViewById(R.id.navbartoggle);
                    if (sp.getString("support_type", "R-Tab").equalsIgnoreCase(
                            "R-Tab"))
                        tbnavbar.setChecked(sp.getBoolean("navbar_on", false));

                }
            }
        });

        Button cancelBtn = (Button) passDialog.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passDialog.dismiss();
            }
        });
        passDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        try {

                Log.d("onBackPressed", "" + catgridlayouts.length);
                for (int cat = 0; cat < catgridlayouts.length; cat++) {
                    catgridlayouts[cat].setVisibility(View.GONE);
                }
                catlayout.setVisibility(View.VISIBLE);
                if (catlayout.isShown()) {

                    catlayout.getChildAt(0).requestFocus();
                }

        } catch (Exception e) {
            Log.d("Exception onclickbackpressed", e.toString());
        }
    }

    @Override
    public void processLogoBgFinish(Vector output) {

        String type = ((String) output.get(0));
        String the_localbg = ((String) output.get(1));
        Log.d(TAG, the_localbg + " " + type);

        //if its an image
        if (type.equalsIgnoreCase("images")) {
            if (videoView != null)
                videoView.setVisibility(View.GONE);

            Log.d("ris processLogoBgFinish", the_localbg);
            ImageView image = (ImageView) findViewById(R.id.bgimageview);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    this.getScreenWidth(), this.getScreenHeight());


            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;

            try {
                Bitmap b = BitmapFactory.decodeFile(the_localbg, options);
                Bitmap resizedbitmap = Bitmap.createScaledBitmap(b,
                        this.getScreenWidth(), this.getScreenHeight(), true);
                image.setImageBitmap(resizedbitmap);


                RelativeLayout rl = (RelativeLayout) findViewById(R.id.globalLayout);
                rl.addView(image, 0, params);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        } else if (type.equalsIgnoreCase("videos")) {
            // video backgrounds are not displayed
        }

        flag = false;
    }

    @Override
    public void processLogoImgFinish(Vector output) {

        String the_locallogo = ((String) output.get(0));
        Log.d("local logo", the_locallogo);

        ImageView image = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 5, 0, 0);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;


        try {
            Bitmap b = BitmapFactory.decodeFile(the_locallogo, options);
            Bitmap resizedbitmap = Bitmap.createScaledBitmap(b,
                    this.getScreenWidth() / 7, this.getScreenHeight() / 6, true);
            image.setImageBitmap(resizedbitmap);

            LinearLayout ll = (LinearLayout) findViewById(R.id.logolayout);
            ll.addView(image, 0, params);
        } catch (Exception e) {
            Log.d("error logo", e.toString());
        }

        RisActivity.removeWaitingDialog("from logo");
        flag = false;
    }

    private void getWeather() {
        final Handler handler = new Handler();
        Runnable runable = new Runnable() {
            public void run() {
                try {

                    runBackGroundYahooWeather();

                    handler.postDelayed(this, 1000 * 60 * 60 * 2);
                } catch (Exception e) {

                }
            }
        };

        handler.postDelayed(runable, 4 * 1000);
    }

    private void getWeatherAgain() {
        final Handler handler = new Handler();
        Runnable runable = new Runnable() {
            public void run() {
                try {

                    runBackGroundYahooWeather();

                } catch (Exception e) {

                }
            }
        };

        handler.postDelayed(runable, 10 * 1000);
    }

    protected void runBackGroundYahooWeather() {

        WeatherTaskMain jart = new WeatherTaskMain(this, true, sp);
        jart.delegate = this;

        jart
                .executeOnExecutor(Executors.newSingleThreadExecutor(),
                        new Vector[]{});
    }

    @Override
    public void processWeatherFinish(Vector output, boolean update,
                                     boolean erreur) {

        if (!erreur) {

            if (output.size() == 1) {


                String weather_as_string = null;

                try {
                    weather_as_string = getStringFromFile(((String) output.get(0)));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONObject obj;
                try {

                    obj = new JSONObject(weather_as_string);
                    try {
                        // getting temperature.....
                        String temp = obj.getJSONObject("current_observation").getJSONObject("condition").getString("temperature");
                        Log.d("weather tempoooo", temp);

                        // getting icon id.....
                        String iconid_to_string = obj
                                .getJSONObject("current_observation").getJSONObject("condition")
                                .getString("code");

                        String temp_to_string = obj
                                .getJSONObject("current_observation").getJSONObject("condition")
                                .getString("temperature");

                        // the city id... current
                        String location_to_string = obj
                                .getJSONObject("location").getString("city");

                        Log.d("weather city", location_to_string);
                        Log.d("weather temp", temp);
                        Log.d("weather code", iconid_to_string);


                        JSONObject fcelt = (JSONObject) obj.getJSONArray(
                                "forecasts").get(0);

                        String todaytoptemp = fcelt.getString("high");
                        String todaylowtemp = fcelt.getString("low");
                        String todayicon = fcelt.getString("code");
                        String todaydate = fcelt.getString("day");
                        String todaydaten = fcelt.getString("date");

                        Log.d("weathertodaylowtempcity", todaytoptemp);
                        Log.d("weather todaylowtemptemp", todaylowtemp);
                        Log.d("weather todaylowtempcode", todayicon);
                        Log.d("weather todaydatecode", todaydate);

                        // adding todays...

                        if (template.equalsIgnoreCase("3") || template.equalsIgnoreCase("4") || template.equalsIgnoreCase("5")) {

                            Log.d("weatherdebug", "heeretemp5");
                            displayWeatherWidgetTemplateThree(convertToCelcius(todaytoptemp),
                                    convertToCelcius(todaylowtemp), todayicon,
                                    0, todaydate, todaydaten, convertToCelcius(temp_to_string), location_to_string);

                        } else {
                            displayWeatherWidget(convertToCelcius(todaytoptemp),
                                    convertToCelcius(todaylowtemp), todayicon,
                                    0, todaydate, todaydaten, convertToCelcius(temp_to_string), location_to_string);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }



    private void displayWeatherWidgetTemplateThree(float temp, float templ,
                                                   String icon, int daynum, String date, String datenumber, float todaytemp, String city) {
        ImageView appiconv = new ImageView(this);
        LinearLayout.LayoutParams appiconlllayoutParams = new LinearLayout.LayoutParams(
                80, 50);
        appiconlllayoutParams.gravity = Gravity.CENTER;

        // add display name
        TextView temperatue = new TextView(this);
        temperatue.setText(String.format("%.0f", todaytemp) + "°C");
        temperatue.setGravity(Gravity.LEFT);
        temperatue.setBackgroundResource(R.color.transparent);
        temperatue.setTextColor(getResources().getColor(R.color.white));
        temperatue.setTextSize(getResources().getDimension(R.dimen.weathertxttemplate3));
        temperatue.setShadowLayer(2, 2, 2, Color.BLACK); // setting shadow.
        temperatue.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams appnamelllayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);


        TextView weekname = new TextView(this);
        weekname.setText(city);
        weekname.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        weekname.setTypeface(null, Typeface.BOLD);
        weekname.setBackgroundResource(R.color.transparent);
        weekname.setTextColor(getResources().getColor(R.color.white));
        weekname.setTextSize(getResources().getDimension(R.dimen.cattextsize));
        weekname.setShadowLayer(2, 2, 2, Color.BLACK); // setting shadow.
        weekname.setVisibility(View.VISIBLE);


        LinearLayout.LayoutParams appiconvlllayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        Vector<Vector<String>> saints = getJsonSaints();

        String saint_name = getDailySaint(saints);

        TextView saint_name_txtv = new TextView(this);
        // trim saint name to 19 char top...
        saint_name = saint_name.substring(0, (saint_name.length() >= 19 ? 19
                : saint_name.length()));
        saint_name_txtv.setText("St " + saint_name);
        saint_name_txtv.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        saint_name_txtv.setTypeface(null, Typeface.NORMAL);

        saint_name_txtv.setBackgroundResource(R.color.transparent);
        saint_name_txtv.setTextColor(getResources().getColor(R.color.white));
        saint_name_txtv.setTextSize(getResources()
                .getDimension(R.dimen.cattextsize));
        // disable for 9041412
        if (sp.getString("organisation_id","").equalsIgnoreCase("9041412") || sp.getString("support_type", "R-Tab").equalsIgnoreCase(
                "R-Tab")) {
            saint_name_txtv.setVisibility(View.GONE);
        } else {
            saint_name_txtv.setVisibility(View.VISIBLE);
        }
        saint_name_txtv.setShadowLayer(2, 2, 2, Color.BLACK); // setting
        // shadow.
        saint_name_txtv.setPadding(5, 5, 5, 5);
        // layour for name
        LinearLayout.LayoutParams appiconvtxtvlayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout weatherstaticlayout = (LinearLayout) findViewById(R.id.weatherstaticlayout);

        // add mask on temperature...
        LinearLayout weatherl = new LinearLayout(this);
        weatherl.setOrientation(LinearLayout.VERTICAL);
        weatherl.addView(temperatue, appnamelllayoutParams);

        weatherl.setTag("weather");

        Log.d("weatherdebug", "heere");

        weatherl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("weatherdebug", "heere2");

                Intent intent = new Intent(getApplicationContext(),
                        WeatherActivity.class);
                startActivity(intent);
            }
        });

        weatherstaticlayout.removeView(weatherl);

        for (int i = 0; i < weatherstaticlayout.getChildCount(); i++) {
            if (weatherstaticlayout.getChildAt(i).getTag() != null) {
                if (weatherstaticlayout.getChildAt(i).getTag().toString()
                        .equalsIgnoreCase("weather")) {
                    Log.d("wether detected", "refresh");
                    weatherstaticlayout.removeViewAt(i);
                }
            }
        }
        weatherl.setFocusable(true);
        weatherl.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!v.hasFocus()) {
                    v.setBackgroundResource(R.color.transparentblack);
                }
            }

        });
        weatherstaticlayout.addView(weatherl);

        Log.d("weatherdebug", "heere3");

    }

}
