package com.telneria.ristv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.telneria.ristv.util.ApkChecker;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.Executors;
import org.json.JSONException;
import org.json.JSONObject;

public class RisActivity extends Activity implements AsyncDataTaskResponse,
	AsyncResponse, AsyncLogoResponse, AsyncClientDataResponse,
	AsyncBgResponse, AsyncThemeDataResponse, AsyncResponseRPostAcknowledgment
{
	RelativeLayout[]	LL;
	
	GridLayout[] catgridlayouts;

	LinearLayout catlayout;
	
	SharedPreferences sp;
	
	/**
	 * Counts finished category download callbacks and is compared with catnumberfromjsonresponse.
	 */
	int catnumber =0;
	int catnumberfromjsonresponse =0;
	ArrayList<String> allapks = new ArrayList<String>();
	String template = "1";
	
	int size = 0;
	
	/**
	 * Index of the next category layout in LL to receive focus during the focus pass.
	 */
	int testCatFocusability = 0;
	
	boolean apkdouble = false;
	
	/**
	 * Starts at -1 so the first organizeElements call places the first category in column 0.
	 */
	int p_x = -1;
	
	int p_y = 0;
	
	
	private void alignthecatgridlayout()
	{
		if (sp.getString("theme", "0").equalsIgnoreCase("2"))
		{
			catlayout.setGravity(Gravity.LEFT);
			// setGravity replaces the previous value, so START (END in theme 3) is what takes
			// effect.
			catlayout.setGravity(Gravity.START);
			
			View v = findViewById(R.id.navigationexplanation);
			android.widget.LinearLayout.LayoutParams loparams = (android.widget.LinearLayout.LayoutParams) v.getLayoutParams();
			// Height 0 lets the weight alone set the height: 12% for the explanation and 88% for
			// the category scroll view.
			loparams.height   = 0;
			loparams.weight = (float) (0.12);
			v.setLayoutParams(loparams);
			
			
			View vscroll = findViewById(R.id.parentscrollview);
			android.widget.LinearLayout.LayoutParams loparamsparentscrollview = (android.widget.LinearLayout.LayoutParams) vscroll.getLayoutParams();
			loparamsparentscrollview.height   = 0;
			loparamsparentscrollview.weight = (float) (0.88);
			loparamsparentscrollview.topMargin = 20;
			vscroll.setLayoutParams(loparamsparentscrollview);
			
			
		}else if (sp.getString("theme", "0").equalsIgnoreCase("3"))
		{
			catlayout.setGravity(Gravity.RIGHT);
			catlayout.setGravity(Gravity.END);
			
			
			View v = findViewById(R.id.navigationexplanation);
			android.widget.LinearLayout.LayoutParams loparams = (android.widget.LinearLayout.LayoutParams) v.getLayoutParams();
			loparams.height   = 0;
			loparams.weight = (float) (0.12);
			v.setLayoutParams(loparams);
			
			
			View vscroll = findViewById(R.id.parentscrollview);
			android.widget.LinearLayout.LayoutParams loparamsparentscrollview = (android.widget.LinearLayout.LayoutParams) vscroll.getLayoutParams();
			loparamsparentscrollview.height   = 0;
			loparamsparentscrollview.weight = (float) (0.88);
			loparamsparentscrollview.topMargin = 20;
			vscroll.setLayoutParams(loparamsparentscrollview);
			
			
		}else if (sp.getString("theme", "0").equalsIgnoreCase("4"))
		{
			catlayout.setGravity(Gravity.LEFT);
			catlayout.setGravity(Gravity.START);
			
			
			View v = findViewById(R.id.navigationexplanation);
			android.widget.LinearLayout.LayoutParams loparams = (android.widget.LinearLayout.LayoutParams) v.getLayoutParams();
			loparams.height   = 0;
			loparams.weight = (float) (0.12);
			v.setLayoutParams(loparams);
			
			View vscroll = findViewById(R.id.parentscrollview);
			android.widget.LinearLayout.LayoutParams loparamsparentscrollview = (android.widget.LinearLayout.LayoutParams) vscroll.getLayoutParams();
			loparamsparentscrollview.height   = 0;
			loparamsparentscrollview.weight = (float) (0.88);
			loparamsparentscrollview.topMargin = 20;
			vscroll.setLayoutParams(loparamsparentscrollview);
			
			
			
			
		}else if (sp.getString("theme", "0").equalsIgnoreCase("1")
				|| sp.getString("theme", "0").equalsIgnoreCase("10") )
		{
			if (template.equalsIgnoreCase("4")
					|| template.equalsIgnoreCase("5")) {
				View v = findViewById(R.id.customwelcomemessage);
				android.widget.LinearLayout.LayoutParams loparams = (android.widget.LinearLayout.LayoutParams) v
						.getLayoutParams();
				loparams.height = 0;
				// Templates 4 and 5 split the height 40/60 between the welcome message and the
				// scroll view.
				loparams.weight = 40;
				v.setLayoutParams(loparams);

				View vscroll = findViewById(R.id.parentscrollview);
				android.widget.LinearLayout.LayoutParams loparamsparentscrollview = (android.widget.LinearLayout.LayoutParams) vscroll
						.getLayoutParams();
				loparamsparentscrollview.height = 0;
				loparamsparentscrollview.weight = 60;
				vscroll.setLayoutParams(loparamsparentscrollview);
			}

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) catlayout
					.getLayoutParams();
			// Themes 1, 10 and 5 pin the category row to the bottom. Theme 0 and unknown themes
			// leave the layout unchanged.
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			catlayout.setLayoutParams(lp);
		} 
         else if  (sp.getString("theme", "0").equalsIgnoreCase("5") )
        {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) catlayout
                    .getLayoutParams();
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    catlayout.setLayoutParams(lp);


        }
		
		}
	
	private int getThemeDimensionForTextCat()
	{
		if (sp.getString("theme", "0").equalsIgnoreCase("0"))
		{
			// Returns a dimension resource id, not a pixel size.
			return R.dimen.catetxt;
		}else 
			return R.dimen.catetxttheme;
	}
	
	/**
	 * Advances the (p_x, p_y) cell cursor for the next category. The row width depends on the
	 * theme and, for themes 0, 5 and unknown themes, on whether there are more than six
	 * categories.
	 */
	private void organizeElements(String theme,Hashtable<String, String> catnames) {

		if (theme.equalsIgnoreCase("0"))
		{
			
			if (catnames.size() <= 6)
			{
				if (p_x < 2)
					p_x++;
				else
				{
					p_x = 0;
					p_y++;
				}
			}else
			{
				if (p_x < 3)
					p_x++;
				else
				{
					p_x = 0;
					p_y++;
				}
			}
			
		} else if (theme.equalsIgnoreCase("1"))
		{

			// Themes 1 and 10 keep every category on row 0 and only move right.
			p_x++;

		} else if (theme.equalsIgnoreCase("10"))
		{

			p_x++;

		}else if (theme.equalsIgnoreCase("2"))
		{

			// Themes 2, 3 and 4 use two columns, 0 and 1, before wrapping to the next row.
			if (p_x < 1)
				p_x++;
			else
			{
				p_x = 0;
				p_y++;
			}

		} else if (theme.equalsIgnoreCase("3"))
		{ 
			if (p_x < 1)
				p_x++;
			else {
				p_x = 0;
				p_y++;
			}
		} else if (theme.equalsIgnoreCase("4"))
		{ 
			if (p_x < 1)
				p_x++;
			else {
				p_x = 0;
				p_y++;
			}
		} 
		else if (theme.equalsIgnoreCase("5"))
		{

			if (catnames.size() <= 6)
			{
				if (p_x < 6)
				{
					p_x++;
					// p_x is incremented and then doubled, so columns are skipped. With six or
					// fewer categories, starting from -1, row 0 gets columns 0, 2 and 6; after the
					// reset to 1, each later row gets 1, 4 and 10. With more than six, row 0 gets
					// 0, 2, 6 and 14.
					p_x = p_x * 2;
				}
				else
				{
					p_x = 1;
					p_y++;
				}
			}else
			{
				if (p_x < 8)
				{
					p_x++;
					p_x = p_x * 2;
				}
				else
				{
					p_x = 1;
					p_y++;
				}
				
			}

		}
		else
		{
			
			if (catnames.size() <= 6)
			{
				if (p_x < 2)
					p_x++;
				else
				{
					p_x = 0;
					p_y++;
				}
			}
			else
			{
				if (p_x < 3)
					p_x++;
				else
				{
					p_x = 0;
					p_y++;
				}
			}
		}
		
		Log.d("pxxxx", "" + p_y + " " + p_x);

	}
	
	private RelativeLayout.LayoutParams themeForcatnameparam() {

		RelativeLayout.LayoutParams params = null;

		if (sp.getString("theme", "0").equalsIgnoreCase("0"))
		{

			// On a 1920x1080 screen, theme 0 gives 320x270 and other themes give 160x120. Integer
			// division drops remainders.
			params = new RelativeLayout.LayoutParams(getScreenWidth() / 6,
					getScreenHeight() / 4);

		}

		else
		{
			params = new RelativeLayout.LayoutParams(getScreenWidth() / 12,
					getScreenHeight() / 9);
		
		}

		return params;
	}
	
	/**
	 * Sizes an app button by theme, support type and coax state. A missing support type counts as
	 * R-Tab. For example, theme 1 on R-Tab at 1920x1080 gives 254x196 (1920/7 - 20, 1080/5 - 20).
	 */
	private RelativeLayout.LayoutParams themeForcatappbuttonparam() {

		RelativeLayout.LayoutParams params = null;

		if (sp.getString("theme", "0").equalsIgnoreCase("1")
				|| sp.getString("theme", "0").equalsIgnoreCase("10"))
		{

			if (sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")) {
				params = new RelativeLayout.LayoutParams(
						getScreenWidth() / 7 - 20, getScreenHeight() / 5 - 20);
			} else {
				if (!sp.getBoolean("coax_activated", false))
					params = new RelativeLayout.LayoutParams(
							getScreenWidth() / 8 + 0,
							getScreenHeight() / 4 - 10);
				else

					params = new RelativeLayout.LayoutParams(
							getScreenWidth() / 8 - 20,
							getScreenHeight() / 5 - 20);
			}

		}
		else if (sp.getString("theme", "0").equalsIgnoreCase("2")
				|| sp.getString("theme", "0").equalsIgnoreCase("3")
				|| sp.getString("theme", "0").equalsIgnoreCase("4")
				|| sp.getString("theme", "0").equalsIgnoreCase("5"))
		{
			if (sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")) {
				params = new RelativeLayout.LayoutParams(
						getScreenWidth() / 7 - 20, getScreenHeight() / 5 - 20);
			} else {
				if (!sp.getBoolean("coax_activated", false))
					params = new RelativeLayout.LayoutParams(
							getScreenWidth() / 9 + 0,
							getScreenHeight() / 6 + 0);
				else

					params = new RelativeLayout.LayoutParams(
							getScreenWidth() / 10 - 20,
							getScreenHeight() / 7 - 20);
			}	
		}
		else
		{
			if (sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")) {
				params = new RelativeLayout.LayoutParams(
						getScreenWidth() / 5 - 20, getScreenHeight() / 3 - 20);
			} else {
				if (!sp.getBoolean("coax_activated", false))
					params = new RelativeLayout.LayoutParams(
							getScreenWidth() / 5 + 0,
							getScreenHeight() / 3 + 0);
				else

					params = new RelativeLayout.LayoutParams(
							getScreenWidth() / 5 - 20,
							getScreenHeight() / 3 - 20);
			}
		}
		
		return params;
	}
	
	private void unavailableServiceClickListener(ImageButton imageButton) {
		// Replaces any earlier click listener on the button. The click only shows a long toast.
		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(RisActivity.this,
						"Ce service n'est pas disponible, Merci.",
						Toast.LENGTH_LONG).show();

			}
		});
	}
	
	// Moves the focus through every category once, then focuses the first one
	// and shows the category views.
	private void testCatFocusability() {
		// Polls every 50 ms off the UI thread and posts each focus step to the UI thread.
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					while (!isInterrupted()) {
						Thread.sleep(50);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// LL must hold at least one layout, because the end branch focuses
								// LL[0].
								if (RisActivity.this.testCatFocusability >= RisActivity.this.LL.length) {
									RisActivity.this.LL[0].requestFocus();
									HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.horizentalscrollview);
									hsv.setVisibility(View.VISIBLE);
									catlayout.setVisibility(View.VISIBLE);
									// This is the polling Thread's interrupt(), since the Runnable
									// has none. It stops the 50 ms loop once every category has
									// had focus.
									interrupt();
									if (removedialogsetuptask)
										removeWaitingDialog("thread");
								} else {
									RisActivity.this.LL[RisActivity.this.testCatFocusability].requestFocus();
									RisActivity.this.testCatFocusability++;
								}
							}
						});
					}
				} catch (InterruptedException e) {
				}
			}
		};
		t.start();
	}
	
	public static int totalnumberofapps=0;
	
	public static boolean flag=false;
	public static boolean removedialogsetuptask=false;
	

	
