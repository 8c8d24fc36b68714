/*
 * Retrofit endpoints for resort snow reports, each sending the token as a query parameter. The
 * batch call sends the id list as repeated resortId parameters and returns raw text, while the
 * single call returns a SkiinfoReport.
 */
package com.calterel.android.calterel.manager.retrofit;

import com.calterel.android.calterel.model.skiinfo.SkiinfoReport;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {
    @GET("resort/combinedreport?country=it&language=it")
    Call<String> getBatchResort(@Query("token") String token,
                                @Query("resortId") List<Integer> resortId);

    @GET("resort/{id}/combinedreport?country=it&language=it")
    Call<SkiinfoReport> getCombinedReport(@Path("id") int id,
                                          @Query("token") String token);
}
