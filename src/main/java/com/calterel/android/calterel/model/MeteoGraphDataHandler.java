package com.calterel.android.calterel.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the forecast charts: one MeteoGraphData per "grafico" element (attributes id,
 * nome, descrizione). Each "giorno" child (attributes n, label, and when known min, max and
 * pioggia) gives the day's label, extremes and rain total, and its children give the day's series
 * as comma-separated text: "simboli" and "valori" for tempo, "valori" for temperatura, umidita and
 * pressione, "velocita", "rotazione" and "direzione" for vento.
 */
public class MeteoGraphDataHandler extends DefaultHandler {

    private ArrayList<MeteoGraphData> meteoGraphDataList;
    private MeteoGraphData meteoGraphData = null;
    private String dayKey = null;
    // The series of the open giorno, by element name.
    private Map<String, ArrayList<String>> daySeries;
    private StringBuilder text = null;

    public MeteoGraphDataHandler() {
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (text != null) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (localName.equals("grafico")) {
            if (meteoGraphData != null) {
                meteoGraphDataList.add(meteoGraphData);
            }
            meteoGraphData = null;
        } else if (localName.equals("giorno")) {
            if (meteoGraphData != null && dayKey != null) {
                meteoGraphData.getDataMap().put(dayKey, getDayData(meteoGraphData.getId()));
            }
            dayKey = null;
        } else if (text != null) {
            // A series: "5,8,,6" keeps its empty third item.
            ArrayList<String> values = new ArrayList<String>();
            String series = text.toString().trim();
            if (!series.isEmpty()) {
                for (String value : series.split(",", -1)) {
                    values.add(value.trim());
                }
            }
            daySeries.put(localName, values);
            text = null;
        }
    }

    /**
     * The day's series in the order the charts read them for the given chart id. A series the day
     * lacks is left out.
     */
    private ArrayList<ArrayList<String>> getDayData(String id) {
        String[] names;
        if ("tempo".equals(id)) {
            names = new String[] {"simboli", "valori"};
        } else if ("vento".equals(id)) {
            names = new String[] {"velocita", "rotazione", "direzione"};
        } else {
            names = new String[] {"valori"};
        }
        ArrayList<ArrayList<String>> dayData = new ArrayList<ArrayList<String>>();
        for (String name : names) {
            if (daySeries.get(name) != null) {
                dayData.add(daySeries.get(name));
            }
        }
        return dayData;
    }

    /**
     * Null until startDocument has run, then the charts read so far, empty when the document holds
     * none.
     */
    public ArrayList<MeteoGraphData> getParsedData() {
        return meteoGraphDataList;
    }

    @Override
    public void startDocument() throws SAXException {
        meteoGraphDataList = new ArrayList<MeteoGraphData>();
        meteoGraphData = null;
        dayKey = null;
        text = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts)
            throws SAXException {
        if (localName.equals("grafico")) {
            meteoGraphData = new MeteoGraphData();
            for (int i = 0; i < atts.getLength(); i++) {
                String name = atts.getLocalName(i);
                String value = atts.getValue(i);
                if (name.equalsIgnoreCase("id")) {
                    meteoGraphData.setId(value);
                } else if (name.equalsIgnoreCase("nome")) {
                    meteoGraphData.setNome(value);
                } else if (name.equalsIgnoreCase("descrizione")) {
                    meteoGraphData.setDescrizione(value);
                }
            }
        } else if (localName.equals("giorno") && meteoGraphData != null) {
            String label = null;
            String min = null;
            String max = null;
            String pioggia = null;
            dayKey = null;
            daySeries = new HashMap<String, ArrayList<String>>();
            for (int i = 0; i < atts.getLength(); i++) {
                String name = atts.getLocalName(i);
                String value = atts.getValue(i);
                if (name.equalsIgnoreCase("n")) {
                    dayKey = value;
                } else if (name.equalsIgnoreCase("label")) {
                    label = value;
                } else if (name.equalsIgnoreCase("min")) {
                    min = value;
                } else if (name.equalsIgnoreCase("max")) {
                    max = value;
                } else if (name.equalsIgnoreCase("pioggia")) {
                    pioggia = value;
                }
            }
            // A day without its index cannot be placed and is skipped.
            if (dayKey != null) {
                meteoGraphData.getDaysMap().put(dayKey, label);
                if (pioggia != null) {
                    meteoGraphData.getDaysData().put(dayKey, pioggia);
                }
                if (min != null) {
                    meteoGraphData.getTempMinMap().put(dayKey, min);
                }
                if (max != null) {
                    meteoGraphData.getTempMaxMap().put(dayKey, max);
                }
            }
        } else if (dayKey != null) {
            // Any element inside a giorno is one series.
            text = new StringBuilder();
        }
    }
}
