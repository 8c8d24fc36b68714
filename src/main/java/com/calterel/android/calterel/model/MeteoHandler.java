/*
 * Turns a weather XML feed into one Meteo object while a SAX parser streams the document through
 * this handler. startDocument creates the Meteo and the row lists. startElement copies each
 * element's attributes into maps, lists and model objects and raises intag_ flags. characters
 * sends text to whichever flag is up, and endElement lowers the flags and files finished lists and
 * objects into their parents. endDocument hands the collected lists to the Meteo and writes the
 * taboola settings into the adv_taboola_pref SharedPreferences file. All parse state lives in
 * instance fields, so one handler serves one parse at a time and getParsedData is meaningful only
 * once the parse ends.
 */
package com.calterel.android.calterel.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds a Meteo object from the weather XML feed.
 */
@SuppressLint("DefaultLocale")
public class MeteoHandler extends DefaultHandler {

    
    /**
     * Uppercases the first character and lowercases the rest, so "mAR 5" becomes "Mar 5". An empty
     * string is returned as is, and a null argument throws NullPointerException on length().
     */
    public static String upperFirst( String string ){
        if (string.length() > 0) {
        return Character.toUpperCase(string.charAt(0)) + string.substring(1).toLowerCase();
        } else {
            return string;
        }
    }
    
	
	/**
	 * The result object, created in startDocument and replaced when a calteRel element starts.
	 */
	private Meteo meteo;
	private HashMap<String, String> localita;
	private HashMap<String, String> situazione;
	private HashMap<String, String> vento;
	private HashMap<String, String> effemeridi;
	private HashMap<String, String> mare;
	private HashMap<String, String> acqua;
	private HashMap<String, String> neve;
	/**
	 * Holds one attribute map per tratto element. A new list is created at each localita, so
	 * tratto elements need a localita before them.
	 */
	private List<Map<String, String>> tratti;
	/**
	 * Holds one inner list per previsione element. The inner lists are the previsioniday or
	 * marineday lists that riga elements fill.
	 */
	private ArrayList<List<Map<String, String>>> previsioni;
	private ArrayList<List<Map<String, String>>> marine;
	private List<Map<String, String>> caselli;
	private List<Map<String, String>> giornaliero;
	private List<Map<String, String>> previsioniday;
	private List<Map<String, String>> marineday;
	/**
	 * Created only when a giornaliere element starts, so it stays null if the feed has none.
	 */
	private List<Map<String, String>> giorni;
	private List<Map<String, String>> webcam;
	private List<Map<String, String>> reports;
	/**
	 * Created at testi. Simbolo and flag elements add to it when they close, so testi must come
	 * first.
	 */
	private ArrayList<Descrizioni> descrizioni;
	/**
	 * The anim_base_url attribute of testi, copied into each Descrizioni created after it.
	 * startDocument does not reset it.
	 */
	private String videoBaseUrl;
	private String advContentUrl;
	
	private HashMap<String, Object> adv;
	private HashMap<String, Object> advTargeting;
	/**
	 * Each value is either a String id or a HashMap holding name, id, pos, perc and righemin,
	 * depending on which attributes the adunit element carries.
	 */
	private HashMap<String, Object> advUnits;
	
	/**
	 * These seven strings collect text from the children of the taboola element. A null value
	 * means the tag had no text, and endDocument then leaves the stored preference unchanged.
	 */
	private String taboolaPerc;
	private String taboolaKey;
	private String taboolaID;
	private String taboolaUrl;
    private String taboolaPlac;
    private String taboolaPercHome;
    private String taboolaPosHome;
	
	private AdvCustomBackground advCustomBackground;
	
	private AppRatingConfig appRatingConfig;
	
	private ArrayList<MeteoNewsCategory> meteoNewsCategoryList;
	private MeteoNewsCategory meteoNewsCategory;
	private MeteoNews meteoNews;
	/**
	 * Stays true until the first text chunk of the current notizia arrives. That chunk replaces
	 * the news text, and later chunks are added to it.
	 */
	private boolean isFirstCharsFromNews;
	
	/**
	 * Maps each day value to its freq from config/giorno, plus the key "home" from config/home.
	 */
	private Map<String,String> configMap;
	
	private Descrizioni descrizione;

	/**
	 * Collects the text of the current descrizione element, because SAX may deliver one text node
	 * across several characters calls.
	 */
	private String descrizioneText;

	
	/**
	 * These flags record which element currently encloses the parser. startElement sets them and
	 * endElement clears most of them.
	 */
	private boolean intag_descrizione, intag_simbolo, intag_giornaliere,
			intag_marine, intag_lastupdate,
			intag_marine_prev, intag_advtargeting, intag_advunit = false, intag_adv_background = false, 
			intag_notizia, intag_config, intag_taboola, intag_taboola_perc, intag_taboola_key, intag_taboola_id,
			intag_taboola_url, intag_taboola_plac, intag_taboola_perc_home, intag_taboola_pos_home, intag_content_url;
	
