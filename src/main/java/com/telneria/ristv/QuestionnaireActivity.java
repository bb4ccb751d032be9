/*
 * Shows a remotely loaded questionnaire one question at a time, takes a rating for each question
 * from five emoji tiles, and submits all answers once the last question is answered. onCreate
 * reads the template and language from shared preferences and picks a layout. It then starts two
 * background tasks whose callbacks, processLogofinished and processfinishedDownloadQuestions, fill
 * in the logo and the question list. The parallel lists questions and questionsids are indexed by
 * questionactuelle, and reponse maps each question id to the chosen tile's tag until
 * sendsResponses posts it as JSON. Remote-control keys are handled in onKeyDown, and a broadcast
 * receiver active between onResume and onPause shows incoming messages in a bar that hides itself
 * after a minute.
 */
package com.telneria.ristv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireActivity extends Activity implements AsyncQuestionResponse, AsyncLogoResponse{
	
	/**
	 * Preferences store rosarisharedpref, the source of template, language, organisation id, room,
	 * support type and the service access flags.
	 */
	SharedPreferences sp;
	/**
	 * Created in onCreate, registered in onResume and unregistered in onPause, so messages are
	 * shown only while the activity is in the foreground.
	 */
	BroadcastReceiver run_landing_receiver;

	/**
	 * Zero-based index into questions and questionsids of the question on screen; reset to 0 after
	 * the last answer.
	 */
	int questionactuelle=0;
	/**
	 * Question texts in the order the server reply was iterated; kept the same length and order as
	 * questionsids.
	 */
	Vector<String> questions=new Vector<String>();
	Vector<String> questionsids=new Vector<String>();
	/**
	 * Answers keyed by question id, valued by the tag of the clicked emoji tile; answering the
	 * same id again replaces the old value because Hashtable.put overwrites.
	 */
	Hashtable<String,String> reponse = new Hashtable<String,String>();
	String etabid="";
	/**
	 * Layout template code: "5" selects the alternate layout and focus backgrounds, any other
	 * value the default ones.
	 */
	private String template;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sp = getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);

		// Must run first, because template stays null until setModes sets it and the
		// equalsIgnoreCase below would throw.
		setModes();

		if (this.template.equalsIgnoreCase("5")) {
			setContentView(R.layout.activity_questionnaire5);
		} else {
			setContentView(R.layout.activity_questionnaire);
		}
		
		// Logo and questions load asynchronously and their callbacks look up views, so
		// setContentView has to come before these calls.
		getLogo(false);
		
		addFocusHandle();
		
		// Language defaults to "fr" and organisation id to empty when nothing is stored.
		String lang_from_activity_value=sp.getString("lang_from_activity_value","fr");
		etabid=sp.getString("organisation_id","");
		getRemoteQuestions(etabid,lang_from_activity_value);
		
		adaptLayoutToSupportType();
		
		run_landing_receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				String message = "";
				Log.d("action", action);
				// Only the incoming-message action is acted on; its "message" extra is shown in
				// the notification bar.
				if (action.equals("com.ipsotv.rpost.incomingmessage"))
				{
					message=intent.getStringExtra("message");
					showNotifBar(message);
				}
			}

		};
		
	}

	/**
	 * A stored "0", which is also the default when nothing is stored, is replaced by "1" and
	 * written back so later reads see "1"; any other stored value is used as is. commit writes
	 * synchronously on the UI thread.
	 */
	private void setModes() {

		// template mode
		String temp_template = sp.getString("template", "0");
		Log.d("setmodes", temp_template);
		if (temp_template.equalsIgnoreCase("0")) {
			template = "1";// default template
			sp.edit().putString("template", template).commit();
		} else {
			this.template = temp_template;
		}

	}

	/**
	 * Sets the bar text and opens the bar, which also restarts the 60-second auto-hide timer.
	 */
	protected void showNotifBar(String message) {
		TextView notifbar=(TextView) findViewById(R.id.rposttextnotif);
		notifbar.setText(message);
		openRpostMessage(null);
	}
	
	
	/**
	 * Also usable as an onClick handler, since v is ignored; does nothing when the layout has no
	 * notification bar.
	 */
	public void openRpostMessage(View v) {

		LinearLayout welcomemessage = (LinearLayout) findViewById(R.id.rpostlinear);
		if (welcomemessage != null) {
			welcomemessage.setVisibility(View.VISIBLE);
			notifBarDelayer(60000);
		}
	}
	
	/**
	 * delay and cancel
	 * 
	 * @param delay delay in milliseconds
	 */
	private Handler handleropen=new Handler();
	private Runnable runnableopen;
	/**
	 * Cancels any pending hide before posting a new one, so only the latest delay counts: opening
	 * the bar twice, 30 seconds apart, hides it 60 seconds after the second opening.
	 */
	private void notifBarDelayer(int delay) {

		handleropen.removeCallbacks(runnableopen);

		runnableopen = new Runnable() {
			@Override
			public void run() {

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
	 * Hides the bar with INVISIBLE, which keeps its space in the layout, unlike the timed hide,
	 * which uses GONE; a pending hide timer stays posted.
	 */
	public void closeRpostMessage(View v) {
		LinearLayout welcomemessage = (LinearLayout) findViewById(R.id.rpostlinear);
		if (welcomemessage != null) {
			welcomemessage.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The task reports to processfinishedDownloadQuestions through delegate, which must be set
	 * before execute.
	 */
	private void getRemoteQuestions(String etabid, String lang_from_activity_value) {
		JsonQuestionsRPCtasks jart = new JsonQuestionsRPCtasks(this,etabid,lang_from_activity_value);
		jart.delegate=this;
		jart.execute(new String[][] {});
	}
	
	/**
	 * onClick handler for the emoji tiles, whose tag becomes the answer value. After answering
	 * question 2 of 5 the counter reads " 3/5". After the last question, the thank-you text is
	 * shown, the tiles are hidden, the index is reset and all answers are sent.
	 */
	public void happyEmojisClicked(View v) {
		
		Log.d("emojis CLicked", v.getTag()+"");
		
		if(reponse.containsKey(questionactuelle)) {
			reponse.remove(questionactuelle);
		}
		reponse.put(questionsids.get(questionactuelle), v.getTag()+"");
		
		if(questionactuelle<questions.size()-1) {
			questionactuelle++;
			TextView textquestionnaire=(TextView) findViewById(R.id.textquestionnaire);
			textquestionnaire.setText(questions.get(questionactuelle));
			TextView questionnumbervalue=(TextView) findViewById(R.id.questionnumbervalue);
			questionnumbervalue.setText(" "+(questionactuelle+1)+"/"+questions.size());
		}else {
			
			questionactuelle=0;
			((TextView) findViewById(R.id.questionnumbervalue)).setText("");
			((LinearLayout) findViewById(R.id.questionemojis)).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.textquestionnaire)).setText(R.string.questionnaireremerciement);
			
			// JSONObject(Map) turns the id-to-tag table into one JSON object with question ids as
			// keys.
			JSONObject json_response=new JSONObject(reponse);
			Log.d("jsonresponse",json_response.toString());

			// Room id comes from preferences and is empty when none is stored; answers are not
			// cleared, so a second pass overwrites the same ids.
			sendsResponses(etabid,sp.getString("room", ""),json_response.toString());
		}
		
	}

	/**
	 * Posts the answers in the background; the outcome arrives in
	 * processQuestionsResponsefinished.
	 */
	private void sendsResponses(String etabid, String roomid, String reponsejson) {
		
		Log.d("etabidq",etabid);

		QuestionsResponseRPCtasks qrt = new QuestionsResponseRPCtasks(this,etabid,roomid,reponsejson);
		qrt.delegate=this;
		qrt.execute(new String[][] {});
	}
	
	public void afficheResult(View v) {
		Log.d("result", reponse.toString());
	}
	
	/**
	 * Each tile is focusable for key navigation but not in touch mode, so D-pad focus drives the
	 * highlight. A focused tile is opaque with a template-dependent selector background, and an
	 * unfocused one is half transparent with a transparent background.
	 */
	private void addFocusHandle() {
		LinearLayout[] emojis = new LinearLayout[] {
				(LinearLayout)findViewById(R.id.emojishappy),
				(LinearLayout)findViewById(R.id.emojissmile),
				(LinearLayout)findViewById(R.id.emojisnormal),
				(LinearLayout)findViewById(R.id.emojissad),
				(LinearLayout)findViewById(R.id.emojisangry)};
		
		for (int i = 0; i <emojis.length; i++) {
			emojis[i].setFocusable(true);
			emojis[i].setFocusableInTouchMode(false);
			emojis[i].setOnHoverListener(new CatLayoutHoverListener());
		
			emojis[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@SuppressLint("NewApi")
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (v.hasFocus()) {
						v.setAlpha((float) 1);
						if (template.equalsIgnoreCase("5")) {
							v.setBackground(getResources().getDrawable(
									R.drawable.cat_item_selectortemplateinterquestionnairetemplate5));
						} else {

							v.setBackground(getResources().getDrawable(
									R.drawable.questionnaire_item_selector));
						}
					} else {
						v.setAlpha((float) 0.5);
						v.setBackgroundResource(R.color.transparent);
					}
				}
			});

		}
		// On any support type other than R-Tab, the middle tile at index 2 gets initial focus, so
		// remote users start there.
		if(!sp.getString("support_type","R-Tab").equalsIgnoreCase("R-Tab")) {

			emojis[2].requestFocus();
		}
	}

	private void adaptLayoutToSupportType() {
		// The remote-control help panel is hidden on R-Tab supports, and R-Tab is also the
		// default.
		if(sp.getString("support_type","R-Tab").equalsIgnoreCase("R-Tab")) {
			((LinearLayout)findViewById(R.id.remotecontrolhelp)).setVisibility(View.GONE);
		}
	}

	/**
	 * Picks the help image from assets by the stored language code. For an unlisted code, the
	 * image view keeps its current image but is still made visible. A failed asset read is only
	 * logged.
	 */
	public void showremotecontrol(View v) {
		ImageView remote=(ImageView) findViewById(R.id.remotecontrol);
		if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("ar")) {
			try {
				remote.setImageDrawable(getAssetImage("helpear"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("fr")) {
				try {
					remote.setImageDrawable(getAssetImage("remote"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("en")) {
				try {
					remote.setImageDrawable(getAssetImage("helpenglish"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("de")) {
				try {
					remote.setImageDrawable(getAssetImage("helpede"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("es")) {
				try {
					remote.setImageDrawable(getAssetImage("helpees"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("it")) {
				try {
					remote.setImageDrawable(getAssetImage("helpeit"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("ru")) {
				try {
					remote.setImageDrawable(getAssetImage("helperu"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("zh")) {
				try {
					remote.setImageDrawable(getAssetImage("helpezh"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("pt")) {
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
	 * Reads assets/drawable/<filename>.png into a BitmapDrawable; throws IOException when the
	 * asset cannot be opened.
	 */
	public Drawable getAssetImage(String filename) throws IOException {
	    AssetManager assets = getResources().getAssets();
	    InputStream buffer = new BufferedInputStream(assets.open("drawable/" + filename + ".png"));
	    Bitmap bitmap = BitmapFactory.decodeStream(buffer);
	    return new BitmapDrawable(getResources(), bitmap);
	}
	
	/**
	 * BACK first closes the help image if it is showing; otherwise BACK, like any unmatched key,
	 * goes to default handling. F9 and NOTIFICATION show the help image, and the colour keys open
	 * TV, radio, services or VOD, subject to access flags. Each of these keys is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean doNotPassTheKeyCodeToAndroid=false;

		if(keyCode==KeyEvent.KEYCODE_BACK) {
			ImageView remote=(ImageView) findViewById(R.id.remotecontrol);
			if(remote.getVisibility()==View.VISIBLE) {
				remote.setVisibility(View.INVISIBLE);
			}else {
				return super.onKeyDown(keyCode, event);
			}

		}else
		if (keyCode==KeyEvent.KEYCODE_F9 || keyCode==KeyEvent.KEYCODE_NOTIFICATION) {
			showremotecontrol(null);
			doNotPassTheKeyCodeToAndroid=true;
		}else
		if (keyCode==KeyEvent.KEYCODE_PROG_RED) {
			//tv
			if(sp.getString("organisation_id", "").equalsIgnoreCase("9041412")) {
				launchTV();
			}else{
				// With PMS activated, TV needs both hasaccess_to_tv and the tv flag "1", else a
				// toast is shown; without PMS it launches unchecked. The organisation id compared
				// above skips these checks entirely.
				if(sp.getBoolean("pms_activated", false)) {
					if(sp.getBoolean("hasaccess_to_tv",false)) {
						if(sp.getString("tv","0").equalsIgnoreCase("1")) {
							launchTV();
						}else{
							Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
					}
				}else{
					launchTV();
				}
			}
			doNotPassTheKeyCodeToAndroid=true;
		}else
		if (keyCode==KeyEvent.KEYCODE_PROG_GREEN) {
			//radio
			if(sp.getString("organisation_id", "").equalsIgnoreCase("9041412")) {
				
				Intent intent = new Intent(this, RadioActivity.class);
				startActivity(intent);
				
			}else{
				// Same access rules as the TV key, using the radio flag.
				if(sp.getBoolean("pms_activated", false)) {
					if(sp.getBoolean("hasaccess_to_tv",false)) {
						if(sp.getString("radio","0").equalsIgnoreCase("1")) {
							Intent intent = new Intent(this, RadioActivity.class);
							startActivity(intent);
						}else{
							Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
					}
				}else{
					Intent intent = new Intent(this, RadioActivity.class);
					startActivity(intent);
				}
			}
			doNotPassTheKeyCodeToAndroid=true;
		}else
			
			if (keyCode==KeyEvent.KEYCODE_PROG_BLUE) {
				
				Intent cat_to_open=new Intent(this,ServicaActivity.class);
				startActivity(cat_to_open);
				
				doNotPassTheKeyCodeToAndroid=true;
			}else
		if (keyCode==KeyEvent.KEYCODE_HOME) {

			// HOME restarts RisActivity in a fresh task and finishes this one; the flag stays
			// false, so the key also reaches default handling.
			Intent risIntent = new Intent(this,RisActivity.class);
			risIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(risIntent);
			finish();
			
		}else
			if (keyCode==KeyEvent.KEYCODE_PROG_YELLOW) {
				//vod
				if(sp.getBoolean("pms_activated", false)) {
					// VOD has no organisation-id bypass, but otherwise follows the same rules,
					// using the vod flag.
					if(sp.getBoolean("hasaccess_to_tv",false)) {
						if(sp.getString("vod","0").equalsIgnoreCase("1")) {
							Intent intent = new Intent(this, VODActivity.class);
							startActivity(intent);
						}else{
							Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
					}
				}else{
					Intent intent = new Intent(this, VODActivity.class);
					startActivity(intent);
				}
				doNotPassTheKeyCodeToAndroid=true;
			}
		
		if(doNotPassTheKeyCodeToAndroid){
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Starts the external TV app by package name, passing the current language and sante_activated
	 * set to true; if the app is missing or fails to start, a toast is shown instead.
	 */
	private void launchTV() {
		Intent i = getPackageManager()
				.getLaunchIntentForPackage("com.telneria.iptv");
		if (i == null) {
			Toast.makeText(this,
					"Application not installed! please reinstall it.",
					Toast.LENGTH_LONG).show();
			return;
		}
		i.putExtra("ipsotvlanguage",sp.getString("lang_from_activity_value","fr"));
		i.putExtra("sante_activated", true);
		try {
			startActivity(i);
		} catch (Exception e) {
			// Custom message for any other error
			Toast.makeText(this,
					"Application not installed! please reinstall it.",
					Toast.LENGTH_LONG).show();
		}
	}

	
	
	public void showLanguageActivity(View v) {
		Log.d("showLanguageActivity", "fired");
		Intent intent=new Intent(this,LanguageActivity.class);
		startActivity(intent);
	}

	
	

	/**
	 * Parses the reply as a JSON object whose object-valued entries are question rows; an
	 * unparsable reply counts as empty. Only rows with Active "1" are used, and a row without
	 * Active is skipped because active stays "0". The text comes from the field named by the
	 * language code, falling back to Question. Entries append to the existing lists.
	 */
	@Override
	public void processfinishedDownloadQuestions(Hashtable<String, Object> result) {
		
		Log.d("heeeeeeeeeeere", result.get("reponse").toString());
		JSONObject theresultapp = null;
		try {
			theresultapp = new JSONObject((String) result.get("reponse"));
		} catch (JSONException e1) {
			e1.printStackTrace();
			theresultapp = new JSONObject();
		}
		Iterator<?> keys = theresultapp.keys();

		while (keys.hasNext()) {
			String key = (String) keys.next();
			try {
				if (theresultapp.get(key) instanceof JSONObject) {
					
					String question="";
					String active="0";
					
					JSONObject row=new JSONObject();
					row=(JSONObject) theresultapp.get(key);
					
					try {
						active=(String) row.get("Active");
					} catch (Exception e) {
						//no restriction are definded
					}
					if(active.equalsIgnoreCase("1")) {
						try {
							question=(String) row.get(sp.getString("lang_from_activity_value","Question"));
							questions.add(question);
							//get the question ids
							questionsids.add((String) row.get("id"));
						} catch (Exception e) {
							// A row also lacking Question ends in the outer JSONException handler
							// and adds nothing here.
							question=(String) row.get("Question");
							questions.add(question);
							//get the question ids
							questionsids.add((String) row.get("id"));
						}
					}
				}
			} catch (JSONException e) {
				// Something went wrong!
				e.printStackTrace();
			}
		}
		
		TextView textquestionnaire=(TextView) findViewById(R.id.textquestionnaire);
		// With N questions, the tiles appear with counter " 1/N" and the first text; with none,
		// they are hidden and a no-question message is shown.
		if(questions.size()>0) {
			((LinearLayout) findViewById(R.id.questionemojis)).setVisibility(View.VISIBLE);
			TextView questionnumbervalue=(TextView) findViewById(R.id.questionnumbervalue);
			questionnumbervalue.setText(" 1/"+questions.size());
			textquestionnaire.setText(questions.get(0));
		}else{
			((LinearLayout) findViewById(R.id.questionemojis)).setVisibility(View.INVISIBLE);
			textquestionnaire.setText(R.string.noquestion);
		}
	}

	@Override
	public void processQuestionsResponsefinished(String result) {
		Log.d("quesionsresponseresult", result.toString());
	}

	private void getLogo(boolean update) {
		// The task reports to processLogofinished through delegate.
		Logotasks jart = new Logotasks(this); 
		jart.delegate=this;
		jart.execute(new String[][] {});
	}

	@Override
	public void processLogofinished(Hashtable<String, Object> result, String nada) {

		Log.d("logo", result.toString());

		JSONObject theresult = null;
		if(checkReposne(result)) {
			try {
				theresult = new JSONObject((String) result.get("reponse"));
			} catch (JSONException e1) {
				e1.printStackTrace();
				return;
			}
			Iterator<?> keys = theresult.keys();
			
			while (keys.hasNext()) {
				String key = (String) keys.next();
				try {
					if (theresult.get(key) instanceof JSONObject) {
						String active="0";
						JSONObject row=new JSONObject();
						row=(JSONObject) theresult.get(key);
						Log.d("logos", sp.getString("serverimages", "")+row.get("path").toString());
						
						try {
							active=(String) row.get("Active");
						} catch (Exception e) {
							//no restriction are definded
						}
						if(active.equalsIgnoreCase("1")) {
							ImageView logo=(ImageView) findViewById(R.id.logo);
							logo.setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+row.get("path").toString()));
						}else {
							Intent i=new Intent("com.telneria.rosariservice.logofinished");
							sendBroadcast(i);
						}
						
					}
				} catch (Exception e) {
					// Something went wrong!
				}
			}
		}
	}
	
	/**
	 * check the reponse, if not valid means the request couldn't be performed
	 */
	private boolean checkReposne(Hashtable<String, Object> result) {
		// False when state is "false" or the reply equals one of the error markers listed here,
		// compared case-insensitively; otherwise true.
		if ((result.get("state")!=null && result.get("state").toString().equalsIgnoreCase("false")) || result.get("reponse").toString().equalsIgnoreCase("timeouterror") || result.get("reponse").toString().equalsIgnoreCase("IOException") || result.get("reponse").toString().equalsIgnoreCase("closeexception") || result.get("reponse").toString().equalsIgnoreCase("invalidJSON")) {
			return false;
		}else {
			return true;
		}
	}
	
	public void exitbarbutton(View v) {
		// Behaves exactly like the back button.
		onBackPressed();
	}
	
	@Override
	protected void onResume() {
		// Registration failures are logged rather than thrown.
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
		// Unregistering a receiver that is not registered throws IllegalArgumentException, which
		// is caught and logged.
		try {
			unregisterReceiver(run_landing_receiver);
		} catch (Exception e) {
			Log.d("run_landing_receiver", e.toString());
		}
		super.onPause();
	}
	
	public void backToHome(View v) {
		finish();
	}
	
	

}
