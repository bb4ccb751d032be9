package com.telneria.ristv.vodlocale;

import org.jsoup.nodes.Document;

/**
 * class that handles asyntask call back to the parent activity
 */
public interface AsyncVodLocaleParser {

	/**
	 * Implementers receive the server reply already parsed as a jsoup Document.
	 */
	void processVodLocaleServerReponse( Document result);
}
