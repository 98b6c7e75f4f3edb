/*
 * SAX handler that reads a property-list style update file made of key, integer and string
 * elements into an UpdateInfoSet. startDocument creates the result, characters collects text while
 * inside a key or value element, and endElement stores the value. Every integer element sets the
 * version whatever its key, while a string element is stored only after a
 * latestSourcePhrasesURLString or latestSourcePhrasesMD5Sum key.
 */
package com.nornevex.utalk.update;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLParser extends DefaultHandler {

	private UpdateInfoSet updateInfo;
	private boolean in_key = false;
	private boolean in_int = false;
	private boolean in_string = false;

	private String elem_key;
	private String elem_value;
	
	public UpdateInfoSet getResult() {
		return updateInfo;
	}

	@Override
	public void startDocument() throws SAXException {
		/* At the start of the document a new result set is created. */
		updateInfo = new UpdateInfoSet();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

		if (localName.equals("key")) {
			in_key = true;
			elem_key = "";
		}

		if (localName.equals("integer")) {
			in_int = true;
			elem_value = "";
		}
		
		if (localName.equals("string")) {
			in_string = true;
			elem_value = "";
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		
		if (localName.equals("key")) {
			in_key = false;
		}

		if (localName.equals("integer")) {
			in_int = false;
			// Integer.parseInt needs a plain decimal body, for example "12".
			updateInfo.setVersion(Integer.parseInt(elem_value));
		}

		if (localName.equals("string")) {
			in_string = false;
			if (elem_key.equals("latestSourcePhrasesURLString")) {
				updateInfo.setPhrasesURLString(elem_value);
			}
			if (elem_key.equals("latestSourcePhrasesMD5Sum")) {
				updateInfo.setMD5(elem_value);
			}
		}

	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		String str = new String(ch, start, length);

		// A parser may deliver one element's text over several calls, so the text is appended
		// rather than assigned.
		if (in_key) {
			elem_key += str;
		}
		
		if (in_int || in_string) {
			elem_value += str;
		}
		
	}

}
