/*
 * Shows the movies of one VOD category as a single row of poster tiles and handles the
 * remote-control keys for this screen. onCreate starts a logo task and a detail task, and their
 * results come back through the two response callbacks. The detail JSON becomes ten parallel
 * string lists, which are packed into a Vector and unpacked again to build one focusable tile per
 * movie, with posters read from a content provider. Values in "rosarisharedpref" drive the layout,
 * the help image, the image prefix, and which keys may open TV or radio.
 */
package com.telneria.ristv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both response interfaces so the detail and logo tasks can hand their results back to
 * this activity.
 */
public class VodDetailActivity extends Activity implements AsyncVODDetailResponse,AsyncLogoResponse{
    SharedPreferences sp;
    boolean apkdouble=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_vod_detail);
        getLogo(false);

        //INIT SHAREDPREFS
        sp=getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);
        // Must follow the getSharedPreferences call, because it reads sp.
        adaptLayoutToSupportType();
        //GET VALUES FROM INTENT
        Intent intent=getIntent();
        // The category and establishment ids arrive as string extras; an empty dispatcher table
        // and update=false are passed through to the task.
        if(intent!=null) {
            String catid = intent.getStringExtra("catid");
            String etabid = intent.getStringExtra("etabid");
            Log.d("catid detail activity", catid);
            Log.d("etabid detail activity", etabid);
            Hashtable<String, Integer> catdispatcher = new Hashtable<>();
            getRemoteVodDetail(catid,etabid,catdispatcher,false);
        }
    }

    /**
     * Hides the remote-control help strip on "R-Tab" devices; an unset support_type also counts as
     * "R-Tab".
     */
    private void adaptLayoutToSupportType(){
        if(sp.getString("support_type","R-Tab").equalsIgnoreCase("R-Tab")){
            LinearLayout rhlayout=(LinearLayout)findViewById(R.id.remotecontrolhelp);
            rhlayout.setVisibility(View.GONE);
        }
    }

    /**
     * The task receives {"getJsonvod", catid} as its parameters, and the delegate is set before
     * execute so the result can be delivered back to this activity.
     */
    private void getRemoteVodDetail(String catid,String etabid, Hashtable<String, Integer> catdispatcher,boolean update){
        String[] catCall={"getJsonvod",catid};
        JsonVODDetailRPCtasks jart=new JsonVODDetailRPCtasks (this,catdispatcher,update,"Suite",catid,etabid);
        jart.delegate = this;
        jart.execute(catCall);
    }
    //MOVIE DETAIL INFO AVAILABLE
    public void processfinishedDownloadVodDetail(Hashtable<String, Object> result){
        // Ten parallel lists with one entry per movie. Index i in every list describes the same
        // movie, and processImgVodDetailFinish depends on that when it reads each list by i.
        ArrayList<String> remotemovieimage =new ArrayList<>();
        ArrayList<String> localmovieimage =new ArrayList<>();
        ArrayList<String> remotemoviename =new ArrayList<>();
        ArrayList<String> remotemovieid =new ArrayList<>();
        ArrayList<String> remotemoviedesc =new ArrayList<>();
        ArrayList<String> remotemoviedate =new ArrayList<>();
        ArrayList<String> remotemovierealisateur =new ArrayList<>();
        ArrayList<String> remotemoviecatid =new ArrayList<>();
        ArrayList<String> remotemovielink =new ArrayList<>();
        ArrayList<String> remotemovieruntime =new ArrayList<>();
        Log.d("heeeeeeeeeeere", result.get("reponse").toString());
        JSONObject theresultapp=null;
        // A parse failure leaves theresultapp null, which ends in the error toast below.
        try {theresultapp=new JSONObject((String) result.get("reponse"));}
        catch (JSONException e) {e.printStackTrace();}
        if(theresultapp!=null){
            Iterator<?> keys = theresultapp.keys();
            while( keys.hasNext() ){
                String key= (String)keys.next();
                try {
                    // Only values that are JSON objects become movies. A row without "images"
                    // throws at the first add, before anything is added, so it is skipped whole
                    // and the lists stay aligned.
                    if(theresultapp.get(key) instanceof JSONObject){
                        JSONObject row = (JSONObject) theresultapp.get(key);
                        // The prefix is "serverimagesairwave", falling back to "serverimages" and
                        // then to "". For example, prefix "img/" and image "a.jpg" give
                        // "img/a.jpg".
                        remotemovieimage.add(sp.getString("serverimagesairwave",sp.getString("serverimages",""))+row.get("images"));
                        localmovieimage.add((String) row.get("images"));
                        // The caption comes from "idfilm" via optString, which gives "" when the
                        // key is missing.
                        remotemoviename.add(row.optString("idfilm"));
                        // Fields this response does not provide are filled with "" so every list
                        // keeps the same length as the image list.
                        remotemoviecatid.add("");
                        remotemoviedate.add("");
                        remotemoviedesc.add("");
                        remotemovieid.add("");
                        remotemovielink.add("");
                        remotemovierealisateur.add("");
                        remotemovieruntime.add("");



                    }
                } catch (JSONException e) {
                    // Something went wrong!
                    e.printStackTrace();
                }
            }

            getRemoteVodImage(remotemovieimage,localmovieimage,remotemoviename,
                    remotemoviecatid,remotemoviedate,remotemoviedesc,
                    remotemovieid,remotemovielink,remotemovierealisateur,remotemovieruntime);

        }else{Toast.makeText(this,"Erreur d'ouverture de la catégorie.",Toast.LENGTH_LONG).show();}
    }
    private void getRemoteVodImage(ArrayList<String> remotemovieimage, ArrayList<String> localmovieimage,
                                   ArrayList<String> remotemoviename,ArrayList<String> remotemoviecatid,
                                   ArrayList<String> remotemoviedate,ArrayList<String> remotemoviedesc,
                                   ArrayList<String> remotemovieid,ArrayList<String> remotemovielink,
                                   ArrayList<String> remotemovierealisateur,ArrayList<String> remotemovieruntime){

        // The lists go in at fixed indices 0 to 9, which processImgVodDetailFinish reads back;
        // changing the order here means changing it there too. The 1 is only the initial capacity,
        // and the Vector grows as items are added.
        Vector paramsimageasync = new Vector(1);
        paramsimageasync.add(remotemovieimage); paramsimageasync.add(localmovieimage);paramsimageasync.add(remotemoviename);
        paramsimageasync.add(remotemoviecatid);paramsimageasync.add(remotemoviedate);paramsimageasync.add(remotemoviedesc);paramsimageasync.add(remotemovieid);paramsimageasync.add(remotemovielink);paramsimageasync.add(remotemovierealisateur);paramsimageasync.add(remotemovieruntime);

        // Called directly, so the grid is built right away on the current thread.
        processImgVodDetailFinish(paramsimageasync);

    }
    /**
     * Builds one tile per movie: a vertical LinearLayout holding a poster ImageButton and a
     * caption TextView, with all three views sharing one click listener for that movie.
     */
    public void processImgVodDetailFinish(Vector result) {
        final ArrayList<String> remotemovieimage=(ArrayList<String>)result.get(0);
        ArrayList<String> localmovieimage=(ArrayList<String>)result.get(1);
        ArrayList<String> remotemoviename=(ArrayList<String>)result.get(2);
        ArrayList<String> remotemoviecatid=(ArrayList<String>)result.get(3);
        ArrayList<String> remotemoviedate=(ArrayList<String>)result.get(4);
        ArrayList<String> remotemoviedesc=(ArrayList<String>)result.get(5);
        final ArrayList<String> remotemovieid=(ArrayList<String>)result.get(6);
        final ArrayList<String> remotemovielink=(ArrayList<String>)result.get(7);
        ArrayList<String> remotemovierealisateur=(ArrayList<String>)result.get(8);
        final ArrayList<String> remotemovieruntime=(ArrayList<String>)result.get(9);
        GridLayout catgridlayouts=new GridLayout(this);
        // x starts at -1 and is incremented before each placement, so tiles land in columns 0, 1,
        // 2 and so on, while y stays 0. All movies therefore form one row, moved by the horizontal
        // scroll buttons.
        int x=-1;
        int y=0;
        ImageButton[] appbutton = new ImageButton[remotemoviename.size()];
        LinearLayout[] appLL= new LinearLayout[remotemoviename.size()];
        // Tiles are a fifth of the screen wide, and posters half the screen high. On a 1920x1080
        // display that gives 384 px wide tiles and 540 px tall posters. These params objects are
        // shared by every tile.
        RelativeLayout.LayoutParams appnamelllayoutParams = new RelativeLayout.LayoutParams(getScreenWidth()/5, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams appiconlllayoutParams = new LinearLayout.LayoutParams(getScreenWidth()/5, getScreenHeight()/2);
        appiconlllayoutParams.gravity=Gravity.CENTER;
        TextView[] apptextview=new TextView[remotemoviename.size()];
        for (int i=0;i<remotemoviename.size();i++){
            appLL[i]=new LinearLayout(this);
            appLL[i].setOrientation(LinearLayout.VERTICAL);

            // Each movie gets its own listener carrying its link, name, id, date, description,
            // image URL, director and runtime, plus organisation, room and locale from preferences
            // ("en" when the locale is unset).
            ButtonVodMovieDetailClickListner bcl=new ButtonVodMovieDetailClickListner(this,remotemovielink.get(i),
                    remotemoviename.get(i), sp.getString("organisation_id",""),
                    sp.getString("room",""), sp.getString("default_local","en"),
                    sp,remotemovieid.get(i),
                    remotemoviedate.get(i),remotemoviedesc.get(i),remotemovieimage.get(i),
                    remotemovierealisateur.get(i),remotemovieruntime.get(i));

            appbutton[i]=new ImageButton(this);
            //LOAD ICON IMAGES BUTTON FROM PROVIDER
            try {
                // The poster is opened from the provider's images folder by the last path segment
                // of the remote image path; for example "img/a.jpg" gives "a.jpg". A missing file
                // is caught, and the button is still added without an image.
                InputStream isis=getContentResolver().openInputStream(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+Uri.parse(remotemovieimage.get(i)).getLastPathSegment()));
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap b= BitmapFactory.decodeStream(isis, null, options);
                appbutton[i].setImageBitmap(b);
                appbutton[i].setScaleType(ImageView.ScaleType.FIT_XY);

            } catch (FileNotFoundException e) { e.printStackTrace(); }
            appbutton[i].setPadding(0,0,0,0);
            appbutton[i].setOnClickListener(bcl);
            appbutton[i].setOnHoverListener(new CatLayoutHoverListener());
            // Tag and id both hold the movie index i.
            appbutton[i].setTag(i);
            appbutton[i].setId(i);
            appbutton[i].setBackgroundColor(getResources().getColor(R.color.transparent));
            appLL[i].addView(appbutton[i],appiconlllayoutParams);

            //ADD MOVIE NAME TEXTVIEW
            apptextview[i] = new TextView(this);
            // Captions are upper-cased with French locale rules whatever the UI language is.
            apptextview[i].setText(remotemoviename.get(i).toUpperCase(Locale.FRANCE));
            apptextview[i].setPadding(5, 0, 5, 0);
            apptextview[i].setGravity(Gravity.CENTER);
            apptextview[i].setVisibility(View.VISIBLE);
            apptextview[i].setLayoutParams(appnamelllayoutParams);
            apptextview[i].setTextColor(getResources().getColor(R.color.white));
            apptextview[i].setTextSize(getResources().getDimension(R.dimen.cattextsize));
            apptextview[i].setTag(""+i);
            apptextview[i].setOnClickListener(bcl);
            apptextview[i].setOnHoverListener(new CatLayoutHoverListener());
            appLL[i].addView(apptextview[i],appnamelllayoutParams);
            // Tiles start at 60% opacity; the focus listener below raises the focused tile to full
            // opacity and dims it again when focus leaves.
            appLL[i].setAlpha((float) 0.6);
            // Focusable in touch mode as well, so both D-pad and touch focus drive the highlight.
            appLL[i].setFocusable(true);
            appLL[i].setFocusableInTouchMode(true);
            appLL[i].setPadding(2,2,2,2);
            appLL[i].setOnClickListener(bcl);
            appLL[i].setOnHoverListener(new CatLayoutHoverListener());
            appLL[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @SuppressLint("NewApi")
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(v.hasFocus()) {
                        v.setAlpha(1.0f);
                    }else {
                        v.setAlpha((float) 0.6);
                    }
                }
            });
            x++;
            if (remotemoviename.size()>0) {
                GridLayout.LayoutParams param =new GridLayout.LayoutParams();
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                param.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                param.rightMargin = 20;
                param.topMargin = 20;
                param.setGravity(Gravity.CENTER);
                // Column x and row y come from the counters above; the margins leave 20 px to the
                // right of and above each tile.
                param.columnSpec = GridLayout.spec(x);
                param.rowSpec = GridLayout.spec(y);
                catgridlayouts.addView(appLL[i], param);
            }else{
                Log.e("RIS activity","catid = 0");
            }


        }


        // The grid is appended to the container from the layout. On devices other than "R-Tab",
        // focus goes to the container's first child so remote navigation has a starting point.
        LinearLayout appslayout=(LinearLayout)findViewById(R.id.appsglobalLayout);
        appslayout.addView(catgridlayouts);
        if(appslayout.getChildCount()>0){
            //request focus higher ranking cat layout
            if(!sp.getString("support_type","R-Tab").equalsIgnoreCase("R-Tab")){
                appslayout.getChildAt(0).requestFocus();
            }
        }


    }
    public void processDownloadVodDetailFinish(Vector result) {}
    /**
     * Both size helpers read the default display's size in pixels through Display.getSize.
     */
    private int getScreenWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        return width;
    }
    private int getScreenHeight(){
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        return height;
    }
    /**
     * Each click scrolls the row 200 px to the right; the left button below scrolls by the same
     * amount the other way.
     */
    public void scrollrightclicked(View v){
        HorizontalScrollView hscrollvoddetail=(HorizontalScrollView)findViewById(R.id.scrollviewvoddetail);
        hscrollvoddetail.scrollBy(200,0);
    }
    public void scrollleftclicked(View v){
        HorizontalScrollView hscrollvoddetail=(HorizontalScrollView)findViewById(R.id.scrollviewvoddetail);
        hscrollvoddetail.scrollBy(-200,0);
    }
    //SHOW REMOTE CONTROL IMAGE
    public void showremotecontrol(View v){
        //REMOTE CONTROL IMAGE
        ImageView remote=(ImageView)findViewById(R.id.remotecontrol);
        // Chooses the help image by the stored language, "fr" when unset; for example "en" loads
        // drawable/helpenglish.png from assets. A language with no branch keeps the current
        // drawable, and the view is made visible either way.
        if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("ar")){
            try {
                remote.setImageDrawable(getAssetImage("helpear"));
            } catch (IOException e) { e.printStackTrace(); }
        }
        else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("fr")){
            try {remote.setImageDrawable(getAssetImage("remote"));}
            catch (IOException e) { e.printStackTrace(); }
        }
        else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("en")){
            try {remote.setImageDrawable(getAssetImage("helpenglish"));}
            catch (IOException e) {e.printStackTrace();}
        }
        else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("de")){
            try {remote.setImageDrawable(getAssetImage("helpede"));}
            catch (IOException e) {e.printStackTrace();}
        }
        else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("es")){
            try {remote.setImageDrawable(getAssetImage("helpees"));}
            catch (IOException e) {e.printStackTrace();}
        }
        else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("it")){
            try {remote.setImageDrawable(getAssetImage("helpeit"));}
            catch (IOException e) {e.printStackTrace();}
        }
        else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("ru")){
            try {remote.setImageDrawable(getAssetImage("helperu"));}
            catch (IOException e) {e.printStackTrace();}
        }
        else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("zh")){
            try {remote.setImageDrawable(getAssetImage("helpezh"));}
            catch (IOException e) {e.printStackTrace();}
        }
        else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("pt")){
            try {remote.setImageDrawable(getAssetImage("helppt"));}
            catch (IOException e) {e.printStackTrace();}
        }

        remote.setVisibility(View.VISIBLE);
    }
    /**
     * Opens assets/drawable/<filename>.png; for example "remote" opens "drawable/remote.png".
     * Throws IOException when that asset is missing, which every caller here only logs.
     */
    public Drawable getAssetImage(String filename) throws IOException
    {
        AssetManager assets = getResources().getAssets();

        InputStream buffer = new BufferedInputStream(assets.open("drawable/" + filename+".png"));
        Bitmap bitmap = BitmapFactory.decodeStream(buffer);

        return new BitmapDrawable(getResources(), bitmap);
    }
    /**
     * Back with the help image visible only hides it and consumes the key. The red, green and
     * yellow keys are handled below; other keys get the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled=true;

        if(keyCode== KeyEvent.KEYCODE_BACK){
            ImageView remote=(ImageView)findViewById(R.id.remotecontrol);
            if(remote.getVisibility()==View.VISIBLE){
                remote.setVisibility(View.INVISIBLE);
            }else{
                handled= super.onKeyDown(keyCode, event);
            }
            }else if(keyCode== KeyEvent.KEYCODE_PROG_RED){
                // A matching organisation id opens TV with no further checks. Otherwise, when
                // pms_activated is set, TV opens only if hasaccess_to_tv is true and the "tv" flag
                // is "1". When pms_activated is false, TV opens without checks.
                if(sp.getString("organisation_id","").equalsIgnoreCase("9041412")){
                    launchTV();
                }else{
                    if(sp.getBoolean("pms_activated",false)) {
                        if(sp.getBoolean("hasaccess_to_tv",false)){
                            if(sp.getString("tv","0").equalsIgnoreCase("1")){
                                launchTV();
                            }else{Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();}

                        }else{Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();}


                    }else{
                        launchTV();
                    }
                }

            }else if(keyCode== KeyEvent.KEYCODE_PROG_GREEN){
                // Uses the same gate as the red key but checks the "radio" flag, while the access
                // flag is still hasaccess_to_tv.
                if(sp.getString("organisation_id","").equalsIgnoreCase("9041412")){
                        Intent intent = new Intent(VodDetailActivity.this, RadioActivity.class);
                        startActivity(intent);
                }else{
                    if(sp.getBoolean("pms_activated",false)) {
                        if(sp.getBoolean("hasaccess_to_tv",false)){
                            if(sp.getString("radio","0").equalsIgnoreCase("1")){
                                Intent intent = new Intent(VodDetailActivity.this, RadioActivity.class);
                                startActivity(intent);
                            }else{
                                Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
                            }

                        }else{
                            Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
                        }


                    }else{
                        Intent intent = new Intent(VodDetailActivity.this, RadioActivity.class);
                        startActivity(intent);
                    }
                }

            }
            else if(keyCode== KeyEvent.KEYCODE_PROG_YELLOW){
                // Yellow is only logged, yet it is still returned as handled.
                Log.d("yellow","clickecd "+keyCode);
            }
        else{
            handled= super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    /**
     * Starts the other package's launch intent with the stored language and sante_activated=true.
     * getLaunchIntentForPackage returns null when that package is absent, so putExtra throws and
     * the catch shows the reinstall toast.
     */
    private void launchTV(){
        Intent i = getPackageManager().getLaunchIntentForPackage("com.telneria.iptv");
        try {i.putExtra("ipsotvlanguage",sp.getString("lang_from_activity_value","fr"));
            i.putExtra("sante_activated",true);
            startActivity(i);}
        catch (Exception e) {
            Toast.makeText(this, "Application not installed! please reinstall it.", Toast.LENGTH_LONG).show();

        }

    }
    //SHOW LANGUAGE ACTIVITY
    public void showLanguageActivity(View v) {
        Log.d("showLanguageActivity" ,"fired");
        Intent intent=new Intent(this,LanguageActivity.class);
        startActivity(intent);
    }
    //GET LOGO IMAGE
    private void getLogo(boolean update){
        // Registers this activity as delegate before execute so processLogofinished receives the
        // result.
        Logotasks jart=new Logotasks (this);
        jart.delegate = this;
        jart.execute();
    }
    @Override
    public void processLogofinished(Hashtable<String, Object> result,String nada) {
        Log.d("logo",result.toString());
        // Goes on only when checkReposne accepts the result; a body that is not a JSON object
        // returns early.
        if(checkReposne(result)) {
            JSONObject theresult=null;
            try {theresult=new JSONObject((String) result.get("reponse"));}
            catch (JSONException e) {e.printStackTrace(); return;}
            Iterator<?> keys = theresult.keys();

            while( keys.hasNext() ){
                String key= (String)keys.next();
                try {
                    if(theresult.get(key) instanceof JSONObject){
                        JSONObject row = (JSONObject) theresult.get(key);
                        Log.d("logos", sp.getString("serverimages", "") + row.get("path"));
                        // Active stays "0" when the key is missing or not a string, and "0" counts
                        // as inactive.
                        String active="0";
                        try{active=(String)row.get("Active");}catch(Exception e){}
                        // An active row sets the logo from the provider's images folder by its
                        // path, and if several rows are active the last one processed wins. Each
                        // inactive row sends its own logofinished broadcast.
                        if(active.equalsIgnoreCase("1")) {
                            ImageView logo=(ImageView)findViewById(R.id.logo);
                            logo.setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+row.get("path")));
                            continue;
                        }else{
                            //NOTIFY SERVICE FOR INACTIVE LOGO
                            Intent i = new Intent("com.telneria.rosariservice.logofinished");
                            sendBroadcast(i);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }
    //CHECK RESPONSE STANDARDS
    private boolean checkReposne(Hashtable<String,Object> result){
        // Rejects a result whose state is "false" or whose reponse equals one of the four error
        // markers, all compared ignoring case. For example, state null with a JSON body passes,
        // while state "FALSE" fails.
        return !(result.get("state") != null && result.get("state").toString().equalsIgnoreCase("false")) &&
                !result.get("reponse").toString().equalsIgnoreCase("timeouterror") &&
                !result.get("reponse").toString().equalsIgnoreCase("IOException") &&
                !result.get("reponse").toString().equalsIgnoreCase("closeexception") &&
                !result.get("reponse").toString().equalsIgnoreCase("invalidJSON");
    }
    public void backToHome(View v){
        // Opens the home activity and finishes this one so Back does not return here.
        startActivity(new Intent(this,RisActivity.class));
        finish();
    }
    //EXIT ACTIVITY ON EXIT BUTTON CLICKED
    public void exitbarbutton(View v) {onBackPressed();}
}
