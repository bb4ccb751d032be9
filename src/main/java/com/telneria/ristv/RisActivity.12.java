package com.telneria.ristv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import com.telneria.ristv.util.UpdateRoomIdTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.commons.validator.routines.InetAddressValidator;
import org.json.JSONException;
import org.json.JSONObject;

public class RisActivity extends Activity  implements AsyncDataTaskResponse, AsyncResponse,AsyncLogoResponse,AsyncClientDataResponse,AsyncBgResponse,AsyncThemeDataResponse,AsyncResponseRPostAcknowledgment{
	
	/**
	 * Every toggle handler writes through sp with commit(), so it must be set before any view
	 * callback runs.
	 */
	SharedPreferences sp;
	/**
	 * These static flags mirror the "pms_activated" and "sante_activated" preferences and are
	 * updated together with them.
	 */
	public static boolean PMS_ACTIVATED=false;
	public static boolean SANTE_ACTIVATED=false;	
	
	int size=0;
	
	private String newroom_id;
	
	/**
	 * Loads "drawable/<filename>.png" from assets, not from resources, e.g. "logo" opens
	 * "drawable/logo.png".
	 */
	public Drawable getAssetImage(String filename) throws IOException {
		 AssetManager assets = getResources().getAssets();
		 InputStream buffer = new BufferedInputStream((assets.open("drawable/" + filename+".png")));
		 Bitmap bitmap = BitmapFactory.decodeStream(buffer);
		 return new BitmapDrawable(getResources(), bitmap);
	}
	
	/**
	 * Opening the RPost message from this view only closes the panel and acknowledges it.
	 */
	public void openRpost(View v){
		Log.d("openRpost", "fired");
		closeRpostMessage(null);
	}
	
	
	/**
	 * Hiding the panel also acknowledges the message whose id is stored as the tag of the
	 * notification text. No acknowledgement is sent when there is no panel, no text view or no
	 * tag.
	 */
	public void closeRpostMessage(View v){		
		LinearLayout welcomemessage=(LinearLayout)findViewById(R.id.rpostlinear);
		if(welcomemessage!=null){
			welcomemessage.setVisibility(View.INVISIBLE);
			
			TextView notifbar = (TextView)findViewById(R.id.rposttextnotif);
			
			Log.d("notifbar", "notifbar ");
			
			if(notifbar!=null){
				String messageid=(String)notifbar.getTag();
				
				Log.d("messageid", messageid+" ");
				
				if(messageid!=null && messageid != "none"){
					
					sendRpostAcknowledgmentToFias(messageid);
				}
				
			}			
		}
	}
	
	private void sendRpostAcknowledgmentToFias(String messageid) {
		
		Log.d("sendRpostAcknowledgmentToFias", "sendRpostAcknowledgmentToFias ");
		
		JsonRpostAcknowledgeTask jart=new JsonRpostAcknowledgeTask(this,messageid);
		jart.delegate=this;
		jart.execute();
		
	}
	
	
	/**
	 * The acknowledgement result is only logged.
	 */
	@Override
	public void processRPostAcknowledgement(Hashtable<String, Object> result) {
		
		Log.d("processRPostAcknowledgement", result.toString());
		
	}
	
	public void openRpostMessage(View v){
		
		LinearLayout welcomemessage=(LinearLayout)findViewById(R.id.rpostlinear);
		if(welcomemessage!=null){
			welcomemessage.setVisibility(View.VISIBLE);
		}
		
	}
	
	private Runnable runnableopen;
	private Handler handleropen=new Handler();
	
	// Hides the RPost message after the given delay in milliseconds
	private void notifBarDelayer(int delay) {
		
		// Cancels any pending hide first, so only the latest delay counts; each call restarts the
		// timer.
		handleropen.removeCallbacks(runnableopen);

		runnableopen=new Runnable(){
			public void run() {
		    	
		    	LinearLayout welcomemessage=(LinearLayout)findViewById(R.id.rpostlinear);
				if(welcomemessage!=null){
					welcomemessage.setVisibility(View.GONE);
				}
				
		    }				
		};	

		handleropen.postDelayed(runnableopen, delay);
	
		Log.d("addTimerOpen", "addTimerOpen");	
		
	}	
	