	private boolean intag_apprating;
	
	private boolean intag_db = false;
	private boolean intag_extra;
	
	/**
	 * Used only in endDocument, to open the preferences file.
	 */
	private Context context;
	


	/**
	 * The context must still be usable when endDocument runs, because SharedPreferences are read
	 * from it there.
	 */
	public MeteoHandler(Context context) {
		this.context = context;
	}

	/**
	 * This method uses characters from 'descrizione', 'lastUpdate' or 'simbolo'
	 * tags inside xml to fill the meteo object or the 'descrizione' objects.
	 * It is also used to handle characters inside 'notizia' tag to fill
	 * news text, and the adv and taboola tags.
	 */
    @Override
	public void characters(char[] ch, int start, int length) {
    	// Only the first true flag in this chain gets the text. A descrizione value is built from
    	// all its chunks. A lastUpdate or simbolo value is replaced by each chunk, not appended.
    	if (intag_descrizione) {
			// Setting the Meteo after every chunk keeps its descrizione equal to the text gathered
			// so far.
			descrizioneText += new String(ch, start, length);
			meteo.setDescrizione(descrizioneText);
		}
		else if (intag_lastupdate) {
			String a = new String(ch, start, length);
			meteo.setLastUpdate(a);
		}
		else if (intag_simbolo) {
			String a = new String(ch, start, length);
			descrizione.setDescrizione(a);
		}
    	else if(meteoNews != null && intag_notizia){
    		if (isFirstCharsFromNews) {
				meteoNews.setText(new String(ch, start, length));
			}
			else {
				meteoNews.addText(new String(ch, start, length));
			}
    		isFirstCharsFromNews = false;
    	} else if (advUnits != null && intag_advunit && length > 1) {
            advUnits.put((String)advUnits.get("DFP_PREROLL_AD_UNIT"), new String(ch, start, length));
        } else if (intag_content_url) {
        	// Chunks are appended to the empty string that is set when contenturl starts.
        	advContentUrl += new String(ch, start, length);
        	if (advContentUrl == null || advContentUrl.isEmpty()) {
        		advContentUrl = "https://www.forecast.example/";
        	}
        }
        
    	// This block is a separate if, not part of the chain above, so taboola text is collected
    	// even when an earlier branch also took the chunk.
    	if (intag_taboola) {
            if (intag_taboola_perc) {
                // Starts from null before the first chunk. Concatenating onto null would begin the
                // value with the text "null", hence the separate first assignment.
                if (taboolaPerc == null) {
                    taboolaPerc = new String(ch, start, length);
                } else {
                    taboolaPerc += new String(ch, start, length);
                }
            } else if (intag_taboola_key) {
                if (taboolaKey == null) {
                    taboolaKey = new String(ch, start, length);
                } else {
                    taboolaKey += new String(ch, start, length);
                }
            } else if (intag_taboola_id) {
                if (taboolaID == null) {
                    taboolaID = new String(ch, start, length);
                } else {
                    taboolaID += new String(ch, start, length);
                }
            } else if (intag_taboola_url) {
                if (taboolaUrl == null) {
                    taboolaUrl = new String(ch, start, length);
                } else {
                    taboolaUrl += new String(ch, start, length);
                }
            } else if (intag_taboola_plac) {
                if (taboolaPlac == null) {
                    taboolaPlac = new String(ch, start, length);
                } else {
                    taboolaPlac += new String(ch, start, length);
                }
            } else if (intag_taboola_perc_home) {
                if (taboolaPercHome == null) {
                    taboolaPercHome = new String(ch, start, length);
                } else {
                    taboolaPercHome += new String(ch, start, length);
                }
            } else if (intag_taboola_pos_home) {
                if (taboolaPosHome == null) {
                    taboolaPosHome = new String(ch, start, length);
                } else {
                    taboolaPosHome += new String(ch, start, length);
                }
            }
        }
	}

