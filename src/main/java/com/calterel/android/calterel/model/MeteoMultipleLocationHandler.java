package com.calterel.android.calterel.model;

import android.annotation.SuppressLint;
import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the situation of several locations at once: one Meteo per "luogo" element,
 * holding its "localita", "situazione", "descrizione", "lastUpdate" and "giornaliere" in the same
 * vocabulary, and with the same value rewrites, as MeteoHandler.
 */
@SuppressLint("DefaultLocale")
public class MeteoMultipleLocationHandler extends DefaultHandler {

    private ArrayList<Meteo> meteoList;
    private Meteo meteo = null;
    private List<Map<String, String>> giorni;
    private StringBuilder text;
    private boolean intag_descrizione, intag_lastupdate, intag_giornaliere;

    public MeteoMultipleLocationHandler() {
    }

    /**
     * Collects the text of descrizione and lastUpdate, which SAX may report in several chunks.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (meteo != null && (intag_descrizione || intag_lastupdate)) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (meteo == null) {
            return;
        }
        if (localName.equals("descrizione")) {
            intag_descrizione = false;
            meteo.setDescrizione(text.toString());
        } else if (localName.equals("lastUpdate")) {
            intag_lastupdate = false;
            meteo.setLastUpdate(text.toString());
        } else if (localName.equals("giornaliere")) {
            intag_giornaliere = false;
            meteo.setDaily(giorni);
        } else if (localName.equals("luogo")) {
            // The location is complete: it joins the list and later elements wait for the next
            // luogo.
            meteoList.add(meteo);
            meteo = null;
        }
    }

    /**
     * Null until startDocument has run, then the list of locations read so far, empty when the
     * document holds none.
     */
    public ArrayList<Meteo> getParsedData() {
        return meteoList;
    }

    @Override
    public void startDocument() throws SAXException {
        meteoList = new ArrayList<Meteo>();
        meteo = null;
        intag_descrizione = false;
        intag_lastupdate = false;
        intag_giornaliere = false;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts)
            throws SAXException {
        if (localName.equals("luogo")) {
            meteo = new Meteo();
            return;
        }
        // Elements outside a luogo belong to no location.
        if (meteo == null) {
            return;
        }
        if (localName.equals("localita")) {
            HashMap<String, String> localita = new HashMap<String, String>();
            for (int i = 0; i < atts.getLength(); i++) {
                localita.put(atts.getLocalName(i), atts.getValue(i));
            }
            meteo.setLocalita(localita);
        } else if (localName.equals("situazione")) {
            HashMap<String, String> situazione = new HashMap<String, String>();
            for (int i = 0; i < atts.getLength(); i++) {
                String key = atts.getLocalName(i);
                String value = atts.getValue(i);
                if (key.equals("flag")) {
                    value = "flag_" + value.toLowerCase();
                } else if (key.equals("temperatura")) {
                    value = toDegrees(value.replaceAll("\\°C", ""));
                } else if (key.equals("temperaturaF")) {
                    value = toDegrees(value.replaceAll("\\°F", ""));
                }
                situazione.put(key, value);
            }
            meteo.setSituazione(situazione);
        } else if (localName.equals("descrizione")) {
            intag_descrizione = true;
            text = new StringBuilder();
        } else if (localName.equals("lastUpdate")) {
            intag_lastupdate = true;
            text = new StringBuilder();
        } else if (localName.equals("giornaliere")) {
            intag_giornaliere = true;
            giorni = new ArrayList<Map<String, String>>();
        } else if (localName.equals("giorno") && intag_giornaliere) {
            Map<String, String> map = new HashMap<String, String>();
            for (int i = 0; i < atts.getLength(); i++) {
                String key = atts.getLocalName(i);
                String value = atts.getValue(i);
                if (key.equals("numero")) {
                    // numero is a day offset from today, stored as weekday and day of month, e.g.
                    // "Martedì 8", with the month name under "mese".
                    Calendar selectedDate = Calendar.getInstance();
                    selectedDate.add(Calendar.DATE, Integer.parseInt(value));
                    value = MeteoHandler.upperFirst(DateFormat.format("EEEE d", selectedDate.getTime()).toString());
                    map.put("mese", selectedDate.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()));
                } else if (key.equals("flag")) {
                    value = "flag_" + value.toLowerCase();
                }
                map.put(key, value);
            }
            giorni.add(map);
        }
    }

    /**
     * "12,5" becomes "12.5°" and "12" becomes "12°".
     */
    private static String toDegrees(String value) {
        return value.replaceAll(",", ".") + "°";
    }
}
