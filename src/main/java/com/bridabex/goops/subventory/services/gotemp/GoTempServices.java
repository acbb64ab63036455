/*
 * Declares two per-store Retrofit GET endpoints, Settings and ValidRanges, each returning the raw
 * ResponseBody as an unexecuted Call. Unlike SubventoryServices, they send no appBuild header,
 * only BasicAuthentication plus a query map.
 */
package com.bridabex.goops.subventory.services.gotemp;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface GoTempServices {

    @GET("Store/{storeNumber}/Settings")
    Call<ResponseBody> settings(
            @Path("storeNumber") String storeNumber,
            @Header("BasicAuthentication") String basicAuthentication,
            @QueryMap Map<String, Object> queryMap);

    @GET("Store/{storeNumber}/ValidRanges")
    Call<ResponseBody> validRanges(
            @Path("storeNumber") String storeNumber,
            @Header("BasicAuthentication") String basicAuthentication,
            @QueryMap Map<String, Object> queryMap);
}