	/**
	 * This method is internally invoked when end of document is reached.
	 */
	@Override
	public void endDocument() throws SAXException {
		// Only the collections are attached here. Single-valued parts such as localita, situazione
		// and adv were set on meteo as their elements started. A list that was never created
		// during the parse, such as giorni without a giornaliere element, is passed as null.
		meteo.setDaily(giorni);
		meteo.setMarine(marine);
		meteo.setForecast(previsioni);
		meteo.setCaselli(caselli);
		meteo.setGiornaliero(giornaliero);
		meteo.setWebcam(webcam);
		meteo.setReports(reports);
		meteo.setTratto(tratti);
		meteo.setDescrizioniSimboli(descrizioni);
		meteo.setAdvContentUrl(advContentUrl);
		meteo.setMeteoNewsCategories(meteoNewsCategoryList);
		meteo.setConfigMap(configMap);
		meteo.setAdvCustomBackground(advCustomBackground);
		
		// The taboola values go to a private preferences file, not into meteo.
		SharedPreferences prefs = context.getSharedPreferences("adv_taboola_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor ilmprefEditor = prefs.edit();
		
		// Only values present in this feed are written. Keys the feed lacks keep whatever the file
		// held before.
		if (taboolaPerc != null) {
		    ilmprefEditor.putString("perc", taboolaPerc);
		}
        if (taboolaKey != null) {
            ilmprefEditor.putString("key", taboolaKey);
        }
        if (taboolaID != null) {
            ilmprefEditor.putString("id", taboolaID);
        }
        if (taboolaUrl != null) {
            ilmprefEditor.putString("url", taboolaUrl);
        }
        if (taboolaPlac != null) {
            ilmprefEditor.putString("plac", taboolaPlac);
        }
        if (taboolaPercHome != null) {
            ilmprefEditor.putString("home_perc", taboolaPercHome);
        }
        if (taboolaPosHome != null) {
            ilmprefEditor.putString("home_pos", taboolaPosHome);
        }
		
		meteo.setAppRatingConfig(appRatingConfig);
		
		// apply() saves asynchronously: the new values are visible in memory at once but may reach
		// disk after this method returns.
		ilmprefEditor.apply();

	}

	/**
	 * This method is internally invoked and closes tags which has been opened
	 * when  parsing data.
	 */
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// Flags are cleared by local name alone, so any element with that name closing also clears
		// its flag.
		if (localName.equals("giornaliere")) {
			intag_giornaliere = false;
		}
		if (localName.equals("descrizione")) {
			intag_descrizione = false;
		}
		if (localName.equals("lastUpdate")) {
			intag_lastupdate = false;
		}
		if (localName.equals("marine")) {
			intag_marine = false;
			intag_marine_prev = false;
		}
		// The day list built from riga rows goes to marine while a marine element is open, and to
		// previsioni otherwise.
		if (localName.equals("previsione")) {
			if (intag_marine) {
				marine.add(marineday);
			}
			else {
				previsioni.add(previsioniday);
			}
		}
		// The finished Descrizioni, whose text came through characters, is appended here.
		// descrizioni must already exist from a testi element.
		if (localName.equals("simbolo") || localName.equals("flag")) {
			intag_simbolo = false;
			descrizioni.add(descrizione);
		}
		
		// Targeting and ad units are attached to meteo only on close, after all their param and
		// adunit children have filled the maps.
		if (localName.equals("targeting")) {
		    intag_advtargeting = false;
		    meteo.setAdvTargeting(advTargeting);
		}
		
		if (localName.equals("adunits")) {
            meteo.setAdvUnits(advUnits);
        }
		
		if (localName.equals("giornaliere")) {
			intag_giornaliere = false;
		}
		
		// The finished category joins the list, and the field stays null until the next categoria
		// starts.
		if(localName.equals("categoria")){
			meteoNewsCategoryList.add(meteoNewsCategory);
			meteoNewsCategory = null;
		}
		
		// A notizia must sit inside a categoria, because its close adds to meteoNewsCategory,
		// which is null outside one.
		if(localName.equals("notizia")){
			intag_notizia = false;
			meteoNewsCategory.getNewsList().add(meteoNews);
		}
		
		if (localName.equals("adunit")) {
            intag_advunit = false;
        }
		
		
		if (localName.equals("config")) {
			intag_config = false;
		}
		
		if (localName.equals("contenturl")) {
			intag_content_url = false;
		}
		
		if (localName.equals("taboola")) {
            intag_taboola = false;
        }
		
		// Children are matched only while intag_taboola is set, so elements with these common
		// names outside a taboola block leave the flags alone.
		if (localName.equals("perc") && intag_taboola) {
            intag_taboola_perc = false;
        } else if (localName.equals("key") && intag_taboola) {
            intag_taboola_key = false;
        } else if (localName.equals("id") && intag_taboola) {
            intag_taboola_id = false;
        } else if (localName.equals("url") && intag_taboola) {
            intag_taboola_url = false;
        } else if (localName.equals("placement") && intag_taboola) {
            intag_taboola_plac = false;
        } else if (localName.equals("homeperc") && intag_taboola) {
            intag_taboola_perc_home = false;
        } else if (localName.equals("homepos") && intag_taboola) {
            intag_taboola_pos_home = false;
        }
		
		if (localName.equals("votoapp")) {
			intag_apprating = false;
		}
		
		if (localName.equals("db")) {
			intag_db = false;
		}
		
		if (localName.equals("extra")) {
		    intag_extra = false;
		}
	}

	/**
	 * This method allows access to the parsed data
	 * 
	 * @return Meteo object
	 */
	public Meteo getParsedData() {
		// Null before any parse. After one, it is the Meteo created at startDocument or at the
		// last calteRel element.
		return meteo;
	}

