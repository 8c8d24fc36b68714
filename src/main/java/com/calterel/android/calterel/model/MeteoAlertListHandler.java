/*
 * Builds a list of MeteoAlert objects from a SAX event stream of the alert list. startDocument
 * creates the list, each opening allerta element creates the current alert and copies its
 * attributes into it, nested param elements add further values to that alert, and the closing
 * allerta stores it and clears the current slot. getParsedData returns the list, which is null
 * until startDocument runs and is replaced on each new parse. Element names are compared through
 * localName, so the parser must report local names, as it does with namespace processing on.
 */
package com.calterel.android.calterel.model;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Metodi utilizzati con la classe per effettuare il parsing del file XML contenente
 * l'elenco di tutte le allerte attive
 *
 */
public class MeteoAlertListHandler extends DefaultHandler
{
	private ArrayList<MeteoAlert> meteoAlertList;
	/**
	 * The alert being built; non-null only between an allerta start and end tag, which is what
	 * lets characters and param handling know they are inside one.
	 */
	private MeteoAlert meteoAlert;
	private boolean intag_image;
	/**
	 * Reused for every alert and cleared when an allerta opens, so text from a previous alert
	 * never carries over.
	 */
	private StringBuilder alertText = new StringBuilder();

	/**
	 * Text inside an allerta is collected across calls and, unless it is only whitespace, replaces
	 * the name taken from the "nome" attribute when the element closes. Text outside an allerta
	 * is ignored because meteoAlert is null there.
	 */
	@Override
	public void characters (char ch[], int start, int length)
	{
        if (meteoAlert != null) {
            alertText.append(ch, start, length);
        }
	}
	@Override
	public void endDocument () throws SAXException
	{
		
	}
	@Override
	public void endElement (String namespaceURI, String localName, String qName) throws SAXException
	{
        if (localName.equals("allerta"))
        {
            String text = alertText.toString().trim();
            if (!text.isEmpty()) {
                meteoAlert.setName(text);
            }
            // Adds the alert even when no text or attributes were set, so every allerta element
            // yields exactly one list entry, in document order.
            meteoAlertList.add(meteoAlert);
            // Nulling the current alert stops characters from collecting text that sits between
            // alerts.
            meteoAlert = null;
        }
	}
	public ArrayList<MeteoAlert> getParsedData()
	{
		return meteoAlertList;
	}
	@Override
	public void startDocument () throws SAXException
	{
		this.meteoAlertList = new ArrayList<MeteoAlert>();
	}
	@Override
	public void startElement (String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
		if(localName.equals("allerta"))
		{
            meteoAlert = new MeteoAlert();
            alertText.setLength(0);
            // Attribute names are matched without regard to case; unrecognised attributes are
            // ignored.
            for(int i=0; i<atts.getLength(); i++)
            {
                String name = atts.getLocalName(i);
                String value = atts.getValue(i);
                if(name.equalsIgnoreCase("id")) {
                    meteoAlert.setId(value);
                } else if(name.equalsIgnoreCase("nome")) {
                    meteoAlert.setName(value);
                } else if(name.equalsIgnoreCase("luogo")) {
                    meteoAlert.setLocation(value);
                } else if(name.equalsIgnoreCase("tipoluogo")) {
                    meteoAlert.setLocationType(value);
                } else if(name.equalsIgnoreCase("tipoallerta")) {
                    meteoAlert.setType(value);
                } else if(name.equalsIgnoreCase("preavviso1")) {
                    meteoAlert.setNoticeTime(value);
                } else if(name.equalsIgnoreCase("preavviso2")) {
                    meteoAlert.setNoticeType(value);
                } else if(name.equalsIgnoreCase("data1")) {
                    meteoAlert.setDateStart(value);
                } else if(name.equalsIgnoreCase("data2")) {
                    meteoAlert.setDateEnd(value);
                } else if(name.equalsIgnoreCase("stato")) {
                    meteoAlert.setState(value);
                } else if(name.equalsIgnoreCase("prossima")) {
                    meteoAlert.setNext(value);
                } else if(name.equalsIgnoreCase("automatico")) {
                    meteoAlert.setAuto(value);
                }
            }
		}
		else if (localName.equals("param"))
        {
            // attribute values come in pairs: parameter name, then its value
            String attr_name="";
            String attr_value="";
            // Attribute names are ignored here and only position matters, e.g. name="t" value="5"
            // yields setT("5"). Parameter names q, t, z, v and m are compared without case; any
            // other pair is read and dropped, and a trailing unpaired value is never applied.
            for(int i=0; i<atts.getLength(); i++)
            {
                String value = atts.getValue(i);
                if (attr_name.isEmpty())
                {
                    attr_name=value;
                }
                else
                {
                    attr_value=value;
                    if(attr_name.equalsIgnoreCase("q")) {
                        meteoAlert.setQ(attr_value);
                    } else if(attr_name.equalsIgnoreCase("t")) {
                        meteoAlert.setT(attr_value);
                    } else if(attr_name.equalsIgnoreCase("z")) {
                        meteoAlert.setZ(attr_value);
                    } else if(attr_name.equalsIgnoreCase("v")) {
                        meteoAlert.setV(attr_value);
                    } else if(attr_name.equalsIgnoreCase("m")) {
                        meteoAlert.setM(attr_value);
                    }
                    // Resetting the pending name makes the next attribute value start a new pair.
                    attr_name="";
                }
            }
        }
	}
}
