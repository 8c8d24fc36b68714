/*
 * Runs every web-service and data request off the main thread and reports each outcome to one
 * WSManagerListener. Each public method builds a RequesterRunnable and starts a new Requester
 * AsyncTask with it. Data lookups delegate to MeteoData and use executeCustom, which runs them on
 * the shared thread pool. Uploads post form or multipart data to the app server with Apache
 * HttpClient and use execute, which on newer Android versions runs them one after another. The
 * context and listener are the only shared state, and a device id read from preferences identifies
 * the user to the server.
 */
package com.calterel.android.calterel.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.config.AppConfiguration;
import com.calterel.android.calterel.model.DBUtils;
import com.calterel.android.calterel.model.LocationChronology;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.model.MeteoAlert;
import com.calterel.android.calterel.model.MeteoAlertListHandler;
import com.calterel.android.calterel.model.MeteoData;
import com.calterel.android.calterel.thread.DBUpdateThread;
import com.calterel.android.calterel.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class WSManager {

	/**
	 * Requester.onPostExecute calls back on the main thread, choosing exactly one method per
	 * request, and only when a listener is set.
	 */
	public interface WSManagerListener {
		public void onWSError(Exception exc);

		public void onWSConnectionError();

		public void onWSResponse(Object result);
	}

	private Context context;
	/**
	 * When null, finished requests are silently dropped.
	 */
	private WSManagerListener listener;

	public WSManager(Context context, WSManagerListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Used twice: its result is passed into MeteoData calls on worker threads, and it chooses the
	 * error callback on the main thread.
	 */
	private boolean hasConnection() {
		ConnectivityManager connectivity_manager = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network_info;
		try {
			// try to get connection info
			network_info = connectivity_manager.getActiveNetworkInfo();
			// if there is connection info return whether it is available or
			// not, else return false
			return network_info != null && network_info.isConnectedOrConnecting();
		} catch (Exception ex) {
			// if the connection state can't be read, assume a connection
			return true;
		}
	}

	/**
	 * Posts the sorted params as a URL-encoded form and parses the reply as XML. For root op "add"
	 * or "edit" it returns the whole reply text, and otherwise the root's "return" attribute. It
	 * returns null on any failure, including network, empty body or malformed XML. It does not
	 * shut down the client, so callers own that.
	 */
	private String startPostRequestAndCheckResponse(DefaultHttpClient httpclient, HttpPost httppost,
			TreeMap<String, String> params) {
		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>(params.keySet().size()); // Assumi solo stringa come chiavi del dizionario
			// TreeMap iterates keys alphabetically, so fields always go out in sorted key order,
			// for example app, id, method, op, pid.
			for (String currKey : params.keySet()) {
				nvps.add(new BasicNameValuePair(currKey, params.get(currKey)));
			}
			httppost.setEntity(new UrlEncodedFormEntity(nvps));

			// Execute HTTP Post Request
			try {
				// Sends the platform's default agent string; if it can't be set the request still
				// goes out.
				httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpResponse responsePost = FirebasePerfHttpClient.execute(httpclient, httppost);

			InputStream inputStream = responsePost.getEntity().getContent();
			StringBuilder stringBuilder = new StringBuilder();
			try {
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				String bufferedStrChunk = null;
				while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
					stringBuilder.append(bufferedStrChunk + "\n");
				}
			} finally {
				inputStream.close();
			}
			String text = stringBuilder.toString();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(text));
			Document doc = db.parse(is);
			// Ottengo l'Elemento Radice dell'albero
			Element docEle = doc.getDocumentElement();
			String responseValue;
			// Example: root op="del" with return="1" gives "1", while root op="add" gives the full
			// XML, which saveMeteoAlertItem then parses into an alert.
			if (docEle.getAttribute("op").equals("add") || docEle.getAttribute("op").equals("edit"))
				responseValue = text; // Caso speciale
			else
				responseValue = docEle.getAttribute("return");
			return responseValue;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Loads the situation for a city and, when asked, records the city at the top of the
	 * recent-locations history kept as JSON in default preferences under "Chronology". The Meteo
	 * is returned whether or not the history is updated. It runs synchronously, so it must be
	 * called off the main thread, as ForecastRunnable does.
	 */
	public Object getSituation(int cityID, int type, boolean saveToRecent) throws Exception {
		// Gives the worker thread a Looper for code on it that needs one. The check matters
		// because pool threads are reused and Looper.prepare throws if the thread already has one.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		Meteo meteo = new MeteoData().getSituazione(cityID, this.hasConnection(), this.context, type);
		// Only these type codes go into the history; the others, such as 6 and 9, are loaded but
		// not recorded.
		if (saveToRecent && (type == 0 || type == 1
				|| type == 2 || type == 3
				|| type == 4 || type == 5
				|| type == 7 || type == 8
				|| type == 10)) {

			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);
			Gson gson = new Gson();
			Type type2 = new TypeToken<ArrayList<LocationChronology>>() {
			}.getType();
			// Gson returns null for the empty default string, so a first run starts with an empty
			// list.
			ArrayList<LocationChronology> locationsChronology = gson.fromJson(pref.getString("Chronology", ""), type2);
			if (locationsChronology == null) {
				locationsChronology = new ArrayList<LocationChronology>();
			}

			LocationChronology newLocation = new LocationChronology(meteo.getLocalita().get("lid"), meteo.getLocalita()
					.get("nome"), meteo.getLocalita().get("type"));

			boolean flagAlreadyPresent = false;
			if (!locationsChronology.isEmpty()) {
				for (int index = 0; index < locationsChronology.size(); ++index) {

					String currLID = locationsChronology.get(index).getLid();
					String currType = locationsChronology.get(index).getType();

					// An entry matches only when both lid and type are equal. Same lid with
					// another type counts as a different location.
					if (currLID.equals(meteo.getLocalita().get("lid")) && currType.equals(meteo.getLocalita().get("type"))) {
						locationsChronology.remove(index);
						flagAlreadyPresent = true;
						break;
					}

				}
				// The list holds at most 20 entries. Example: 20 entries with no match drops the
				// last and inserts the new one first, staying at 20. A match at index 5 is removed
				// and reinserted at index 0, so nothing is dropped.
				if (!flagAlreadyPresent && locationsChronology.size() >= 20)
					locationsChronology.remove(locationsChronology.size() - 1);
				locationsChronology.add(0, newLocation);
			} else {
				locationsChronology.add(0, newLocation);
			}

			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
			gson = new Gson();
			String json = gson.toJson(locationsChronology);
			editor.putString("Chronology", json);
			// apply writes in the background, so a read straight after may still see the old
			// history.
			editor.apply();
		}
		return meteo;
	}

	/**
	 * Asks the server to delete one meteo alert for this device. Success is reported only when the
	 * reply's return attribute is "1". Any other reply, or a failure, yields null and so an error
	 * callback.
	 */
	public void deleteMeteoAlertItem(final String alertId) {
		// Richiedo l'id univoco del dispositivo
		SharedPreferences prefs = this.context.getSharedPreferences(
				MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		String userIDLocal = prefs.getString(
				"pushd_registration_id", "");
		// The registration id is preferred. Without it the stored user_uuid is used, which may
		// itself be null.
		if (userIDLocal.equalsIgnoreCase("")) {
			SharedPreferences defaultPrefs = PreferenceManager
					.getDefaultSharedPreferences(this.context);
			userIDLocal = defaultPrefs.getString("user_uuid", null);
		}
		final String userID = userIDLocal;
		// Plain execute runs serially with the other upload tasks on newer Android versions.
		new Requester().execute(new RequesterRunnable() {
			@Override
			public Object run() throws Exception {
				try {
					HttpParams myParams = new BasicHttpParams();
					DefaultHttpClient httpclient = new DefaultHttpClient(myParams);
					HttpPost httppost = new HttpPost(com.calterel.android.calterel.config.ServerSetting.apply("http://iphone.weather.example/android-app.php?"));
					try {
						httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
								System.getProperty("http.agent"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					TreeMap<String, String> dict = new TreeMap<String, String>();
					dict.put("method", "meteoAlert");
					dict.put("op", "del");
					dict.put("pid", userID);
					dict.put("id", alertId);
					dict.put("app", "com.example.android.weatherplus");
					String responseValue;
					try {
						responseValue = startPostRequestAndCheckResponse(httpclient, httppost, dict);
					} finally {
						// Shutting down in finally releases the connection even when the post
						// throws.
						httpclient.getConnectionManager().shutdown();
					}
					if (responseValue != null && responseValue.equals("1"))
						return responseValue;
				} catch (Exception e) {
				}
				return null;
			}
		});
	}

	/**
	 * Loads earthquakes at or above the given minimum magnitude on the thread pool; the result or
	 * error reaches the listener.
	 */
	public void getEarthquake(final int magMin) {
		new Requester().executeCustom(new RequesterRunnable() {
			@Override
			public Object run() throws Exception {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				return new MeteoData().getEarthquakes(magMin, hasConnection(), context);
			}
		});
	}

	/**
	 * Defaults to recording the location in the recent history.
	 */
	public void getForecast(int cityID, int type) {
		this.getForecast(cityID, type, true);
	}

	public void getForecast(int cityID, int type, boolean saveToRecent) {
		// ForecastRunnable calls getSituation on a pool thread, so the history update also happens
		// off the main thread.
		new Requester().executeCustom(new ForecastRunnable(this, cityID, type, saveToRecent));
	}

	public void getLocations(final double latitude, final double longitude, final boolean onlyLocations) {
		new Requester().executeCustom(new RequesterRunnable() {
			@Override
			public Object run() throws Exception {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				return new MeteoData().getCity(latitude, longitude, onlyLocations, hasConnection(), context);
			}
		});
	}

	/**
	 * With a null context it returns without starting a task, so the listener gets no callback at
	 * all.
	 */
	public void getMeteoAlerts() {
		// Se il contesto e' null ritorno direttamente
		if (this.context == null)
			return;
		// Richiedo l'id univoco del dispositivo
		SharedPreferences prefs = this.context.getSharedPreferences(
				MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		String userIDLocal = prefs.getString(
				"pushd_registration_id", "");
		if (userIDLocal.equalsIgnoreCase("")) {
			SharedPreferences defaultPrefs = PreferenceManager
					.getDefaultSharedPreferences(this.context);
			userIDLocal = defaultPrefs.getString("user_uuid", null);
		}
		final String userID = userIDLocal;
		new Requester().executeCustom(new RequesterRunnable() {
			@Override
			public Object run() throws Exception {
				// userID is captured on the calling thread and may be null when neither preference
				// is set.
				return new MeteoData().getMeteoAlerts(userID, context);
			}
		});
	}

	public void getMeteoGraphs(final int id) {
		new Requester().executeCustom(new RequesterRunnable() {
			@Override
			public Object run() throws Exception {
				return new MeteoData().getGraphData(id, context);
			}
		});
	}

	public void getNews() {
		new Requester().executeCustom(new RequesterRunnable() {
			@Override
			public Object run() throws Exception {
				return new MeteoData().getNewsList(context);
			}
		});
	}

	/**
	 * Radar and satellite share one loader and differ only in the key passed.
	 */
	public void getRadar() {
		new Requester().executeCustom(new RequesterRunnable() {
			@Override
			public Object run() throws Exception {
				return new MeteoData().getSatImageList("radar", context);
			}
		});
	}

	public void getReports(final int id) {
		new Requester().executeCustom(new RequesterRunnable() {
			@Override
			public Object run() throws Exception {
				return new MeteoData().getMeteoReports(id, hasConnection(), context);
			}
		});
	}

	public void getSatellite() {
		new Requester().executeCustom(new RequesterRunnable() {
			@Override
			public Object run() throws Exception {
				return new MeteoData().getSatImageList("satellite", context);
			}
		});
	}

	/**
	 * Batch form of getSituation for several city ids; it writes no recent-location history.
	 */
	public void getSituations(final List<Integer> ids, final int type) {
		new Requester().executeCustom(new RequesterRunnable() {
			@Override
			public Object run() throws Exception {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				return new MeteoData().getMultipleSituation(ids, hasConnection(), context, type);
			}
		});
	}

	/**
	 * Daily variant of the batch lookup, otherwise the same as getSituations.
	 */
	public void getSituationsDaily(final List<Integer> ids, final int type) {
		new Requester().executeCustom(new RequesterRunnable() {
			@Override
			public Object run() throws Exception {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				return new MeteoData().getMultipleSituationDaily(ids, hasConnection(), context, type);
			}
		});
	}

	public void getTrafficList(final String sigla) {
		new Requester().executeCustom(new RequesterRunnable() {
			@Override
			public Object run() throws Exception {
				return new MeteoData().getTraffic(sigla, context);
			}
		});
	}

	public void getVideos() {
		new Requester().executeCustom(new RequesterRunnable() {
			@Override
			public Object run() throws Exception {
				return new MeteoData().getVideosList(context);
			}
		});
	}

	public void getWebcams(final int id) {
		new Requester().executeCustom(new RequesterRunnable() {
			@Override
			public Object run() throws Exception {
				return new MeteoData().getWebcams(id, context);
			}
		});
	}

	/**
	 * Uploads the user's favourites as one string of "id,type;" pairs. Predefined entries come
	 * first and the others follow. Without a device id it returns early and never reports to the
	 * listener.
	 */
	public void saveFavourites() {
		// Richiedo l'id univoco del dispositivo
		SharedPreferences prefs = this.context.getSharedPreferences(
				MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		String userIDLocal = prefs.getString(
				"pushd_registration_id", "");
		if (userIDLocal.equalsIgnoreCase("")) {
			SharedPreferences defaultPrefs = PreferenceManager
					.getDefaultSharedPreferences(this.context);
			userIDLocal = defaultPrefs.getString("user_uuid", null);
		}
		if (userIDLocal == null || userIDLocal.isEmpty())
			return;
		List<Map<String, String>> listaPreferiti = DBUtils.getFavourites(this.context, false);
		String preferitiID_Sbox = "";
		String preferitiID_Csbox = "";
		for (Map<String, String> currPref : listaPreferiti) {
			// The flag is parsed as an integer here on the calling thread, so a non-numeric value
			// throws to the caller before any task starts.
			if (Integer.parseInt(currPref.get("predefined")) == 1) {
				preferitiID_Sbox += currPref.get("id") + "," + currPref.get("type") + ";";

			} else {
				preferitiID_Csbox += currPref.get("id") + "," + currPref.get("type") + ";";
			}
		}
		// Example: predefined 12 of type 0 plus custom 7 of type 3 gives "12,0;7,3;".
		final String preferiti = preferitiID_Sbox + preferitiID_Csbox;
		final String userID = userIDLocal;
		new Requester().execute(new RequesterRunnable() {
			@Override
			public Object run() throws Exception {
				try {
					HttpParams myParams = new BasicHttpParams();
					DefaultHttpClient httpclient = new DefaultHttpClient(myParams);
					HttpPost httppost = new HttpPost(com.calterel.android.calterel.config.ServerSetting.apply("http://iphone.weather.example/android-app.php?"));
					try {
						httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
								System.getProperty("http.agent"));
					} catch (Exception e) {
						e.printStackTrace();
					}

					TreeMap<String, String> dict = new TreeMap<String, String>();
					dict.put("method", "preferiti");
					dict.put("pid", userID);
					dict.put("id", preferiti);
					dict.put("app", "com.example.android.weatherplus");

					String responseValue = startPostRequestAndCheckResponse(httpclient, httppost, dict);
					// Only a return attribute of "1" counts as saved; anything else reaches the
					// listener as null.
					if (responseValue != null && responseValue.equals("1"))
						return responseValue;
				} catch (Exception e) {
				}
				return null;
			}
		});
	}

	/**
	 * Adds or edits a meteo alert on the server and returns the saved alert parsed from the
	 * server's reply.
	 */
	public void saveMeteoAlertItem(final MeteoAlert meteoAlert, final boolean edit) {
		// Richiedo l'id univoco del dispositivo
		SharedPreferences prefs = this.context.getSharedPreferences(MainActivity.class.getSimpleName(),
				Context.MODE_PRIVATE);
		String userIDLocal = prefs.getString("pushd_registration_id", "");
		if (userIDLocal.equalsIgnoreCase("")) {
			SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
			userIDLocal = defaultPrefs.getString("user_uuid", null);
		}
		final String userID = userIDLocal;
		new Requester().execute(new RequesterRunnable() {
			@Override
			public Object run() throws Exception {
				try {
					HttpParams myParams = new BasicHttpParams();
					DefaultHttpClient httpclient = new DefaultHttpClient(myParams);
					HttpPost httppost = new HttpPost(com.calterel.android.calterel.config.ServerSetting.apply("http://iphone.weather.example/android-app.php?"));
					try {
						httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
								System.getProperty("http.agent"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The alert supplies its own fields first; method, pid, app and op are then
					// set over them.
					TreeMap<String, String> dict = meteoAlert.getDictionaryParams(context);
					dict.put("method", "meteoAlert");
					dict.put("pid", userID);
					dict.put("app", "com.example.android.weatherplus");
					if (!edit)
						dict.put("op", "add");
					else
						dict.put("op", "edit");
					// Because op is "add" or "edit", the helper returns the full reply text
					// instead of an attribute, which the SAX parse below needs.
					String responseValue = startPostRequestAndCheckResponse(httpclient, httppost, dict);
					// Ora devo fare il parsing del file di ritorno in xml, in modo da utilizzarlo per il ritorno.
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					MeteoAlertListHandler navXMLHandler = new MeteoAlertListHandler();
					xr.setContentHandler(navXMLHandler);
					InputSource responseValueIS = new InputSource(new StringReader(responseValue));
					xr.parse(responseValueIS);
					List<MeteoAlert> ris = navXMLHandler.getParsedData();
					// A null reply or an empty parsed list throws here and ends in the catch, so
					// the listener sees a null result.
					MeteoAlert resultItem = ris.get(0);
					return resultItem;
				} catch (Exception e) {
				}
				return null;
			}
		});
	}

	/**
	 * Fires a GET to the given URI through UrlFetchRunnable on the serial executor. The body, or
	 * "Error", is reported through onWSResponse.
	 */
	public void sendBackgroundNativeTrackerThirdParty(final String uri) {
		new Requester().execute(new UrlFetchRunnable(uri));
	}

	/**
	 * Sends feedback text with fixed sender and name fields as a multipart post, and returns the
	 * raw reply body.
	 */
	public void sendMail(final String message) {
		new Requester().execute(new RequesterRunnable() {

			@Override
			public Object run() throws Exception {
				try {
					HttpParams myParams = new BasicHttpParams();
					DefaultHttpClient httpclient = new DefaultHttpClient(myParams);
					HttpPost httppost = new HttpPost(com.calterel.android.calterel.config.ServerSetting.apply("http://iphone.weather.example/android-app.php?"));
					try {
						httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
								System.getProperty("http.agent"));
					} catch (Exception e) {
						e.printStackTrace();
					}

					MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
					entity.addPart("method", new StringBody("sendMail"));
					entity.addPart("from", new StringBody("web@weather.example"));
					entity.addPart("name", new StringBody("Weather Android App Feedback"));
					entity.addPart("text", new StringBody(message));
					entity.addPart("app", new StringBody("com.example.android.weatherplus"));
					httppost.setEntity(entity);

					// Execute HTTP Post Request
					HttpResponse response = FirebasePerfHttpClient.execute(httpclient, httppost);

					try {
						InputStream inputStream = response.getEntity().getContent();
						BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
						StringBuilder stringBuilder = new StringBuilder();
						String bufferedStrChunk = null;
						while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
							stringBuilder.append(bufferedStrChunk + "\n");
						}
						inputStream.close();
						return stringBuilder.toString();
					} catch (Exception e) {
						// "Error" is non-null, so a read failure reaches the listener as
						// onWSResponse("Error"), not onWSError.
						return "Error";
					}

				} catch (IOException e) {
				}
				return null;
			}
		});
	}

	/**
	 * Sends feedback with the user's name and address, plus the device id. The id is read inside
	 * the task, so preferences are accessed on the worker thread.
	 */
	public void sendMail(final String name, final String email, final String message) {
		new Requester().execute(new RequesterRunnable() {

			@Override
			public Object run() throws Exception {
				try {
					SharedPreferences prefs = WSManager.this.context.getSharedPreferences(
							MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
					String userIDLocal = prefs.getString(
							"pushd_registration_id", "");
					if (userIDLocal.equalsIgnoreCase("")) {
						SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(WSManager.this.context);
						userIDLocal = defaultPrefs.getString("user_uuid", null);
					}

					HttpParams myParams = new BasicHttpParams();
					DefaultHttpClient httpclient = new DefaultHttpClient(myParams);
					HttpPost httppost = new HttpPost(com.calterel.android.calterel.config.ServerSetting.apply("http://iphone.weather.example/android-app.php?"));
					try {
						httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
								System.getProperty("http.agent"));
					} catch (Exception e) {
						e.printStackTrace();
					}

					MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
					entity.addPart("method", new StringBody("sendMail"));
					entity.addPart("from", new StringBody(email));
					entity.addPart("name", new StringBody(name));
					entity.addPart("text", new StringBody(message));
					entity.addPart("pid", new StringBody(userIDLocal));
					entity.addPart("app", new StringBody("com.example.android.weatherplus"));
					httppost.setEntity(entity);

					// Execute HTTP Post Request
					HttpResponse response = FirebasePerfHttpClient.execute(httpclient, httppost);

					try {
						InputStream inputStream = response.getEntity().getContent();
						BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
						StringBuilder stringBuilder = new StringBuilder();
						String bufferedStrChunk = null;
						while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
							stringBuilder.append(bufferedStrChunk + "\n");
						}
						inputStream.close();
						return stringBuilder.toString();
					} catch (Exception e) {
						return "Error";
					}

				} catch (IOException e) {
				}
				return null;
			}
		});
	}

	/**
	 * Downloads the database update queries, saves them to the cached-queries file, then starts
	 * DBUpdateThread to apply them with the given timestamp.
	 */
	public void updateDatabase(final String timestamp) {
		new Requester().executeCustom(new RequesterRunnable() {
			@Override
			public Object run() throws Exception {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				// Ottengo la lista di stringhe
				MeteoData meteodata = new MeteoData();
				List<String> updateQueries = meteodata.getDatabaseData(context);
				// Salvo le nuove query
				File newCachedQueriesFile = new File(context.getFilesDir() + "/"
						+ AppConfiguration.CACHED_QUERIES_FILE_NAME);
				// The file is written before the update thread starts, so the queries are on disk
				// even if applying them fails.
				FileUtils.writeToFile(context, newCachedQueriesFile, updateQueries);
				// Faccio partire un thread per l'aggiornamento effettivo
				DBUpdateThread updaterThread = new DBUpdateThread(context, "Weather update database thread",
						updateQueries, timestamp);
				// The thread runs on after this task ends. Because the task returns null, the
				// listener always gets its null-result callback, either onWSError with a null
				// exception or onWSConnectionError.
				updaterThread.start();
				return null;
			}
		});
	}

	/**
	 * Single-use task: AsyncTask instances can't be executed twice, which is why every request
	 * builds a new Requester.
	 */
	private class Requester extends AsyncTask<RequesterRunnable, Void, Object> {
		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask orders the two, so no
		 * locking is needed.
		 */
		private Exception exc = null;

		@Override
		protected Object doInBackground(RequesterRunnable... params) {
			Object result;
			try {
				result = params[0].run();
			} catch (Exception e) {
				this.exc = e;
				result = null;
			}
			return result;
		}

		@SuppressLint("NewApi")
		public AsyncTask<RequesterRunnable, Void, Object> executeCustom(RequesterRunnable requesterRunnable) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				return this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requesterRunnable);
			} else {
				return this.execute(requesterRunnable);
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			if (WSManager.this.listener == null)
				return;

			if (result == null) {
				// Connectivity is checked when the task finishes, not when it failed, so the
				// choice of callback reflects the network state at that moment.
				if (WSManager.this.hasConnection()) {
					WSManager.this.listener.onWSError(this.exc);
				} else {
					WSManager.this.listener.onWSConnectionError();
				}
			} else {
				WSManager.this.listener.onWSResponse(result);
			}
		}
	}

	/**
	 * Unit of background work run by Requester. A returned null counts as failure, and a thrown
	 * exception is passed to onWSError.
	 */
	interface RequesterRunnable {
		public Object run() throws Exception;
	}

}
