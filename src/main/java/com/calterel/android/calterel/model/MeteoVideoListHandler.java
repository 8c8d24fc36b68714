/*
 * Parses a video list XML with SAX into MeteoVideo objects. Each video start tag creates an object
 * and copies its id, date, url and img attributes, which are matched without regard to case. Text
 * inside the element becomes the title, and the end tag appends the object to the list.
 * startDocument creates that list and getParsedData returns it.
 */
package com.calterel.android.calterel.model;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MeteoVideoListHandler extends DefaultHandler {

    private ArrayList<MeteoVideo> meteoVideoList;
    private MeteoVideo meteoVideo = null;
    private boolean intag_image = false;
    private StringBuilder titleBuilder = new StringBuilder();


    public MeteoVideoListHandler() {
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // meteoVideo is non-null only between a video's start and end tags, so text outside videos
        // is dropped. SAX may split text over several calls, so the builder accumulates it and the
        // title is reset to the whole text each time.
        if (meteoVideo != null) {
            titleBuilder.append(ch, start, length);
            meteoVideo.setTitle(titleBuilder.toString());
        }
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        if (localName.equals("video")) {
            meteoVideoList.add(meteoVideo);
            // Clearing the current video stops later text, such as whitespace between elements,
            // from being added to its title.
            meteoVideo = null;
        }

    }

    public ArrayList<MeteoVideo> getParsedData() {
        return this.meteoVideoList;
    }

    @Override
    public void startDocument() throws SAXException {
        meteoVideoList = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {

        if (localName.equals("video")) {
            meteoVideo = new MeteoVideo();
            // Emptied per video so one title does not carry text from the previous video.
            titleBuilder.setLength(0);
            for (int i = 0; i < attributes.getLength(); i++) {
                String localNameAttr = attributes.getLocalName(i);
                String valueAttr = attributes.getValue(i);
                if (localNameAttr.equalsIgnoreCase("id")) {
                    meteoVideo.setId(valueAttr);
                }
                if (localNameAttr.equalsIgnoreCase("date")) {
                    meteoVideo.setDate(valueAttr);
                }
                if (localNameAttr.equalsIgnoreCase("url")) {
                    meteoVideo.setUrl(valueAttr);
                }
                if (localNameAttr.equalsIgnoreCase("img")) {
                    meteoVideo.setImg(valueAttr);
                }

            }
        }
    }
}
