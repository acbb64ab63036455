/*
 * Declares a Retrofit HTTP API in which every method returns an unexecuted Call whose result is
 * the raw ResponseBody, so parsing is left to the caller. Every request carries an appBuild
 * header. All but the two file endpoints also carry a BasicAuthentication header, while
 * getFileWithKey and queryFiles send SVFileAppKey and SVFileClientKey headers instead. GET methods
 * pass extra parameters through a query map, and POST methods send a map as the request body
 * through the Retrofit instance's converter.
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

public interface SubventoryServices {

    // GET
    @GET("Store/{storeNumber}/POS/Configuration")
    Call<ResponseBody> getPosConfigurationForStore(
            @Header("appBuild") String appBuild,
            @Path("storeNumber") String store,
            @Header("BasicAuthentication") String basicAuthentication,
            @QueryMap Map<String, Object> queryMap);

    /**
     * Retrofit leaves a header out of the request when its argument is null, so a null
     * BasicAuthentication sends the call without that header.
     */
    @GET("LicenseAgreement")
    Call<ResponseBody> getLicenseAgreement(
            @Header("appBuild") String appBuild,
            @Header("BasicAuthentication") String basicAuthentication,
            @QueryMap Map<String, Object> queryMap);

    @GET("ListOfStoresOwned")
    Call<ResponseBody> getListOfStoresOwnedWithToken(
            @Header("appBuild") String appBuild,
            @Header("BasicAuthentication") String basicAuthentication,
            @QueryMap Map<String, Object> queryMap);

    /**
     * The mode and key fill two path segments in that order; Retrofit URL-encodes each value and
     * rejects a null one, so both must be non-null.
     */
    @GET("File/{mode}/{key}")
    Call<ResponseBody> getFileWithKey(
            @Header("appBuild") String appBuild,
            @Header("SVFileAppKey") String fileAppKey,
            @Header("SVFileClientKey") String fileClientKey,
            @Path("mode") String mode,
            @Path("key") String key,
            @QueryMap Map<String, Object> queryMap);

    /**
     * Only the mode is in the path here, so any narrowing of the query has to go through the query
     * map.
     */
    @GET("FileQuery/{mode}")
    Call<ResponseBody> queryFiles(
            @Header("appBuild") String appBuild,
            @Header("SVFileAppKey") String fileAppKey,
            @Header("SVFileClientKey") String fileClientKey,
            @Path("mode") String mode,
            @QueryMap Map<String, Object> queryMap);

    /**
     * Reads the settings that saveSettings posts to the same Store/{storeNumber}/Settings path.
     */
    @GET("Store/{storeNumber}/Settings")
    Call<ResponseBody> settings(
            @Header("appBuild") String appBuild,
            @Path("storeNumber") String storeNumber,
            @Header("BasicAuthentication") String basicAuthentication,
            @QueryMap Map<String, Object> queryMap);

    /**
     * The current master access code travels as the first path segment, ahead of
     * ResetMasterAccessCode, not in a body.
     */
    @GET("{masterAccessCode}/ResetMasterAccessCode")
    Call<ResponseBody> resetMasterAccessCode(
            @Header("appBuild") String appBuild,
            @Path("masterAccessCode") String masterAccessCode,
            @Header("BasicAuthentication") String basicAuthentication,
            @QueryMap Map<String, Object> queryMap);

    /**
     * The store number comes first and the current access code second in the path.
     */
    @GET("{storeNumber}/{currentAccessCode}/ResetAccessCode")
    Call<ResponseBody> resetAccessCode(
            @Header("appBuild") String appBuild,
            @Path("storeNumber") String storeNumber,
            @Path("currentAccessCode") String currentAccessCode,
            @Header("BasicAuthentication") String basicAuthentication,
            @QueryMap Map<String, Object> queryMap);

    // POST
    @POST("Authenticate")
    Call<ResponseBody> authenticate(
            @Header("appBuild") String appBuild,
            @Header("BasicAuthentication") String basicAuthentication,
            @Body Map<String, Object> body);

    /**
     * Posts to the Settings/Update subpath, not to the Settings path that saveSettings uses.
     */
    @POST("Store/{storeNumber}/Settings/Update")
    Call<ResponseBody> updateAccessRights(
            @Header("appBuild") String appBuild,
            @Path("storeNumber") String store,
            @Header("BasicAuthentication") String basicAuthentication,
            @Body Map<String, Object> body);

    @POST("ReportMissingConfig")
    Call<ResponseBody> reportMissingConfigWithStoreNumber(
            @Header("appBuild") String appBuild,
            @Header("BasicAuthentication") String basicAuthentication,
            @Body Map<String, Object> body);

    /**
     * The only request that also sends an appName header.
     */
    @POST("Store/{storeNumber}/Settings")
    Call<ResponseBody> saveSettings(
            @Header("appName") String appName,
            @Header("appBuild") String appBuild,
            @Path("storeNumber") String storeNumber,
            @Header("BasicAuthentication") String basicAuthentication,
            @Body Map<String, Object> body);

    /**
     * Uses the same LicenseAgreement path as getLicenseAgreement; the POST form carries the
     * approval in the body.
     */
    @POST("LicenseAgreement")
    Call<ResponseBody> userApprovedLicenseAgreement(
            @Header("appBuild") String appBuild,
            @Header("BasicAuthentication") String basicAuthentication,
            @Body Map<String, Object> body);

}
