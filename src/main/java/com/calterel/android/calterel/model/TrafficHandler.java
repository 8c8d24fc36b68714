package com.calterel.android.calterel.model;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the traffic events of a highway: one map per "evento" element, with its
 * "titolo", "ora" and "descrizione" under "title", "time" and "description", and under "image" the
 * id of the drawable for its "tipo", as text for the list's image view.
 */
public class TrafficHandler extends DefaultHandler {

    private Traffico traffico;
    private Context context;

    /**
     * The context resolves the drawable of each event type.
     */
    public TrafficHandler(Context context) {
        this.context = context;
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
    }

    /**
     * Null until startDocument has run.
     */
    public Traffico getParsedData() {
        return traffico;
    }

    /**
     * Type "incidente" gives drawable "traffic_incidente"; a type with no drawable of its own, or
     * no type, gives "traffic_default". Returns "" when neither exists.
     */
    private String getImage(String tipo) {
        int id = 0;
        if (tipo != null) {
            String name = "traffic_" + tipo.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
            id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
        if (id == 0) {
            id = context.getResources().getIdentifier("traffic_default", "drawable", context.getPackageName());
        }
        return id != 0 ? String.valueOf(id) : "";
    }

    @Override
    public void startDocument() throws SAXException {
        traffico = new Traffico();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts)
            throws SAXException {
        if (localName.equals("evento")) {
            Map<String, String> evento = new HashMap<String, String>();
            String tipo = null;
            for (int i = 0; i < atts.getLength(); i++) {
                String name = atts.getLocalName(i);
                String value = atts.getValue(i);
                if (name.equalsIgnoreCase("tipo")) {
                    tipo = value;
                } else if (name.equalsIgnoreCase("ora")) {
                    evento.put("time", value);
                } else if (name.equalsIgnoreCase("titolo")) {
                    evento.put("title", value);
                } else if (name.equalsIgnoreCase("descrizione")) {
                    evento.put("description", value);
                }
            }
            evento.put("image", getImage(tipo));
            traffico.getTraffico().add(evento);
        }
    }
}
