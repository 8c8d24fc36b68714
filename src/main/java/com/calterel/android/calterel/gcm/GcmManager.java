package com.calterel.android.calterel.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.config.AppConfiguration;
import com.calterel.android.calterel.services.ServicesAvailability;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe che gestisce la registrazione al servizio di notifiche Google
 */
public class GcmManager {
    /**
     * Numero progetto Google Play
     */
    private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Chiavi per il salvataggio delle preferenze
     */
    public static final String PROPERTY_PUSHD_ID = "pushd_registration_id";
    private static final String PROPERTY_REG_ID = "gcm_registration_id";
    private static final String PROPERTY_APP_VERSION = "app_version";

    /**
     * Indirizzo del server per la registrazione
     */
    private static final String SERVER_URL = "http://push.example";

    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private GoogleCloudMessaging gcm;
    private String regid;
    private Activity context;

    /**
     * Costruttore
     *
     * @param context l'activity invocata
     */
    public GcmManager(Activity context) {
        this.context = context;
    }

    /**
     * Restituisce il numero della versione dell'app
     *
     * @param context l'activity invocata
     * @return versionCode
     */
    private int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Accedo alle sharedPreferences per salvare dati
     *
     * @param context l'activity invocata
     * @return sharedPreferences
     */
    private SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences(MainActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * Vado a prendere il pushd_id registrato per il dispositivo nelle
     * SharedPreferences.
     *
     * @param context l'activity invocata
     * @return PushD ID
     */
    private String getPushdId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String pushdId = prefs.getString(PROPERTY_PUSHD_ID, "");
        if (pushdId.isEmpty()) {
            return "";
        }
        return pushdId;
    }

