package com.telneria.ristv;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Activity that receives the results of several async tasks and builds the home grid of category
 * buttons from them.
 */
public class RisActivity extends Activity implements AsyncDataTaskResponse,
		AsyncResponse, AsyncLogoResponse, AsyncClientDataResponse,AsyncBgResponse,AsyncThemeDataResponse,AsyncResponseRPostAcknowledgment {

	/**
	 * Static and read only while the buttons are built, so changing it afterwards rewires no
	 * listener until processImgFinish runs again.
	 */
	public static boolean PMS_ACTIVATED = false;
	RelativeLayout[] LL;
	LinearLayout catlayout;
	TextView[] cattextview;
	TextView[] cattextdescview;
	ImageButton[] catappbutton;
	GridLayout[] catgridlayouts;
	GridLayout thecatgridlayout;
	GridLayout thecatgridlayout2;
	int catnumber = 0;
	int catnumberfromjsonresponse = 0;
	String template = "1";
	SharedPreferences sp;
	int size=0;
	int p_x=-1,p_y=0;
	
	@Override
	public void processImgFinish(final Hashtable result,boolean update) {
		
		// Result keys 1 to 9 each hold one list or map; a value of a different type throws
		// ClassCastException where it is first used.
		final ArrayList<String> images = (ArrayList<String>) result.get(1);
		Hashtable<String, String> catnames = (Hashtable<String, String>) result
				.get(2);
		final ArrayList<String> catids = (ArrayList<String>) result.get(3);
		Hashtable<String, String> catdesc = (Hashtable<String, String>) result.get(4);		
		Hashtable<String, String> caticon = (Hashtable<String, String>) result.get(5);		
		Hashtable<String, String> packages = (Hashtable<String, String>) result.get(6);
		Hashtable<String, String> remotestaticimage = (Hashtable<String, String>) result.get(7);		
		Hashtable vodlanguagestatlevel = (Hashtable<String, String>) result.get(8);		
		Hashtable<String, String> remotecattype = (Hashtable<String, String>) result.get(9);	
		Hashtable<String, Integer> catdispatcher=new Hashtable<String, Integer>();

		// All per-category arrays below are sized from catnames; catids must hold at least as many
		// entries or catids.get(cat) throws.
		catnumberfromjsonresponse = catnames.size();
		catlayout = (LinearLayout) findViewById(R.id.categoriesLayout);
								
		// A missing "support_type" counts as R-Tab; the 60 is in pixels, as setPadding expects.
		if(sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab"))
			catlayout.setPadding(0,60, 0, 0);
		

		// Clears any earlier build so a repeated call does not stack a second set of grids.
		catlayout.removeAllViews();

		catnumber = 0;

		thecatgridlayout=new GridLayout(this);
		thecatgridlayout2=new GridLayout(this);
		
		catappbutton = new ImageButton[catnames.size()];
		catgridlayouts = new GridLayout[catnames.size()];
		cattextview = new TextView[catnames.size()];
		cattextdescview = new TextView[catnames.size()];
		LL = new RelativeLayout[catnames.size()];
		
					
		for (int cat = 0; cat < catnames.size(); cat++) {
			RelativeLayout.LayoutParams appnamelllayoutParams = themeForcatnameparam();
			appnamelllayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			
			Log.d("catnames IDS", catids.toString());
			Log.d("catnames names", catnames.toString());
			Log.d("catnames images", images.toString());
			catgridlayouts[cat] = new GridLayout(this);

			catappbutton[cat] = new ImageButton(this);
			// Starts at 0.6 alpha, the same value the unfocused branches restore, so every button
			// begins in the unfocused state.
			catappbutton[cat].setAlpha((float) 0.6);

			cattextview[cat] = new TextView(this);
			
			cattextdescview[cat] = new TextView(this);

			LL[cat] = new RelativeLayout(this);

			catgridlayouts[cat].setColumnCount(7);
			catgridlayouts[cat].setRowCount(3);

			catgridlayouts[cat].setTag(catnames.get(cat));
			catgridlayouts[cat].setVisibility(View.GONE);
			
			catdispatcher.put(catids.get(cat), cat);
			
			// creation des parametres de l'images
			LinearLayout.LayoutParams cattextbuttonparam = new LinearLayout.LayoutParams(
					getScreenWidth() / 9, RelativeLayout.LayoutParams.WRAP_CONTENT);
			cattextbuttonparam.weight = 1;
			cattextbuttonparam.gravity = Gravity.CENTER;
			
			// Every id needs a name in catnames; a missing one would throw on toUpperCase.
			cattextview[cat].setText(catnames.get(catids.get(cat)).toUpperCase());
			cattextview[cat].setGravity(Gravity.BOTTOM | Gravity.CENTER);
			cattextview[cat].setTypeface(null, Typeface.BOLD);
			cattextview[cat].setBackgroundResource(R.color.transparent);
			cattextview[cat].setTextColor(getResources().getColor(
					R.color.white));
			cattextview[cat].setTextSize(getResources().getDimension(getThemeDimensionForTextCat()));
			cattextview[cat].setTag(cat + "");
			cattextview[cat].setVisibility(View.VISIBLE);
			cattextview[cat].setOnHoverListener(new CatLayoutHoverListenerHome());
			
			LL[cat].addView(cattextview[cat],appnamelllayoutParams);
			
		  
		    //here add a text for description
			cattextdescview[cat].setText(catdesc.get(catids.get(cat)));
			cattextdescview[cat].setVisibility(View.GONE);
			cattextdescview[cat].setBackgroundResource(R.color.white);
			cattextdescview[cat].setTextColor(getResources().getColor(R.color.blue));
			cattextdescview[cat].setTextSize(getResources().getDimension(R.dimen.cattextdescsize));
			
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;

			
            Log.d("cat idddd", catids.get(cat));
           
			Log.d("packaging", "" + packages.get(catids.get(cat)));
			Log.d("btnname", remotestaticimage.get(catids.get(cat)));
			// A non-empty package marks a category that launches an app; an empty one marks a
			// built-in category handled by the branches below. Every id must have an entry here,
			// or the call throws.
			if (!(packages.get(catids.get(cat))).equalsIgnoreCase("")) 
				{
				//this is custom application
				 
				 Log.d("caticon.get",""+caticon.get(catids.get(cat)));
				
				 // Picks the unfocused image for the initial state: "hoppen" icons get "unfocus",
				 // theme 1 gets "focustemplate2_", theme 10 gets "unfocustemplateinter_", any
				 // other theme uses the bare name; for example icon "tv.png" under theme 10 loads
				 // "unfocustemplateinter_tv.png".
				 String newimagepath=caticon.get(catids.get(cat));
				 
				 catappbutton[cat].setImageURI(null);
				
				if(caticon.get(catids.get(cat)).contains("hoppen"))
				{
					newimagepath="unfocus"+caticon.get(catids.get(cat));
				}
				else
				{
					if(sp.getString("theme", "0").equalsIgnoreCase("1"))
					  {
						newimagepath="focustemplate2_"+caticon.get(catids.get(cat));
					  }
					else if(sp.getString("theme", "0").equalsIgnoreCase("10"))
		 			  {
					      newimagepath="unfocustemplateinter_"+caticon.get(catids.get(cat));
		 			  }
				}
				
				catappbutton[cat].setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+newimagepath));
						 					
				 // set on click listener for running application
                ButtonAppClickListner bcl = new ButtonAppClickListner(this, packages.get(catids.get(cat)),"landing_app",sp.getString("organisation_id", ""),sp.getString("room", ""),sp.getString("lang_from_activity_value", "fr"),sp);
                
               // This organisation id gets the launcher with no access checks at all; the same
               // bypass is repeated for games, applications and radios.
               if (sp.getString("organisation_id", "").equalsIgnoreCase("9041412")) 
               {
            	   catappbutton[cat].setOnClickListener(bcl);
				
               }
            
               else
               {
            	     //test les services les plus importants
            		Log.d("cap", remotestaticimage.get(catids.get(cat)));
					// With PMS on, TV stays reachable whenever "access_tv_in_checkout" is "1",
					// which is also its default; only when that flag is off must both
					// "hasaccess_to_tv" be true and "tv" be "1".
					if(remotestaticimage.get(catids.get(cat)).equalsIgnoreCase("TELEVISION"))
					{
						if(PMS_ACTIVATED)
    					{
    						if(!sp.getBoolean("hasaccess_to_tv", false) && !sp.getString("access_tv_in_checkout", "1").equalsIgnoreCase("1"))
    						{
    							unavailableServiceClickListener(catappbutton[cat]);        							
    						}
    						else 
        					{
    							if(!sp.getString("tv", "0").equalsIgnoreCase("1") && !sp.getString("access_tv_in_checkout", "1").equalsIgnoreCase("1"))
    							{
    								unavailableServiceClickListener(catappbutton[cat]);        								
    							}
    							else 
    		         			{
    								catappbutton[cat].setOnClickListener(bcl);
    		         			}
        					}
    					}
    					else 
    					{
    						catappbutton[cat].setOnClickListener(bcl);
    					}
					}
					else if (remotestaticimage.get(catids.get(cat)).equalsIgnoreCase("internet")) 
					{
						Log.d("internetblock", PMS_ACTIVATED+" ");
						Log.d("internetblocksp", sp.getString("internet_access", "0")+" ");    						
						Log.d("internetblockaccess", sp.getBoolean("hasaccess_to_tv", false)+" ");
						
						// With PMS on, a service needs both "hasaccess_to_tv" and its own flag
						// equal to "1"; any other combination gets the unavailable listener. The
						// same rule gates VOD, local VOD, games, applications, radios, catthera
						// and internet below.
						if(PMS_ACTIVATED)
    					{
							if(sp.getBoolean("hasaccess_to_tv", false))
    						{
    							if(sp.getString("internet_access", "0").equalsIgnoreCase("1"))
        						{
    								catappbutton[cat].setOnClickListener(bcl);
        						}
    							else
    							{
    		        				unavailableServiceClickListener(catappbutton[cat]);		        				
    							}
    						}	
    							else
    							{
    		        				unavailableServiceClickListener(catappbutton[cat]);		        				
    							}
    					}
    					else 
    					{
    						catappbutton[cat].setOnClickListener(bcl);
    					}
						
					}
					
					else if (remotestaticimage.get(catids.get(cat)).contains("SERVICE")) 
					{
						catappbutton[cat].setOnClickListener(bcl);
					}
               }

			} 
			else {
				
				// Weather categories get no icon here.
				if(!remotestaticimage.get(catids.get(cat)).equalsIgnoreCase("meteo"))
				{
					if(caticon.get(catids.get(cat)).contains("hoppen"))
					{
						catappbutton[cat].setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/unfocus"+caticon.get(catids.get(cat))));
					}
					else
					{
						if(sp.getString("theme", "0").equalsIgnoreCase("1"))
						  {
							catappbutton[cat].setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/focustemplate2_"+caticon.get(catids.get(cat))));
						  }
						else if(sp.getString("theme", "0").equalsIgnoreCase("10"))
			 			  {
						      catappbutton[cat].setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/unfocustemplateinter_"+caticon.get(catids.get(cat))));
			 			  }
						else 
			 			{
						  catappbutton[cat].setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+caticon.get(catids.get(cat))));
			 			}
					
					}
					
				}
				
				if (remotestaticimage.get(catids.get(cat)).equalsIgnoreCase(
						"questionnaire")) {
					
					CategorieButtonQuestionnaireClickListner catquestbcl = new CategorieButtonQuestionnaireClickListner(
							this, catgridlayouts, catgridlayouts[cat],
							catnames, catlayout,sp);
					catappbutton[cat].setOnClickListener(catquestbcl);
				
				} 

				else if (remotestaticimage.get(catids.get(cat)).equalsIgnoreCase(
						"vod")) {

						CategorieButtonVodClickListner catmoviebcl;
						
						// When local VOD is off, a category typed "local" still records vodmode
						// "localvod"; commit writes synchronously so the value is stored before
						// the listener is created.
						if(!sp.getBoolean("vodlocale_activated", false))
						{
							if(remotecattype.get(catids.get(cat)).equalsIgnoreCase("local"))
						     {
						     	sp.edit().putString("vodmode", "localvod").commit();
						     }
								
							catmoviebcl = new CategorieButtonVodClickListner(
									this, catgridlayouts,
									catgridlayouts[cat], catnames, catlayout,
									sp,"airwave");
						}
						else
						{
							catmoviebcl = new CategorieButtonVodClickListner(
									this, catgridlayouts,
									catgridlayouts[cat], catnames, catlayout,sp,"local");
							
						}
							
						if(PMS_ACTIVATED)
						{
							if(sp.getBoolean("hasaccess_to_tv", false))
							{
								if(sp.getString("vod", "0").equalsIgnoreCase("1"))
								{
									catappbutton[cat].setOnClickListener(catmoviebcl);
									
								}
								else
								{
									unavailableServiceClickListener(catappbutton[cat]);
								}
							}
							else
							{
								unavailableServiceClickListener(catappbutton[cat]);
							}
						}
						else
						{
							catappbutton[cat].setOnClickListener(catmoviebcl);
						}

				} 
				else if (remotestaticimage.get(catids.get(cat)).equalsIgnoreCase(
						"localevod")) {
					CategorieButtonVodLocaleClickListner catmoviebcl = new CategorieButtonVodLocaleClickListner(
							this, catgridlayouts,
							catgridlayouts[cat], catnames, catlayout, sp);
					
					if(PMS_ACTIVATED)
					{
						if(sp.getBoolean("hasaccess_to_tv", false))
						{
							if(sp.getString("vodlocale", "0").equalsIgnoreCase("1"))
							{
								catappbutton[cat].setOnClickListener(catmoviebcl);
								
							}
							else
							{	
								unavailableServiceClickListener(catappbutton[cat]);
							}
						}
						else
						{
							
							unavailableServiceClickListener(catappbutton[cat]);
						}
					}
					else
					{
						catappbutton[cat].setOnClickListener(catmoviebcl);
					}
					
				} 

				else if (remotestaticimage.get(catids.get(cat)).equalsIgnoreCase("jeux")) {
					CategorieButtonGamesClickListner catgamesbcl;
					catgamesbcl = new CategorieButtonGamesClickListner(
							this, catgridlayouts,
							catgridlayouts[cat], catnames, catlayout, sp);
					
					if (sp.getString("organisation_id", "").equalsIgnoreCase("9041412")) 
					{
						catappbutton[cat].setOnClickListener(catgamesbcl);
					} 
					else 
					{
						if(PMS_ACTIVATED)
						{
							if(sp.getBoolean("hasaccess_to_tv", false))
							{
								
								if(sp.getString("jeux", "0").equalsIgnoreCase("1"))
								{
									catappbutton[cat].setOnClickListener(catgamesbcl);
								
								}
								else
								{	
									unavailableServiceClickListener(catappbutton[cat]);
								}
							}
							else
							{
								unavailableServiceClickListener(catappbutton[cat]);
							}
						}
						else
						{
							catappbutton[cat].setOnClickListener(catgamesbcl);
						}
					}
				}
				
				else if (remotestaticimage.get(catids.get(cat)).equalsIgnoreCase("Applications")) {
					CategorieButtonMediaClickListner catmediabcl;
					catmediabcl = new CategorieButtonMediaClickListner(
							this, catgridlayouts,
							catgridlayouts[cat], catnames, catlayout, sp);
					
					if (sp.getString("organisation_id", "").equalsIgnoreCase("9041412")) 
					{
						catappbutton[cat].setOnClickListener(catmediabcl);
					} 
					else 
					{
						if(PMS_ACTIVATED)
						{
							if(sp.getBoolean("hasaccess_to_tv", false))
							{
								if(sp.getString("application", "0").equalsIgnoreCase("1"))
								{
									catappbutton[cat].setOnClickListener(catmediabcl);
								}
								else
								{	
									unavailableServiceClickListener(catappbutton[cat]);
								}
							}
							else
							{
								unavailableServiceClickListener(catappbutton[cat]);
							}
						}
						else
						{
							catappbutton[cat].setOnClickListener(catmediabcl);
						}
					}

				}
				
				else if (remotestaticimage.get(catids.get(cat)).equalsIgnoreCase("radios")) {
					
					CategorieButtonClickListner catradiossbcl = new CategorieButtonClickListner(this, catgridlayouts,catgridlayouts[cat], catnames, catlayout, sp);
					
					if (sp.getString("organisation_id", "").equalsIgnoreCase("9041412")) 
					{
					catappbutton[cat].setOnClickListener(catradiossbcl);
					} 
					else 
					{
						if(PMS_ACTIVATED)
						{
							if(sp.getBoolean("hasaccess_to_tv", false))
							{
								
								if(sp.getString("radio", "0").equalsIgnoreCase("1"))
								{
								
									catappbutton[cat].setOnClickListener(catradiossbcl);
								
								}
								else
								{	
									unavailableServiceClickListener(catappbutton[cat]);
								}
							}
							else
							{
								unavailableServiceClickListener(catappbutton[cat]);
							}
						}
						else
						{
							catappbutton[cat].setOnClickListener(catradiossbcl);
						}
					}
					
				}
				
				else if (remotestaticimage.get(catids.get(cat)).equalsIgnoreCase(
						"catthera")) {

						// set on click listener for running application
					 ButtonAppClickListner bcl = new ButtonAppClickListner(this, packages.get(catids.get(cat)),"landing_app",sp.getString("organisation_id", ""),sp.getString("room", ""),sp.getString("lang_from_activity_value", "fr"),sp);
	                    
						if(PMS_ACTIVATED)
						{
							if(sp.getBoolean("hasaccess_to_tv", false))
							{
								
								if(sp.getString("catthera", "0").equalsIgnoreCase("1"))
								{
								
									catappbutton[cat].setOnClickListener(bcl);
								
								}
								else
								{	
									unavailableServiceClickListener(catappbutton[cat]);
								}
							}
							else
							{
								unavailableServiceClickListener(catappbutton[cat]);
							}
						}
						else
						{
							catappbutton[cat].setOnClickListener(bcl);
						}
					
				}
				
                else if (remotestaticimage.get(catids.get(cat)).equalsIgnoreCase("internet")) {

					// set on click listener for running application
				 ButtonAppClickListner bcl = new ButtonAppClickListner(this, packages.get(catids.get(cat)),"landing_app",sp.getString("organisation_id", ""),sp.getString("room", ""),sp.getString("lang_from_activity_value", "fr"),sp);
                    
					if(PMS_ACTIVATED)
					{
						if(sp.getBoolean("hasaccess_to_tv", false))
						{
							
							if(sp.getString("internet_access", "0").equalsIgnoreCase("1"))
							{
							
								catappbutton[cat].setOnClickListener(bcl);
							
							}
							else
							{	
								unavailableServiceClickListener(catappbutton[cat]);
							}
						}
						else
						{
							unavailableServiceClickListener(catappbutton[cat]);
						}
					}
					else
					{
						catappbutton[cat].setOnClickListener(bcl);
					}
				
			}	
				
				else if (remotestaticimage.get(catids.get(cat)).equalsIgnoreCase("meteo")) {
					
					CategorieButtonMeteoClickListner catmeteosbcl = new CategorieButtonMeteoClickListner(this, catgridlayouts, catgridlayouts[cat], catnames, catlayout, sp);
					catappbutton[cat].setOnClickListener(catmeteosbcl);
			
				}
				
				else if (remotestaticimage.get(catids.get(cat)).equalsIgnoreCase("service") || remotestaticimage.get(catids.get(cat)).equalsIgnoreCase("service2")
						|| remotestaticimage.get(catids.get(cat)).equalsIgnoreCase("service3")			
						) {
					Log.d("cap", ""+catnames);
					CategorieButtonServicaClickListner catservicasbcl = new CategorieButtonServicaClickListner(this, catgridlayouts,catgridlayouts[cat], catnames, catlayout, sp,remotestaticimage.get(catids.get(cat)));
					catappbutton[cat].setOnClickListener(catservicasbcl);

				}


			}

			// The icon file name is kept as the tag because the focus listeners rebuild the image
			// path from it and cast it to String; the tag must stay a String.
			catappbutton[cat].setTag(caticon.get(catids.get(cat)));
			
			// Ids run from 0 in category order, so a button's id equals its index in catappbutton.
			catappbutton[cat].setId(cat);
			catappbutton[cat].setVisibility(View.VISIBLE);
			catappbutton[cat]
					.setBackgroundResource(R.color.transparent);
			catappbutton[cat].setScaleType(ImageView.ScaleType.FIT_XY);
			
			
			// Only devices other than R-Tab need focus and hover, because those are driven by
			// focus rather than touch.
			if(!sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab"))
			{
				catappbutton[cat].setFocusable(true);
				catappbutton[cat].setOnHoverListener(new CatLayoutHoverListenerHome());
			}
			
			// This listener reads template and the "theme" preference each time focus changes, not
			// when the button is built, so changing either later changes the look without
			// rebuilding.
			catappbutton[cat].setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					Log.d("image name", (String) v.getTag());
					if (v.hasFocus()) {
						
						 v.setAlpha(1);
						if(!template.equalsIgnoreCase("4") && !template.equalsIgnoreCase("5"))
						{
							
							  if(sp.getString("theme", "0").equalsIgnoreCase("1"))
							  {
								  v.setBackgroundResource(R.drawable.cat_item_selector2);
							  }
							  else
							  {
								  v.setBackgroundResource(R.drawable.cat_item_selector_home);
							  }
						
						}
						else if(template.equalsIgnoreCase("5") )
						{
							
							// For template 5 the focused image is the plain icon file name and the
							// unfocused one carries a prefix: "hoppen" icons swap between "x.png"
							// and "unfocusx.png", theme 10 swaps "focustemplateinter_x.png" and
							// "unfocustemplateinter_x.png".
							if(((String) v.getTag()).contains("hoppen"))
								{
								 if (v instanceof ImageButton) 
								    {
									 ImageButton img=(ImageButton) v;
									 
									 img.setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+v.getTag()));
								    }
								}
							else
							{
							
								  if(sp.getString("theme", "0").equalsIgnoreCase("10"))
					 			  {
									 if (v instanceof ImageButton) 
									 {
										 ImageButton img=(ImageButton) v;
										 
										 img.setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/focustemplateinter_"+v.getTag()));
									}
					 			  }
								  else if(sp.getString("theme", "0").equalsIgnoreCase("1"))
								  {
									  v.setBackgroundResource(R.drawable.cat_item_selector2);
								  }
								  else
								  {
									  v.setBackgroundResource(R.drawable.cat_item_selector_home);
								  }
								}
							
						}
						
					} else {
						
						Log.d("retro", "1");
						if(template.equalsIgnoreCase("5"))
						{
							
							if(((String) v.getTag()).contains("hoppen"))
								{
								 if (v instanceof ImageButton) 
								    {
									 ImageButton img=(ImageButton) v;
									 									
									 img.setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/unfocus"+v.getTag()));
								    }
								}
							else
							{
							
								  if(sp.getString("theme", "0").equalsIgnoreCase("10"))
					 			  {
									 if (v instanceof ImageButton) 
									 {
										 ImageButton img=(ImageButton) v;
										 									
										 img.setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/unfocustemplateinter_"+v.getTag()));
									 }
					 			  }
								  else
								  {
									  Log.d("retro", "2");
									 
									  v.setAlpha((float) 0.6);
									  v.setBackgroundResource(R.color.transparentblack);
								  }
								}
							
						}
						else 
						{
							Log.d("retro", "2");
								 v.setAlpha((float) 0.6);
								  v.setBackgroundResource(R.color.transparentblack);
						}

					}
				}
				
			});
			
			RelativeLayout.LayoutParams catappbuttonparam = themeForcatappbuttonparam();

			// Inserting the button at index 0 pushes the name label to index 1, so both focus
			// listeners on LL can find the button with getChildAt(0); adding it after the label
			// would make those casts fail silently in their catch blocks.
			LL[cat].addView(catappbutton[cat],0,catappbuttonparam);
			
			
			Log.d("katikouti",catnames.get(catids.get(cat)) );

			// The layout carries the same icon name so its own focus listener can test for
			// "hoppen" without reaching into the button.
			LL[cat].setTag(caticon.get(catids.get(cat)));
			
			
			if(!sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab"))
			{
				LL[cat].setFocusable(true);
				LL[cat].setFocusableInTouchMode(true);
				LL[cat].setOnHoverListener(new CatLayoutHoverListenerHome());
			}
			LL[cat].setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					Log.d("image namell", (String) v.getTag());
					if (v.hasFocus()) {
						if(!template.equalsIgnoreCase("4") && !template.equalsIgnoreCase("5"))
						{
							
							  if(sp.getString("theme", "0").equalsIgnoreCase("1"))
							  {
								  v.setBackgroundResource(R.drawable.cat_item_selector2);
							  }
							  else
							  {
								  v.setBackgroundResource(R.drawable.cat_item_selector_home);
							  }
							
						}
						else if(template.equalsIgnoreCase("5") )
						{
							if(((String) v.getTag()).contains("hoppen"))
								{
								  RelativeLayout layout = (RelativeLayout) v;
								
								// A child other than an ImageButton at index 0 makes the cast
								// throw; the exception is swallowed and the image stays as it was.
								try{
								   ImageButton img = (ImageButton)layout.getChildAt(0);
								   img.setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+img.getTag()));
								    }
								catch(Exception e)
								{}
								}
							else if(sp.getString("theme", "0").equalsIgnoreCase("10"))
							 {
						 		RelativeLayout layout10 = (RelativeLayout) v;
						 		
						 		try
						 		{
								   ImageButton img10 = (ImageButton)layout10.getChildAt(0);
								   img10.setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/focustemplateinter_"+img10.getTag()));
							   }
							  catch(Exception e)
							   {
							   }
				 			 }
							  else if(sp.getString("theme", "0").equalsIgnoreCase("1"))
							  {
								  v.setBackgroundResource(R.drawable.cat_item_selector2);
							  }
							  else
							  {
								  v.setBackgroundResource(R.drawable.cat_item_selector_home);
							  }
						}
						
						RelativeLayout layout = (RelativeLayout) v;
						try{
							((ImageButton)layout.getChildAt(0)).setAlpha(1);
						}
						catch(Exception e)
						{}
					}
					else if(template.equalsIgnoreCase("5"))
					{
						if(((String) v.getTag()).contains("hoppen"))	
						{
							  RelativeLayout layout = (RelativeLayout) v;
							  
							  try{
							  ImageButton img = (ImageButton)layout.getChildAt(0);
							  img.setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/unfocus"+img.getTag()));
							
							  img.setAlpha(1);
							  }
							  catch(Exception e)
							  {}
						}
						else if(sp.getString("theme", "0").equalsIgnoreCase("10"))
			 			{
							  RelativeLayout layout = (RelativeLayout) v;
							  
							  try{
							  ImageButton img = (ImageButton)layout.getChildAt(0);
							  img.setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/unfocustemplateinter_"+img.getTag()));
							
							  img.setAlpha(1);
							  }
							  catch(Exception e)
							  {}
			 			}
			 			else
			 			{
							  v.setBackgroundResource(R.color.transparentblack);
							  RelativeLayout layout = (RelativeLayout) v;
							  try{
								  ((ImageButton)layout.getChildAt(0)).setAlpha((float)0.6);
							  }
							  catch(Exception e)
							  {}
			 			}
					}
					else 
					{
						  v.setBackgroundResource(R.color.transparentblack);
						  RelativeLayout layout = (RelativeLayout) v;
						  try{
							  ((ImageButton)layout.getChildAt(0)).setAlpha((float)0.6);
						  }
						  catch(Exception e)
						  {}
					}
				}
				
			});
			
			int catleft_position = Integer.parseInt(catids.get(cat)) + 100;
			int cattop_position = Integer.parseInt(catids.get(cat)) + 100;
			
			
			Log.d("valuesx "+ catids.get(cat), (catleft_position )+"");
			Log.d("valuesy "+ catids.get(cat), (cattop_position )+"");
			// p_x and p_y are read just after this call, so it must run before the grid parameters
			// are built for this category.
			organizeElements(sp.getString("theme", "0"), catnames);
							
			
			if(catnames.size()>0)
			{
			GridLayout.LayoutParams param = new GridLayout.LayoutParams();
			param.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			param.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			param.columnSpec = GridLayout.spec(p_x);
			param.rowSpec = GridLayout.spec(p_y);
			
			param.setGravity(Gravity.CENTER);
						
			// Theme 4 splits categories into two grids by column parity, e.g. p_x 0 and 2 go to
			// the first, 1 and 3 to the second; Java's remainder makes -1 % 2 equal -1, so a p_x
			// of -1 lands in the second.
			if(sp.getString("theme", "0").equalsIgnoreCase("4"))
			{
				if(p_x%2 == 0)
					thecatgridlayout.addView(LL[cat], param);
				else
					thecatgridlayout2.addView(LL[cat], param);
			}
			else
			{
				thecatgridlayout.addView(LL[cat], param);
			}
			
			}
	
		}
	
		//here add location and weather arround
		addWeather();
		
		//here add the alignment of the grid
		alignthecatgridlayout();

		catlayout.addView(thecatgridlayout);
		
		// The Space has zero size and weight 1, so it takes all leftover room and pushes the
		// second grid to the far end of catlayout.
		if(sp.getString("theme", "0").equalsIgnoreCase("4"))
		{
			LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(0, 0, 1.0f);
			Space space=new Space(this);
			space.setLayoutParams(param);
			
			catlayout.addView(space);
			catlayout.addView(thecatgridlayout2);
		}

		catlayout.setVisibility(View.VISIBLE);

		// Logo and background are loaded only when at least one category exists.
		if (LL.length > 0) {
			
			// load the logo and the background
			getLogo(false);
			getBg(false);
			
			catlayout.setVisibility(View.VISIBLE);
		}
		
	}

}
