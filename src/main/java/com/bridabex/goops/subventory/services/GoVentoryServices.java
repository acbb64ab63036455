/*
 * Declares the GoVentory HTTP endpoints for Retrofit, with each path relative to the client's base
 * URL. Every call sends the app build as the appBuild header. GET calls add their parameter map as
 * query string entries, and POST calls send the map as the request body.
 */
package com.bridabex.goops.subventory.services;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

interface GoVentoryServices {

    @GET("stores")
    Call<ResponseBody> stores(@Header("appBuild") String appBuild, @Header("token") String token, @QueryMap Map<String, Object> parameters);

    @GET("store/{storeNumber}/settings")
    Call<ResponseBody> settings(@Header("appBuild") String appBuild, @Path("storeNumber") String storeNumber, @Header("token") String token, @QueryMap Map<String, Object> parameters);

    @POST("store/{storeNumber}/settings")
    Call<ResponseBody> saveSettings(@Header("appBuild") String appBuild, @Path("storeNumber") String storeNumber, @Header("token") String token, @Body Map<String, Object> parameters);

    @POST("store/{storeNumber}/settings/Update")
    Call<ResponseBody> updateAccessRights(@Header("appBuild") String appBuild, @Path("storeNumber") String storeNumber, @Header("token") String token, @Body Map<String, Object> parameters);

    @POST("signin")
    Call<ResponseBody> signIn(@Header("appBuild") String appBuild, @Header("tenantId") String tenantID, @Body Map<String, Object> parameters);

    /**
     * Each file call authenticates with the two GVFile key headers instead of the user token.
     */
    @GET("FileQuery/{mode}")
    Call<ResponseBody> queryFiles(@Header("appBuild") String appBuild, @Header("GVFileAppKey") String goventoryFileAppKey, @Header("GVFileClientKey") String goventoryFileClientKey, @Path("mode") String mode, @QueryMap Map<String, Object> parameters);

    /**
     * Retrofit substitutes the mode and key values into the path.
     */
    @GET("File/{mode}/{key}")
    Call<ResponseBody> getFileWithKey(@Header("appBuild") String appBuild, @Header("GVFileAppKey") String goventoryFileAppKey, @Header("GVFileClientKey") String goventoryFileClientKey, @Path("mode") String mode, @Path("key") String key, @QueryMap Map<String, Object> parameters);
}