    /**
     * Vado a prendere il registration_id registrato per il dispositivo nelle
     * SharedPreferences.
     *
     * @param context l'activity invocata
     * @return registration ID
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            return "";
        }

        // Controllo se viene installata una nuova versione dell'app
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    /**
     * Invio il GCM ID al nostro server ricevendo il Pushd ID
     *
     * @param context l'activity invocata
     * @param regId   il GCM ID
     * @return pushDId
     */
    private String obtainPushdIdFromServer(Context context, String regId) {
        String httpResult = null;
        // Istanzio il client per la richiesta
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            // Stabilisco il tipo di richiesta POST al server
            HttpPost httpPost = new HttpPost(com.calterel.android.calterel.config.ServerSetting.apply(SERVER_URL + "/subscribers"));

            // La POST è fatta di una lista di parametri chiave/valore
            List<NameValuePair> params = new ArrayList<NameValuePair>(2);

            // Imposto il protocollo utilizzato
            params.add(new BasicNameValuePair("proto", "gcm"));
            // Imposto il gcm_id
            params.add(new BasicNameValuePair("token", regId));

            // Inserisco i parametri nella POST
            httpPost.setEntity(new UrlEncodedFormEntity(params));

            // Eseguo la richiesta
            HttpResponse response = FirebasePerfHttpClient.execute(httpClient, httpPost);

            // Apro uno stream e un reader sulla risposta del server
            InputStream inputStream = response.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"), 8);

            // Costruisco il JSON ricevuto in risposta dal server
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = bufferedReader.readLine()) != null)
                sb.append(line + "\n");

            // Chiudo lo stream
            inputStream.close();

            // Estraggo il contenuto JSON della risposta
            String result = sb.toString();

            // Estraggo dal JSON il pushdId
            JSONObject JSONResult = new JSONObject(result);
            String id = JSONResult.get("id").toString();

            // Restituisco il pushdid
            httpResult = id;
        } catch (Exception e) {
            Log.e("WeatherApp", "Error in http connection " + e.toString());
            httpResult = null;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return httpResult;
    }

    /**
     * Effettuo la registrazione con pushd
     *
     * @param pushdId       il pushd id
     * @param subscriptions la lista delle notifiche
     * @return pushdId
     */
    private String register(Context context, String pushdId, JSONObject subscriptions) {
        // Istanzio il client http
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            // Setto la POST con la url sui cui verificare la subscription
            HttpPost httpPost = new HttpPost(com.calterel.android.calterel.config.ServerSetting.apply(SERVER_URL + "/subscriber/" + pushdId + "/subscriptions"));

            // Inserisco i dati in formato JSON
            httpPost.setEntity(new StringEntity(subscriptions.toString()));

            // Aggiungo gli header con le corrette properties
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            // Eseguo la richiesta
            FirebasePerfHttpClient.execute(client, httpPost);
        } catch (Exception e) {
            Log.e("WeatherApp", "Error in http connection " + e.toString());
        } finally {
            client.getConnectionManager().shutdown();
        }

        // Restituisco sempre il pushdId ricevuto
        return pushdId;
    }

    /**
     * Thread in Background per l'accesso a Google Play
     */
    public class GCMRegistration extends AsyncTask<Void, Void, Void> {

        /**
         * Registrazione a Play Services su thread separato. Eseguito su un
         * thread in background quando viene chiamata la registerInBackground()
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(context
                            .getApplicationContext());
                }
                regid = gcm.register(GCM_SENDER_ID);

                // Appena abbiamo recuperato il regid diamo il via alla
                // registrazione
                sendRegistrationIdToBackend(regid);

                // Salvo il registration id nelle SharedPreferences
                storeRegistrationId(context.getApplicationContext(), regid);

            } catch (IOException ex) {
                // Errore ignorato
            }
            return null;
        }

        /**
         * Operazioni post esecuzione
         */
        @Override
        protected void onPostExecute(Void result) {
        }
    }

    /**
     * Registrazione in Background per gestire accesso a Play Services
     */
    private void registerInBackground() {
        new GCMRegistration().execute(null, null, null);
    }

    /**
     * Invio il GCM ID al nostro server ricevendo il Pushd ID. Dopodichè
     * invio al server la lista delle sottoscrizioni
     *
     * @param gcmId il GCM ID
     */
    private void sendRegistrationIdToBackend(String gcmId) {

        // Ricevo il PushD ID dal server
        final String pushdId = obtainPushdIdFromServer(context, gcmId);
        // Se la richiesta ha avuto successo salvo il PushD ID nelle shared pref
        // altrimenti non faccio niente
        if (pushdId != null)
            storePushdId(context, pushdId);

        if (pushdId == null || pushdId.equals("null")) {
            return;
        }

        // Costruisco l'oggetto JSON con le subscription richieste, rilevando la
        // scelta delle notifiche
        JSONObject subscriptions = new JSONObject();

        try {
            subscriptions.put("generale", "");
            subscriptions.put("generale-android", "");
        } catch (JSONException e1) {
            return;
        }

        SharedPreferences sharedPref =
                PreferenceManager.getDefaultSharedPreferences(context);

        if (!sharedPref.getBoolean("notification_enabled", true)) {
            // rimuovo tutte le sottoscrizioni
            unregister(context, pushdId, "generale");
            unregister(context, pushdId, "generale-android");
            unregister(context, pushdId, "terremoto");
        } else {
            // notifiche abilitate, controllo i sotto-menù
            if (sharedPref.getBoolean("notification_earthquakes_enabled", true)) {
                try {
                    subscriptions.put("terremoto", "");
                } catch (JSONException e) {
                }
            } else {
                unregister(context, pushdId, "terremoto");
            }

            //registro sul server
            register(context, pushdId, subscriptions);
        }
    }

    private void unregister(Context context, String pushdId, String subscription) {
        // Istanzio il client http
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpDelete httpDelete = new HttpDelete(com.calterel.android.calterel.config.ServerSetting.apply(SERVER_URL + "/subscriber/" + pushdId + "/subscriptions/" + subscription));
            FirebasePerfHttpClient.execute(client, httpDelete);
        } catch (IOException e) {
            Log.e("WeatherApp", "Error in http connection " + e.getMessage());
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Salvo nelle preferenze il PushD ID
     *
     * @param context l'activity invocata
     * @param pushdid il PushD ID
     */
    private void storePushdId(Context context, String pushdid) {
        final SharedPreferences prefs = getGCMPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_PUSHD_ID, pushdid);
        editor.commit();
    }

    /**
     * Salvo nelle preferenze il registration_id
     *
     * @param context l'activity invocata
     * @param regId   il registration id
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    /**
     * PushDRegistration
     */
    public class PushDRegistration extends AsyncTask<Void, Void, Void> {

        /**
         * Invio al backend il registration id già salvato, su un thread
         * in background
         */
        @Override
        protected Void doInBackground(Void... params) {
            sendRegistrationIdToBackend(regid);
            return null;
        }
    }

    /**
     * Metodo pubblico richiamato per far partire la procedura di richiesta
     * registrazione GCM
     */
    public void registerDeviceForGCM() {
        if (AppConfiguration.isInstalledOnAmazonDevice()) {
            // E' arrivato da Amazon non controllo nulla
            return;
        }
        // Controllo che Google Play Services sia ok.
        if (ServicesAvailability.isGoogleServicesAvailable(context)) {

            gcm = GoogleCloudMessaging.getInstance(context);

            // Recupero il registration_id salvato nelle shared preferences
            regid = getRegistrationId(context.getApplicationContext());

            if (regid.isEmpty()) {
                // Il recupero del regid da Google Play Services richiede un
                // thread separato, per cui rimando al metodo
                // registerInBackground
                registerInBackground();
            } else {
                // Se ho il regid l'app è già registrata: invio solo le
                // sottoscrizioni al server
                new PushDRegistration().execute(null, null, null);
            }
        }
    }
}