	/**
	 * This method is invoked on start of document
	 */
	@Override
	public void startDocument() throws SAXException {
		// Creates fresh containers for the lists that rows are appended to. The taboola strings,
		// videoBaseUrl, giorni, descrizioni and the adv maps are not reset here, so a handler
		// reused for a second parse keeps values from the first until the new feed replaces them.
		meteo = new Meteo();
		previsioni = new ArrayList<List<Map<String, String>>>();
		marine = new ArrayList<List<Map<String, String>>>();
		caselli = new ArrayList<Map<String, String>>();
		giornaliero = new ArrayList<Map<String, String>>();
		previsioniday = new ArrayList<Map<String, String>>();
		marineday = new ArrayList<Map<String, String>>();
		webcam = new ArrayList<Map<String, String>>();
		reports = new ArrayList<Map<String, String>>();
		
		meteoNewsCategoryList = new ArrayList<MeteoNewsCategory>();
		configMap = new HashMap<String, String>();
		// appRatingConfig must exist before votoapp and periodo elements arrive, because they fill
		// it.
		appRatingConfig = new AppRatingConfig();
	}
	
	
	/**
	 * This method is used to fill HashMaps, lists and other objects with latest parsed data.
	 */
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes atts) throws SAXException {
		// A calteRel element replaces the Meteo made in startDocument, so anything set on meteo
		// before it is lost.
		if (localName.equals("calteRel")) {
			meteo = new Meteo();
			//read expiration attributes from xml
			String oneVattention = atts.getLocalName(0);
			// Only the first attribute is checked, and its name is compared without regard to
			// case. With no attributes, getLocalName(0) returns null and nothing is set. A first
			// attribute named "REFRESH" passes the check, but getValue("refresh") then returns
			// null and Integer.valueOf throws, which gives -1.
			if(oneVattention != null && oneVattention.equalsIgnoreCase("refresh") ){
				try {
					// A value such as "3" gives 3, and any non-numeric value gives -1.
					int days = Integer.valueOf(atts.getValue("refresh"));
					meteo.setCacheTimeExpiration(days);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					meteo.setCacheTimeExpiration(-1);
				}
			}
		}
		// Every attribute is copied as is. A later localita replaces both this map and the tratti
		// list.
		if (localName.equals("localita")) {
			localita = new HashMap<String, String>();
			tratti = new ArrayList<Map<String, String>>();
			for (int i = 0; i < atts.getLength(); i++) {
				localita.put(atts.getLocalName(i), atts.getValue(i));
			}
			meteo.setLocalita(localita);
		}
		if (localName.equals("casello")) {
			Map<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < atts.getLength(); i++)
				map.put(atts.getLocalName(i), atts.getValue(i));
			caselli.add(map);
		}
		if (localName.equals("giornaliero")) {
			Map<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < atts.getLength(); i++) {
				String key = atts.getLocalName(i);
				String value = atts.getValue(i);
				// numero is a day offset from today. With "1" the value becomes tomorrow's short
				// weekday and day of month, such as "Tue 14" in an English locale, with only the
				// first letter upper case. A non-integer numero throws NumberFormatException out
				// of startElement and stops the parse.
				if (key.equals("numero")) {
                    Calendar selectedDate = Calendar.getInstance();
                    selectedDate.add(Calendar.DATE, Integer.parseInt(value));
                    String dateName = upperFirst(DateFormat.format("EEE d", selectedDate.getTime()).toString());
                    value = dateName;
				}
				map.put(key, value);
			}
			giornaliero.add(map);
		}
		if (localName.equals("situazione")) {
			situazione = new HashMap<String, String>();
			for (int i = 0; i < atts.getLength(); i++) {
			    String key = atts.getLocalName(i);
				String value = atts.getValue(i);
				// A flag value "ABC" becomes "flag_abc".
				if (key.equals("flag")) {
                    value = "flag_" + value.toLowerCase();
                }
				// The unit is dropped and a decimal comma becomes a point, so "12,5°C" becomes
				// "12.5°" and "20°C" becomes "20°".
				if (key.equals("temperatura")) {
					String newValue = value.replaceAll("\\°C", "");
					if (newValue.contains(","))
						value = newValue.replaceAll(",", ".") + "°";
					else
						value = newValue + "°";
				}

				// Fahrenheit gets the same conversion: "54,5°F" becomes "54.5°", with no unit left
				// in the result.
				if (key.equals("temperaturaF")) {
					String newValue = value.replaceAll("\\°F", "");
					if (newValue.contains(","))

						value = newValue.replaceAll(",", ".") + "°";
					else
						value = newValue + "°";
						
				}
				
				situazione.put(atts.getLocalName(i), value);
			}
			meteo.setSituazione(situazione);
		} else if (localName.equals("effemeridi")) {
			effemeridi = new HashMap<String, String>();
			for (int i = 0; i < atts.getLength(); i++) {
				String key = atts.getLocalName(i);
				String value = atts.getValue(i);
				
				effemeridi.put(key, value);
			}
			meteo.setEffemeridi(effemeridi);
		} else if (localName.equals("descrizione")) {
			intag_descrizione = true;
			// Reset so text from an earlier descrizione is not carried into this one.
			descrizioneText = "";
		} else if (localName.equals("lastUpdate")) {
			intag_lastupdate = true;
		} else if (localName.equals("vento")) {
			vento = new HashMap<String, String>();
			for (int i = 0; i < atts.getLength(); i++) {
				String key = atts.getLocalName(i);
				String value = atts.getValue(i);
				vento.put(key, value);
			}
			meteo.setVento(vento);
		} else if (localName.equals("mare")) {
			mare = new HashMap<String, String>();
			for (int i = 0; i < atts.getLength(); i++) {
				String key = atts.getLocalName(i);
				String value = atts.getValue(i);
				mare.put(key, value);
			}
			meteo.setMare(mare);
		} else if (localName.equals("acqua")) {
			acqua = new HashMap<String, String>();
			for (int i = 0; i < atts.getLength(); i++) {
				String key = atts.getLocalName(i);
				String value = atts.getValue(i);
				acqua.put(key, value);
			}
			meteo.setAcqua(acqua);
		} else if (localName.equals("neve")) {
			neve = new HashMap<String, String>();
			for (int i = 0; i < atts.getLength(); i++) {
				String key = atts.getLocalName(i);
				String value = atts.getValue(i);
				neve.put(key, value);
			}
			meteo.setNeve(neve);
		} else if (localName.equals("tratto")) {
			Map<String, String> mappa = new HashMap<String, String>();
			for (int i = 0; i < atts.getLength(); i++) {
				mappa.put(atts.getLocalName(i), atts.getValue(i));
			}
			tratti.add(mappa);
		}
		// Each giornaliere starts a new giorni list, so only the last giornaliere block reaches
		// meteo.
		if (localName.equals("giornaliere")) {
			giorni = new ArrayList<Map<String, String>>();
			intag_giornaliere = true;
			giorni = new ArrayList<Map<String, String>>();
		} else if (localName.equals("giorno") && intag_giornaliere) {
			Map<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < atts.getLength(); i++) {
				// Keys get an "i" prefix for the comparisons below and lose it again at put, so
				// the stored keys match the attribute names.
				String newkey = "i" + atts.getLocalName(i);
				String newkeyvalue = atts.getValue(i);
				// numero "2" becomes the full weekday and day of month two days from today, such
				// as "Thursday 16" in an English locale. mese receives that date's full month name
				// in the default locale, and a non-integer numero throws out of the parse.
				if (newkey.equals("inumero")) {
                	Calendar selectedDate = Calendar.getInstance();
                	selectedDate.add(Calendar.DATE, Integer.parseInt(newkeyvalue));
                	String dateName = upperFirst(DateFormat.format("EEEE d", selectedDate.getTime()).toString());
                    newkeyvalue = dateName;
                    map.put("mese", selectedDate.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()));
                }
				if (newkey.equals("iflag")) {
                    newkeyvalue = "flag_" + newkeyvalue.toLowerCase();
                }
				map.put(newkey.substring(1), newkeyvalue);
			}
			giorni.add(map);
		}
		// Inside marine, previsione rows fill marineday. Elsewhere they fill previsioniday.
		if (localName.equals("marine")) {
			intag_marine = true;
		} else if (localName.equals("previsione") && intag_marine) {

			// A new day list starts only when the previsione carries a day attribute. Without one,
			// rows keep going into the previous list.
			for (int i = 0; i < atts.getLength(); i++) {
				if (atts.getLocalName(i).equals("day")) {
					marineday = new ArrayList<Map<String, String>>();
				}
			}
			intag_marine_prev = true;

		} else if (localName.equals("riga") && intag_marine_prev) {
			Map<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < atts.getLength(); i++) {
				String key = atts.getLocalName(i);
				String value = atts.getValue(i);

				// TODO clean this mess
				if (key.equals("wind") || key.equals("windKM"))
					value = value.replaceAll("km/h", "");
				// km/h was removed above only for wind and windKM, but nodi is removed from every
				// value, so "15 km/h" becomes "15 " and "8nodi" becomes "8".
				String newValue = value.replaceAll("nodi", "");
				if (key.equals("flag")) {
					newValue = "flag_" + newValue.toLowerCase();
				}
				if (key.equals("temperatura")) {
					String newValuetemp = newValue.replaceAll("\\°C", "");
					if (newValuetemp.contains(","))
						newValue = newValuetemp.replaceAll(",", ".") + "°";
					else
						newValue = newValuetemp + "°";
				}
				if (key.equals("temperaturaF")) {
					String newValuetemp = newValue.replaceAll("\\°F", "");
					if (newValuetemp.contains(","))

						newValue = newValuetemp.replaceAll(",", ".") + "°";
					else
						newValue = newValuetemp + "°";
						
				}
				
				map.put(key, newValue);
			}
			marineday.add(map);
		}
		// This is a separate if, so a marine previsione never reaches it, because intag_marine is
		// already true by then.
		if (localName.equals("previsione") && !intag_marine) {
			for (int i = 0; i < atts.getLength(); i++) {
				if (atts.getLocalName(i).equals("day")) {
					previsioniday = new ArrayList<Map<String, String>>();
				}
			}
		} else if (localName.equals("riga") && !intag_marine_prev) {
			Map<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < atts.getLength(); i++) {
				String key = atts.getLocalName(i);
				String value = atts.getValue(i);

				// TODO clean this mess
				if (key.equals("wind") || key.equals("windKM"))
					value = value.replaceAll("km/h", "");
				String newValue = value.replaceAll("nodi", "");
				if (key.equals("flag")) {
					newValue = "flag_" + newValue.toLowerCase();
				}

				if (key.equals("temperatura")) {
					String newValuetemp = newValue.replaceAll("\\°C", "");

					if (newValuetemp.contains(","))
						newValue = newValuetemp.replaceAll(",", ".") + "°";
					else
						newValue = newValuetemp + "°";

				}

				if (key.equals("temperaturaF")) {
					String newValuetemp = newValue.replaceAll("\\°F", "");

					if (newValuetemp.contains(","))

						newValue = newValuetemp.replaceAll(",", ".") + "°";
					else
						newValue = newValuetemp + "°";

				}
				
				map.put(key, newValue);
			}
			previsioniday.add(map);
		}
		// Webcam and segnalazione elements are kept as plain attribute maps, one per element, in
		// document order.
		if (localName.equals("webcam")) {
			Map<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < atts.getLength(); i++) {
				map.put(atts.getLocalName(i), atts.getValue(i));
			}
			webcam.add(map);
		}
		if (localName.equals("segnalazione")) {
			Map<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < atts.getLength(); i++) {
				map.put(atts.getLocalName(i), atts.getValue(i));
			}
			reports.add(map);
		}
		if (localName.equals("testi")) {
			// Each testi gets a new list. The base URL is the first anim_base_url attribute,
			// matched without regard to case, and keeps its earlier value if testi has none.
			descrizioni = new ArrayList<Descrizioni>();
			for (int i = 0; i < atts.getLength(); i++) {
				if (atts.getLocalName(i).equalsIgnoreCase("anim_base_url")) {
					videoBaseUrl = atts.getValue(i);
					break;
				}
			}
		} else if (localName.equals("simbolo") || localName.equals("flag")) {
			// Both simbolo and flag elements create a Descrizioni. Its text arrives through
			// characters, and it is stored when the element closes.
			descrizione = new Descrizioni();
			descrizione.setBaseVideoUrl(videoBaseUrl);
			intag_simbolo = true;
			for (int i = 0; i < atts.getLength(); i++) {
				String key = atts.getLocalName(i);
				String value = atts.getValue(i);

				if (key.equals("id")) {
					descrizione.setId(value);
				} else if (key.equalsIgnoreCase("anim_diurno")) {
					descrizione.setVideoDayUrl(value);
				} else if(key.equalsIgnoreCase("anim_notturno")){
					descrizione.setVideoNightUrl(value);
				}
			}
		}
		
		// The nested else chain handles at most one of adv, targeting, param, adunits, adunit,
		// background and img per element.
		if (localName.equals("adv")) {
		    adv = new HashMap<String, Object>();

		    for (int i = 0; i < atts.getLength(); i++) {
		        String key = atts.getLocalName(i);
		        String value = atts.getValue(i);
		        adv.put(key, value);
		    }
		    meteo.setAdv(adv);
		} else {
		    if (localName.equals("targeting")) {
		        advTargeting = new HashMap<String, Object>();
		        intag_advtargeting = true;
		    } else {
		        // A param is kept only if it has both nome and valore, which become a targeting
		        // key and value.
		        if (intag_advtargeting && localName.equals("param")) {
		            String key = null;
		            String value = null;
		            for (int i = 0; i < atts.getLength(); i++) {
		                if (atts.getLocalName(i).equals("nome")) {
		                    key = atts.getValue(i);
		                } else if (atts.getLocalName(i).equals("valore")) {
		                    value = atts.getValue(i);
		                }
		            }
		            if (key != null && value != null) {
		                advTargeting.put(key, value);
		            }
		        } else {
		            // adunits must come before any adunit, since advUnits is created only here.
		            if (localName.equals("adunits")) {
		                advUnits = new HashMap<String, Object>();
		            } else if (localName.equals("adunit")) {
		                intag_advunit = true;
		                String subscreen_id = null;
		                String ad_id = null;
		                String pos = null;
		                String perc = null;
		                String righemin = null;
		                for (int i = 0; i < atts.getLength(); i++) {
		                    if (atts.getLocalName(i).equals("nome")) {
		                        subscreen_id = atts.getValue(i);
		                    } else if (atts.getLocalName(i).equals("id")) {
		                        ad_id = atts.getValue(i);
		                    } else if (atts.getLocalName(i).equals("pos")) {
		                        pos = atts.getValue(i);
		                    } else if (atts.getLocalName(i).equals("perc")) {
		                        perc = atts.getValue(i);
		                    } else if (atts.getLocalName(i).equals("righemin")) {
		                        righemin = atts.getValue(i);
		                    }
		                }
		                
		                // Units without nome or id are skipped. For example, nome "home", id "x"
		                // and pos "3" give the settings map {name=home, id=x, pos=3} under key
		                // "home".
		                if (subscreen_id != null && ad_id != null) {
		                    if (pos == null && perc == null) {
		                        advUnits.put(subscreen_id, ad_id);	// normal adv unit
		                    } else {
                                HashMap<String, String> advSettings = new HashMap<String, String>();
		                        advSettings.put("name", subscreen_id);
		                        advSettings.put("id", ad_id);
		                        if (pos != null) {
		                            advSettings.put("pos", pos);
		                        }
		                        if (perc != null) {
                                    advSettings.put("perc", perc);
                                }
		                        if (righemin != null) {
                                    advSettings.put("righemin", righemin);
                                }
		                        advUnits.put(subscreen_id, advSettings);	// special adv unit
		                    }
		                    
		                }
		            } else if (localName.equals("background")) {
		                advCustomBackground = new AdvCustomBackground();
		                intag_adv_background = true;
			 				                
		                for (int i = 0; i < atts.getLength(); i++) {
		                    String key = atts.getLocalName(i);
		                    String value = atts.getValue(i);
		                  
		                    // A non-numeric tempo falls back to a display time of 10. With no
		                    // tempo attribute, the setter is not called.
		                    if (key.equals("tempo")) {
		                        try {
		                            int displayTime = Integer.valueOf(value);
		                            advCustomBackground.setDisplayTime(displayTime);
		                        } catch (NumberFormatException e) {
		                            advCustomBackground.setDisplayTime(10);
		                        }
		                    }
		                }
		            } else if (intag_adv_background && localName.equals("img")) {
		                String imgTipo = null;
		                String imgUrl = null;
		                for (int i = 0; i < atts.getLength(); i++) {
		                    String key = atts.getLocalName(i);
		                    String value = atts.getValue(i);
		                    if (key.equals("tipo")) {
		                        imgTipo = value;
		                    } else if (key.equals("url")) {
		                        imgUrl = value;
		                    }
		                }
		                
		                // An img needs both tipo and url. tipo "lores" sets the low-resolution
		                // URL, and any other tipo sets the high-resolution one.
		                if (imgTipo != null && imgUrl != null) {
    		                if (imgTipo.equals("lores")) {
    		                    advCustomBackground.setLowResImgUrl(imgUrl);
    		                } else {
    		                    advCustomBackground.setHiResImgUrl(imgUrl);
    		                }
		                }
		            }
		        }
		    }
		}
		
		
		// A visibile value that does not parse as an integer becomes 0.
		if(localName.equals("categoria")){
			meteoNewsCategory = new MeteoNewsCategory();
			meteoNewsCategory.setNewsList(new ArrayList<MeteoNews>());
			for (int i = 0; i < atts.getLength(); i++) {
				String key = atts.getLocalName(i);
				String value = atts.getValue(i);
				if(key.equalsIgnoreCase("id")){
					meteoNewsCategory.setId(value);
				}
				else if(key.equalsIgnoreCase("nome")){
					meteoNewsCategory.setName(value);
				}
				else if(key.equalsIgnoreCase("visibile")){
				    try {
                        meteoNewsCategory.setVisible(Integer.parseInt(value));
                    } catch (Exception e) {
                        meteoNewsCategory.setVisible(0);
                    }
                }
			}
		}
		
		// Each notizia gets a new MeteoNews and resets the first-chunk flag used by characters.
		if(localName.equals("notizia")){
			intag_notizia = true;
			isFirstCharsFromNews= true;
			meteoNews = new MeteoNews();
			for (int i = 0; i < atts.getLength(); i++) {
				String key = atts.getLocalName(i);
				String value = atts.getValue(i);
				if(key.equalsIgnoreCase("id")){
					meteoNews.setId(value);
				}else if(key.equalsIgnoreCase("timestamp")){
					meteoNews.setTimestamp(value);
				}else if(key.equalsIgnoreCase("infodata")){
					meteoNews.setInfodata(value);
				}else if(key.equalsIgnoreCase("img")){
					meteoNews.setImg(value);
				}else if(key.equalsIgnoreCase("url")){
					meteoNews.setUrl(value);
				}else if(key.equalsIgnoreCase("shareurl")){
					meteoNews.setShareUrl(value);
				}else if(key.equalsIgnoreCase("top") && value.equalsIgnoreCase("1")){
					meteoNews.setTop(true);
				}else if(key.equalsIgnoreCase("topfreq")){
					meteoNews.setTopFreq(value);
				}
			}
		}
		
		if (localName.equals("config")) {
			intag_config = true;
		}
		
		// Inside config, a giorno is stored only when both day and freq are non-empty, and a
		// repeated day overwrites the earlier freq. config/home stores its freq under "home" the
		// same way.
		if(localName.equals("giorno") && intag_config){
			String day = "";
			String freq = "";
			for(int i = 0; i < atts.getLength(); i++){
				String key = atts.getLocalName(i);
				String value = atts.getValue(i);
				
				if (key.equalsIgnoreCase("day")) {
					day = value;
				} else if (key.equalsIgnoreCase("freq")) {
					freq = value;
				}
			}
			if(!day.isEmpty() && !freq.isEmpty()){
				configMap.put(day, freq);
			}
		}
		
		if(localName.equals("home") && intag_config){
			String freq = "";
			for(int i = 0; i < atts.getLength(); i++){
				String key = atts.getLocalName(i);
				String value = atts.getValue(i);
				
				if (key.equalsIgnoreCase("freq")) {
					freq = value;
				}
			}
			if(!freq.isEmpty()){
				configMap.put("home", freq);
			}
		}
		
		// The taboola children only set flags here. Their values come through characters.
		if (localName.equals("taboola")) {
            intag_taboola = true;
        }
		
		if (localName.equals("perc") && intag_taboola) {
            intag_taboola_perc = true;
        } else if (localName.equals("key") && intag_taboola) {
            intag_taboola_key = true;
        } else if (localName.equals("id") && intag_taboola) {
            intag_taboola_id = true;
        } else if (localName.equals("url") && intag_taboola) {
            intag_taboola_url = true;
        } else if (localName.equals("placement") && intag_taboola) {
            intag_taboola_plac = true;
        } else if (localName.equals("homeperc") && intag_taboola) {
            intag_taboola_perc_home = true;
        } else if (localName.equals("homepos") && intag_taboola) {
            intag_taboola_pos_home = true;
        }
		
		// pausa and stop go through Integer.parseInt, so a non-numeric value throws
		// NumberFormatException out of startElement and stops the parse.
		if (localName.equals("votoapp")) {
			for(int i = 0; i < atts.getLength(); i++){
				String key = atts.getLocalName(i);
				String value = atts.getValue(i);
				
				if (key.equalsIgnoreCase("pausa")) {
					appRatingConfig.setPauseDays(Integer.parseInt(value));
				} else if (key.equalsIgnoreCase("stop")) {
					appRatingConfig.setStopDays(Integer.parseInt(value));
				}
			}
			intag_apprating = true;
		} else if (localName.equals("periodo") && intag_apprating) {
			AppRatingConfig.Period p = new AppRatingConfig.Period();
			for(int i = 0; i < atts.getLength(); i++){
				String key = atts.getLocalName(i);
				String value = atts.getValue(i);
				
				if (key.equalsIgnoreCase("giorni")) {
					p.setDays(Integer.parseInt(value));
				} else if (key.equalsIgnoreCase("utilizzi")) {
					p.setLaunches(Integer.parseInt(value));
				}
			}
			appRatingConfig.addPeriod(p);
		}
		
		if (localName.equals("db")) {
			intag_db = true;
		} else if (localName.equals("tabella") && intag_db) {
			for(int i = 0; i < atts.getLength(); i++){
				String key = atts.getLocalName(i);
				String value = atts.getValue(i);
			
				if(key.equalsIgnoreCase("aggiornamento")){
					meteo.setDatabaseTimestamp(value);
				}
			}
		}
		
		// Reset to empty so that characters can append this element's text.
		if (localName.equals("contenturl")) {
        	advContentUrl = "";
        	intag_content_url = true;
        }
		
		if(localName.equals("extra")){
			intag_extra = true;
		}
		
		if(intag_extra && localName.equals("info")){
			// A TreeMap keeps the attributes sorted by name. Each info element replaces any extra
			// info set by an earlier one.
			TreeMap<String, String> extraInfoMap = new TreeMap<String, String>();
			for (int i = 0; i < atts.getLength(); i++) {
				String key = atts.getLocalName(i);
				String value = atts.getValue(i);
				extraInfoMap.put(key, value);
		    }
			meteo.setExtraInfo(extraInfoMap);
		}
		
		if(localName.equals("aria")){
			for(int i = 0; i < atts.getLength(); i++){
				String key = atts.getLocalName(i);
				String value = atts.getValue(i);
				
				// Only the cartina attribute of aria is used.
				if (key.equalsIgnoreCase("cartina")) {
					meteo.setAriaCartinaUrl(value);
				}
			}
		}
	}
}