@Override
public void processfinishedDownloadApps(
		Hashtable<String, Object> result,
		final Hashtable<String, Integer> catdispatcher) {

	ArrayList<String> remoteappimage = new ArrayList<String>();
	ArrayList<String> localappimage = new ArrayList<String>();
	ArrayList<String> remoteappname = new ArrayList<String>();
	ArrayList<String> remoteapppackage = new ArrayList<String>();
	ArrayList<String> remoteappcatid = new ArrayList<String>();
	ArrayList<String> remoteapptype = new ArrayList<String>();

	ArrayList<String> remoteapppackagetoinstall = new ArrayList<String>();

	if (checkReposne(result)) {
		Log.d("heeeeeeeeeeere", result.get("reponse").toString());
		JSONObject theresultapp = null;
		try {
			theresultapp = new JSONObject(
					(String) result.get("reponse"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String key;

		// Each value of the response that is a JSON object describes one app. Other values are
		// skipped.
		Iterator<?> keys = theresultapp.keys();
		while (keys.hasNext()) {
			key = (String) keys.next();

			try {
				if (theresultapp.get(key) instanceof JSONObject) {
					JSONObject row = (JSONObject) theresultapp
							.get(key);
					if (!new ApkChecker(this, (String) row
							.get("package")).appInstalledOrNot()) {
	
						String pack = (String) row.get("package");
						if(pack.equalsIgnoreCase("com.telneria.android.hotelinfo")){
							// The hotel info package is queued for install at most once per
							// activity, even if several rows name it.
							if(!apkdouble)
							{
								Log.d("apkdouble", ""+apkdouble);
								remoteapppackagetoinstall
								.add(pack);
								apkdouble = true;
							}
						}else
						{
							remoteapppackagetoinstall
							.add((String) row
									.get("package"));
						}
					}

					// These lists stay index-parallel: each row appends one entry to each of them
					// in the same order.
					remoteapppackage.add((String) row
							.get("package"));
					// The remote icon URL is the "server" preference followed by the icon path.
					remoteappimage.add(sp.getString("server",
							"")
							+ row.get("icon"));
					localappimage.add((String) row.get("icon"));

					remoteappname.add((String) row
							.get("app_name"));

					remoteappcatid.add((String) row
							.get("category"));
					remoteapptype.add((String) row
									.get("info_hotel"));
					

				}
			} catch (JSONException e) {
				e.printStackTrace();}
			
		}
		getRemoteAppsImage(
				remoteappimage, remoteappname,remoteapppackage,
				remoteappcatid, catdispatcher); 


	}

	

}



	// Requests the hotel information of every app flagged as hotel info
	private void getRemoteHotelInfosData(ArrayList<String> remoteappname, ArrayList<String> remoteapptype){

				for(int ho =0 ; ho < remoteappname.size(); ho++){
					// A type of "1" marks an app as hotel info. Both lists must be the same size
					// and index-parallel.
					if(remoteapptype.get(ho).equalsIgnoreCase("1")){
						Log.d("getRemoteHotelInfosData", "all");
						getHotelInformation(remoteappname.get(ho),false,"all");	}

				}
		
	}
	@Override
	public void processImgAppsFinish(Vector vectresyltimgapps) {

		// The vector holds, by index: 0 local icon paths, 1 app names, 2 package names, 3 category
		// ids, 4 the category dispatcher. The lists are index-parallel.
		ArrayList<String> localappimage11 = (ArrayList<String>) vectresyltimgapps
				.get(0);
		ArrayList<String> appname = (ArrayList<String>) vectresyltimgapps
				.get(1);
		ArrayList<String> packagename = (ArrayList<String>) vectresyltimgapps
				.get(2);

		ArrayList<String> catid = (ArrayList<String>) vectresyltimgapps
				.get(3);

		Hashtable<String, Integer> catdispatcher = (Hashtable<String, Integer>) vectresyltimgapps
				.get(4);
		
		//gravity element
		int x = -1;
		int y = 0;

		
		ImageButton[] appbutton = new ImageButton[appname.size()];
		LinearLayout[] appLL = new LinearLayout[appname.size()];
		
		LinearLayout.LayoutParams appnamelllayoutParams = new LinearLayout.LayoutParams(getScreenWidth()/8, getScreenHeight()/12);
		appnamelllayoutParams.setMargins(5, 0, 5, 0);
		
		LinearLayout.LayoutParams appiconlllayoutParams = new LinearLayout.LayoutParams(getScreenWidth()/16, getScreenWidth()/16);
		appiconlllayoutParams.setMargins(5, 0, 5, 10);
		appiconlllayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		
		
		TextView[] apptextview = new TextView[appname.size()];
		
		for (int i = 0; i < appname.size(); i++) {
			appLL[i] = new LinearLayout(this);
			appLL[i].setOrientation(LinearLayout.VERTICAL);
			
			ButtonClickListner bcl = new ButtonClickListner(this,packagename.get(i), appname.get(i), sp.getString("organisation_id", ""),sp.getString("room", ""),sp.getString("default_local", "fr"),sp);

			//add app name
			apptextview[i] = new TextView(this);
			apptextview[i].setText(appname.get(i));

			apptextview[i].setPadding(5, 0, 5, 0);
			apptextview[i].setGravity(Gravity.CENTER);
			apptextview[i].setVisibility(View.VISIBLE);
			apptextview[i]
					.setLayoutParams(appnamelllayoutParams);
			apptextview[i]
					.setTextColor(getResources().getColor(R.color.white));
			
			apptextview[i].setTextSize(getResources().getDimension(R.dimen.apptextsize));

			apptextview[i].setTag("" + i);
			apptextview[i].setOnClickListener(bcl);
			if (!sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")) 
			apptextview[i].setOnHoverListener(new CatLayoutHoverListener());
			appLL[i].addView(apptextview[i],appnamelllayoutParams);
			
			
			
			
			appbutton[i] = new ImageButton(this);
			 
				InputStream isis;
				try {
	            	// The icon is read through the content provider by the last path segment of
	            	// its remote path. If it is missing, the button stays without an image.
	            	isis = getContentResolver().openInputStream(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+Uri.parse(localappimage11.get(i)).getLastPathSegment()));

					BitmapFactory.Options options = new BitmapFactory.Options();
					// Decodes at half the width and height, a quarter of the pixels.
					options.inSampleSize = 2;
					Bitmap b = BitmapFactory.decodeStream(isis, null, options);
					appbutton[i]
					.setImageBitmap(b);
					appbutton[i].setScaleType(ImageView.ScaleType.FIT_XY);	
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				
		
		
			
			appbutton[i].setPadding(0, 0, 0, 0);
			appbutton[i].setOnClickListener(bcl);
			appbutton[i].setOnHoverListener(new CatLayoutHoverListener());
			appbutton[i].setTag(i);
			appbutton[i].setId(i);
			appLL[i].addView(appbutton[i], appiconlllayoutParams);
				
				appLL[i].setFocusable(true);
				appLL[i].setFocusableInTouchMode(true);
				appLL[i].setOnClickListener(bcl);
				appLL[i].setBackgroundResource(R.color.transunfocusblack);	
				appLL[i].setOnHoverListener(new CatLayoutHoverListener());
				 appLL[i].setOnFocusChangeListener( new View.OnFocusChangeListener() {
			         @SuppressLint("NewApi")
					@Override
			         public void onFocusChange(View v, boolean hasFocus) {				
			             if (v.hasFocus()) {
			            	 v.setBackground(getResources().getDrawable(R.drawable.cat_item_selector));	            	
			            	 
			             } else {
			            	 v.setBackgroundResource(R.color.transunfocusblack);	
			             }
			         }
					});	
				 // Seven columns per row, 0 to 6, starting from -1. x and y run across all apps
				 // rather than per category grid, so a cell depends on how many apps came before
				 // it in any category.
				 if (!(x < 6))
					{
						x = 0;
						y++;
					}else
					x++;
				 if (catid.size() > 0) 
				 {
						
					 GridLayout.LayoutParams param = new GridLayout.LayoutParams();
					 
					 param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					 param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					 param.rightMargin = 5;
					 param.topMargin = 5;
					 param.setGravity(Gravity.CENTER);
					 param.columnSpec = GridLayout.spec(x);
					 param.rowSpec = GridLayout.spec(y);
					 
					 // catdispatcher maps a category id to its index in catgridlayouts.
					 catgridlayouts[catdispatcher.get(catid.get(i))].addView(appLL[i],param);
						
				 }else
				 {
					 Log.e("RIS activity", "catid = 0");
						removeWaitingDialog("processImgAppsFinish");
				 }
				 
					
		}
		// all app views are built, remove the waiting dialog
				flag=false;
			removeWaitingDialog("processDownloadAppsFinish");

     }
	
	
	@Override
	public void processDownloadAppsFinish(Vector installedapksandapksanappnames) {
		ArrayList<String> apks = (ArrayList<String>) installedapksandapksanappnames	.get(0);
		Log.d("number of apps", ""+apks.size());

		
	
		Log.d("catnumber +cats", ""+catnumber+" "+catnumberfromjsonresponse);
		// This runs once per category download. Only when the count reaches the number of
		// categories from the response are all APK lists gathered and installation started.
		catnumber ++;
		if(catnumber == catnumberfromjsonresponse){
			Log.d("number of cats", "equals");
			
			
			// Added before taking the size, so the last category's APKs are counted too.
			allapks.addAll(apks);
			
			// Static, so it is shared with every instance of the activity.
			totalnumberofapps=allapks.size();
			Log.d("totalnumberofapps ", ""+totalnumberofapps);
			if (totalnumberofapps>0)
			{

				changeWaitingDialog("Setup Applications...");
	        	ApkAsyncInstaller aai = new ApkAsyncInstaller(this);
	        	Vector paramsapkasync = new Vector(1);
	        	
	        	
	        	aai.delegate = this;	
	        	paramsapkasync.add(allapks);		        
	        	// Installs run one at a time on a single-thread executor.
	        	aai.executeOnExecutor(Executors.newSingleThreadExecutor(), new Vector[]{paramsapkasync});
	        	
			}else
			{//all apks installed
				Log.d("totalnumberofapps", "=====0");
				// Lets the focus thread also remove the waiting dialog when it finishes.
				removedialogsetuptask =true;
				removeWaitingDialog("processDownloadAppsFinish");	
				flag=false;
		
			}
			
			
		}else
		{
			allapks.addAll(apks);
		}
		
	}
	@Override
	public void processApkInstallerupdatenumber(int value) {
		// Stores the count the installer reports into the shared static total.
		totalnumberofapps = value;
	}
	@Override
	public void processApkInstallerFinish() {
		removeWaitingDialog("processApkInstallerFinish");
	}

	

	
}
