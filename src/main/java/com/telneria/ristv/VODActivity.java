/*
 * Shows a full-screen grid of video-on-demand category tiles and handles the remote-control keys
 * around it. onCreate reads the stored template, picks a layout, then starts two async tasks: one
 * for the logo and one for category "6". Both tasks report back through the response interfaces
 * this activity implements. The category callback parses the JSON reply into parallel lists, and
 * processImgVodFinish turns them into a five-column grid of icon-and-label tiles whose icons are
 * read through a content provider. Key presses toggle a help image on back and send the red and
 * green keys to the TV app or the radio screen, depending on preference flags.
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
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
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

public class VODActivity extends Activity implements AsyncVODResponse,AsyncLogoResponse{
	/**
	 * Preference store read by nearly every method; it must be assigned before setModes runs.
	 */
	SharedPreferences sp ;
	/**
	 * Set only by setModes. The value "5" selects the alternate layout, smaller tiles and a
	 * resting icon alpha of 0.5 instead of 0.7.
	 */
	private String template ;
	boolean apkdouble = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set up the window layout
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		sp = getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);
		// Must run before the template check on the next line, which would fail on a still-null
		// template.
		setModes();
		if(template.equalsIgnoreCase("5"))
			setContentView(R.layout.activity_vod5);
		else
			setContentView(R.layout.activity_vod);
		// Started after setContentView because the callback looks up the logo view in the inflated
		// layout.
		getLogo(false);
		sp = getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);

		// Also depends on the layout being inflated, since it hides a view found by id.
		adaptLayoutToSupportType();
		// An empty table passed through the task and handed back to processfinishedDownloadVod,
		// which does not read it.
		Hashtable<String,Integer>catdispatcher = new Hashtable<String,Integer>();
		getRemoteSousCatVod("6",catdispatcher,false);

	}
	/**
	 * Reads "template", where "0" is also the default when the key is unset. In that case it
	 * stores "1" with a synchronous commit, so a first launch and every later launch use "1". Any
	 * other stored value, for example "5", is used as is.
	 */
	private void setModes() {
		String temp_template = sp.getString("template", "0");
		Log.d("setmodes",temp_template);
		if(temp_template.equalsIgnoreCase("0"))
		{
			template = "1";
			sp.edit().putString("template",template).commit();
		}else
			template =temp_template;

	}
	/**
	 * The help panel is hidden when support_type is "R-Tab" in any letter case, or when the key is
	 * unset, because the default is "R-Tab". Any other value leaves it showing.
	 */
	private void adaptLayoutToSupportType() {
		if(sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")){
			LinearLayout remotelayout = (LinearLayout) findViewById(R.id.remotecontrolhelp);
			remotelayout.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Sends one call, {"getJsonApps", catid}, wrapped in a two-dimensional array because the task
	 * takes a list of calls. The delegate is set before execute so the reply reaches
	 * processfinishedDownloadVod.
	 */
	private void getRemoteSousCatVod(String catid,Hashtable<String,Integer>catdispatcher,boolean update)
	{
		String[] catCall = {"getJsonApps",catid};
		JsonVODRPCtasks jart= new JsonVODRPCtasks(this,catdispatcher,update,"Suite");
		jart.delegate=this;
		jart.execute(new String[][]{catCall});

	}
	/**
	 * Each top-level value of the reply that is itself a JSON object becomes one tile. Other
	 * values are skipped. Rows come out in the order JSONObject iterates its keys, which is not
	 * guaranteed to match the order in the reply text.
	 */
	@Override
	public void processfinishedDownloadVod(Hashtable<String,Object> result,Hashtable<String,Integer> catdispatcher) {
		ArrayList<String> remoteappimage = new ArrayList<String>();
		ArrayList<String> localappimage = new ArrayList<String>();
		ArrayList<String> remoteappname = new ArrayList<String>();
		ArrayList<String> remoteappid = new ArrayList<String>();
		ArrayList<String> remoteappcatid = new ArrayList<String>();
		ArrayList<String> remoteappurl = new ArrayList<String>();
		ArrayList<String> remoteappdescription = new ArrayList<String>();
		Log.d("heeeeeeeeeeere",result.get("reponse").toString());

		JSONObject theresultapp = null;
		try {
			// A reply that is not valid JSON returns here, so no grid is ever added and the screen
			// stays empty.
			theresultapp = new JSONObject((String)result.get("reponse"));
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}

		@SuppressWarnings("rawtypes")
		Iterator keys = theresultapp.keys();
		while(keys.hasNext())
		{
			String key = (String)keys.next();
			try {
				if(theresultapp.get(key) instanceof JSONObject)
				{
					JSONObject row = (JSONObject) theresultapp.get(key);
					// The full URL is built here, but the grid only uses its last path segment to
					// find the local copy of the file.
					remoteappimage.add(sp.getString("serverimages", "")+row.get("path"));
					localappimage.add((String)row.get("path"));
					try {
						// The name is read under the key stored as the language preference. If the
						// row lacks that key, get throws and the fallback takes "Title", which
						// optString turns into "" when it is missing too.
						remoteappname.add((String)row.get(sp.getString("lang_from_activity_value", "Title")));
					}
					catch (Exception e)
					{
						remoteappname.add(row.optString("Title"));
					}
					// In "localvod" mode the listener receives the row id; in any other mode,
					// including the default "airwave", it receives the title.
					if(sp.getString("vodmode", "airwave").equalsIgnoreCase("localvod"))
						remoteappcatid.add(row.optString("id"));
					else
						remoteappcatid.add(row.optString("Title"));

				}
			} catch (JSONException e) {
				// A row without "path" throws before any list is appended, so the row is dropped
				// whole and the three lists stay aligned by index.
				e.printStackTrace();
			}
		}

		getRemoteAppsImage(remoteappimage,remoteappname,remoteappcatid);
	}
	/**
	 * Packs the lists in the order images, names, ids, matching the indexes 0, 1 and 2 that
	 * processImgVodFinish reads. It then calls that method directly, on the same thread, rather
	 * than through a task.
	 */
	private void getRemoteAppsImage(ArrayList<String> remotecatimage,ArrayList<String> remotecatname,ArrayList<String> remoteappcatid) {
		Vector paramsimageasync = new Vector(1);
		paramsimageasync.add(remotecatimage);
		paramsimageasync.add(remotecatname);
		paramsimageasync.add(remoteappcatid);


		processImgVodFinish(paramsimageasync);
	}
	@Override
	public void processImgVodFinish(Vector result) {
		ArrayList<String> images = (ArrayList<String>) result.get(0);
		ArrayList<String> appnames = (ArrayList<String>) result.get(1);
		ArrayList<String> catid = (ArrayList<String>) result.get(2);
		GridLayout catgridlayouts = new GridLayout(this);
		// Starts at -1 so the first increment puts the first tile in column 0.
		int x = -1;
		int y = 0;

		if(!template.equalsIgnoreCase("5"))
		{
			ImageButton[] appbutton = new ImageButton[appnames.size()];
			LinearLayout[] appLL = new LinearLayout[appnames.size()];
			// Each tile is a sixth of the screen wide, and the icon is a fifth of the screen high;
			// a 1920x1080 display gives a 320-pixel-wide tile with a 216-pixel icon.
			final LinearLayout.LayoutParams appnamelllayoutParams = new LinearLayout.LayoutParams(getScreenWidth()/6,LayoutParams.WRAP_CONTENT);
			final LinearLayout.LayoutParams appiconlllayoutParams = new LinearLayout.LayoutParams(getScreenWidth()/6,getScreenHeight()/5);
			appiconlllayoutParams.gravity=Gravity.CENTER;
			TextView[] apptextview = new TextView[appnames.size()];
			Log.d("appnames new",appnames.toString());

			// Walks the lists from the last index down, so the last row parsed lands at column 0,
			// row 0 and the first row parsed lands last.
			for(int i = appnames.size()-1;i>-1 ;i--)
			{
				Log.d("catid.get(i)",catid.get(i));
				ButtonVodCatDetailClickListner bcl ;
				appLL[i]= new LinearLayout(this);
				appLL[i].setOrientation(LinearLayout.VERTICAL);
				// One listener is shared by the icon, the label and the container, so a click on
				// any part of the tile does the same thing.
				bcl= new ButtonVodCatDetailClickListner(this, appnames.get(i), sp.getString("organisation_id", ""), sp.getString("room", ""), sp.getString("default_local","en"),sp,catid.get(i));
				appbutton[i] = new ImageButton(this);
				try {
					// Icon comes from the image folder shared by the reception service's provider
					InputStream isis = getContentResolver().openInputStream(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+Uri.parse(images.get(i)).getLastPathSegment()));
					BitmapFactory.Options options = new BitmapFactory.Options();
					Bitmap b;
					// decodeStream returns null for unreadable data, which leaves the button
					// without an image.
					b = BitmapFactory.decodeStream(isis,null,options);
					appbutton[i].setImageBitmap(b);
					appbutton[i].setScaleType(ScaleType.FIT_XY);                    
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				appbutton[i].setPadding(0, 0, 0, 0);
				appbutton[i].setOnClickListener(bcl);
				appbutton[i].setOnHoverListener(new CatLayoutHoverListener());

				appbutton[i].setTag(i);
				// Resting alpha; the focus listener below raises it to 1 while the tile has focus
				// and restores 0.7 afterwards.
				appbutton[i].setAlpha((float) 0.7);
				appbutton[i].setId(i);
				appbutton[i].setBackgroundColor(getResources().getColor(R.color.transparent));
				appLL[i].addView(appbutton[i],appiconlllayoutParams);
				apptextview[i] = new TextView(this);
				apptextview[i].setText(appnames.get(i).toUpperCase(Locale.FRANCE));
				apptextview[i].setPadding(5, 0, 5, 0);
				apptextview[i].setGravity(Gravity.CENTER);
				apptextview[i].setVisibility(View.VISIBLE);
				apptextview[i].setLayoutParams(appnamelllayoutParams);
				apptextview[i].setTextColor(getResources().getColor(R.color.white));
				apptextview[i].setTextSize(getResources().getDimension(R.dimen.cattextsize));
				apptextview[i].setTag(i+"");
				apptextview[i].setOnClickListener(bcl);
				apptextview[i].setOnHoverListener(new CatLayoutHoverListener());
				appLL[i].addView(apptextview[i],appnamelllayoutParams);         


				// Focus lands on the whole tile. The listener finds the icon as child 0, so the
				// icon must stay the first view added to the container.
				appLL[i].setFocusable(true);
				appLL[i].setFocusableInTouchMode(true);
				appLL[i].setPadding(2, 2, 2, 2);
				appLL[i].setOnClickListener(bcl);
				appLL[i].setOnHoverListener(new CatLayoutHoverListener());
				appLL[i].setOnFocusChangeListener(new OnFocusChangeListener() {

					@SuppressLint("NewApi")
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						LinearLayout ll = (LinearLayout) v;
						if ((ll.getChildAt(0) != null)&&(ll.getChildAt(0) instanceof ImageButton)) {
							ImageButton ibu =(ImageButton) ll.getChildAt(0);
							if(v.hasFocus()){
								ibu.setAlpha((float)1);
							}
							else{
								ibu.setAlpha((float)0.7);

							}
						}
					}
				});


				// Five tiles per row
				if(x<4)
					x++;
				else
				{
					// Example of the wrap: after five tiles x is 4, so the sixth tile resets to
					// column 0 of the next row.
					x=0;
					y++;
				}

				if(catid.size()>0)
				{
					GridLayout.LayoutParams param =new GridLayout.LayoutParams();
					param.height = LayoutParams.WRAP_CONTENT;
					param.width = LayoutParams.WRAP_CONTENT;
					param.rightMargin = 20;
					param.topMargin = 20;
					param.setGravity(Gravity.CENTER);
					// Each tile occupies exactly one cell at (x, y), with no spanning.
					param.columnSpec = GridLayout.spec(x);
					param.rowSpec = GridLayout.spec(y);

					catgridlayouts.addView(appLL[i], param);
				}
				else
				{
					Log.e("RIS activity", "catid = 0");
				}


			}

		}
		else
		{
			ImageButton[] appbutton = new ImageButton[appnames.size()];
			LinearLayout[] appLL = new LinearLayout[appnames.size()];
			// Template 5 sizes both dimensions from the width: on a 1920-wide screen, tiles are
			// 274 pixels wide and icons 240 pixels high.
			final LinearLayout.LayoutParams appnamelllayoutParams = new LinearLayout.LayoutParams(getScreenWidth()/7,LayoutParams.WRAP_CONTENT);
			final LinearLayout.LayoutParams appiconlllayoutParams = new LinearLayout.LayoutParams(getScreenWidth()/7,getScreenWidth()/8);
			appiconlllayoutParams.gravity=Gravity.CENTER;
			TextView[] apptextview = new TextView[appnames.size()];
			Log.d("appnames new",appnames.toString());

			for(int i = appnames.size()-1;i>-1 ;i--)
			{
				Log.d("catid.get(i)",catid.get(i));
				ButtonVodCatDetailClickListner bcl ;
				appLL[i]= new LinearLayout(this);
				appLL[i].setOrientation(LinearLayout.VERTICAL);
				bcl= new ButtonVodCatDetailClickListner(this, appnames.get(i), sp.getString("organisation_id", ""), sp.getString("room", ""), sp.getString("default_local","en"),sp,catid.get(i));
				appbutton[i] = new ImageButton(this);
				try {
					// Icon comes from the image folder shared by the reception service's provider
					InputStream isis = getContentResolver().openInputStream(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+Uri.parse(images.get(i)).getLastPathSegment()));
					BitmapFactory.Options options = new BitmapFactory.Options();
					Bitmap b;
					b = BitmapFactory.decodeStream(isis,null,options);
					appbutton[i].setImageBitmap(b);
					appbutton[i].setScaleType(ScaleType.FIT_XY);                    
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				appbutton[i].setPadding(0, 0, 0, 0);
				appbutton[i].setOnClickListener(bcl);

				appbutton[i].setOnHoverListener(new CatLayoutHoverListener());

				appbutton[i].setTag(i);
				// Lower resting alpha for this template, restored to 0.5 when focus leaves.
				appbutton[i].setAlpha((float) 0.5);
				appbutton[i].setId(i);
				appbutton[i].setBackgroundColor(getResources().getColor(R.color.transparent));
				appLL[i].addView(appbutton[i],appiconlllayoutParams);
				apptextview[i] = new TextView(this);
				apptextview[i].setText(appnames.get(i).toUpperCase(Locale.FRANCE));
				apptextview[i].setPadding(5, 0, 5, 0);
				apptextview[i].setGravity(Gravity.CENTER);
				apptextview[i].setVisibility(View.VISIBLE);
				apptextview[i].setLayoutParams(appnamelllayoutParams);
				apptextview[i].setTextColor(getResources().getColor(R.color.white));
				apptextview[i].setTextSize(getResources().getDimension(R.dimen.cattextsize));
				apptextview[i].setTag(i+"");
				apptextview[i].setOnClickListener(bcl);
				apptextview[i].setOnHoverListener(new CatLayoutHoverListener());
				appLL[i].addView(apptextview[i],appnamelllayoutParams);         


				appLL[i].setFocusable(true);
				appLL[i].setFocusableInTouchMode(true);
				appLL[i].setPadding(2, 2, 2, 2);
				appLL[i].setOnClickListener(bcl);
				appLL[i].setOnHoverListener(new CatLayoutHoverListener());

				appLL[i].setOnFocusChangeListener(new OnFocusChangeListener() {

					@SuppressLint("NewApi")
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						LinearLayout ll = (LinearLayout) v;
						if ((ll.getChildAt(0) != null)&&(ll.getChildAt(0) instanceof ImageButton)) {
							ImageButton ibu =(ImageButton) ll.getChildAt(0);
							if(template.equalsIgnoreCase("22")){
								if(v.hasFocus()){
									ibu.setAlpha((float)1);
									v.setBackground(getResources().getDrawable(R.drawable.cat_item_selectortemplateinterdetail));
								}
								else{
									v.setBackgroundResource(R.color.transparent);

								}
							}
							else{
								if(v.hasFocus()){
									ibu.setAlpha((float)1);
								}
								else{
									ibu.setAlpha((float)0.5);

								}
							}
						}
					}
				});

				// Five tiles per row
				if(x<4)
					x++;
				else
				{
					x=0;
					y++;
				}

				if(catid.size()>0)
				{
					GridLayout.LayoutParams param =new GridLayout.LayoutParams();
					param.height = LayoutParams.WRAP_CONTENT;
					param.width = LayoutParams.WRAP_CONTENT;
					param.rightMargin = 20;
					param.topMargin = 20;
					param.setGravity(Gravity.CENTER);
					param.columnSpec = GridLayout.spec(x);
					param.rowSpec = GridLayout.spec(y);

					catgridlayouts.addView(appLL[i], param);
				}
				else
				{
					Log.e("RIS activity", "catid = 0");
				}
			}
		}
		// The grid is appended to the container, so each call of this method adds another grid
		// below any earlier one.
		LinearLayout appslayout = (LinearLayout) findViewById(R.id.appsglobalLayout);
		appslayout.addView(catgridlayouts);

	}
	/**
	 * Required by the response interface; it does nothing here.
	 */
	@Override
	public void processDownloadVodFinish(Vector result) {
	}

	/**
	 * Returns the default display's width in pixels. The tile sizes in processImgVodFinish are
	 * fractions of this and of the height below.
	 */
	private int getScreenWidth() {
		Display display = getWindowManager().getDefaultDisplay(); 
		Point size = new Point();
		display.getSize(size); 
		int width = size.x;
		return width;
	}
	private int getScreenHeight()
	{
		Display display = getWindowManager().getDefaultDisplay(); 
		Point size = new Point();
		display.getSize(size); 
		int height = size.y;  
		return height;  
	}

	/**
	 * Click handler named from the layout. It picks the help image for the language preference,
	 * which defaults to "fr". An unlisted language or a failed asset load still makes the view
	 * visible, showing whatever image it already held.
	 */
	public void showremotecontrol(View v)
	{

		ImageView remote = (ImageView) findViewById(R.id.remotecontrol);
		if(sp.getString("lang_from_activity_value", "fr").equalsIgnoreCase("ar"))
		{
			try {
				remote.setImageDrawable(getAssetImage("helpear"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else
			if(sp.getString("lang_from_activity_value", "fr").equalsIgnoreCase("fr"))
			{
				try {
					remote.setImageDrawable(getAssetImage("remote"));
				} catch (IOException e) {
					e.printStackTrace();
				}

			}else
				if(sp.getString("lang_from_activity_value", "fr").equalsIgnoreCase("en"))
				{
					try {
						remote.setImageDrawable(getAssetImage("helpenglish"));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				else
					if(sp.getString("lang_from_activity_value", "fr").equalsIgnoreCase("de"))
					{
						try {
							remote.setImageDrawable(getAssetImage("helpede"));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					else
						if(sp.getString("lang_from_activity_value", "fr").equalsIgnoreCase("es"))
						{
							try {
								remote.setImageDrawable(getAssetImage("helpees"));
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						else
							if(sp.getString("lang_from_activity_value", "fr").equalsIgnoreCase("it"))
							{
								try {
									remote.setImageDrawable(getAssetImage("helpeit"));
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							else
								if(sp.getString("lang_from_activity_value", "fr").equalsIgnoreCase("ru"))
								{
									try {
										remote.setImageDrawable(getAssetImage("helperu"));
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								else
									if(sp.getString("lang_from_activity_value", "fr").equalsIgnoreCase("zh"))
									{
										try {
											remote.setImageDrawable(getAssetImage("helpezh"));
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
									else
										if(sp.getString("lang_from_activity_value", "fr").equalsIgnoreCase("pt"))
										{
											try {
												remote.setImageDrawable(getAssetImage("helppt"));
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
		remote.setVisibility(View.VISIBLE);
	}
	/**
	 * Loads "drawable/<name>.png" from the app assets, for example "remote" loads
	 * "drawable/remote.png". A missing file throws IOException to the caller.
	 */
	public Drawable getAssetImage(String filename) throws IOException 
	{
		AssetManager assets = getResources().getAssets();
		InputStream buffer = new BufferedInputStream(assets.open("drawable/" + filename + ".png"));
		Bitmap bitmap = BitmapFactory.decodeStream(buffer);
		return new BitmapDrawable(getResources(), bitmap);
	}
	/**
	 * Returns true, meaning consumed, for every key handled here and for the yellow key; only
	 * unhandled keys and the second back press reach the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnvalue = true;
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			ImageView remote = (ImageView) findViewById(R.id.remotecontrol);




			// The first back press only hides a visible help image. The next one reaches the
			// superclass, which closes the activity.
			if(remote.getVisibility() == View.VISIBLE)
			{
				remote.setVisibility(View.INVISIBLE);
			}
			else
				returnvalue = super.onKeyDown(keyCode, event);

		}
		else
			if(keyCode ==KeyEvent.KEYCODE_PROG_RED){
				// For this one organisation id the red key always launches TV, skipping the access
				// flags.
				if(sp.getString("organisation_id", "").equalsIgnoreCase("9041412")){
					launchTV();
				}
				else{
					// When pms_activated is true, launching needs hasaccess_to_tv true and "tv"
					// equal to "1". When it is false or unset, TV launches unconditionally.
					if(sp.getBoolean("pms_activated", false)){
						if(sp.getBoolean("hasaccess_to_tv", false)){
							if(sp.getString("tv", "0").equalsIgnoreCase("1"))
								launchTV();
							else
								Toast.makeText(this,  "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
						}else
							Toast.makeText(this,  "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
					}else{
						launchTV();  

					}
				}}
			else
				if(keyCode ==KeyEvent.KEYCODE_PROG_GREEN){
					if(sp.getString("organisation_id", "").equalsIgnoreCase("9041412")){
						Intent intent = new Intent(this, RadioActivity.class);
						startActivity(intent);
					}
					else{

						// The same access chain as the red key, with the same hasaccess_to_tv flag
						// but checking "radio" instead of "tv".
						if(sp.getBoolean("pms_activated", false)){
							if(sp.getBoolean("hasaccess_to_tv", false)){
								if(sp.getString("radio", "0").equalsIgnoreCase("1"))
								{
									Intent intent = new Intent(this, RadioActivity.class);
									startActivity(intent);                }
								else
									Toast.makeText(this,  "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
							}else
								Toast.makeText(this,  "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
						}else{
							Intent intent = new Intent(this, RadioActivity.class);
							startActivity(intent);    
						}}}


					else
						if(keyCode ==KeyEvent.KEYCODE_PROG_YELLOW){
							// The yellow key is only logged, but it is still reported as consumed.
							Log.d("yellow", "clickecd "+keyCode+"");
						}
						else
							returnvalue = super.onKeyDown(keyCode, event);
		return returnvalue;
	}

	/**
	 * getLaunchIntentForPackage returns null when no launchable activity exists for that package,
	 * so the toast covers that case. The catch covers a failure while starting it.
	 */
	private void launchTV() {

		final Intent i = getPackageManager().getLaunchIntentForPackage("com.telneria.iptv");
		if(i == null)
		{
			Toast.makeText(this, "Application not installed! please reinstall it.", Toast.LENGTH_LONG).show();
			return;
		}
		// Passes the current language, defaulting to "fr", and a fixed flag to the launched app.
		i.putExtra("ipsotvlanguage", sp.getString("lang_from_activity_value", "fr"));
		i.putExtra("sante_activated", true);
		try
		{
			startActivity(i);
		}
		catch(Exception e)
		{
			Toast.makeText(this, "Application not installed! please reinstall it.", Toast.LENGTH_LONG).show();
		}

	}

	public void showLanguageActivity(View v)
	{
		Log.d("showLanguageActivity","fired");
		Intent intent = new Intent(this,LanguageActivity.class);
		startActivity(intent);
	}

	/**
	 * Runs the logo task with an empty call list; its reply arrives in processLogofinished.
	 */
	private void getLogo(boolean update) {
		Logotasks jart = new Logotasks(this);
		jart.delegate=this;
		jart.execute(new String [][]{});

	}
	/**
	 * Only replies that pass checkReposne are parsed; a parse failure returns silently and leaves
	 * the logo unchanged.
	 */
	@Override
	public void processLogofinished(Hashtable<String, Object> result,
			String nada) {
		Log.d("logo",result.toString());
		if(checkReposne(result)){
			JSONObject theresult = null;
			try {
				theresult = new JSONObject((String)result.get("reponse"));
			} catch (JSONException e1) {
				e1.printStackTrace();
				return;
			}
			@SuppressWarnings("rawtypes")
			Iterator keys = theresult.keys();
			while(keys.hasNext())
			{
				String key = (String)keys.next();
				try {
					if(theresult.get(key) instanceof JSONObject)
					{
						JSONObject row = (JSONObject) theresult.get(key);

						Log.d("logos",sp.getString("serverimages", "")+row.get("path"));
						String active="0";
						try{
							// A non-string "Active" value, such as the number 1, fails the cast
							// and leaves active at "0".
							active = (String) row.get("Active");
						}
						catch(Exception e){

						}
						// An active row sets the logo from the provider's images folder; if
						// several rows are active, the last one iterated wins.
						if(active.equalsIgnoreCase("1"))
						{
							ImageView logo = (ImageView) findViewById(R.id.logo);
							logo.setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+row.get("path")));
						}
						else
						{
							// Each inactive row sends its own broadcast, so a reply with two
							// inactive rows sends two broadcasts.
							Intent i = new Intent("com.telneria.rosariservice.logofinished");
							sendBroadcast(i);

						}

					}
				} catch (Exception e) {
				}
			}
		}
	}
	/**
	 * Returns false when "state" is "false", or when the response equals one of four error
	 * markers, in any letter case. For example, a missing state and a JSON response text return
	 * true.
	 */
	private boolean checkReposne(Hashtable<String, Object> result) {
		if((result.get("state") != null)&&(result.get("state").toString().equalsIgnoreCase("false")))
			return false;
		else
			if((result.get("reponse").toString().equalsIgnoreCase("timeouterror"))|| (result.get("reponse").toString().equalsIgnoreCase("IOException")) || (result.get("reponse").toString().equalsIgnoreCase("closeexception")) || (result.get("reponse").toString().equalsIgnoreCase("invalidJSON")))
				return false;
			else 
				return true;

	}
	/**
	 * Click handler that closes this activity at once.
	 */
	public void backToHome(View v)
	{
		finish();
	}
	/**
	 * onBackPressed does not pass through onKeyDown, so this closes the screen even while the help
	 * image is showing.
	 */
	public void exitbarbutton (View v)
	{
		onBackPressed();
	}
}
