/*
 * Holds one guest record as strings: civility, names, stay dates, and one value for each service
 * (internet access, access point, TV, radio, VOD, applications, games, local VOD). The check-in
 * and check-out setters parse their input as dd-MM-yyyy HH:mm:ss. The stored check-in and
 * check-out become a short day-and-month label, while a separate display setter keeps the date and
 * the time to the minute. Each getter returns what its setter stored, so date getters return the
 * converted text, never the raw input.
 */
package com.telneria.ristv;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Client {

	private String civilite;
	private String checkin;
	private String Checkout;
	private String first_name;
	private String last_name;
	private String internet_access;
	private String access_point;
	private String tv;
	private String radio;
	private String vod;
	private String application;
	private String jeux;
	private String Checkout_for_display;
	private String vodlocale;
	
	public String getCivilite() {
		return civilite;
	}
	

	public void setCivilite(String civilite) {
		this.civilite = civilite;
	}


	public String getInternet_access() {
		return internet_access;
	}


	public void setInternet_access(String internet_access) {
		this.internet_access = internet_access;
	}


	public String getAccess_point() {
		return access_point;
	}


	public void setAccess_point(String access_point) {
		this.access_point = access_point;
	}


	public String getTv() {
		return tv;
	}


	public void setTv(String tv) {
		this.tv = tv;
	}
	


	public String getRadio() {
		return radio;
	}


	public void setRadio(String radio) {
		this.radio = radio;
	}


	public String getVod() {
		return vod;
	}


	public void setVod(String vod) {
		this.vod = vod;
	}


	public String getApplication() {
		return application;
	}


	public void setApplication(String application) {
		this.application = application;
	}


	public String getJeux() {
		return jeux;
	}


	public void setJeux(String jeux) {
		this.jeux = jeux;
	}


	public Client(){
		
		
	}
	


	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public String getCheckin() {
		return checkin;
	}

	public void setCheckin(String checkin) {
		// The input is stored in converted form, for example day 05 and month 03 give "05 Mar" in
		// an English locale. Input that does not parse stores an empty string.
		this.checkin = changeDateFormat(checkin);
	}

	public String getCheckout() {
		return Checkout;
	}

	public String getCheckoutForDisplay(){
		return Checkout_for_display;
	}
	
	public void setCheckout(String checkout) {
		
		// Same conversion as check-in, so getCheckout returns only the day and abbreviated month.
		Checkout = changeDateFormat(checkout);
	}
	
	public void setCheckoutForDisplay(String checkout){
		
		// Kept apart from Checkout so that screens can show the full date and time. A time of
		// 14:30:45 is stored as 14:30.
		Checkout_for_display=changeDateFormatForDisplay(checkout);
	}
	/**
	 * Parses with the default locale and time zone, so the month name's language follows the
	 * device locale. The parser is lenient by default, so a day such as 32 rolls into the next
	 * month instead of failing. On ParseException the stack trace is printed and the empty string
	 * is returned.
	 */
	public String changeDateFormat(String check){
		
		String outputdate="";
		 SimpleDateFormat checkoutdatesdf;
		 checkoutdatesdf=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		 SimpleDateFormat output;
		 output=new SimpleDateFormat("dd MMM");
		
		 // The date starts as the current time, so after a failed parse the value printed below is
		 // the current time, not the input.
		 Date convertedDate=new Date();
		 try {
			convertedDate=checkoutdatesdf.parse(check);
			outputdate=output.format(convertedDate).toString();
			
			
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		 
		 // Writes the parsed or fallback date to standard output on every call.
		 System.out.println(convertedDate);
		 
		 return outputdate;
	}
	
/**
 * Uses the same parse as changeDateFormat but formats as dd-MM-yyyy HH:mm, which keeps the numeric
 * date and drops the seconds. A failed parse likewise returns an empty string.
 */
public String changeDateFormatForDisplay(String check){
		
		String outputdate="";
		 SimpleDateFormat checkoutdatesdf;
		 checkoutdatesdf=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		 SimpleDateFormat output;
		 output=new SimpleDateFormat("dd-MM-yyyy HH:mm");
		
		 Date convertedDate=new Date();
		 try {
			convertedDate=checkoutdatesdf.parse(check);
			outputdate=output.format(convertedDate).toString();
			
			
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		 
		 System.out.println(convertedDate);
		 
		 return outputdate;
	}


public  void setVodLocale(String vodlocale) {
	this.vodlocale=vodlocale;
}


public String getVodLocale() {
	return vodlocale;
}
}
