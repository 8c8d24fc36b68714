/*
 * Radar endpoints: getImage fetches a caller-given URL as a raw body; getTimestamps reads
 * maps.json as text.
 */
package com.calterel.android.calterel.manager.retrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface RainviewApiService {
    @GET
    Call<ResponseBody> getImage(@Url String url);

    @GET("maps.json")
    Call<String> getTimestamps();
}
