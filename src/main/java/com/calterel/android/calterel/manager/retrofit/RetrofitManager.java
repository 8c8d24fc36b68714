/*
 * Wraps two lazily built Retrofit clients, one for the resort report service and one for the radar
 * service, behind callback-style and blocking methods. Each async method enqueues a request; its
 * callback then reports either success with converted data or failure with a message from
 * handleError or the throwable, and after that calls onComplete. The batch path collects resort
 * ids from SkiinfoManager for a region and receives the reply as one string. convertBatchJson then
 * copies each report's snow and lift fields onto the matching Skiinfo and sorts the result by
 * name. getImage instead runs synchronously on the calling thread.
 */
package com.calterel.android.calterel.manager.retrofit;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calterel.android.calterel.manager.SkiinfoManager;
import com.calterel.android.calterel.model.skiinfo.Skiinfo;
import com.calterel.android.calterel.model.skiinfo.SkiinfoReport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitManager {
    /**
     * Sent as the token query parameter on both resort report requests.
     */
    private final String SKIINFO_TOKEN = "YOUR_SKIINFO_TOKEN";

    /**
     * Both clients are built on first use and then reused for the lifetime of this manager
     * instance; nothing resets them.
     */
    private Retrofit retrofitRainViewAPI;
    private Retrofit retrofit;

    public RetrofitManager() {

    }

    /**
     * Returns the cached resort client, building it on the first call with a 20 s connect and 25 s
     * read timeout; the converter argument only takes effect on that first build, and later calls
     * get the already built instance.
     */
    private Retrofit makeRetrofit(Converter.Factory converter) {

        if (retrofit == null) {

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(25, TimeUnit.SECONDS)
                    .build();

            // The base URL passes through ServerSetting.apply first, so the host actually
            // contacted is whatever that method returns.
            retrofit = new Retrofit.Builder()
                    .baseUrl(com.calterel.android.calterel.config.ServerSetting.apply("http://clientservice.onthesnow.com/externalservice/"))
                    .client(client)
                    .addConverterFactory(converter)
                    .build();

        }

        return retrofit;

    }

    /**
     * Same lazy build as makeRetrofit but for the radar service, and with the scalars converter
     * fixed, so String replies come back as plain text.
     */
    private Retrofit makeRetrofitRainviewApi() {
        if (retrofitRainViewAPI == null) {

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(25, TimeUnit.SECONDS)
                    .build();

            retrofitRainViewAPI = new Retrofit.Builder()
                    .baseUrl(com.calterel.android.calterel.config.ServerSetting.apply("https://tilecache.rainviewer.com/api/"))
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();

        }

        return retrofitRainViewAPI;
    }

    /**
     * Creates a new service proxy on each call over the cached Retrofit instance.
     */
    private ApiService getApiService(Converter.Factory converter) {
        return makeRetrofit(converter).create(ApiService.class);
    }

    private RainviewApiService getRainviewAPIService() {
        return makeRetrofitRainviewApi().create(RainviewApiService.class);
    }

    /**
     * Downloads the given URL synchronously and returns the whole body as bytes, or null when an
     * IOException occurs while executing or reading; being blocking network I/O, it must not run
     * on the Android main thread.
     */
    public byte[] getImage(String path) {

        Call<ResponseBody> call = getRainviewAPIService().getImage(path);

        try {

            ResponseBody responseBody = call.execute().body();

            return responseBody.bytes();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Fetches the radar timestamp list asynchronously, treating the body as a flat array of
     * numbers: brackets are stripped and the rest is split on commas, so a body of [100,200]
     * yields 100 and 200.
     */
    public void getRainviewTimestamp(final ApiCallback<ArrayList<Long>> callback) {

        Call<String> call = getRainviewAPIService().getTimestamps();

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {

                    String temp = response.body().replaceAll("\\[", "");
                    temp = temp.replaceAll("]", "");
                    String[] times = temp.split(",");

                    ArrayList<Long> longTimes = new ArrayList<>();
                    for (String s : times) {
                        // A token that is not a plain integer, for example one with spaces or
                        // quotes around it, is logged and skipped, so the list can be shorter than
                        // the array or even empty.
                        try {
                            longTimes.add(Long.parseLong(s));
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        }
                    }

                    callback.success(longTimes);

                } else {
                    // A non-2xx reply is turned into a message by reading its error body.
                    callback.failure(handleError(response.errorBody()));
                }

                callback.onComplete();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Transport failures such as a timeout or no connection report the throwable's
                // localized message, which can be null.
                callback.failure(t.getLocalizedMessage());
                callback.onComplete();
            }
        });

    }

    /**
     * Requests combined reports for every resort that SkiinfoManager lists for the region, in a
     * single call. An empty list still sends a request, just with no resortId parameters.
     */
    public void getBatchReportSkiinfo(final String region, final ApiCallback<ArrayList<Skiinfo>> callback) {
        List<Skiinfo> skiinfos = SkiinfoManager.getListFromRegion(region);

        ArrayList<Integer> resortId = new ArrayList<>();
        for (Skiinfo skiinfo : skiinfos) {
            resortId.add(skiinfo.getSkiinfoMap().getId());
        }

        ApiService apiService = getApiService(ScalarsConverterFactory.create());

        Call<String> call = apiService.getBatchResort(SKIINFO_TOKEN, resortId);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {
                    // The reply's top-level keys are resort ids; convertBatchJson maps each to its
                    // Skiinfo.
                    String reportMap = response.body();

                    ArrayList<Skiinfo> skiinfo = convertBatchJson(reportMap);
                    callback.success(skiinfo);
                } else {
                    String errorMessage = handleError(response.errorBody());
                    callback.failure(errorMessage);
                }

                callback.onComplete();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                callback.failure(t.getLocalizedMessage());
                callback.onComplete();
            }
        });
    }


    public void getCombinedReportSkiinfo(int id, final ApiCallback<SkiinfoReport> callback) {

        ApiService apiService = getApiService(GsonConverterFactory.create());

        Call<SkiinfoReport> call = apiService.getCombinedReport(id, SKIINFO_TOKEN);

        call.enqueue(new Callback<SkiinfoReport>() {
            @Override
            public void onResponse(Call<SkiinfoReport> call, Response<SkiinfoReport> response) {
                if (response.isSuccessful()) {
                    callback.success(response.body());
                } else {
                    String errorMessage = handleError(response.errorBody());
                    callback.failure(errorMessage);
                }

                callback.onComplete();
            }

            @Override
            public void onFailure(Call<SkiinfoReport> call, Throwable t) {
                callback.failure(t.getLocalizedMessage());
                callback.onComplete();
            }
        });
    }

    /**
     * Builds the batch result. Each top-level key is parsed as an int id and looked up through
     * SkiinfoManager. Its value is bound to a SkiinfoReport, whose upper and lower snow depth,
     * open and total lift counts and latest snow date are copied onto that Skiinfo's map. A null
     * input gives an empty list, and invalid top-level JSON also gives an empty list after the
     * stack trace is printed. An entry whose value fails to parse is skipped while the others
     * continue.
     */
    private ArrayList<Skiinfo> convertBatchJson(String json) {

        ArrayList<Skiinfo> skiinfos = new ArrayList<>();

        if (json == null)
            return skiinfos;

        try {

            JSONObject jsonObject = new JSONObject(json.trim());

            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {

                String idSkiinfo = iterator.next();

                Gson gson = new Gson();

                try {

                    SkiinfoReport skiinfoReport = gson.fromJson(jsonObject.getString(idSkiinfo), SkiinfoReport.class);
                    Skiinfo skiinfo = SkiinfoManager.getSkiinfoFromSkiinfoLid(Integer.parseInt(idSkiinfo));

                    skiinfo.getSkiinfoMap().setSnowOnTop(skiinfoReport.getSnowUpperDepth());
                    skiinfo.getSkiinfoMap().setSnowOnBase(skiinfoReport.getSnowLowerDepth());
                    skiinfo.getSkiinfoMap().setOpenLifts(skiinfoReport.getOpenLifts());
                    skiinfo.getSkiinfoMap().setTotalLifts(skiinfoReport.getTotalLifts());

                    // A missing date becomes "-" inside getLastSnowfallDate, and one the parser
                    // cannot read is also stored as "-".
                    try {
                        skiinfo.getSkiinfoMap().setLatestSnowDate(getLastSnowfallDate(skiinfoReport.getSnowreport().getReport().getLatestSnowDate()));
                    } catch (ParseException e) {
                        skiinfo.getSkiinfoMap().setLatestSnowDate("-");
                        e.printStackTrace();
                    }

                    skiinfos.add(skiinfo);

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sorting by resort name makes the order independent of the key order in the JSON.
        Collections.sort(skiinfos, SkiinfoNameComparator.INSTANCE);

        return skiinfos;

    }

    /**
     * Reformats a yyyy-MM-dd string into day/month (dd/MM). A null input returns "-", and text the
     * parser cannot read throws ParseException for the caller to handle.
     */
    private String getLastSnowfallDate(String dateS) throws ParseException {

        if (dateS == null)
            return "-";

        DateFormat formatIn = new SimpleDateFormat("yyyy-MM-dd", Locale.ITALIAN);
        DateFormat formatOut = new SimpleDateFormat("dd/MM", Locale.ITALIAN);

        Date date = formatIn.parse(dateS);

        return formatOut.format(date);

    }

    /**
     * Builds a message from an error body: its lines are joined without separators, parsed as an
     * Error, and that object's message field is returned, which is null if the JSON lacks it. A
     * null body, a read failure, malformed JSON or any other exception all give the same fixed
     * fallback text; one such case is a null parse result from an empty body failing on
     * getMessage.
     */
    private String handleError(ResponseBody responseBody) {

        String errorMessage;

        BufferedReader reader = null;
        if (responseBody != null) {
            reader = new BufferedReader(new InputStreamReader(responseBody.byteStream()));
        }

        if (reader == null) {
            errorMessage = "Errore di rete!";
        } else {

            StringBuilder out = new StringBuilder();
            String newLine;

            try {
                while ((newLine = reader.readLine()) != null) {
                    out.append(newLine);
                }
                Error error = new Gson().fromJson(out.toString(), Error.class);

                errorMessage = error.getMessage();

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                errorMessage = "Errore di rete!";
            } catch (IOException e) {
                e.printStackTrace();
                errorMessage = "Errore di rete!";
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = "Errore di rete!";
            }

        }

        return errorMessage;

    }

    /**
     * Shape of the JSON error body bound by Gson in handleError; only message is read.
     */
    class Error {

        String code;
        String error;
        String message;

        public String getCode() {
            return code;
        }

        public String getError() {
            return error;
        }

        public String getMessage() {
            return message;
        }
    }

}
