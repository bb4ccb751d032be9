package com.telneria.ristv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import com.telneria.ristv.util.eth0AsyncInstaller;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.concurrent.Executors;

import org.apache.commons.validator.routines.InetAddressValidator;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements several async-callback interfaces. The handler shown here is
 * processPutRoomTypefinished, reached after putRemoteRoomType starts its task.
 */
public class RisActivity extends Activity implements AsyncDataTaskResponse, AsyncResponse, AsyncLogoResponse,
        AsyncClientDataResponse, AsyncBgResponse, AsyncThemeDataResponse, AsyncResponseRPostAcknowledgment {

	WifiManager wifi;
	
	ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
	MonAdaptateurDeListe adapter;
	/**
	 * Every handler below reads sp without a null check, so it must be assigned before any click
	 * can arrive.
	 */
	SharedPreferences sp;
	ProgressDialog progressDialogSetup;

	// ----------------------------   ON RADIO BUTTON CLICKED -- MAIN SELECTION
	public void onRadioButtonClicked(View view) {
	    // Is the button now checked?
	    boolean checked = ((RadioButton) view).isChecked();
	    
	    // Check which radio button was clicked
	    switch(view.getId()) {
	        // The Wireless and Ethernet cases differ from their direct_ twins only in the layout
	        // they inflate. Keep each pair in step.
	        case R.id.Wireless_Configuration:
	            if (checked){
	            	// eth0 is taken down asynchronously. The layout switch and the Wi-Fi scan do
	            	// not wait for the command to finish.
	            	String[] hydra = {"ifconfig eth0 down"} ;
	            	eth0installer(hydra);
	            	setContentView(R.layout.setupwireless);
	            	
	            	wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
	            	prepareWifiSetup();
	            	
	            	// setWifiEnabled returns before the radio is up, so the scan below may start
	            	// while Wi-Fi is still turning on.
	            	if(!wifi.isWifiEnabled())
	            	changeWifiState(true);
	            	
	            	// The old entries are cleared before the new scan starts, so no stale networks
	            	// show while scanning.
	            	arraylist.clear();
	            	adapter.clear();
	            	adapter.notifyDataSetChanged();
	            	
	            	wifi.startScan();
	            	Toast.makeText(this, "Scanning....", Toast.LENGTH_LONG).show();
	            
	            }
	            break;
	        case R.id.direct_Wireless_Configuration:
	        	if (checked){
	            	String[] hydra = {"ifconfig eth0 down"};
	            	eth0installer(hydra);
	            	setContentView(R.layout.direct_setupwireless);
	            	
	            	wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
	            	prepareWifiSetup();
	            	
	            	if(!wifi.isWifiEnabled())
	            	changeWifiState(true);
	            	
	            	arraylist.clear();
	            	adapter.clear();
	            	adapter.notifyDataSetChanged();
	            	
	            	wifi.startScan();
	            	Toast.makeText(this, "Scanning....", Toast.LENGTH_LONG).show();
	        	}
	            break;
	            
	        case R.id.ethernet_Configuration:
	        	// Only the assignment depends on checked. The Wi-Fi check and the Ethernet switch
	        	// run on every click of this button.
	        	if (checked)
	        		wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
	        	if (wifi.isWifiEnabled())
	        	{
	        		changeWifiState(false);
	        		Toast.makeText(this, "Turning off WIFI....", Toast.LENGTH_SHORT).show();
	        	}
	        	Toast.makeText(this, "Turning on Ethernet....", Toast.LENGTH_SHORT).show();
	        	try
	        	{
	        		// A missing EthernetManager class or setEthEnabled method surfaces here as a
	        		// NullPointerException and leads to the toast. A failing invoke is only
	        		// printed, so the toast does not appear.
	        		ethernetActivator();
	        		// The same layout is shown whether activation worked or threw.
	        		setContentView(R.layout.setupethernet);
	        	}
	        	catch(Exception e)
	        	{
	        		setContentView(R.layout.setupethernet);
	        		Toast.makeText(this, "Ethernet configuration canceled, try wireless instead.", Toast.LENGTH_SHORT).show();
	        	}
	            break;
	        case R.id.direct_ethernet_Configuration:
	        	if (checked)
	        		wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
	        	if (wifi.isWifiEnabled())
	        	{
	        		changeWifiState(false);
	        		Toast.makeText(this, "Turning off WIFI....", Toast.LENGTH_SHORT).show();
	        	}
	        	Toast.makeText(this, "Turning on Ethernet....", Toast.LENGTH_SHORT).show();
	        	try
	        	{
	        		ethernetActivator();
	        		setContentView(R.layout.direct_setupethernet);
	        	}
	        	catch(Exception e)
	        	{
	        		setContentView(R.layout.direct_setupethernet);
	        		Toast.makeText(this, "Ethernet configuration canceled, try wireless instead.", Toast.LENGTH_SHORT).show();
	        	}
	        	break;   
	        case R.id.dhcp:
	        	if (checked){
	        		EditText ip_address = (EditText)findViewById(R.id.ip_address);
	        		EditText mask = (EditText)findViewById(R.id.mask);
	        		EditText dns = (EditText)findViewById(R.id.dns);
	        		EditText gateway = (EditText)findViewById(R.id.gateway);
	        		
	        		ip_address.setEnabled(false);
	        		mask.setEnabled(false);
	        		dns.setEnabled(false);
	        		gateway.setEnabled(false);
	        		
	        		ip_address.setTextColor(getResources().getColor(android.R.color.darker_gray));
	        		mask.setTextColor(getResources().getColor(android.R.color.darker_gray));
	        		dns.setTextColor(getResources().getColor(android.R.color.darker_gray));
	        		gateway.setTextColor(getResources().getColor(android.R.color.darker_gray));
	        	}
	        	break;
	        case R.id.staticip:
	        	if (checked){
	        		EditText ip_address = (EditText)findViewById(R.id.ip_address);
	        		EditText mask = (EditText)findViewById(R.id.mask);
	        		EditText dns = (EditText)findViewById(R.id.dns);
	        		EditText gateway = (EditText)findViewById(R.id.gateway);
	        		
	        		ip_address.setEnabled(true);
	        		mask.setEnabled(true);
	        		dns.setEnabled(true);
	        		gateway.setEnabled(true);
	        		
	        		ip_address.setTextColor(getResources().getColor(android.R.color.black));
	        		mask.setTextColor(getResources().getColor(android.R.color.black));
	        		dns.setTextColor(getResources().getColor(android.R.color.black));
	        		gateway.setTextColor(getResources().getColor(android.R.color.black));
	        		
	        		// Stored values equal to the defaults mean nothing was saved, so they appear
	        		// as hints rather than text.
	        		String sp_ip_adresse = sp.getString("ip_address", "0.0.0.0");
        			if(sp_ip_adresse.equalsIgnoreCase("0.0.0.0"))
        			ip_address.setHint("0.0.0.0");
        			else
        			ip_address.setText(sp_ip_adresse);
        			
        			String sp_mask = sp.getString("mask", "255.255.255.255");
        			if(sp_mask.equalsIgnoreCase("255.255.255.255"))
        			mask.setHint("255.255.255.255");
        			else
        			mask.setText(sp_mask);
        			
        			String sp_dns = sp.getString("dns", "0.0.0.0");
        			if(sp_dns.equalsIgnoreCase("0.0.0.0"))
        			dns.setHint("0.0.0.0");
        			else
        			dns.setText(sp_dns);
        			
        			String sp_gateway = sp.getString("gateway", "0.0.0.0");
        			if(sp_gateway.equalsIgnoreCase("0.0.0.0"))
        			gateway.setHint("0.0.0.0");
        			else
        			gateway.setText(sp_gateway);
	        	}
	        	
	        	
	        	break;
	        	
	        // "HH" and "hh" are the date pattern letters for 24- and 12-hour clocks. Both buttons
	        // also write on uncheck, so the stored mode matches whichever button ends up checked.
	        case R.id.format_24_hours:
	        	if (checked){
	        		sp.edit().putString("date_mode", "HH").commit();
	        	}else{
	        		sp.edit().putString("date_mode", "hh").commit();
	        	}
	        	break; 
	        case R.id.format_12_hours:
	        	if (checked){
	        		sp.edit().putString("date_mode", "hh").commit();
	            }else{
            		sp.edit().putString("date_mode", "HH").commit();
	        	}
	            break;
	    }
	}
	//----------------------- METHODS CALLED BY USER INTERACTION ----------------------------------
	private void changeWifiState(boolean state)
	{	
		if (state){
				Toast.makeText(getApplicationContext(),"wifi is disabled..making it enabled",Toast.LENGTH_LONG).show();
				wifi.setWifiEnabled(true);
		}else{
				Toast.makeText(getApplicationContext(),"wifi is enabled..making it disabled",Toast.LENGTH_LONG).show();
				wifi.setWifiEnabled(false);
		}
	}
	
    private void eth0installer(String[] shellcommand){
		eth0AsyncInstaller ethi=  new eth0AsyncInstaller(this);
		ethi.delegate = this;
		// Each call gets its own single-thread executor. Commands within one array run in order,
		// but two separate calls have no ordering between them.
		ethi.executeOnExecutor(Executors.newSingleThreadExecutor(), new String[][]{shellcommand});
    }
    
	public void onTestConnectivityClicked(View v){
	    	TextView textconStatus = (TextView) findViewById(R.id.connectivitystatus);
	    	if(isOnline()){
	    		textconStatus.setText(getResources().getString(R.string.wificonnconfirmation));
	    	}else{
	    		textconStatus.setText(getResources().getString(R.string.wificonnconfirmationfail));
	    	}
    	}

	public void continuetoroomnumberClicked(View v){
        	setContentView(R.layout.setuproomnumberconnectivity);
        	EditText room = (EditText)findViewById(R.id.room_id);
        	// The placeholder sentence is the "never set" value and is shown as a hint instead.
        	String roomid = sp.getString("room", "Enter room number or a room name");
        	if(roomid.equalsIgnoreCase("Enter room number or a room name"))
        	room.setHint(getResources().getString(R.string.enterroomnumber));
        	else
        	room.setText(roomid);
    	}
 
	    public void continueandcheckwirelessClicked(View v){
	    	// The tag must not be null. "ethernet" in any case takes the Ethernet path, and any
	    	// other tag takes the wireless path.
	    	String connectionconfig = (String) v.getTag();
	    	if(connectionconfig.equalsIgnoreCase("ethernet")){
		    	RadioButton rb = (RadioButton) findViewById(R.id.dhcp);
		    	if(!rb.isChecked()){
		    		Toast.makeText(getApplicationContext(),"dhcp not checked",Toast.LENGTH_SHORT).show();
		    		EditText ip_address = (EditText)findViewById(R.id.ip_address);
		    		EditText mask = (EditText)findViewById(R.id.mask);
		    		EditText dns = (EditText)findViewById(R.id.dns);
		    		EditText gateway = (EditText)findViewById(R.id.gateway);
		    		
		    			try {

			        		InetAddressValidator addressValidator = InetAddressValidator.getInstance();
			        		// All four fields must be valid addresses before any command is built.
			        		// A failure reaches the catch, which offers a retry and saves nothing.
			        		if (!addressValidator.isValid(ip_address.getText().toString())
			        				|| !addressValidator.isValid(mask.getText().toString())
			        				|| !addressValidator.isValid(gateway.getText().toString())
			        				|| !addressValidator.isValid(dns.getText().toString())) {
			        			throw new IllegalArgumentException("Invalid IP address, mask, gateway or DNS");
			        		}
			        		String[] ethernetinput = {
			        				"ifconfig eth0 "+ip_address.getText().toString()+" netmask "+mask.getText().toString()+" up",
			        				"route add default gw "+gateway.getText().toString()+" dev eth0",
			        				"setprop net.eth0.dns1 "+dns.getText().toString(),
			        				"setprop net.eth0.dns2 "+dns.getText().toString()										
			        		};
			        		eth0installer(ethernetinput);
			        		// Preferences are written only after the commands are queued, not
			        		// after they succeed.
			        		sp.edit().putString("ip_address", ip_address.getText().toString()).commit();
		        			sp.edit().putString("mask", mask.getText().toString()).commit();
		        			sp.edit().putString("dns", dns.getText().toString()).commit();
		        			sp.edit().putString("gateway", gateway.getText().toString()).commit();
		        			
		    	}catch(Exception e) {
		    		showAlertRetry("process",e.toString());
		    		e.printStackTrace(); 
		    		}
		    	}else{
		    			try{
		    				String[] ethernetdchpinput = { "dhclient eth0"};
		    				eth0installer(ethernetdchpinput);
		    				
		    				}catch(Exception e) {
			   		    		showAlertRetry("process",e.toString());
			   		    		e.printStackTrace(); 
			   		    		}
		    			}
		    	// setChecked does not fire the android:onClick handler, so restoring the selection
		    	// does not re-run the eth0 commands.
		    	setContentView(R.layout.setupconnectivity);
		    	((RadioButton) findViewById(R.id.ethernet_Configuration)).setChecked(true);
		    	}else{
		    	setContentView(R.layout.setupconnectivity);
		    	((RadioButton) findViewById(R.id.Wireless_Configuration)).setChecked(true);
		    	}
	    		// A new receiver is registered on every call, and it updates the status text and
	    		// the continue button.
	    		ConnReceiver connreceiver = new ConnReceiver((TextView) findViewById(R.id.connectivitystatus),(Button) findViewById(R.id.continuetoroomnumber));
        	registerReceiver(connreceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));

    	}
    
	    private void ethernetActivator(){
			Class<?> emClass = null;
			try {
				// On failure emClass stays null and getMethod below throws a NullPointerException.
				// The caller catches it.
				emClass = Class.forName("android.net.ethernet.EthernetManager");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			Object emInstance = getSystemService("ethernet");
			Method methodSetEthEnabled = null;
			try {
				methodSetEthEnabled = emClass.getMethod("setEthEnabled", boolean.class);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			// methodSetEthEnabled is null if the method was not found, and this call then throws
			// to the caller.
			methodSetEthEnabled.setAccessible(true);
			try {
				// First param is the instance of EthernetManager
				methodSetEthEnabled.invoke(emInstance,new Boolean( true));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			
			 
			} //ethernetActivator
	    
	    	public void continueandlaunchapplicationClicked(View v){
	    		EditText room = (EditText)findViewById(R.id.room_id);
	    		
	    		// is local server selected?
	    		if(sp.getBoolean("localserver_activated", false)){
	    			
	    			EditText server = (EditText)findViewById(R.id.local_server_ip);
	    			EditText port_edit_text = (EditText)findViewById(R.id.local_server_port);
	    			// Validate local server ip
	    			//Create an IP address validator
	    		    InetAddressValidator ipAddressValidator = InetAddressValidator.getInstance();

	    			// If the port is unparsable, port stays 0 and theport stays empty, so the URLs
	    			// carry no port.
	    			int port = 0;
	    			String theport = "";
	    			try {
	    				port = Integer.parseInt(""+port_edit_text.getText().toString());
	    				theport = ":"+port;
	    			} catch(Exception nfe) {
	    			  // no valid port: keep the default one
	    			}
	    		    if (ipAddressValidator.isValidInet4Address(server.getText().toString()) && (port < 65536)){
	    		    	// insert the server adresses
		    			sp.edit().putString("server", "http://"+server.getText().toString()+theport+"/").commit();
		    			sp.edit().putString("serverimages", "http://"+server.getText().toString()+theport+"/ipso/web/uploads/").commit();
		    			sp.edit().putString("serverjson", "http://"+server.getText().toString()+theport+"/json/server2.php").commit();
		    	    	
		    			// The room type is stored as an int but sent on as a string, "0" when none
		    			// was selected.
		    			String roomtype_id = ""+sp.getInt("roomtypeselected", 0);
				    	String organisation_id = ""+sp.getString("organisation_id", "");
				    	sp.edit().putString("room", room.getText().toString()).commit();
				    	Log.d("room.getText().toString() ", room.getText().toString());
				    	Log.d("continueandlaunchapplicationClicked organisation_id", organisation_id);
				    	Log.d("continueandlaunchapplicationClicked roomtype_id", roomtype_id);
				    	// update server data and launch datacall.
				    	putRemoteRoomType(roomtype_id, organisation_id, room.getText().toString());	
	    		    }else{
						//failed to put the ip adress
			    		Toast.makeText(this, "Adresse IP ou port incorrecte!", Toast.LENGTH_LONG).show();
	    		    }
	    		    
	    			
	    			}else{
	    		
	    			// Without a local server, the three server URLs always point to the fixed
	    			// host.
	    			sp.edit().putString("server", "http://tvserver.example/").commit();
	    			sp.edit().putString("serverimages", "http://tvserver.example/ipso/web/uploads/").commit();
	    			sp.edit().putString("serverjson", "http://tvserver.example/json/server2.php").commit();
	    	    	
	    	    	String roomtype_id = ""+sp.getInt("roomtypeselected", 0);
	    	    	String organisation_id = ""+sp.getString("organisation_id", "");
	    	    	sp.edit().putString("room", room.getText().toString()).commit();
	    	    	Log.d("room.getText().toString() ", room.getText().toString());
	    	    	Log.d("continueandlaunchapplicationClicked organisation_id", organisation_id);
	    	    	Log.d("continueandlaunchapplicationClicked roomtype_id", roomtype_id);
	    	    	putRemoteRoomType(roomtype_id, organisation_id, room.getText().toString());
	    			
	    			}
	    			

	    	}

			private void putRemoteRoomType(String roomtype_id, String organisation_id, String room){
			
				String[] catCall = {"putRoomType"};
			   	String device_id= getDeviceID();
			   	Log.d("putRemoteRoomType device_id", device_id);
			   	Log.d("putRemoteRoomType organisation_id", organisation_id);
			   	Log.d("putRemoteRoomType roomtype_id", roomtype_id);
					// include data and start call
					changeWaitingDialog(getResources().getString(R.string.registeringsettingstobox));
			    	JsonRPCRoomTypetasks jrrtt = new JsonRPCRoomTypetasks(this, room, organisation_id, roomtype_id);
			    	jrrtt.delegate = this;
			    	// The task receives the single command name "putRoomType", and its result
			    	// comes back through processPutRoomTypefinished.
			    	jrrtt.executeOnExecutor(Executors.newSingleThreadExecutor(), new String[][]{catCall});
			
    	}

			private void showSetupDialog(String info){
						Log.d("showSetupDialog", info);
						// A dialog is created only when none exists. A later call with a different
						// message keeps the old text.
						if(progressDialogSetup == null){
							progressDialogSetup = new ProgressDialog(this);
							progressDialogSetup.setMessage(info);
							progressDialogSetup.show();
							// The dialog can be closed with back but not by touching outside it.
							progressDialogSetup.setCanceledOnTouchOutside(false);
							progressDialogSetup.setCancelable(true);
						}
					}

		/**
		 * Handle response from putRoomType via AsyncResponseRPostAcknowledgment
		 * @param result
		 */
	@Override
	public void processPutRoomTypefinished(Hashtable<String, Object> result){

			ArrayList<String> k = new ArrayList<String>();
			ArrayList<String> v = new ArrayList<String>();

			if(checkReposne(result)){
				JSONObject theresult = (JSONObject) result.get("reponse");
				
				// get keys and values
				Iterator<?> keys = theresult.keys();
				Log.d("processPutRoomTypefinished theresult", theresult.toString());
				// Every key in the response is treated as one acknowledgment. Each true value
				// rewrites the shared data, and each false value shows the error.
				while( keys.hasNext() ){
					String key = (String)keys.next();
					Log.d("processPutRoomTypefinished resultbool", key.toString());

					Boolean resultbool = false;
						try {
							// Values must be JSON booleans. Any other type makes the cast throw
							// ClassCastException, which this catch does not handle.
							resultbool = (Boolean) theresult.get(key);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					Log.d("processPutRoomTypefinished resultbool", ""+resultbool);
					if(resultbool){
						// registration saved: cache the details in the shared file
						String roomtype_id = ""+sp.getInt("roomtypeselected", 0);
						String organisation_id = ""+sp.getString("organisation_id", "");
						String room = ""+sp.getString("room", "");
						String ristvlanguage = sp.getString("default_local", "fr");
						String access_tv_in_checkout = sp.getString("access_tv_in_checkout", "1");
						String servicequists_id = sp.getString("servicequists_id", "N/A");
						boolean mode_sante = sp.getBoolean("sante_activated", false);
						boolean epg_activated = sp.getBoolean("epg_activated", false);

						String server = sp.getString("server", "");

						// The progress dialog is not removed on this path, only on failure.
						createSharedFile(organisation_id, room, roomtype_id, server, ristvlanguage, true, mode_sante, epg_activated,access_tv_in_checkout,servicequists_id);
					}else{
						removeSetupDialog();
						showDialog("Server error","Error in communication with the server, please try again.");
						//there was an error, cannot move to the next step.
					}
				}
			}
		}
	private void createSharedFile(String organisation_id, String room, String roomtype_id, String server, String ristvlanguage ,boolean update, boolean mode_sante, boolean epg_activated, String access_tv_in_checkout, String servicequists_id){
	// -- share new data
            String json = "{data:{'organisation_id':'"+organisation_id+"','room':'"+room+"','roomtype_id':'"+roomtype_id+"','server':'"+server+"','ristvlanguage':'"+ristvlanguage+"','mode_sante':'"+mode_sante+"','epg_activated':'"+epg_activated+"','access_tv_in_checkout':'"+access_tv_in_checkout+"','servicequists_id':'"+ servicequists_id +"'}}";

            try {
				// Any failure is only logged, so the caller sees no error.
				createDataFile(json, update);
			} catch (Exception e) {
				Log.e("My App", "createSharedFile: \""+ e.toString() + "\"");
			}

	}

	/**
	 * Builds the same JSON as createSharedFile, but from preferences only, and writes it to
	 * files/shared_by_provider/shared.json.
	 */
	private void createProviderfile(){
		String roomtype_id = ""+sp.getInt("roomtypeselected", 0);
		String organisation_id = ""+sp.getString("organisation_id", "");
		String room = ""+sp.getString("room", "");
		String server = sp.getString("server", "");
		String ristvlanguage = sp.getString("default_local", "fr");
		String access_tv_in_checkout = sp.getString("access_tv_in_checkout", "1");
		String servicequists_id = sp.getString("servicequists_id", "N/A");
		boolean mode_sante = sp.getBoolean("sante_activated", false);
		boolean epg_activated = sp.getBoolean("epg_activated", false);

		// -- share new data
		String json = "{data:{'organisation_id':'"+organisation_id+"','room':'"+room+"','roomtype_id':'"+roomtype_id+"','server':'"+server+"','ristvlanguage':'"+ristvlanguage+"','mode_sante':'"+mode_sante+"','epg_activated':'"+epg_activated+"','access_tv_in_checkout':'"+access_tv_in_checkout+"','servicequists_id':'"+ servicequists_id +"'}}";
		// -- get into file and write JSON object with all the informations,
		File savedir = new File(getFilesDir(), "/shared_by_provider/");
		if(!savedir.exists()){
			savedir.mkdirs();
		}

		File file = new File(getFilesDir().getAbsolutePath() + "/shared_by_provider/shared.json");

		try {
			// Deleting first ensures no earlier content remains. If creation fails, the dialog
			// shows and the write below is still attempted.
			file.delete();
			file.createNewFile();
		} catch (IOException e1) {
			showDialog("Error",e1.toString());
			e1.printStackTrace();
		}
		PrintWriter out;
		try {
			out = new PrintWriter(file);
			out.print(json);
			out.close();
		} catch (FileNotFoundException e2) {
			showDialog("Error",e2.toString());
			e2.printStackTrace();
		}
	}

}
