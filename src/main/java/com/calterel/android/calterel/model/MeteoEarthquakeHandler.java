package com.calterel.android.calterel.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the earthquake list: one MeteoEarthquake.Terremoto per "terremoto" element,
 * with its nearest locality from the child "localita" and its details page from the child "link".
 */
public class MeteoEarthquakeHandler extends DefaultHandler {

    private MeteoEarthquake meteoEarthquake;
    private MeteoEarthquake.Terremoto terremoto = null;

    public MeteoEarthquakeHandler() {
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (localName.equals("terremoto")) {
            meteoEarthquake.getTerremoti().add(terremoto);
            terremoto = null;
        }
    }

    /**
     * Null until startDocument has run. After a parse it is never null, and its list is empty when
     * the document holds no earthquake: the caller retries only when parsing throws.
     */
    public MeteoEarthquake getParsedData() {
        return meteoEarthquake;
    }

    @Override
    public void startDocument() throws SAXException {
        // The handler is reused across retries, so each document starts from an empty list.
        meteoEarthquake = new MeteoEarthquake();
        terremoto = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts)
            throws SAXException {
        if (localName.equals("terremoto")) {
            terremoto = new MeteoEarthquake.Terremoto();
            for (int i = 0; i < atts.getLength(); i++) {
                String name = atts.getLocalName(i);
                String value = atts.getValue(i);
                if (name.equalsIgnoreCase("data")) {
                    terremoto.setData(value);
                } else if (name.equalsIgnoreCase("ora")) {
                    terremoto.setOra(value);
                } else if (name.equalsIgnoreCase("magnitudo")) {
                    terremoto.setMagnitudo(value);
                } else if (name.equalsIgnoreCase("colore")) {
                    terremoto.setColore(value);
                } else if (name.equalsIgnoreCase("profondita")) {
                    terremoto.setProfondita(value);
                } else if (name.equalsIgnoreCase("lat")) {
                    terremoto.setLat(value);
                } else if (name.equalsIgnoreCase("lon")) {
                    terremoto.setLon(value);
                }
            }
        } else if (localName.equals("localita") && terremoto != null) {
            MeteoEarthquake.Localita localita = new MeteoEarthquake.Localita();
            for (int i = 0; i < atts.getLength(); i++) {
                String name = atts.getLocalName(i);
                String value = atts.getValue(i);
                if (name.equalsIgnoreCase("nome")) {
                    localita.setName(value);
                } else if (name.equalsIgnoreCase("pid")) {
                    localita.setPid(value);
                } else if (name.equalsIgnoreCase("lid")) {
                    try {
                        localita.setLid(Integer.parseInt(value));
                    } catch (NumberFormatException e) {
                        // A lid that is not a number leaves 0, no location.
                        localita.setLid(0);
                    }
                }
            }
            terremoto.setLocalita(localita);
        } else if (localName.equals("link") && terremoto != null) {
            MeteoEarthquake.Link link = new MeteoEarthquake.Link();
            for (int i = 0; i < atts.getLength(); i++) {
                if (atts.getLocalName(i).equalsIgnoreCase("url")) {
                    link.setUrl(atts.getValue(i));
                }
            }
            terremoto.setLink(link);
        }
    }
}
