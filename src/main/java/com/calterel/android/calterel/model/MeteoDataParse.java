/*
 * Fetches weather, alert, earthquake, traffic, news, image and video data from one XML web API and
 * turns each response into model objects through SAX handlers. Most public methods build a query
 * signed with an MD5 of a method tag plus the zero-padded day of the month, call createParser to
 * store the request URL in the url field and get a fresh XMLReader, attach a handler, then parse
 * either the live response from connect or a disk cache file picked by one of the checkcache
 * methods. Cache files live under AppConfiguration.DATA_PATH; the refreshdata methods write them,
 * and freshness is measured in minutes against a limit from calteRelAppBase or a default of 10.
 * The url, xmlreader, api_sign and DEBUG fields are overwritten by every call, so two calls
 * running at once on one instance interfere with each other.
 */
package com.calterel.android.calterel.model;

import android.content.Context;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.config.AppConfiguration;
import com.calterel.android.calterel.calteRelAppBase;
import com.calterel.android.calterel.manager.CrashlyticsManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidObjectException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

@SuppressWarnings("all")
public class MeteoDataParse {

    /**
     * Base endpoint ending in the query separator; query strings are appended directly after it.
     * The result goes through ServerSetting.apply before a URL is built from it.
     */
    private final String url_api = "http://api.forecast-provider.example/android-app.php?";

    /**
     * Holds the signature from the most recent public call; each method recomputes it from its own
     * tag and today's day before building its query.
     */
    private String api_sign = null;
    private String userAgent = "";
    /**
     * Most parse methods set this to true and never reset it, so whether parseMeteoWebcam and
     * parseSatImageList log their URL depends on what was called earlier on the same instance.
     */
    private boolean DEBUG = false;

    /**
     * Written by createParser and parseDatabaseData, then read by the connect or checkcache call
     * later in the same method; createParser must run first so the request goes to the current
     * query and not an earlier one.
     */
    private URL url;
    /**
     * Replaced by every method that builds a parser; its content handler is the one attached by
     * the latest call.
     */
    private XMLReader xmlreader;

    /**
     * Static, so one lock is shared by every instance; it serializes the step in refreshdata that
     * copies a temporary download over the final cache file.
     */
    private static final Object fileLock = new Object();
    /**
     * Filenames are concatenated straight onto this prefix with no separator added, so files land
     * inside the data directory only if the configured path ends with a separator.
     */
    private String path = AppConfiguration.DATA_PATH;
    /**
     * Freshness limit in minutes, used whenever calteRelAppBase.getCacheExpirationTimeWS() returns
     * -1.
     */
    private final int CACHE_TIME_EXPIRATION_DEFAULT = 10;

    public MeteoDataParse() {
    }

