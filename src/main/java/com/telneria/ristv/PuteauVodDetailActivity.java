/*
 * Full-screen activity that shows the movies of one video-on-demand category as a single row of
 * clickable tiles and handles the remote's back and colour keys. onCreate starts two background
 * tasks with this activity as their delegate. The logo task reports to processLogofinished, which
 * may set the header logo. The category task reports to processfinishedDownloadVodLocalDetail,
 * which parses the JSON into parallel lists and passes them to processImgVodDetailLocalFinish to
 * build the grid. Most methods read the shared preferences in sp, so sp must be loaded in onCreate
 * before any of them runs.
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
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PuteauVodDetailActivity extends Activity implements  AsyncLogoResponse, AsyncVODLocalDetailResponse {
	
	/**
	 * Preferences file "rosarisharedpref", assigned in onCreate; it supplies support type,
	 * language, organisation, room and the service access flags.
	 */
	SharedPreferences sp;
	boolean apkdouble = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_vod_local_detail);
        // Starts the logo fetch; its result arrives in processLogofinished.
        getLogo(false);
		// load the shared preference

		sp=this.getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);

		// Must run after setContentView, because it looks up a view, and after sp is assigned,
		// because it reads support_type.
		adaptLayoutToSupportType();

		//Get the categorie ID
		Intent intent=getIntent();
		if (intent != null){
			String catid=intent.getStringExtra("catid");
			String etabid=intent.getStringExtra("etabid");
			Log.d("catid detail activity", catid);
			Log.d("etabid detail activity", etabid);

			// An empty dispatcher; the task receives it as it is.
			Hashtable<String, Integer> catdispatcher = new Hashtable<String, Integer>();		

				// getting the movies of the category
				getRemoteVodDetail(catid, etabid, catdispatcher, false);

		}	
			
	
	}
	
	
	/**
	 * Hides the remote-control help panel when support_type is "R-Tab" in any letter case; "R-Tab"
	 * is also the default when the key is unset.
	 */
	private void adaptLayoutToSupportType() {
			if (sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")) {

				// for rtab, hide the remote panel link
				LinearLayout remotehelp=(LinearLayout)this.findViewById(R.id.remotecontrolhelp);
				remotehelp.setVisibility(View.GONE);
			}

	}


	
	/**
	 * Wraps the single call {"getJsonvod", catid} in a two-dimensional array for execute. The task
	 * also gets the category and establishment IDs, the dispatcher, the update flag and "Suite".
	 * The delegate is set before execute so the result reaches
	 * processfinishedDownloadVodLocalDetail.
	 */
	private void getRemoteVodDetail(String catid, String etabid, Hashtable<String, Integer> catdispatcher, boolean update) {


		String[] catCall = {"getJsonvod", catid};		
			
			JsonVODLocalDetailRPCtasks jart=new JsonVODLocalDetailRPCtasks(PuteauVodDetailActivity.this, catdispatcher, update, "Suite",catid, etabid);
			jart.delegate=this;
			jart.execute(new String[][] { catCall });

	}
	/**
	 * Treats every key of the "reponse" JSON object whose value is itself an object as one movie
	 * row, and skips other values. Each row appends one entry to every list, so index i describes
	 * the same movie in all lists. If the text does not parse, theresultapp stays null and the
	 * error toast is shown instead.
	 */
	@Override
	public void processfinishedDownloadVodLocalDetail(
			Hashtable<String, Object> result) {
		
		ArrayList<String> remotemovieimage = new ArrayList<String>();
		ArrayList<String> localmovieimage = new ArrayList<String>();
		ArrayList<String> remotemoviename = new ArrayList<String>();
		ArrayList<String> remotemovieid = new ArrayList<String>();
		ArrayList<String> remotemoviedesc = new ArrayList<String>();
		ArrayList<String> remotemovielink = new ArrayList<String>();
		ArrayList<String> remotemoviecatid = new ArrayList<String>();

		Log.d("heeeeeeeeeeere", result.get("reponse").toString());

		JSONObject theresultapp=null;
		try {
			theresultapp = new JSONObject((String)result.get("reponse"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (theresultapp != null ) {
			Iterator<?> keys=theresultapp.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();

				try{
						
						if ( theresultapp.get(key) instanceof JSONObject ) {
							JSONObject row=(JSONObject)theresultapp.get(key);
							// Image URL is the serverimages prefix followed by the row's path; for
							// example, prefix P and path "a.jpg" give "Pa.jpg". If path is
							// missing, row.get throws before any list is appended, so the catch
							// skips the whole row and the lists stay aligned.
							remotemovieimage.add(sp.getString("serverimages", sp.getString("serverimages", ""))+row.get("path"));

							localmovieimage.add((String)row.get("path"));
							// optString yields an empty string for a missing field, so these
							// lookups never skip a row.
							remotemoviename.add(row.optString("Title"));
					        remotemoviedesc.add(row.optString("Description"));
							remotemovieid.add(row.optString("id"));
							remotemovielink.add(row.optString("Src"));
							
							remotemoviecatid.add(row.optString("catvod_id"));
							
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The return keeps the error toast below from showing after a successful parse.
			processImgVodDetailLocalFinish(remotemovieimage, localmovieimage, remotemoviename, remotemoviedesc, remotemoviecatid, remotemovielink);
			return;
		}
		Toast.makeText(this, "Erreur d'ouverture de la catégorie.", Toast.LENGTH_LONG).show();
	
	}
	
	// next is to modify the UI at the end of processing JSON task

	private void processImgVodDetailLocalFinish(ArrayList<String> remotemovieimage,
			ArrayList<String> localmovieimage, ArrayList<String> remotemoviename, ArrayList<String> remotemoviedesc, ArrayList<String> remotemoviecatid, ArrayList<String> remotemovielink) {
				
	// handling grid
		GridLayout catgridlayouts=new GridLayout(this);

		// x starts at -1 so that the first increment places the first tile in column 0. y never
		// changes, so all tiles share row 0; three movies, for example, land in columns 0, 1 and 2
		// of one horizontal row.
		int x=-1;
		int y=0;
		

        ImageButton[] appbutton=new ImageButton[remotemoviename.size()];

        LinearLayout[] appLL=new LinearLayout[remotemoviename.size()];

        // Titles are one fifth of the screen width wide. Icons are one fifth of the width and half
        // of the height, so a 1920x1080 screen gives 384x540-pixel icons.
        RelativeLayout.LayoutParams appnamelllayoutParams = new RelativeLayout.LayoutParams(getScreenWidth()/5, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams appiconlllayoutParams = new LinearLayout.LayoutParams(getScreenWidth()/5, getScreenHeight()/2);
        appiconlllayoutParams.gravity = Gravity.CENTER;

        TextView[] apptextview=new TextView[remotemoviename.size()];
		
		for (int i=0; i<remotemoviename.size(); i++){

            appLL[i]=new LinearLayout(this);
            appLL[i].setOrientation(LinearLayout.VERTICAL);


            // One listener per movie, shared by the button, the title and their container, so a
            // click on any of them opens the same movie. It carries the movie's link, name,
            // category and image URL, plus organisation, room and default_local (default "en").
            ButtonVodLocalMovieDetailClickListner bcl=new ButtonVodLocalMovieDetailClickListner(PuteauVodDetailActivity.this, remotemovielink.get(i), remotemoviename.get(i),
                    sp.getString("organisation_id", ""), sp.getString("room", ""), sp.getString("default_local", "en"), sp, remotemoviecatid.get(i), remotemovieimage.get(i));


                appbutton[i]=new ImageButton(this);
                //default image
                appbutton[i].setImageResource(R.drawable.filmvod);
                appbutton[i].setScaleType(ImageView.ScaleType.FIT_XY);
                appbutton[i].setPadding(0, 0, 0, 0);
                appbutton[i].setOnClickListener(bcl);

                appbutton[i].setOnHoverListener(new CatLayoutHoverListener());


                // Both the tag and the view id equal the movie's list index.
                appbutton[i].setTag(Integer.valueOf(i));
                appbutton[i].setId(i);
                appbutton[i].setBackgroundColor(getResources().getColor(R.color.transparent));
                appLL[i].addView(appbutton[i], appiconlllayoutParams);


                // the name of the movie
                apptextview[i]=new TextView(this);
                // Titles are upper-cased with French locale rules.
                apptextview[i].setText(remotemoviename.get(i).toUpperCase(Locale.FRANCE));
                apptextview[i].setPadding(5, 0, 5, 0);
                apptextview[i].setGravity(Gravity.CENTER);
                apptextview[i].setVisibility(View.VISIBLE);
                apptextview[i].setLayoutParams(appnamelllayoutParams);
                apptextview[i].setTextColor(getResources().getColor(R.color.white));
                apptextview[i].setTextSize(getResources().getDimension(R.dimen.cattextsize));
                apptextview[i].setTag(i+"");
                apptextview[i].setOnClickListener(bcl);

                apptextview[i].setOnHoverListener(new CatLayoutHoverListener());
                appLL[i].addView(apptextview[i], appnamelllayoutParams);


                // Tiles start dimmed at 0.6 alpha; the focus listener below raises the focused
                // tile to full opacity and dims it again when focus leaves.
                appLL[i].setAlpha((float) 0.6);
                appLL[i].setFocusable(true);
                appLL[i].setFocusableInTouchMode(true);
                appLL[i].setPadding(2, 2, 2, 2);
                appLL[i].setOnClickListener(bcl);
                appLL[i].setOnHoverListener(new CatLayoutHoverListener());


                // set the alpha on focus change
                appLL[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (v.hasFocus()) {
                            v.setAlpha((float) 1.0);
                        } else {
                            v.setAlpha((float) 0.6);
                        }
                    }

                });

			x=x+1;
			if (remotemoviename.size()> 0) {
					// Each tile wraps its content, has 20-pixel right and top margins, and sits at
					// column x of row y.
					GridLayout.LayoutParams param = new GridLayout.LayoutParams();
			        param.height = GridLayout.LayoutParams.WRAP_CONTENT;
			        param.width = GridLayout.LayoutParams.WRAP_CONTENT;
					param.rightMargin = 20;
					param.topMargin = 20;
					param.setGravity(Gravity.CENTER);

					param.columnSpec = GridLayout.spec(x);
					param.rowSpec = GridLayout.spec(y);
					catgridlayouts.addView(appLL[i], param);

			}
			else {
				Log.e("RIS activity", "catid = 0");

			}
		}
		// The grid is added to appsglobalLayout, which must exist in activity_vod_local_detail.
		LinearLayout appslayout=(LinearLayout) findViewById(R.id.appsglobalLayout);
		
		appslayout.addView(catgridlayouts);

        if (appslayout.getChildCount()>0) {
            // on met le focus sur le premier child

            if (!sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")) {

                appslayout.getChildAt(0).requestFocus();
            }
        }
		
	}
	// end of vod list
	
	
	//get the screen params
		private int getScreenWidth() {
				// Returns the display size in pixels.
				Display display = getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				int width = size.x;
		        return width;
		}

		private int getScreenHeight() {
				Display display = getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				int height = size.y;
		        return height;
		}

		/**
		 * Scrolls the tile row 200 pixels right per click; the scroll view keeps the position
		 * within its content.
		 */
		public void scrollrightclicked(View v){
			 HorizontalScrollView hsv=(HorizontalScrollView)findViewById(R.id.scrollviewvoddetail);
			 hsv.scrollBy(200, 0);
			
		}

		/**
		 * Scrolls the tile row 200 pixels left per click.
		 */
		public void scrollleftclicked(View v){
			HorizontalScrollView hsv=(HorizontalScrollView)findViewById(R.id.scrollviewvoddetail);
			 hsv.scrollBy(-200, 0);
		}



	/**
	 * Chooses the help image from lang_from_activity_value (default "fr"): ar→helpear, fr→remote,
	 * en→helpenglish, de→helpede, es→helpees, it→helpeit, ru→helperu, zh→helpezh, pt→helppt. Any
	 * other language leaves the view's current image. The view is shown in every case, and the
	 * back key hides it again.
	 */
	public void showremotecontrol(View v){

		ImageView remote=(ImageView)findViewById(R.id.remotecontrol);
		if (sp.getString("lang_from_activity_value", "fr").equalsIgnoreCase("ar")) {
			try {
				remote.setImageDrawable(getAssetImage("helpear"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else {

			if (sp.getString("lang_from_activity_value", "fr").equalsIgnoreCase("fr")) {
				try {
					remote.setImageDrawable(getAssetImage("remote"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (sp.getString("lang_from_activity_value", "fr").equalsIgnoreCase("en")) {
				try {
					remote.setImageDrawable(getAssetImage("helpenglish"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (sp.getString("lang_from_activity_value", "fr").equalsIgnoreCase("de")) {
				try {
					remote.setImageDrawable(getAssetImage("helpede"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (sp.getString("lang_from_activity_value", "fr").equalsIgnoreCase("es")) {
				try {
					remote.setImageDrawable(getAssetImage("helpees"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (sp.getString("lang_from_activity_value", "fr").equalsIgnoreCase("it")) {
				try {
					remote.setImageDrawable(getAssetImage("helpeit"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (sp.getString("lang_from_activity_value", "fr").equalsIgnoreCase("ru")) {
				try {
					remote.setImageDrawable(getAssetImage("helperu"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (sp.getString("lang_from_activity_value", "fr").equalsIgnoreCase("zh")) {
				try {
					remote.setImageDrawable(getAssetImage("helpezh"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (sp.getString("lang_from_activity_value", "fr").equalsIgnoreCase("pt")) {
				try {
					remote.setImageDrawable(getAssetImage("helppt"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
			remote.setVisibility(View.VISIBLE);
	}

	    /**
	     * Loads assets/drawable/<filename>.png and decodes it into a drawable; a missing asset
	     * raises IOException to the caller.
	     */
	    public Drawable getAssetImage(String filename) throws IOException {
	    AssetManager assets = getResources().getAssets();

	    InputStream buffer = new BufferedInputStream(assets.open("drawable/" + filename + ".png"));
	    Bitmap bitmap = BitmapFactory.decodeStream(buffer);
	    return new BitmapDrawable(getResources(), bitmap);
	   }
	    
	    /**
	     * Returns true for keys handled here and otherwise defers to the default handling. Back
	     * hides the remote help if it is visible and is consumed; only when the help is hidden
	     * does back get its default behaviour. Yellow is only logged but is still reported as
	     * handled.
	     */
	    @Override
	    public  boolean onKeyDown(int keyCode, KeyEvent event) {
	    	boolean isintercepted=true;	
	          if(keyCode == KeyEvent.KEYCODE_BACK){
                  ImageView remote=(ImageView)findViewById(R.id.remotecontrol);
	        	  if (remote.getVisibility()==View.VISIBLE){
	        	  remote.setVisibility(View.INVISIBLE);
	        	  
	          }
	          else {
	        	  isintercepted= super.onKeyDown(keyCode, event);
	          }
					          
	}
	          else if (keyCode == KeyEvent.KEYCODE_PROG_RED) { // red
	        	  // Organisation 9041412 always launches TV. Other organisations with
	        	  // pms_activated need both hasaccess_to_tv and tv equal to "1". When
	        	  // pms_activated is false, TV launches without checks.
	        	  if (sp.getString("organisation_id", "").equalsIgnoreCase("9041412")){
	        		 launchTV();
	        	  }
	        	  else {
	        		  if (sp.getBoolean("pms_activated", false)) {
	  					if (sp.getBoolean("hasaccess_to_tv", false)){
	  						if (sp.getString("tv", "0").equalsIgnoreCase("1")){

	  							launchTV();
	  						}
	  						else {
	  							Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
	  						}
	  					}
	  					else {
	  						Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();

	  					}
	  				}
	        		 else {
							launchTV();

	        		 }
	  			}
	        	  
	        	  	 		
	}
	          
	          else if (keyCode == KeyEvent.KEYCODE_PROG_GREEN) {  // green
					// Same rules as the red key, but it opens RadioActivity and checks the radio
					// flag; the hasaccess_to_tv flag is checked for radio too.
					if (sp.getString("organisation_id", "").equalsIgnoreCase("9041412")){
	        		  Intent intent = new Intent(PuteauVodDetailActivity.this, RadioActivity.class);
	        			  startActivity(intent);

					}
	        	  else {
	        		  if (sp.getBoolean("pms_activated", false)) {
		  					if (sp.getBoolean("hasaccess_to_tv", false)){
		  						if (sp.getString("radio", "0").equalsIgnoreCase("1")){

									  //radio activity
									  Intent intent = new Intent(PuteauVodDetailActivity.this, RadioActivity.class);
									  startActivity(intent);

		  						}
		  						else {
		  							Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();

		  						}
		  					}
		  					else {
		  						
		  						Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();

		  					}
		  				}
	  					else {

								  //radio activity
								  Intent intent = new Intent(PuteauVodDetailActivity.this, RadioActivity.class);
								  startActivity(intent);

	  					}
	        		 
	        	  }
				}
	          else if (keyCode == KeyEvent.KEYCODE_PROG_YELLOW) {
		        	  //yellow
		          Log.d("yellow", "clickecd " + keyCode);
		        }   	          
	          
	          else {
	        	  isintercepted= super.onKeyDown(keyCode, event);
	          }
	          return isintercepted;
	     }
	     
	     
	     /**
	      * Looks up the TV application's launch intent and passes it the current language and
	      * sante_activated=true. A toast appears when the package is not found or when starting it
	      * throws.
	      */
	     private void launchTV(){
	    	 Intent i = getPackageManager().getLaunchIntentForPackage("com.telneria.iptv");
	    	 if (i == null) {
	    		 Toast.makeText(this, "Application not installed! please reinstall it.", Toast.LENGTH_LONG).show();
	    		 return;
	    	 }
	    	 
	    	 i.putExtra("ipsotvlanguage", sp.getString("lang_from_activity_value", "fr"));
	    	 i.putExtra("sante_activated", true);
	    	 
	    	 
	    	 try {
	    		 startActivity(i);

	    	 } catch (Exception e) {
	    		 Toast.makeText(this, "Application not installed! please reinstall it.", Toast.LENGTH_LONG).show();
	    	 }
	     } 
	     
	     public void showLanguageActivity(View v)
	     {
	    	 Log.d("showLanguageActivity", "fired");		 
	    	 Intent intent = new Intent(this, LanguageActivity.class);
	    	 startActivity(intent);
	     }



    /**
     * Runs the logo task with an empty argument array; the update parameter is not passed on.
     */
    private void getLogo(boolean update) {

        Logotasks jart=new Logotasks(PuteauVodDetailActivity.this);
        jart.delegate=this;
        jart.execute(new String[][] { });
    }

    /**
     * Proceeds only when checkReposne accepts the result. For each object row, Active "1" shows
     * that row's image from the file provider's images folder, so the last active row decides the
     * logo. Any other value sends the logofinished broadcast, once per row. A missing Active
     * throws JSONException, and a non-string one throws ClassCastException before assignment; both
     * leave active at "0", so they also broadcast.
     */
    @Override
    public void processLogofinished(Hashtable<String, Object> result, String nada) {
        Log.d("logo", result.toString());
        // check reponse
        if (checkReposne(result) == true) {

            JSONObject theresult=null;
            try {
                theresult = new JSONObject((String)result.get("reponse"));
            } catch (JSONException e1) {
                e1.printStackTrace();
                return;
            }

            Iterator<?> keys=theresult.keys();
            while (keys.hasNext()) {

                String key = (String) keys.next();

                try{

                    if ( theresult.get(key) instanceof JSONObject ) {

                        JSONObject row=(JSONObject)theresult.get(key);

                        Log.d("logos", sp.getString("serverimages", "") + row.get("path"));


                        // only an active logo (Active=1) is displayed
                        String active="0";
                        try {
                            active=(String)row.get("Active");
                        } catch (Exception ex) {


                        }
                        if (active.equalsIgnoreCase("1")) {

                            // display the logo
                            ImageView logo=(ImageView)findViewById(R.id.logo);
                            logo.setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/" + row.get("path")));
                        }
                        else {
                            Intent i = new Intent("com.telneria.rosariservice.logofinished");

                            sendBroadcast(i);
                        }

                    }
                }
                catch (Exception e){

                }
            }

        }


    }



    /**
     * Rejects the result when state is "false" or reponse is one of the markers timeouterror,
     * IOException, closeexception or invalidJSON, all compared case-insensitively. A null state
     * skips only the first check.
     */
    private boolean checkReposne(Hashtable<String, Object> result) {

        // check reponse first
        if (result.get("state") != null && result.get("state").toString().equalsIgnoreCase("false")) {
                return false;
        } else  if (result.get("reponse").toString().equalsIgnoreCase("timeouterror")){
                return false;
        }
        else if (result.get("reponse").toString().equalsIgnoreCase("IOException")) {
                return false;

        } else if (result.get("reponse").toString().equalsIgnoreCase("closeexception")) {
                return false;

        }
        else if (result.get("reponse").toString().equalsIgnoreCase("invalidJSON")) {
                return false;

        }
        return true;

    }
	     
	     // backtohome

    public void backToHome(View v) {
        // Opens the home activity and finishes this one, so back does not return here.
        startActivity(new Intent(this, RisActivity.class));
        finish();
    }




    public void exitbarbutton(View v) {
        // The exit bar behaves exactly like the back action.
        onBackPressed();
    }
}
