package com.calterel.android.calterel.model;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the news list: one MeteoNewsCategory per "categoria" element, each holding a
 * MeteoNews per "notizia" element inside it. Names and values are read as MeteoHandler reads the
 * news of the forecast feed.
 */
public class MeteoNewsListHandler extends DefaultHandler {

    private ArrayList<MeteoNewsCategory> meteoNewsCategoryList;
    private MeteoNewsCategory meteoNewsCategory = null;
    private MeteoNews meteoNews = null;
    private boolean isFirstCharsFromNews;

    public MeteoNewsListHandler() {
    }

    /**
     * The text of a notizia is its headline. SAX may report it in several chunks: the first one
     * replaces any text and the later ones are appended. Text outside a notizia is ignored.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (meteoNews != null) {
            if (isFirstCharsFromNews) {
                meteoNews.setText(new String(ch, start, length));
            } else {
                meteoNews.addText(new String(ch, start, length));
            }
            isFirstCharsFromNews = false;
        }
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (localName.equals("notizia")) {
            // A notizia outside a categoria has no list to join and is dropped.
            if (meteoNews != null && meteoNewsCategory != null) {
                meteoNewsCategory.getNewsList().add(meteoNews);
            }
            meteoNews = null;
        } else if (localName.equals("categoria")) {
            if (meteoNewsCategory != null) {
                meteoNewsCategoryList.add(meteoNewsCategory);
            }
            meteoNewsCategory = null;
        }
    }

    /**
     * Null until startDocument has run.
     */
    public ArrayList<MeteoNewsCategory> getParsedData() {
        return meteoNewsCategoryList;
    }

    @Override
    public void startDocument() throws SAXException {
        // A new list for each document, so a reused handler gives a separate result per parse.
        meteoNewsCategoryList = new ArrayList<MeteoNewsCategory>();
        meteoNewsCategory = null;
        meteoNews = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts)
            throws SAXException {
        if (localName.equals("categoria")) {
            meteoNewsCategory = new MeteoNewsCategory();
            meteoNewsCategory.setNewsList(new ArrayList<MeteoNews>());
            for (int i = 0; i < atts.getLength(); i++) {
                String key = atts.getLocalName(i);
                String value = atts.getValue(i);
                if (key.equalsIgnoreCase("id")) {
                    meteoNewsCategory.setId(value);
                } else if (key.equalsIgnoreCase("nome")) {
                    meteoNewsCategory.setName(value);
                } else if (key.equalsIgnoreCase("visibile")) {
                    try {
                        meteoNewsCategory.setVisible(Integer.parseInt(value));
                    } catch (Exception e) {
                        // A visibile value that is not a number leaves the category hidden (0).
                        meteoNewsCategory.setVisible(0);
                    }
                }
            }
        } else if (localName.equals("notizia")) {
            isFirstCharsFromNews = true;
            meteoNews = new MeteoNews();
            for (int i = 0; i < atts.getLength(); i++) {
                String key = atts.getLocalName(i);
                String value = atts.getValue(i);
                if (key.equalsIgnoreCase("id")) {
                    meteoNews.setId(value);
                } else if (key.equalsIgnoreCase("timestamp")) {
                    meteoNews.setTimestamp(value);
                } else if (key.equalsIgnoreCase("infodata")) {
                    meteoNews.setInfodata(value);
                } else if (key.equalsIgnoreCase("img")) {
                    meteoNews.setImg(value);
                } else if (key.equalsIgnoreCase("url")) {
                    meteoNews.setUrl(value);
                } else if (key.equalsIgnoreCase("shareurl")) {
                    meteoNews.setShareUrl(value);
                } else if (key.equalsIgnoreCase("top") && value.equalsIgnoreCase("1")) {
                    meteoNews.setTop(true);
                } else if (key.equalsIgnoreCase("topfreq")) {
                    meteoNews.setTopFreq(value);
                }
            }
        }
    }
}