    /**
     * Opens an HTTP connection with a 5 second connect timeout and a 15 second read timeout and
     * returns an InputSource over the live response stream, so the body is read only as the SAX
     * parser pulls it. A connect failure, timeout or HTTP error status surfaces as an IOException
     * from getInputStream and propagates to the caller.
     */
    private InputSource connect(URL url) throws IOException {
        // FirebasePerfUrlConnection.instrument wraps the connection so the request is recorded by
        // Firebase Performance Monitoring; the result is cast back to HttpURLConnection to set
        // timeouts and headers.
        HttpURLConnection connection = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

        int timeoutMs = 5000;
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(15000);

        // The user agent comes from the http.agent system property; any failure setting it is only
        // printed, and the request goes ahead without that header.
        try {

            connection.setRequestProperty("User-agent", System.getProperty("http.agent"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        InputStream in = connection.getInputStream();
        InputSource inputSource = new InputSource(in);
        return inputSource;
    }

    /**
     * Downloads a forecast into a temporary file, parses that file with a MeteoHandler and checks
     * the result with checkIsValid, and only then copies it over the real cache file. Because of
     * this order a failed download, malformed XML or invalid data leaves the previous cache file
     * as it was. For id 42, type 9 and language it, the final name ends in .42.9.it.4-4.cache and
     * the temporary one in .42.9.it.4-4.cachetmp.
     */
    private void refreshdata(URL url, int id, int type, String language, Context context) throws IOException {

        // Turns 4.4 into 4-4 for the filename; checkcache and getcache derive the name the same
        // way, and any change must be made in all three or they will look for different files.
        String version = "4.4".replace(".", "-");
        String filename = "calterel." + id + "." + type + "." + language + "." + version
                + ".cache";
        String tmpfilename = "calterel." + id + "." + type + "." + language + "." + version
                + ".cachetmp";
        HttpURLConnection connection = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection
                .instrument(url.openConnection());
        int timeoutMs = 5000;
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(15000);

        InputStream in = null;
        BufferedOutputStream out = null;

        try {

            connection.setRequestProperty("User-agent", System.getProperty("http.agent"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Copies the response in chunks of up to 100000 bytes until read returns -1 at end of
        // stream.
        try {
            in = connection.getInputStream();
            out = new BufferedOutputStream(new FileOutputStream(path + tmpfilename));
            byte[] buffer = new byte[100000];
            int len1 = 0;
            while ((len1 = in.read(buffer)) > -1) {
                out.write(buffer, 0, len1);
            }

        } catch (IOException e) {

            // On a download failure the context (id, url, type, language) is reported through
            // CrashlyticsManager and the original exception is rethrown; only the temporary file
            // may be left partly written.
            String[] paths = {"MeteoDataParse#refreshData -IoException"};
            Map<String, Object> customKeys = new HashMap<>();
            customKeys.put("id", id);
            customKeys.put("url", url.toString());
            customKeys.put("type", type);
            customKeys.put("language", language);
            CrashlyticsManager.nessunaConnessioneTrace(paths, customKeys, e);
            throw e;

        } finally {
            // Flushes and closes both streams; an IOException while closing is replaced by the
            // localized parse-error message, and by Java rules it also replaces any exception the
            // try block was already throwing.
            try {
                if (in != null)
                    in.close();
                if (out != null) {
                    out.flush();
                    out.close();
                }

            } catch (IOException e) {
                throw new IOException((String) context.getResources().getText(R.string.xmldataparse_error));
            }
        }

        // A fresh reader and handler are used only to validate the temporary file; the parsed
        // object is discarded, and callers parse the final cache file again afterwards.
        XMLReader xmlreader = createSimpleParser(context);
        MeteoHandler parserHandler = new MeteoHandler(context);
        xmlreader.setContentHandler(parserHandler);
        InputSource insrc = new InputSource(new InputStreamReader(new FileInputStream(path + tmpfilename)));

        try {
            xmlreader.parse(insrc);
        } catch (SAXException se) {

            String[] paths = {"MeteoDataParse#refreshData - SAXException"};
            Map<String, Object> customKeys = new HashMap<>();
            customKeys.put("id", id);
            customKeys.put("url", url.toString());
            customKeys.put("type", type);
            customKeys.put("language", language);
            CrashlyticsManager.nessunaConnessioneTrace(paths, customKeys, se);
            throw new IOException((String) context.getResources().getText(R.string.xmldataparse_error), se);

        }

        try {
            // checkIsValid signals bad content with InvalidObjectException, which is reported and
            // rethrown as an IOException carrying the parse-error message and the original cause.
            parserHandler.getParsedData().checkIsValid();
        } catch (InvalidObjectException ioe) {

            String[] paths = {"MeteoDataParse#refreshData - InvalidObjectException"};
            Map<String, Object> customKeys = new HashMap<>();
            customKeys.put("id", id);
            customKeys.put("url", url.toString());
            customKeys.put("type", type);
            customKeys.put("language", language);
            CrashlyticsManager.nessunaConnessioneTrace(paths, customKeys, ioe);
            throw new IOException((String) context.getResources().getText(R.string.xmldataparse_error), ioe);

        }

        //
        // Se arriva fin qui vuol dire che il tutto è andato a buon fine
        // Procedo ora alla copia del file temporaneo al definitivo
        //

        synchronized (fileLock) {

            // Reached only after download, parse and validation all succeeded; the copy runs under
            // the shared lock so two refreshes cannot interleave writes to the same final file.
            try {

                Log.d("CalteRelCache", "Copying cache file in place");

                copyFileUsingFileChannels(path + tmpfilename, path + filename);

            } catch (IOException ioe) {

                String[] paths = {"MeteoDataParse#refreshData[932] -"
                        + "IoException copia tmp cache file alla destinazione"};
                Map<String, Object> customKeys = new HashMap<>();
                customKeys.put("id", id);
                customKeys.put("url", url.toString());
                customKeys.put("type", type);
                customKeys.put("language", language);
                CrashlyticsManager.nessunaConnessioneTrace(paths, customKeys, ioe);
                // A failed copy is reported and rethrown unchanged; the final file may then be
                // truncated, because the copy opens it for writing before transferring.
                throw ioe;
            }
        }
    }

    /**
     * Downloads earthquake data for a minimum magnitude into a cache file keyed only on that
     * magnitude. Unlike refreshdata it writes straight into the final file, with no temporary copy
     * and no parse check.
     */
    private void refreshdataEarthquake(URL url, int magMin, Context context) throws IOException {

        String filename = "calterel.earthquake." + magMin + ".cache";
        HttpURLConnection connection = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection
                .instrument(url.openConnection());
        int timeoutMs = 5000;
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(15000);

        InputStream in = null;
        BufferedOutputStream out = null;

        try {

            connection.setRequestProperty("User-agent", System.getProperty("http.agent"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        in = connection.getInputStream();
        // If the cache file cannot be created, the response stream is closed before the exception
        // is rethrown.
        try {
            out = new BufferedOutputStream(new FileOutputStream(path + filename));
        } catch (IOException e) {
            in.close();
            throw e;
        }
        byte[] buffer = new byte[100000];
        int len1 = 0;

        try {
            while ((len1 = in.read(buffer)) > -1) {
                out.write(buffer, 0, len1);
            }

        } catch (IOException e) {

            // A read failure during the copy is replaced by the localized parse-error message
            // without the original cause; the file may already hold part of the response.
            throw new IOException((String) context.getResources().getText(R.string.xmldataparse_error));

        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null) {
                    out.flush();
                    out.close();
                }

            } catch (IOException e) {
                throw new IOException((String) context.getResources().getText(R.string.xmldataparse_error));
            }
        }
    }

    /**
     * Downloads daily data for several locations into one cache file whose name joins the ids with
     * dashes: ids 3, 17 and 42 with type 1 and language it give a name containing
     * lids.3-17-42.1.it.4-4.cache. An empty list gives an empty id segment.
     */
    private void refreshdataDailyLids(URL url, List<Integer> ids, int type, String language, Context context) throws IOException {

        String lids = "";
        for(int i=0; i<ids.size(); i++){
            // The dash goes before every id except the first, so ids 3 and 17 become 3-17.
            lids = lids + (i > 0 ? "-" : "") + String.valueOf(ids.get(i));
        }

        String version = "4.4".replace(".", "-");
        String filename = "calterel.lids." + lids + "." + type + "." + language + "." + version
                + ".cache";
        HttpURLConnection connection = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection
                .instrument(url.openConnection());
        int timeoutMs = 5000;
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(15000);

        InputStream in = null;
        BufferedOutputStream out = null;

        try {

            connection.setRequestProperty("User-agent", System.getProperty("http.agent"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        in = connection.getInputStream();
        out = new BufferedOutputStream(new FileOutputStream(path + filename));
        byte[] buffer = new byte[100000];
        int len1 = 0;

        try {
            while ((len1 = in.read(buffer)) > -1) {
                out.write(buffer, 0, len1);
            }

        } catch (IOException e) {
            // The partial file is deleted so that the next checkcacheDailyLids finds no file and
            // downloads again instead of serving truncated data.
            new File(path + filename).delete();
            throw new IOException((String) context.getResources().getText(R.string.xmldataparse_error));
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null) {
                    out.flush();
                    out.close();
                }

            } catch (IOException e) {
                throw new IOException((String) context.getResources().getText(R.string.xmldataparse_error));
            }
        }
    }

    /**
     * Returns an InputSource over the forecast cache file, first refreshing it from the network
     * when the rules below call for it. If the file is 25 minutes old and the limit is the default
     * 10, a connected call refreshes; at 4 minutes it reads the cache. When retry is true it
     * always refreshes, and with no file it downloads whether or not connected is true. A failed
     * refresh throws an IOException and no stale data is returned from this method.
     */
    private InputSource checkcache(URL url, int id, int type, boolean connected, String language,
            Context context, boolean retry) throws IOException {

        String version = "4.4".replace(".", "-");
        String filename = "calterel." + id + "." + type + "." + language + "." + version
                + ".cache";
        File cachefile = new File(path + filename);
        InputSource source;
        if (cachefile.exists()) {
            Date lastmod = new Date(cachefile.lastModified());
            Date now = new Date();
            // Age in whole minutes, truncated by integer division: a file modified 119 seconds ago
            // gives 1.
            long delta = (now.getTime() - lastmod.getTime()) / 1000 / 60;
            Log.d("CalteRelCache", "Cachefile last update " + delta
                    + " minutes ago (Size = " + cachefile.length()
                    + " bytes).");
            // -1 from calteRelAppBase means no server-provided limit is set yet;
            // parseMeteoSituation stores the value the server sends.
            long delta_xml = calteRelAppBase.getCacheExpirationTimeWS() != -1 ? calteRelAppBase.getCacheExpirationTimeWS()
                    : CACHE_TIME_EXPIRATION_DEFAULT;

            // parseMeteoSituation passes retry as true on its second and third attempts, so a
            // cache file that failed to parse is replaced, not read again.
            if (retry) {

                Log.d("CalteRelCache", "Running cache refresh");

                refreshdata(url, id, type, language, context);
                FileInputStream fstream = new FileInputStream(path + filename);
                InputStreamReader input = new InputStreamReader(fstream);
                source = new InputSource(input);

            } else if (delta < delta_xml && connected) {

                Log.d("CalteRelCache", "Loading data from cache");
                FileInputStream fstream = new FileInputStream(path + filename);
                InputStreamReader input = new InputStreamReader(fstream);
                source = new InputSource(input);

            } else if (delta > delta_xml && connected) {

                Log.d("CalteRelCache", "Running cache refresh");

                refreshdata(url, id, type, language, context);
                FileInputStream fstream = new FileInputStream(path + filename);
                InputStreamReader input = new InputStreamReader(fstream);
                source = new InputSource(input);

            } else {

                Log.d("CalteRelCache", "Loading data from cache");
                FileInputStream fstream = new FileInputStream(path + filename);
                InputStreamReader input = new InputStreamReader(fstream);
                source = new InputSource(input);

            }

        } else {

            // No cache yet: refreshdata runs even when connected is false, so an offline first
            // call fails with its IOException.
            Log.d("CalteRelCache", "Cachefile doesn't exist - Downloading!");

            refreshdata(url, id, type, language, context);
            FileInputStream fstream = new FileInputStream(path + filename);
            InputStreamReader input = new InputStreamReader(fstream);
            source = new InputSource(input);

        }
        return source;
    }

    /**
     * Applies the same age rules as checkcache to the multi-location daily cache, with no retry
     * flag, so a connected call refreshes only when the file is missing or older than the limit.
     * The filename must match the one built in refreshdataDailyLids, including the dash-joined
     * ids.
     */
    private InputSource checkcacheDailyLids(URL url, List<Integer> ids, int type, boolean connected, String language,
            Context context) throws IOException {

        String lids = "";
        for(int i=0; i<ids.size(); i++){
            lids = lids + (i > 0 ? "-" : "") + String.valueOf(ids.get(i));
        }

        String version = "4.4".replace(".", "-");
        String filename = "calterel.lids." + lids + "." + type + "." + language + "." + version
                + ".cache";
        File cachefile = new File(path + filename);
        InputSource source;
        if (cachefile.exists()) {
            Date lastmod = new Date(cachefile.lastModified());
            Date now = new Date();
            long delta = (now.getTime() - lastmod.getTime()) / 1000 / 60;
            Log.d("CalteRelCacheDailyLids", "Cachefile last update " + delta
                    + " minutes ago (Size = " + cachefile.length()
                    + " bytes).");
            long delta_xml = calteRelAppBase.getCacheExpirationTimeWS() != -1 ? calteRelAppBase.getCacheExpirationTimeWS()
                    : CACHE_TIME_EXPIRATION_DEFAULT;

            // Fresh and online: the cached file is used without contacting the server.
            if (delta < delta_xml && connected) {

                Log.d("CalteRelCacheDailyLids", "Loading data from cache");
                FileInputStream fstream = new FileInputStream(path + filename);
                InputStreamReader input = new InputStreamReader(fstream);
                source = new InputSource(input);

            } else if (delta > delta_xml && connected) {

                Log.d("CalteRelCacheDailyLids", "Running cache refresh");

                refreshdataDailyLids(url, ids, type, language, context);
                FileInputStream fstream = new FileInputStream(path + filename);
                InputStreamReader input = new InputStreamReader(fstream);
                source = new InputSource(input);

            } else {

                Log.d("CalteRelCacheDailyLids", "Loading data from cache");
                FileInputStream fstream = new FileInputStream(path + filename);
                InputStreamReader input = new InputStreamReader(fstream);
                source = new InputSource(input);

            }

        } else {

            Log.d("CalteRelCacheDailyLids", "Cachefile doesn't exist - Downloading!");

            refreshdataDailyLids(url, ids, type, language, context);
            FileInputStream fstream = new FileInputStream(path + filename);
            InputStreamReader input = new InputStreamReader(fstream);
            source = new InputSource(input);

        }
        return source;
    }

    /**
     * Applies the checkcache rules to the earthquake cache file for one minimum magnitude; retry
     * forces a refresh, and parseMeteoEarthQuake sets it on every attempt after the first.
     */
    private InputSource checkcacheEarthquake(URL url, int magMin, Context context,
            boolean retry, boolean connected) throws IOException {

        String version = "4.4".replace(".", "-");
        String filename = "calterel.earthquake." + magMin + ".cache";
        File cachefile = new File(path + filename);
        InputSource source;
        if (cachefile.exists()) {
            Date lastmod = new Date(cachefile.lastModified());
            Date now = new Date();
            long delta = (now.getTime() - lastmod.getTime()) / 1000 / 60;
            Log.d("CalteRelCacheEarthquake", "Cachefile last update " + delta
                    + " minutes ago (Size = " + cachefile.length()
                    + " bytes).");
            long delta_xml = calteRelAppBase.getCacheExpirationTimeWS() != -1 ? calteRelAppBase.getCacheExpirationTimeWS()
                    : CACHE_TIME_EXPIRATION_DEFAULT;

            if (retry) {

                Log.d("CalteRelCacheEarthquake", "Running cache refresh");

                refreshdataEarthquake(url, magMin, context);
                FileInputStream fstream = new FileInputStream(path + filename);
                InputStreamReader input = new InputStreamReader(fstream);
                source = new InputSource(input);

            } else if (delta < delta_xml && connected) {

                Log.d("CalteRelCacheEarthquake", "Loading data from cache");
                FileInputStream fstream = new FileInputStream(path + filename);
                InputStreamReader input = new InputStreamReader(fstream);
                source = new InputSource(input);

            } else if (delta > delta_xml && connected) {

                Log.d("CalteRelCacheEarthquake", "Running cache refresh");

                refreshdataEarthquake(url, magMin, context);
                FileInputStream fstream = new FileInputStream(path + filename);
                InputStreamReader input = new InputStreamReader(fstream);
                source = new InputSource(input);

            } else {

                Log.d("CalteRelCacheEarthquake", "Loading data from cache");
                FileInputStream fstream = new FileInputStream(path + filename);
                InputStreamReader input = new InputStreamReader(fstream);
                source = new InputSource(input);

            }

        } else {

            // A missing file triggers a download regardless of connectivity; failures propagate to
            // the retry loop in parseMeteoEarthQuake.
            Log.d("CalteRelCacheEarthquake", "Cachefile doesn't exist - Downloading!");

            refreshdataEarthquake(url, magMin, context);
            FileInputStream fstream = new FileInputStream(path + filename);
            InputStreamReader input = new InputStreamReader(fstream);
            source = new InputSource(input);

        }
        return source;
    }

    /**
     * Returns the forecast cache file as it is, whatever its age, or null when none exists; it
     * never touches the network. parseMeteoSituation uses it as a last resort after all network
     * attempts fail.
     */
    private InputSource getcache(int id, int type, String language, Context context)
            throws IOException {

        String version = "4.4".replace(".", "-");
        String filename = "calterel." + id + "." + type + "." + language + "." + version
                + ".cache";
        File cachefile = new File(path + filename);
        InputSource source = null;
        if (cachefile.exists()) {

            Log.d("CalteRelCache", "Loading data from cache");

            FileInputStream fstream = new FileInputStream(path + filename);
            InputStreamReader input = new InputStreamReader(fstream);
            source = new InputSource(input);
        }
        return source;
    }

    /**
     * Copies one file over another; FileOutputStream creates or truncates the destination, then
     * transferFrom fills it from position 0 with as many bytes as the source size reports. Both
     * channels are closed in the finally block whether or not the transfer succeeded.
     */
    private static void copyFileUsingFileChannels(String from, String to) throws IOException {

        File source = new File(from);
        File dest = new File(to);

        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {

            inputChannel = new FileInputStream(source).getChannel();
            outputChannel = new FileOutputStream(dest).getChannel();
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());

        } finally {

            if (inputChannel != null)
                inputChannel.close();
            if (outputChannel != null)
                outputChannel.close();
        }
    }

    /**
     * Hashes the platform-default-charset bytes of the input with MD5 and returns 32 lowercase hex
     * digits, or null if the MD5 algorithm is unavailable.
     */
    public String Md5(String md5) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(md5.getBytes());
            // Signum 1 keeps the number non-negative; toString(16) drops leading zero digits, so a
            // digest whose first byte is 0x0a yields 31 characters and gets one zero prepended
            // below.
            String hash = new BigInteger(1, array).toString(16);
            // left-pad with zeros to the full 32-character hex length
            while (hash.length() < 32) {
                hash = "0" + hash;
            }
            return hash;
        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }

    /**
     * Builds the request URL from the base endpoint plus the given query, stores it in the url
     * field that callers then pass to connect or checkcache, and returns a fresh XMLReader. A
     * malformed URL is only reported, and the url field keeps its previous value. SAX setup errors
     * are reported and rethrown as IOException with the localized parse-error message.
     */
    private XMLReader createParser(String costumUrl, Context context) throws IOException {
        try {

            // ServerSetting.apply receives the full string, base plus query, before the URL is
            // constructed.
            String urlstring = com.calterel.android.calterel.config.ServerSetting.apply(url_api + costumUrl);
            url = new URL(urlstring);

        } catch (MalformedURLException e) {

            String[] paths = {"MeteoDataParse#createParser[832] - MalformedURLException"};
            Map<String, Object> customKeys = new HashMap<>();
            customKeys.put("urlApi", url_api);
            customKeys.put("url", url.toString());
            customKeys.put("customUrl", costumUrl);
            CrashlyticsManager.nessunaConnessioneTrace(paths, customKeys, e);
        }
        XMLReader xmlreader = null;
        // A new factory and parser are made on each call, so no reader is shared between requests.
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser parser;
        try {
            parser = spf.newSAXParser();
        } catch (ParserConfigurationException e) {
            parser = null;
        } catch (SAXException e) {

            String[] paths = {"MeteoDataParse#createParser[816] - SaxException"};
            Map<String, Object> customKeys = new HashMap<>();
            customKeys.put("urlApi", url_api);
            customKeys.put("customUrl", costumUrl);
            CrashlyticsManager.nessunaConnessioneTrace(paths, customKeys, e);
            throw new IOException(context.getResources().getText(R.string.xmldataparse_error).toString(), e);

        }

        try {
            xmlreader = parser.getXMLReader();
        } catch (SAXException e) {

            String[] paths = {"MeteoDataParse#createParser[832] - SaxException"};
            Map<String, Object> customKeys = new HashMap<>();
            customKeys.put("urlApi", url_api);
            customKeys.put("customUrl", costumUrl);
            CrashlyticsManager.nessunaConnessioneTrace(paths, customKeys, e);
            throw new IOException(context.getResources().getText(R.string.xmldataparse_error).toString(), e);

        }
        return xmlreader;
    }

    /**
     * Same reader setup as createParser but with no URL side effect; refreshdata uses it for its
     * validation parse of the temporary file.
     */
    private XMLReader createSimpleParser(Context context) throws IOException {
        XMLReader xmlreader = null;
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser parser = null;
        try {
            parser = spf.newSAXParser();
        } catch (ParserConfigurationException e) {
        } catch (SAXException e) {

            CrashlyticsManager.nessunaConnessioneTrace(
                    new String[]{"MeteoDataParse#createSimpleParser[866] - SaxException"},
                    new HashMap<>(), e);
            throw new IOException(context.getResources().getText(R.string.xmldataparse_error).toString(), e);

        }

        try {
            xmlreader = parser.getXMLReader();
        } catch (SAXException e) {

            CrashlyticsManager.nessunaConnessioneTrace(
                    new String[]{"MeteoDataParse#createSimpleParser[884] - SaxException"},
                    new HashMap<>(), e);
            throw new IOException(context.getResources().getText(R.string.xmldataparse_error).toString(), e);

        }
        return xmlreader;
    }

    /**
     * Performs a GET with the same timeouts and user agent as connect and returns the whole body
     * as one string. Lines are appended without separators, so a body of a, newline, b comes back
     * as ab.
     */
    private String get(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        int timeoutMs = 5000;
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(15000);
        try {

            connection.setRequestProperty("User-agent", System.getProperty("http.agent"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        InputStream in = connection.getInputStream();

        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder sb = new StringBuilder();
        String strTemp;

        try {
            while ( (strTemp = reader.readLine()) != null ) {
                sb.append(strTemp);
            }
        } finally {
            // Closing the reader in finally also closes the underlying response stream, even when
            // reading fails.
            reader.close();
        }

        return sb.toString();
    }

    /**
     * Downloads the list of localities as text and splits it on semicolons. Returns null when the
     * body is empty; network errors propagate as IOException from get.
     */
    public List<String> parseDatabaseData(Context context) throws IOException {

        TimeZone t = TimeZone.getDefault();
        Calendar now = new GregorianCalendar(t);
        // The day of the month in the default time zone feeds the request signature.
        String today = String.valueOf(now.get(Calendar.DAY_OF_MONTH));

        // Zero-pads single-digit days so the signed string always has two digits: the 7th gives
        // 07, the 23rd stays 23.
        if (Integer.parseInt(today) < 10) {
            today = "0" + today;
        }

        // The signature is the MD5 of the method tag joined with the padded day, so it changes at
        // local midnight.
        api_sign = Md5("getDB#AndroidApp#" + today);
        String languageid = (String) context.getResources().getText(R.string.languageid);
        String extra = "method=getDB&table=localita&format=sql&x=" + api_sign + "&lang="
                + languageid + "&v=4.4&app=com.calterel.android.ilmeteoplus";

        try {

            String urlstring = com.calterel.android.calterel.config.ServerSetting.apply(url_api + extra);
            url = new URL(urlstring);

        } catch (MalformedURLException e) {}

        String strReturnCities = get(url);

        if(strReturnCities != null && !strReturnCities.isEmpty()){

            // Arrays.asList returns a fixed-size list backed by the split array, so add or remove
            // throws UnsupportedOperationException. split also drops trailing empty entries: a;b;
            // gives two elements.
            List<String> listLocalities = Arrays.asList(strReturnCities.split(";"));
            return listLocalities;

        } else {

            return null;
        }
    }

    /**
     * Answers from the local database only: DBUtils returns locations ordered by distance from the
     * coordinates, and they are wrapped in a MeteoLocation without any network call.
     */
    public MeteoLocation parseGeoLoc(double latitude, double longitude, boolean connected,
            boolean retry, Context context) throws IOException {

        List<Map<String, String>> listResultGeoLoc = DBUtils.getLocationsByDistance(context,
                latitude, longitude);
        MeteoLocation meteoLocation = new MeteoLocation();
        meteoLocation.setLocations(listResultGeoLoc);

        return meteoLocation;
    }

    /**
     * Fetches weather alerts for a location straight from the network with no cache; malformed XML
     * becomes an IOException carrying only the localized message.
     */
    public ArrayList<MeteoAlert> parseMeteoAlerts(String locationId, Context context)
            throws IOException {
        TimeZone t = TimeZone.getDefault();
        Calendar now = new GregorianCalendar(t);
        String today = String.valueOf(now.get(Calendar.DAY_OF_MONTH));

        if (Integer.parseInt(today) < 10) {
            today = "0" + today;
        }

        api_sign = Md5("meteoAlert#AndroidApp#" + today);
        xmlreader = createParser("method=meteoAlert&x=" + api_sign + "&v=4.4&pid="
                        + locationId + "&lang=" + context.getResources().getText(R.string.languageid)
                        + "&app=com.calterel.android.ilmeteoplus", context);
        MeteoAlertListHandler subhandler = new MeteoAlertListHandler();
        xmlreader.setContentHandler(subhandler);
        try {

            DEBUG = true;
            Log.d("CalteRelParser", "Url: " + url);
            xmlreader.parse(connect(url));

        } catch (SAXException e) {
            throw new IOException(context.getResources().getText(R.string.xmldataparse_error).toString());
        }
        return subhandler.getParsedData();
    }

    /**
     * Makes up to three attempts: the first follows the normal cache rules, and the second and
     * third force a fresh download. Each SAX or IO failure only increments the counter, so after
     * three failures the method returns null and does not throw. The same handler is reused across
     * attempts, and the loop also continues while getParsedData returns null.
     */
    public MeteoEarthquake parseMeteoEarthQuake(int magMin, boolean connected, Context context)
            throws IOException {

        TimeZone t = TimeZone.getDefault();
        Calendar now = new GregorianCalendar(t);
        String today = String.valueOf(now.get(Calendar.DAY_OF_MONTH));

        if (Integer.parseInt(today) < 10) {
            today = "0" + today;
        }

        api_sign = Md5("terremoti-iPhoneApp-" + today);
        String languageid = (String) context.getResources().getText(R.string.languageid);
        // The language parameter is fixed in this query, so the languageid read just above is not
        // sent.
        xmlreader = createParser("method=terremoti&x=" + api_sign + "&lang=ita&v=4.4"
                + "&app=com.calterel.android.ilmeteoplus&magmin=" + magMin, context);
        MeteoEarthquakeHandler subhandler = new MeteoEarthquakeHandler();
        xmlreader.setContentHandler(subhandler);

        MeteoEarthquake mEarthquake = null;
        int retry = 0;
        // Ends on the first non-null result or once three attempts have failed.
        while (retry < 3 && mEarthquake == null) {
            try {

                DEBUG = true;
                Log.d("CalteRelParser", "Url: " + url);

                boolean retryCache = false;
                if (retry > 0) {
                    retryCache = true;
                }

                xmlreader.parse(
                        checkcacheEarthquake(url, magMin, context, retryCache, connected));

                mEarthquake = subhandler.getParsedData();

            } catch (SAXException | IOException e) {
                ++retry;
            }
        }

        return mEarthquake;
    }

    /**
     * Fetches chart data for one location id straight from the network, with no cache and no
     * retry.
     */
    public ArrayList<MeteoGraphData> parseMeteoGraphData(int id, Context context)
            throws IOException {
        TimeZone t = TimeZone.getDefault();
        Calendar now = new GregorianCalendar(t);
        String today = String.valueOf(now.get(Calendar.DAY_OF_MONTH));

        if (Integer.parseInt(today) < 10) {
            today = "0" + today;
        }

        api_sign = Md5("graphData#AndroidApp#" + today);
        String languageid = (String) context.getResources().getText(R.string.languageid);
        xmlreader = createParser("method=graphData&id=" + id + "&x=" + api_sign + "&lang="
                        + languageid + "&v=4.4&app=com.calterel.android.ilmeteoplus", context);
        MeteoGraphDataHandler subhandler = new MeteoGraphDataHandler();
        xmlreader.setContentHandler(subhandler);
        try {

            DEBUG = true;
            Log.d("CalteRelParser", "Url: " + url);
            xmlreader.parse(connect(url));

        } catch (SAXException e) {
            throw new IOException(context.getResources().getText(R.string.xmldataparse_error).toString());
        }
        return subhandler.getParsedData();
    }

    /**
     * Fetches the forecast with type fixed at 9 directly from the network; unlike
     * parseMeteoSituation it does not read or write the disk cache.
     */
    public Meteo parseMeteoReports(int id, boolean connected, Context context) throws IOException {
        TimeZone t = TimeZone.getDefault();
        Calendar now = new GregorianCalendar(t);
        String today = String.valueOf(now.get(Calendar.DAY_OF_MONTH));

        if (Integer.parseInt(today) < 10) {
            today = "0" + today;
        }

        api_sign = Md5("situationAndForecast#AndroidApp#" + today);
        xmlreader = createParser(
                "method=situationAndForecast&type=9&id=" + id + "&x=" + api_sign + "&lang="
                        + context.getResources().getText(R.string.languageid)
                        + "&v=4.4&app=com.calterel.android.ilmeteoplus", context);
        MeteoHandler parserHandler = new MeteoHandler(context);
        xmlreader.setContentHandler(parserHandler);
        try {

            DEBUG = true;
            Log.d("CalteRelParser", "Url: " + url);
            xmlreader.parse(connect(url));

        } catch (SAXException e) {
            throw new IOException(context.getResources().getText(R.string.xmldataparse_error).toString());
        }
        return parserHandler.getParsedData();
    }

    /**
     * Loads the forecast for one location through the disk cache, with up to three attempts where
     * the later ones force a refresh, each failure reported through CrashlyticsManager. If every
     * attempt fails it parses whatever cache file exists, even a stale one. On success it stores
     * the server-sent expiration in calteRelAppBase, which changes the freshness limit used by
     * every checkcache method afterwards.
     */
    public Meteo parseMeteoSituation(int id, boolean connected, Context context, int type)
            throws IOException {

        TimeZone t = TimeZone.getDefault();
        Calendar now = new GregorianCalendar(t);
        String today = String.valueOf(now.get(Calendar.DAY_OF_MONTH));

        if (Integer.parseInt(today) < 10) {
            today = "0" + today;
        }

        api_sign = Md5("situationAndForecast#AndroidApp#" + today);
        String languageid = (String) context.getResources().getText(R.string.languageid);
        xmlreader = createParser("method=situationAndForecast&type=" + type + "&id=" + id + "&x="
                        + api_sign + "&lang=" + languageid + "&v=4.4&app=com.calterel.android.ilmeteoplus",
                context);
        MeteoHandler parserHandler = new MeteoHandler(context);
        xmlreader.setContentHandler(parserHandler);

        Meteo meteo = null;
        int retry = 0;
        while (retry < 3 && meteo == null) {
            try {

                DEBUG = true;
                Log.d("CalteRelParser", "Url: " + url);

                boolean retryCache = false;
                if (retry > 0) {
                    retryCache = true;
                }

                xmlreader.parse(
                        checkcache(url, id, type, connected, languageid, context, retryCache));
                meteo = parserHandler.getParsedData();
                // continue skips the counter increment; a non-null result then ends the loop at
                // the next check.
                continue;
            } catch (SAXException se) {

                String[] paths = {"MeteoDataParse#parseMeteoSituation - SaxException (136)"};
                Map<String, Object> customKeys = new HashMap<>();
                customKeys.put("id", id);
                customKeys.put("connect", connected);
                customKeys.put("type", type);
                customKeys.put("url", url.toString());
                CrashlyticsManager.nessunaConnessioneTrace(paths, customKeys, se);

            } catch (IOException ioe) {

                String[] paths = {"MeteoDataParse#parseMeteoSituation - IOException"};
                Map<String, Object> customKeys = new HashMap<>();
                customKeys.put("id", id);
                customKeys.put("connect", connected);
                customKeys.put("type", type);
                customKeys.put("url", url.toString());
                CrashlyticsManager.nessunaConnessioneTrace(paths, customKeys, ioe);

            }
            // Reached only after a reported failure, or after a parse that returned null data.
            ++retry;
        }

        if (meteo == null) {

            // Last resort: if no cache file exists, getcache returns null and the resulting
            // exception propagates to the caller.
            try {
                xmlreader.parse(getcache(id, type, languageid, context));

            } catch (SAXException se) {

                String[] paths = {"MeteoDataParse#parseMeteoSituation - SaxException (167)"};
                Map<String, Object> customKeys = new HashMap<>();
                customKeys.put("id", id);
                customKeys.put("connect", connected);
                customKeys.put("type", type);
                customKeys.put("url", url.toString());
                CrashlyticsManager.nessunaConnessioneTrace(paths, customKeys, se);
                throw new IOException((String) context.getResources().getText(R.string.xmldataparse_error), se);

            }

            meteo = parserHandler.getParsedData();

        } else if(meteo.getCacheTimeExpiration() != -1) {
            //all'interno del meteo "CACHE-TIME-EXPIRATION"
            calteRelAppBase.setCacheExpirationWS(meteo.getCacheTimeExpiration());
        }

        return meteo;
    }

    /**
     * Fetches current conditions for several locations in one request and returns one Meteo per
     * location as the handler builds them. Any exception, or a null result, becomes a single
     * IOException with the localized parse-error message.
     */
    public ArrayList<Meteo> parseMeteoSituations(List<Integer> ids, boolean connected,
            Context context, int type) throws IOException {

        TimeZone t = TimeZone.getDefault();
        Calendar now = new GregorianCalendar(t);
        String today = String.valueOf(now.get(Calendar.DAY_OF_MONTH));

        if (Integer.parseInt(today) < 10) {
            today = "0" + today;
        }

        api_sign = Md5("situation#AndroidApp#" + today);
        String languageid = (String) context.getResources().getText(R.string.languageid);
        // This local variable shadows the url field; it holds the comma-joined ids, which is why
        // the request below uses this.url.
        String url = "";
        for(int i=0; i<ids.size(); i++){

            // Joins ids with commas and no trailing comma: 3, 17 and 42 become 3,17,42.
            url = url + String.valueOf(ids.get(i));
            if(i != (ids.size() -1)){
                url = url + ",";
            }
        }
        xmlreader = createParser("method=situation&type=" + type + "&id=" + url + "&x=" + api_sign
                + "&lang=" + languageid + "&v=4.4&app=com.calterel.android.ilmeteoplus", context);
        MeteoMultipleLocationHandler subhandler = new MeteoMultipleLocationHandler();
        xmlreader.setContentHandler(subhandler);

        ArrayList<Meteo> result = null;

        try {

            DEBUG = true;
            Log.d("CalteRelParser", "Url: " + this.url);
            xmlreader.parse(connect(this.url));

            result = subhandler.getParsedData();

        } catch (Exception e) {
            result = null;
        }

        if(result == null){
            throw new IOException((String) context.getResources().getText(R.string.xmldataparse_error));
        }

        return result;

    }

    /**
     * Same multi-location request as parseMeteoSituations but read through checkcacheDailyLids, so
     * a fresh enough daily cache avoids the network. The query joins ids with commas while the
     * cache filename joins them with dashes.
     */
    public ArrayList<Meteo> parseMeteoSituationsDaily(List<Integer> ids, boolean connected,
            Context context, int type) throws IOException {

        TimeZone t = TimeZone.getDefault();
        Calendar now = new GregorianCalendar(t);
        String today = String.valueOf(now.get(Calendar.DAY_OF_MONTH));

        if (Integer.parseInt(today) < 10) {
            today = "0" + today;
        }

        api_sign = Md5("situationDaily#AndroidApp#" + today);
        String languageid = (String) context.getResources().getText(R.string.languageid);
        String url = "";
        for(int i=0; i<ids.size(); i++){

            url = url + String.valueOf(ids.get(i));
            if(i != (ids.size() -1)){
                url = url + ",";
            }
        }
        xmlreader = createParser("method=situationDaily&type=" + type + "&id=" + url + "&x=" + api_sign
                + "&lang=" + languageid + "&v=4.4&app=com.calterel.android.ilmeteoplus", context);
        MeteoMultipleLocationHandler subhandler = new MeteoMultipleLocationHandler();
        xmlreader.setContentHandler(subhandler);

        ArrayList<Meteo> result = null;

        try {

            DEBUG = true;
            Log.d("CalteRelParser", "Url: " + this.url);
            // Any failure from the cache check, download or parse is caught below and turned into
            // the same IOException as a null result.
            xmlreader.parse(checkcacheDailyLids(this.url, ids, type, connected, languageid, context));

            result = subhandler.getParsedData();

        } catch (Exception e) {
            result = null;
        }

        if(result == null){
            throw new IOException((String) context.getResources().getText(R.string.xmldataparse_error));
        }

        return result;

    }

    /**
     * Fetches traffic data for the road code given as sigla, which is inserted into the query as
     * it is, and parses it with TrafficHandler straight from the network.
     */
    public Traffico parseMeteoTraffic(String sigla, Context context) throws IOException {
        TimeZone t = TimeZone.getDefault();
        Calendar now = new GregorianCalendar(t);
        String today = String.valueOf(now.get(Calendar.DAY_OF_MONTH));

        if (Integer.parseInt(today) < 10) {
            today = "0" + today;
        }

        api_sign = Md5("trafficoPerStrada#AndroidApp#" + today);
        xmlreader = createParser("method=trafficoPerStrada&sigla=" + sigla + "&x=" + api_sign
                + "&lang=" + context.getResources().getText(R.string.languageid)
                + "&v=4.4&app=com.calterel.android.ilmeteoplus", context);
        TrafficHandler parserHandler = new TrafficHandler(context);
        xmlreader.setContentHandler(parserHandler);
        try {
            DEBUG = true;
            Log.d("CalteRelParser", "Url: " + url);
            xmlreader.parse(connect(url));
        } catch (SAXException e) {
            throw new IOException(context.getResources().getText(R.string.xmldataparse_error).toString());
        }
        return parserHandler.getParsedData();
    }

    /**
     * Fetches the webcam entry through the same forecast method with type fixed at 8, parsed by
     * MeteoHandler straight from the network. The URL is logged only if DEBUG was set by an
     * earlier call.
     */
    public Meteo parseMeteoWebcam(int webcamId, Context context) throws IOException {

        TimeZone t = TimeZone.getDefault();
        Calendar now = new GregorianCalendar(t);
        String today = String.valueOf(now.get(Calendar.DAY_OF_MONTH));

        if (Integer.parseInt(today) < 10) {
            today = "0" + today;
        }

        api_sign = Md5("situationAndForecast#AndroidApp#" + today);
        xmlreader = createParser(
                "method=situationAndForecast&type=8&id=" + webcamId + "&x=" + api_sign
                        + "&lang=" + context.getResources().getText(R.string.languageid)
                        + "&v=4.4&app=com.calterel.android.ilmeteoplus", context);
        MeteoHandler parserHandler = new MeteoHandler(context);
        xmlreader.setContentHandler(parserHandler);
        try {
            if (DEBUG) {
                Log.d("CalteRelParser", "Url: " + url);
            }
            xmlreader.parse(connect(url));
        } catch (SAXException e) {
            throw new IOException(context.getResources().getText(R.string.xmldataparse_error).toString());
        }
        return parserHandler.getParsedData();
    }

    /**
     * Fetches the news category list straight from the network; a SAX error becomes an IOException
     * with only the localized message.
     */
    public ArrayList<MeteoNewsCategory> parseNewsList(Context context) throws IOException {
        TimeZone t = TimeZone.getDefault();
        Calendar now = new GregorianCalendar(t);
        String today = String.valueOf(now.get(Calendar.DAY_OF_MONTH));

        if (Integer.parseInt(today) < 10) {
            today = "0" + today;
        }

        api_sign = Md5("listNews#AndroidApp#" + today);
        xmlreader = createParser("method=listNews&x=" + api_sign + "&v=4.4&lang="
                        + context.getResources().getText(R.string.languageid)
                        + "&app=com.calterel.android.ilmeteoplus", context);
        MeteoNewsListHandler subhandler = new MeteoNewsListHandler();
        xmlreader.setContentHandler(subhandler);
        try {

            DEBUG = true;
            Log.d("CalteRelParser", "Url: " + url);
            xmlreader.parse(connect(url));

        } catch (SAXException e) {
            throw new IOException(context.getResources().getText(R.string.xmldataparse_error).toString());
        }
        return subhandler.getParsedData();
    }

    /**
     * Fetches the image list; imageType goes only to MeteoSatListHandler, not into the request, so
     * the same query is sent for every type.
     */
    public ArrayList<MeteoImage> parseSatImageList(String imageType, Context context)
            throws IOException {
        TimeZone t = TimeZone.getDefault();
        Calendar now = new GregorianCalendar(t);
        String today = String.valueOf(now.get(Calendar.DAY_OF_MONTH));

        if (Integer.parseInt(today) < 10) {
            today = "0" + today;
        }

        api_sign = Md5("listImages#AndroidApp#" + today);
        xmlreader = createParser("method=listImages&x=" + api_sign + "&v=4.4&lang="
                        + context.getResources().getText(R.string.languageid)
                        + "&app=com.calterel.android.ilmeteoplus", context);
        MeteoSatListHandler subhandler = new MeteoSatListHandler(imageType);
        xmlreader.setContentHandler(subhandler);
        try {
            if (DEBUG) {
                Log.d("CalteRelParser", "Url: " + url);
            }
            xmlreader.parse(connect(url));
        } catch (SAXException e) {
            throw new IOException(context.getResources().getText(R.string.xmldataparse_error).toString());
        }
        return subhandler.getParsedData();

    }

    /**
     * Makes no request and returns the signed image URL as a string for the caller to load.
     * ServerSetting.apply is applied only to the base endpoint and the query is appended after it,
     * unlike createParser, which applies it to the full string.
     */
    public String parseSatImages(String imageType) {
        TimeZone t = TimeZone.getDefault();
        Calendar now = new GregorianCalendar(t);
        String today = String.valueOf(now.get(Calendar.DAY_OF_MONTH));

        if (Integer.parseInt(today) < 10) {
            today = "0" + today;
        }

        api_sign = Md5("loadImage#AndroidApp#" + today);
        return com.calterel.android.calterel.config.ServerSetting.apply(url_api) + "method=loadImage&type=" + imageType + "&x=" + api_sign
                + "&v=4.4&app=com.calterel.android.ilmeteoplus";
    }

    /**
     * Fetches the video list straight from the network with no cache, parsed by
     * MeteoVideoListHandler.
     */
    public ArrayList<MeteoVideo> parseVideoList(Context context) throws IOException {
        TimeZone t = TimeZone.getDefault();
        Calendar now = new GregorianCalendar(t);
        String today = String.valueOf(now.get(Calendar.DAY_OF_MONTH));

        if (Integer.parseInt(today) < 10) {
            today = "0" + today;
        }

        api_sign = Md5("listVideos#AndroidApp#" + today);
        xmlreader = createParser("method=listVideos&x=" + api_sign + "&v=4.4&lang="
                        + context.getResources().getText(R.string.languageid)
                        + "&app=com.calterel.android.ilmeteoplus", context);
        MeteoVideoListHandler subhandler = new MeteoVideoListHandler();
        xmlreader.setContentHandler(subhandler);
        try {

            DEBUG = true;
            Log.d("CalteRelParser", "Url: " + url);
            xmlreader.parse(connect(url));

        } catch (SAXException e) {
            throw new IOException(context.getResources().getText(R.string.xmldataparse_error).toString());
        }
        return subhandler.getParsedData();
    }
}
