/*
 * Parses an image list XML with SAX, keeping only image elements whose menu attribute equals the
 * type given to the constructor and whose live attribute is "true". startDocument creates the
 * result list. startElement opens an accepted image and stores all its attributes, characters
 * collects its text as the title, and endElement appends it. getParsedData returns the list once
 * parsing ends.
 */
package com.calterel.android.calterel.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MeteoSatListHandler extends DefaultHandler {

	private ArrayList<MeteoImage> meteosatlist;
	private MeteoImage meteoimage = null;
	/**
	 * True only between the start and end tags of an accepted image, so text and end tags of
	 * rejected images are ignored.
	 */
	private boolean intag_image=false;
	private StringBuilder titolo = new StringBuilder();
	
	private String tipo;

	public MeteoSatListHandler(String type){
		this.tipo = type;
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {

		if(intag_image) {
			// SAX may split one text run over several calls, so the text is accumulated and the
			// full title is set again after each piece.
			titolo.append(ch, start, length);
			meteoimage.setTitolo(titolo.toString());
		}
	}

	public void endDocument() throws SAXException {}


	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if(localName.equals("image")){
			if (intag_image){
				intag_image = false;
				meteosatlist.add(meteoimage);
			}
		}

	}
	public ArrayList<MeteoImage> getParsedData() {
		return this.meteosatlist;
	}

	public void startDocument() throws SAXException {
		meteosatlist = new ArrayList<MeteoImage>();
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if(localName.equals("image")){
			Map<String,String> atts = new HashMap<String,String>();
			for (int i=0;i<attributes.getLength();i++) {
				atts.put(attributes.getLocalName(i), attributes.getValue(i));	    		  
			}
			if (atts.get("menu").equals(tipo) && atts.get("live").equals("true")) {
				meteoimage = new MeteoImage();
				titolo.setLength(0);
				intag_image = true;
				meteoimage.setAttributi(atts);}
		}

	}


}