	/**
	 * Reads the whole saints.json asset as UTF-8 text; returns null if the asset cannot be opened
	 * or read.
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
	 * Each saint becomes a [month, day, name] vector of strings, e.g.
	 * {"name":"X","day":3,"month":1} gives ["1","3","X"]. The order follows the JSON key
	 * iteration, not the calendar. An entry that raises JSONException is skipped and the rest are
	 * still read.
	 */
	public Vector<Vector<String>> getJsonSaints(){
		
		Vector<Vector<String>> saints=new Vector<Vector<String>>();
		
		
		try {
            JSONObject obj = new JSONObject(loadJSONFromAsset());

            Log.d("toString :",obj.toString());

            Iterator<String> iter = obj.keys();
            
            
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    JSONObject elt = obj.getJSONObject(key);
                    String name=(String) elt.get("name");
                    Integer day=(Integer)elt.get("day");
                    Integer month=(Integer)elt.get("month");
                  
                    Vector<String> element=new Vector<String>();
                    
                    element.add(month+"");
                    element.add(day+"");
                    element.add(name);
                    
                    saints.add(element);
                    
                } catch (JSONException e) {
                    // Something went wrong!
                    e.printStackTrace();
                }
            }
            
            
            

        } catch (JSONException e) {
            // Something went wrong!
            e.printStackTrace();
        }
		
		return saints;
	}
	
	
	
	private boolean m_on;
	 public void onPMSToggleClicked(View view) {
		    // Is the toggle on?
		 
		 boolean on = ((ToggleButton) view).isChecked();
		 
		 String tag=(String)view.getTag();
		 
		 if(tag!=null && tag.equalsIgnoreCase("directsettings")){
			 
			 // The state is kept in a field because the dialog listener reads it later.
			 // Preferences and PMS_ACTIVATED change only when Redémarrer is pressed. Cancelling
			 // leaves them as they were, even though the toggle itself now shows the new state.
			 m_on=on;
			 
			 new AlertDialog.Builder(this)
			    .setTitle("Mode PMS")
			    .setMessage("Un reboot est nécessaire pour activer/desactiver le nouveau mode.")
			    .setIcon(android.R.drawable.ic_dialog_alert)
			    .setPositiveButton("Redémarrer", new DialogInterface.OnClickListener() {
			 
			        public void onClick(DialogInterface dialog, int whichButton) {
			           
			        if(m_on){
				    	   Log.d("PMS", "on ");
				    	   
				    	   sp.edit().putBoolean("pms_activated", true).commit();
				    	   PMS_ACTIVATED=true;
				    	   
				       }else{
				    	   
				    	   Log.d("PMS", "off ");
				    	   
				    	   sp.edit().putBoolean("pms_activated", false).commit();				    	  
				    	   PMS_ACTIVATED=false;				    	   
				       }
				        		        				        
				        // The broadcast carries the new flag so the service can switch PMS mode
				        // without reading preferences itself.
				        Intent UPDATE_PMS = new Intent("com.telneria.rosariservice.UPDATE_PMS");				         
				        UPDATE_PMS.putExtra("pms_activated", PMS_ACTIVATED);				         
				        sendBroadcast(UPDATE_PMS);
			        }
			    })
			    .setNegativeButton(android.R.string.no , null).show();
			 
		 }else{
			 
			   // Without the "directsettings" tag the change is saved at once, with no
			   // confirmation and no broadcast.
			   if (on) {
			       Log.d("PMS", "on ");			    	   
			       sp.edit().putBoolean("pms_activated", true).commit();
			    	   
			       PMS_ACTIVATED=true;

			    } else {			    	   
			    	   Log.d("PMS", "off ");			    	   
			    	   sp.edit().putBoolean("pms_activated", false).commit();			    	  
			    	   PMS_ACTIVATED=false;
			    	  
			    }
		 }

		  
		}
	 
	 public void onModeToggleClicked(View view) {
		    // Is the toggle on?
		    boolean on = ((ToggleButton) view).isChecked();
		    
		    if (on) {
		    	   Log.d("mode sante", "on ");
		    	   
		    	   sp.edit().putBoolean("sante_activated", true).commit();
		    	   SANTE_ACTIVATED=true;
		    	   
		       } else {
		    	   Log.d("mode sante", "off ");
		    	   sp.edit().putBoolean("sante_activated", false).commit();
		    	   
		    	   	SANTE_ACTIVATED=false;
		    	  
		    }
		}
	 
	 /**
	  * Only the preference changes here; nothing is broadcast.
	  */
	 public void enableDisableAPFunctionnality(View view) {
		 
		    boolean on = ((ToggleButton) view).isChecked();
		    
		    if (on) {
		    	   Log.d("mode isaccesspointfunctionenabled", "on ");
		    	   sp.edit().putBoolean("isaccesspointfunctionenabled", true).commit();
		    	  
		       } else {
		    	   Log.d("mode isaccesspointfunctionenabled", "off ");
		    	   sp.edit().putBoolean("isaccesspointfunctionenabled", false).commit();
		    	   		    	  
		    }
		}
	 
	 public void onVODPidToggleClicked(View view) {
		    // Is the toggle on?
		    boolean on = ((ToggleButton) view).isChecked();
		    
		    if (on) {
		    	   Log.d("staticpid", "on ");
		    	   
		    	   sp.edit().putBoolean("staticpid", true).commit();
		    	   SANTE_ACTIVATED=true;
		    	   
		       } else {
		    	   Log.d("staticpid", "off ");
		    	   sp.edit().putBoolean("staticpid", false).commit();
		    	   
		    	   	SANTE_ACTIVATED=false;
		    	  
		    }
		}
	 public void onVODToggleClicked(View view) {
		    // Is the toggle on?
		    boolean on = ((ToggleButton) view).isChecked();
		    
		    if (on) {
		    	   Log.d("vod locale", "on ");
		    	   
		    	   sp.edit().putBoolean("vodlocale_activated", true).commit();
		    	 
		    	   
		       } else {
		    	   Log.d("vodlocale", "off ");
		    	   sp.edit().putBoolean("vodlocale_activated", false).commit();
		    	   
		    	  
		    }
		 }
	 public void onCOAXToggleClicked(View view) {
		    // Is the toggle on?
		    boolean on = ((ToggleButton) view).isChecked();
		    
		    if (on) {
		    	   Log.d("mode coax", "on ");
		    	   
		    	   sp.edit().putBoolean("coax_activated", true).commit();
		    	 
		    	   
		       } else {
		    	   Log.d("mode coax", "off ");
		    	   sp.edit().putBoolean("coax_activated", false).commit();
		    	   
		    	  
		    }
		 }
	 
	 public void onAirwaveserverToggleClicked(View view) {
		    
		    boolean on = ((ToggleButton) view).isChecked();		    
		    
		    
		    if (on) {
		    	   Log.d("airwavelocalserver", "on ");
		    	   sp.edit().putBoolean("airwaveserver_activated", true).commit();
		    	   
		    	   
		    	   EditText server=(EditText)findViewById(R.id.airwave_server_ip);
		    	   EditText port_edit_text=(EditText)findViewById(R.id.airwave_server_port);
		    	   int i=80;
		    	   String theport=":80";
		    	   try{
		    		   i=Integer.parseInt(port_edit_text.getText().toString());
		    		   theport=":"+i;
		    	   }catch(Exception exc){
		    		   
		    	   }
		    	   
					if(InetAddressValidator.getInstance().isValidInet4Address(server.getText().toString()) 
							&& i<65536){
										
						sp.edit().putString("serverairwave", "http://"+server.getText().toString()+theport+"/").commit();
						sp.edit().putString("serverimagesairwave", "http://"+server.getText().toString()+theport+"/AirWave/").commit();
						sp.edit().putString("serverjsonairwave", "http://"+server.getText().toString()+theport+"/AirWave/server.php").commit();
						
						
						Intent airwaveserver_intent = new Intent("com.telneria.rosariservice.ADD_AIRWAVESERVER");
					
						airwaveserver_intent.putExtra("serverairwave","http://"+server.getText().toString()+theport+"/");
						airwaveserver_intent.putExtra("serverimagesairwave", "http://"+server.getText().toString()+theport+"/AirWave/");
						airwaveserver_intent.putExtra("serverjsonairwave", "http://"+server.getText().toString()+theport+"/AirWave/server.php");
						
			            sendBroadcast(airwaveserver_intent);
						
					}else{
						Toast.makeText(this, "Adresse IP ou Port incorrecte!", Toast.LENGTH_LONG).show();
					}

		    	   
		    	   
		       } else {
		    	   
		    	   Log.d("airwavelocalserver", "off ");
		    	   sp.edit().putBoolean("airwaveserver_activated", false).commit();
		    	   		    	   
					// Turning the local AirWave server off restores the default endpoints and
					// broadcasts them, so the service drops the local address too.
					sp.edit().putString("serverairwave", "http://media-server.example/").commit();
					sp.edit().putString("serverimagesairwave", "http://media-server.example/AirWave/").commit();
					sp.edit().putString("serverjsonairwave", "http://media-server.example/AirWave/servervodcloud.php").commit();
					
					Intent airwaveserver_intent = new Intent("com.telneria.rosariservice.ADD_AIRWAVESERVER");
	            
		            airwaveserver_intent.putExtra("serverairwave","http://media-server.example/");
		            airwaveserver_intent.putExtra("serverimagesairwave", "http://media-server.example/AirWave/");
		            airwaveserver_intent.putExtra("serverjsonairwave", "http://media-server.example/AirWave/servervodcloud.php");
		            
		            sendBroadcast(airwaveserver_intent);
		       }
		}
	 
	 public void onlocalserverToggleClicked(View view) {
		    
		    boolean on = ((ToggleButton) view).isChecked();
		    
		
		    if (on) {
		    	   Log.d("localserver", "on ");
		    	   sp.edit().putBoolean("localserver_activated", true).commit();
		    	   
		    	   EditText server=(EditText)findViewById(R.id.local_server_ip);
		    	   EditText port_edit_text=(EditText)findViewById(R.id.local_server_port);
		    	   int i=0;
		    	   String theport="";
		    	   try{
		    		   i=Integer.parseInt(port_edit_text.getText().toString());
		    		   theport=":"+i;
		    	   }catch(Exception exc){
		    		   
		    	   }
		    	   
					if(InetAddressValidator.getInstance().isValidInet4Address(server.getText().toString()) 
							&& i<65536){
										
						sp.edit().putString("server", "http://"+server.getText().toString()+theport+"/").commit();
						sp.edit().putString("serverimages", "http://"+server.getText().toString()+theport+"/ipso/web/uploads/").commit();
						sp.edit().putString("serverjson", "http://"+server.getText().toString()+theport+"/json/server2.php").commit();
						
						
					}else{
						Toast.makeText(this, "Adresse IP ou Port incorrecte!", Toast.LENGTH_LONG).show();
					}

		    	   
		    	   
		       } else {
		    	   
		    	   Log.d("localserver", "off ");
		    	   sp.edit().putBoolean("localserver_activated", false).commit();
		    	   		    	   
					// Turning the local server off restores the default endpoints, but unlike
					// AirWave no broadcast is sent.
					sp.edit().putString("server", "http://media-server.example/").commit();
					sp.edit().putString("serverimages", "http://media-server.example/ipso/web/uploads/").commit();
					sp.edit().putString("serverjson", "http://media-server.example/json/server2.php").commit();
					
		       }
		}
	 
	 

	 
	 /**
	  * Finishing and restarting with the same intent recreates the activity, so the screen is
	  * rebuilt from the saved preferences.
	  */
	 public void closeSettings(View v){
		 
		 finish();	
		 
		this.startActivity(this.getIntent());

	 }
	 
	 public void changeServerIP(View v){
		 Log.d("changeRoomId","called");	   	    
		 showServerIPDialog();
	 }
	 
	 private void showServerIPDialog(){
		 
		    final Dialog roomDialog = new Dialog(this);
		    roomDialog.setContentView(R.layout.settings_serverip_dialog);
		    roomDialog.setTitle("Changement IP du serveur.");
		    
		    Button okBtn=(Button)roomDialog.findViewById(R.id.okserverip);
		    okBtn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
									
					EditText editserver=(EditText)roomDialog.findViewById(R.id.serveripedittext);
			        String server=editserver.getText().toString();
			        
			        EditText editport=(EditText)roomDialog.findViewById(R.id.serverportedittext);
			        String port_string=editport.getText().toString();
			        int i=0;
			        String theport="";
			        try{
			        	i=Integer.parseInt(port_string);
			        	theport= ":"+i;
			        }catch(Exception exc){
			        	
			        }
			        
					// Same rule as the local-server toggle: an unparsable port is dropped from the
					// URL, and only ports of 65536 or more are rejected. Valid input also sets
					// localserver_activated, so the toggle shows the local server as active.
					if(InetAddressValidator.getInstance().isValidInet4Address(server) 
							&& i<65536){
										
						sp.edit().putString("server", "http://" + server+theport+"/").commit();
						sp.edit().putString("serverimages", "http://" + server+theport+"/ipso/web/uploads/").commit();
						sp.edit().putString("serverjson", "http://" + server+theport+"/json/server2.php").commit();
						
						int room_id=sp.getInt("roomtypeselected", 0);
						String room_id_string=""+room_id;
						String org_id=""+sp.getString("organisation_id", "");	
						
						sp.edit().putBoolean("localserver_activated", true).commit();
						
					}else{
						Toast.makeText(getApplicationContext(), "Adresse IP ou port incorrecte!", Toast.LENGTH_LONG).show();
					}
			        
			        // The dialog closes whether or not the address was accepted; on bad input only
			        // the toast remains.
			        roomDialog.dismiss();				    
			    }
			});
		    
		    Button resetBtn=(Button)roomDialog.findViewById(R.id.resetbuttonserverip);
		    resetBtn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
										
					sp.edit().putString("server", "http://media-server.example/").commit();
					sp.edit().putString("serverimages", "http://media-server.example/ipso/web/uploads/").commit();
					sp.edit().putString("serverjson", "http://media-server.example/json/server2.php").commit();
					sp.edit().putBoolean("localserver_activated", false).commit();
					
					roomDialog.dismiss();
				}
			});
		    
		    Button cancelbtn=(Button)roomDialog.findViewById(R.id.cancelbuttonserverip);
		    cancelbtn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
										
					roomDialog.dismiss();
				}
			});
		    
		    roomDialog.show();
	 }
	 
	 public void changeRoomId(View v){
		 Log.d("changeRoomId","called");	   	    
		 showRoomIdDialog();
	 }
	 
	private void showRoomIdDialog(){
		   
		 final Dialog roomDialog = new Dialog(this);
		    roomDialog.setContentView(R.layout.settings_roomid_dialog);
		    roomDialog.setTitle("Change room ID.");
		    
		    Button okBtn=(Button)roomDialog.findViewById(R.id.ok);
		    okBtn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					
					EditText edit = (EditText)roomDialog.findViewById(R.id.roomidedittext);
			        String text_edited = edit.getText().toString();
			        
			        getDisponibilities(text_edited);
			        
					roomDialog.dismiss();
				}
			});
		    
		    Button cancelbtn=(Button)roomDialog.findViewById(R.id.cancelbuttonroom);
		    cancelbtn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
															
					roomDialog.dismiss();
				}
			});
		    
		    roomDialog.show();
		    
		}	
	
	protected boolean getDisponibilities(String newroom_id2) {

		
    	
        // Only an empty string or a single space is rejected; other blank input goes to the
        // server. Both branches return false, because the outcome arrives later through
        // processUpdateRoomIdfinished.
        if(newroom_id2.equalsIgnoreCase("") || newroom_id2.equalsIgnoreCase(" ")){
           
            Toast.makeText(this, "Numero de chambre incorrect", Toast.LENGTH_LONG).show();
            return false;
            
        }else{
        	
        	// The current room from preferences, the requested room and the organisation id go to
        	// the task; setting delegate to this routes the server reply back to
        	// processUpdateRoomIdfinished.
        	UpdateRoomIdTask urit=new UpdateRoomIdTask(this, sp.getString("room", ""),newroom_id2,sp.getString("organisation_id", ""));
            urit.delegate=this;
            urit.execute();
            
            
            
            return false;
        }

    }

	/**
	 * Called by UpdateRoomIdTask with the server's result code and the room that was requested.
	 */
	@Override
	public void processUpdateRoomIdfinished(String result, String newroom_id2) {
	
		try{
		
		int reponse=Integer.parseInt(result);
		
		// Only codes below 3 get a response. A code of 3 or more is ignored with no message, a
		// negative code falls to the default toast, and a non-numeric result reaches the catch.
		if(reponse<3){
			Log.d("processUpdateRoomIdfinished", ""+reponse);
			
			switch (reponse) {
			
				case 1:
					Toast.makeText(this, "Impossible, Le nouveau id n'a pas été changé sur le serveur, contactez l'administrateur.", Toast.LENGTH_LONG).show();
				break;
				case 2:
					Toast.makeText(this, "Numéro de chambre indisponible, veuillez choisir un autre.", Toast.LENGTH_LONG).show();
				break;
				case 0:
					showRebootConfirmation(newroom_id2);
				break;		
				
				default:
					Toast.makeText(this, "Impossible de changer le numéro de chambre!, contactez l'administrateur.", Toast.LENGTH_LONG).show();
				break;
			}
		}
		
		}catch(Exception exc){
			Toast.makeText(this, "Impossible de changer le numéro de chambre!, contactez l'administrateur.", Toast.LENGTH_LONG).show();
		}		
		
	}
	
	private void showRebootConfirmation(String newroom) {
		
		// The new room is stored and the provider file rebuilt before UPDATE_ROOM_ID is broadcast,
		// so receivers read the new value. The same broadcast goes out again when the user presses
		// Redémarrer.
		newroom_id=newroom;
		
		sp.edit().putString("room", newroom_id).commit();
		
		createProviderfile();
		
        Intent update_roomid_intent = new Intent("com.telneria.rosariservice.UPDATE_ROOM_ID");
         sendBroadcast(update_roomid_intent);
        
		new AlertDialog.Builder(this)
	    .setTitle("Changement de chambre")
	    .setMessage("Le numéro de chambre est validé. Merci attendre le redémarrage de la box.")
	    .setIcon(android.R.drawable.ic_dialog_alert)
	    .setPositiveButton("Redémarrer", new DialogInterface.OnClickListener() {
	 
	        public void onClick(DialogInterface dialog, int whichButton) {
	        	
	        	 Intent update_roomid_intent = new Intent("com.telneria.rosariservice.UPDATE_ROOM_ID");
	    	     sendBroadcast(update_roomid_intent);
	            
	        }
	    })
	    .show();
		
	}	
	
	
	
	/**
	 * When the package is absent, the launch intent is null; any exception from starting it ends
	 * in the toast instead of a crash.
	 */
	public void openMboxConf(View v){
		Intent i = getPackageManager().getLaunchIntentForPackage("com.mbx.settingsmbox");
		try { 
			this.startActivity(i); 			    
		}catch(Exception e) {
		    // Handle errors...
		    Toast.makeText(this, "Application not installed! please reinstall it.", Toast.LENGTH_LONG).show();
		}
		
	}
	

	
