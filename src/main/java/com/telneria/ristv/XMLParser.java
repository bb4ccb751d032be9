package com.telneria.ristv;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * DOM reader for an XML text such as an RSS feed. The text is parsed by the constructor, which
 * throws when it is not well-formed XML.
 */
public class XMLParser {

	private final Document doc;

	public XMLParser(String xml) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(xml));
		doc = db.parse(is);
		Log.d("XMLParser", "parsed " + doc.getDocumentElement().getNodeName());
	}

	public Document getDomElement() {
		return doc;
	}

	/**
	 * Text of the first element named str under item, e.g. the "title" of an RSS "item". Returns ""
	 * when there is no such element.
	 */
	public String getValue(Element item, String str) {
		NodeList n = item.getElementsByTagName(str);
		if (n.getLength() == 0) {
			return "";
		}
		String value = n.item(0).getTextContent();
		return value != null ? value : "";
	}
}
