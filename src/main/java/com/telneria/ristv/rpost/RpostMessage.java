package com.telneria.ristv.rpost;

/**
 * One RPost (PMS) message as shown by RpostMessageAdapter. user "fromout" marks a message sent
 * from outside (the hotel), shown aligned to the end.
 */
public class RpostMessage {
	public String user;
	private String message;
	private String date;

	public RpostMessage(String user, String message, String date) {
		this.user = user;
		this.message = message;
		this.date = date;
	}

	public String getMessage() {
		return message;
	}

	public String getDate() {
		return date;
	}
}