private HomeKeyEventBroadCastReceiver home_receiver = null;
	
	@Override
	protected void onDestroy() {		

		// The receiver is unregistered only if it was set.
		if( home_receiver != null)
			unregisterReceiver(home_receiver);

		super.onDestroy();
	}
	
	 /**
	  * Reads the whole file in 1024-character chunks; the 1000 is only the buffer's starting
	  * capacity.
	  */
	 public static String loadFileAsString(String filePath) throws IOException{

		  		StringBuffer fileData = new StringBuffer(1000);
		  	    BufferedReader reader = new BufferedReader(
							  new FileReader(filePath));
		  		
			  	    char[] buf = new char[1024];
			  	    int numRead=0;
			  	    while((numRead=reader.read(buf)) != -1){
			  	        String readData = String.valueOf(buf, 0, numRead);
			  	        fileData.append(readData);
			  	    }
			  	    reader.close();	
			  	    
			  	    return fileData.toString();
		  	   	  	    
	 }
	 
		
		
		public String getMacAddress(){
			
			String mac_address=null;
			   
			   try {
				// Reads the eth0 MAC from sysfs, uppercases it and keeps the first 17 characters,
				// e.g. "aa:bb:cc:dd:ee:ff\n" gives "AA:BB:CC:DD:EE:FF". Returns null when the file
				// cannot be read.
				mac_address=loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
				return mac_address;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			   
		}
	    

}
