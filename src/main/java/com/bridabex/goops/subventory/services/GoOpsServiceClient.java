/*
 * Sends requests to the orders service under its goops/ path for sign-in, store lists, settings,
 * access rights and file lookups, and reads the JSON envelopes that carry a status field.
 * newWithContext captures the service root, session token and Retrofit proxy that the request
 * methods use. Request methods start from RetrofitHelper's default params and skip most null
 * optional values. They then either pass the call straight to RetrofitHelper, giving the caller
 * the raw reply, or go through the private wrappers, whose handleRequest unwraps the results
 * object. The parsing methods turn a success status into its result object and report failures
 * through an error argument.
 */
package com.bridabex.goops.subventory.services;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.bridabex.accuops.debug.R;
import com.bridabex.goops.subventory.loadconfiguration.SVCloudConfigService;
import com.bridabex.goops.subventory.manager.TenantManager;
import com.bridabex.goops.subventory.realm.pojos.Tenant;
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier;
import com.bridabex.goops.subventory.utilities.DateHelper;
import com.bridabex.goops.subventory.utilities.JSONHelper;
import com.bridabex.goops.subventory.utilities.SVError;
import com.bridabex.goops.subventory.utilities.TokenCredentials;
import com.bridabex.goops.subventory.utilities.Utilities;
import com.bridabex.goops.subventory.utilities.ZYLog;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class GoOpsServiceClient extends SharedServiceClient
{
    private String baseUrl;
    /**
     * Session token captured once at creation; request methods substitute an empty string when it
     * is null, so that call argument is never null.
     */
    private String token;
    /**
     * Set only in newWithContext, so an instance made any other way throws NullPointerException on
     * its first request.
     */
    private GoVentoryServices goventoryServices;

    /**
     * The token is read now and stored as a string, so later changes in TokenCredentials do not
     * reach this client.
     */
    static GoOpsServiceClient newWithContext(Context ctx, CommonHeaderIdentifier.HeaderType type)
    {
        GoOpsServiceClient client = new GoOpsServiceClient();
        // concat inserts no separator, so the path joins cleanly only when the subdomain URL ends
        // with a slash.
        String baseURL = urlStringForSecureZYSubwayServiceWithSubDomain(ctx, "orders").concat("goops/");
        client.baseUrl = baseURL;
        client.token = TokenCredentials.tokenCredentials(ctx).token();
        client.goventoryServices = RetrofitHelper.getRetrofit(ctx, baseURL, type).create(GoVentoryServices.class);
        return client;
    }

    /**
     * Each credential is put only when non-null, so a missing one omits its key instead of sending
     * null; no session token is sent, and handleRequest unwraps the reply through the async
     * wrapper.
     */
    @Override
    public void signIn(Context ctx, String tenantId, String storeNumber, String accessCode, String partnerId,
                       String password, RestServiceClient.CompletionHandler completion)
    {
        Map<String, Object> args = RetrofitHelper.addDefaultParams(ctx, new HashMap<String, Object>());

        if (storeNumber != null)
            args.put("storeKey", storeNumber);
        if (partnerId != null)
            args.put("username", partnerId);
        if (password != null)
            args.put("password", password);
        if (accessCode != null)
            args.put("accessCode", accessCode);

        Call<ResponseBody> call = goventoryServices.signIn(Utilities.getUtilities().getVersionCode(ctx), tenantId, args);

        requestAsync(ctx, call, completion);
    }

    @Override
    public void listOfStores(Context ctx, RestServiceClient.CompletionHandler completion)
    {
        final Map<String, Object> args = RetrofitHelper.addDefaultParams(ctx, new HashMap<String, Object>());
        // Uses the synchronous wrapper whatever the calling thread, unlike settings and the file
        // lookups, which check for the main looper first.
        Call<ResponseBody> call = goventoryServices.stores(Utilities.getUtilities().getVersionCode(ctx), this.token != null ? this.token : "", args);
        requestSync(ctx, call, completion);
    }

    @Override
    public void settings(Context ctx, String tenant, Date storeSettingDate, Date accountSettingsDate,
                         final String type, final RestServiceClient.CompletionHandler completion)
    {
        Map<String, Object> params = RetrofitHelper.addDefaultParams(ctx, new HashMap<String, Object>());
        // Each date goes as an ISO 8601 string only when given, but type is put unconditionally,
        // so a null type becomes a null map entry.
        if (storeSettingDate != null)
            params.put("storeSettingsDate", DateHelper.dateToISO8601String(storeSettingDate));
        if (accountSettingsDate != null)
            params.put("accountSettingsDate", DateHelper.dateToISO8601String(accountSettingsDate));
        params.put("type", type);

        final String versionCode = Utilities.getUtilities().getVersionCode(ctx);
        final String initialToken = this.token != null ? this.token : "";
        // The reply reaches completion straight from RetrofitHelper, not handleRequest, so callers
        // get the whole envelope, which settingsResponseJSONFromObject can unwrap.
        Call<ResponseBody> call = goventoryServices.settings(versionCode, tenant, initialToken, params);

        // On the main thread the call goes asynchronously so the UI thread is not held waiting; on
        // any other thread the synchronous path is used.
        if (Looper.myLooper() == Looper.getMainLooper())
            RetrofitHelper.requestAsync(ctx, call, completion);
        else
            RetrofitHelper.requestSync(ctx, call, completion);
    }

    @Override
    public void saveSettings(Context ctx, String storeKey, JSONObject storeSettings, JSONObject accountSettings,
                             RestServiceClient.CompletionHandler completion)
    {
        final Map<String, Object> args = RetrofitHelper.addDefaultParams(ctx, new HashMap<String, Object>());
        if (storeSettings != null)
        {
            // Each supplied settings object is converted to a HashMap so it sits in the params as
            // a nested map; a null object leaves its key out.
            args.put("storeSettings", Utilities.getUtilities().JSONObjectToHashMap(storeSettings));
        }
        if (accountSettings != null)
        {
            args.put("accountSettings", Utilities.getUtilities().JSONObjectToHashMap(accountSettings));
        }

        final String versionCode = Utilities.getUtilities().getVersionCode(ctx);
        final String initialToken = this.token != null ? this.token : "";
        final Call<ResponseBody> call = goventoryServices.saveSettings(versionCode, storeKey, initialToken, args);
        // Calls RetrofitHelper directly rather than the private wrapper, so completion gets the
        // raw envelope without results unwrapping.
        RetrofitHelper.requestSync(ctx, call, completion);
    }

    /**
     * Boolean wrappers let null mean leave that flag out, so either right can be updated alone;
     * the reply goes through handleRequest via the synchronous wrapper.
     */
    @Override
    public void updateAccessRights(Context ctx, final String storeKey, final Boolean allowEditAccountSettings,
                                   final Boolean allowEditStoreSettings, final RestServiceClient.CompletionHandler completion)
    {
        Map<String, Object> params = RetrofitHelper.addDefaultParams(ctx, new HashMap<String, Object>());
        if (allowEditAccountSettings != null)
            params.put("allowEditAccountSettings", allowEditAccountSettings);
        if (allowEditStoreSettings != null)
            params.put("allowEditStoreSettings", allowEditStoreSettings);

        final String versionCode = Utilities.getUtilities().getVersionCode(ctx);
        final String initialToken = this.token != null ? this.token : "";
        Call<ResponseBody> call = goventoryServices.updateAccessRights(versionCode, storeKey, initialToken, params);
        requestSync(ctx, call, completion);
    }

    /*
    ** Files
    */

    @Override
    public String imageUrlString(Context ctx, String imageName)
    {
        // For example, imageName logo.png with current tenant key K yields
        // commondata/goventory/images/K/logo.png, which is then placed on the orders server with
        // the https scheme.
        final String imageURL = "commondata/goventory/images/" + imagePath(ctx, imageName);
        return SharedServiceClient.urlStringForZYServerWithScheme(ctx, "https", "orders", imageURL);
    }

    /**
     * Only non-null search fields are sent, dates as ISO 8601 strings; mode is dereferenced
     * without a check, so it cannot be null.
     */
    @Override
    public void queryFiles(Context ctx, String searchKey, String searchType, Date searchFromDate, Date searchToDate,
                           SVCloudConfigService.CloudServiceMode mode, RestServiceClient.CompletionHandler completion)
    {
        Map<String, Object> params = RetrofitHelper.addDefaultParams(ctx, new HashMap<String, Object>());
        if (searchKey != null)
        {
            params.put("key", searchKey);
        }
        if (searchType != null)
        {
            params.put("type", searchType);
        }
        if (searchFromDate != null)
        {
            params.put("fromDate", DateHelper.dateToISO8601String(searchFromDate));
        }
        if (searchToDate != null)
        {
            params.put("toDate", DateHelper.dateToISO8601String(searchToDate));
        }

        // These lookups send fixed key and token strings rather than the instance token, plus the
        // value of mode as its own argument.
        final String zyAPIKey = "YOUR_API_KEY";
        final String zyAPIToken = "YOUR_API_TOKEN";
        final String versionCode = Utilities.getUtilities().getVersionCode(ctx);
        Call<ResponseBody> call = goventoryServices.queryFiles(versionCode, zyAPIKey, zyAPIToken, mode.getValue(), params);
        // Only the logged copy changes: percent-encoded plus signs show as + for readability,
        // while the request is sent as built.
        String debugRequestString = call.request().toString().replaceAll("%2B", "+");
        ZYLog.log(debugRequestString);
        if (Looper.myLooper() == Looper.getMainLooper())
            RetrofitHelper.requestAsync(ctx, call, completion);
        else
            RetrofitHelper.requestSync(ctx, call, completion);
    }

    @Override
    public void getFileWithKey(Context ctx, String key, SVCloudConfigService.CloudServiceMode mode,
                               RestServiceClient.CompletionHandler completion)
    {
        final Map<String, Object> args = RetrofitHelper.addDefaultParams(ctx, new HashMap<String, Object>());
        // The key is URL-encoded as UTF-8; a null key makes encode throw, and any exception falls
        // back to an empty key instead of failing the request.
        String encodedKey = key;
        try
        {
            encodedKey = URLEncoder.encode(key, "UTF-8");
            if (TextUtils.isEmpty(encodedKey))
                encodedKey = "";
        }
        catch (Exception e)
        {
            encodedKey = "";
        }

        final String zyAPIKey = "YOUR_API_KEY";
        final String zyAPIToken = "YOUR_API_TOKEN";
        final String versionCode = Utilities.getUtilities().getVersionCode(ctx);
        final Call<ResponseBody> call = goventoryServices.getFileWithKey(versionCode, zyAPIKey,
                zyAPIToken, mode.getValue(), encodedKey, args);
        String debugRequestString = call.request().toString().replaceAll("%2B", "+");
        ZYLog.log(debugRequestString);
        if (Looper.myLooper() == Looper.getMainLooper())
            RetrofitHelper.requestAsync(ctx, call, completion);
        else
            RetrofitHelper.requestSync(ctx, call, completion);
    }

    /**
     * A status of success in any letter case gives code 0 with the result object as data, any
     * other status gives -1 with the whole envelope; a missing status or unparsable text returns
     * null and, when error is given, fills it with -2000.
     */
    @Override
    public SubwayServiceResponse makeFromResponseObject(Context ctx, Object responseObject,
                                                        com.bridabex.goops.subventory.utilities.Error error)
    {
        SubwayServiceResponse response = null;

        try
        {
            // String.valueOf turns a null responseObject into the text null, which is not a JSON
            // object and so lands in the JSONException branch.
            JSONObject dataJSON = new JSONObject(String.valueOf(responseObject));
            String status = dataJSON.optString("status", null);

            if (status != null)
            {
                final boolean isSuccessful = status.equalsIgnoreCase("success");
                final Integer statusCode = isSuccessful ? 0 : -1;

                // getJSONObject throws when result is missing or not an object, so even a success
                // status then returns null with the invalid-format error.
                if (isSuccessful)
                    dataJSON = dataJSON.getJSONObject("result");

                response = new SubwayServiceResponse(statusCode, status, dataJSON);
            }
            else if (error != null)
            {
                final String descriptionString = ctx.getString(R.string.status_code_missing_in_response_);
                error.fillError(-2000, descriptionString);
            }
        }
        catch (JSONException exception)
        {
            if (error != null)
            {
                final String errorDescriptionString = ctx.getString(R.string.invalid_response_data_format_);
                error.fillError(-2000, errorDescriptionString);
            }
        }

        return response;
    }

    /**
     * Returns the result object for a success envelope, otherwise null with error set; error is
     * written without a null check, so it must be supplied.
     */
    @Override
    public JSONObject responseJSONFromObject(Context ctx, Object responseObject, int statusCode, SVError error)
    {
        JSONObject json = null;
        String errorDescription = null;

        try
        {
            // A responseObject that is not a String throws ClassCastException here, which the
            // general catch reports as an invalid response.
            String responseString = (String) responseObject;
            JSONObject dataJSON = new JSONObject(responseString);

            if (dataJSON.has("status"))
            {
                String status = dataJSON.optString("status", null);
                boolean success = (status != null) && status.equalsIgnoreCase("success");

                if (success)
                {
                    json = dataJSON.getJSONObject("result");
                }
                else
                {
                    String statusMessage = dataJSON.optString("statusMessage", ctx.getString(R.string._no_message_));
                    String prefix = ctx.getString(R.string.unsuccessful_request_status_);
                    // For example, status denied with statusMessage locked gives the prefix
                    // followed by "denied, locked"; without statusMessage the localized no-message
                    // text stands in.
                    errorDescription = prefix + status + ", " + statusMessage;
                }
            }
            else
            {
                errorDescription = ctx.getString(R.string.no_status_code);
            }
        }
        catch (Exception e)
        {
            errorDescription = ctx.getString(R.string.invalid_response);
        }

        // Only a failure sets a description, so on success error keeps whatever values it already
        // held.
        if (errorDescription != null)
        {
            error.code = -2000;
            error.description = errorDescription;
        }

        return json;
    }

    /**
     * If result has no settings object this returns null yet leaves error untouched, so a null
     * return without an error code means settings was absent.
     */
    @Override
    public JSONObject settingsResponseJSONFromObject(Context ctx, Object responseObject, int statusCode,
                                                     SVError error)
    {
        JSONObject json = this.responseJSONFromObject(ctx, responseObject, statusCode, error);
        if (json != null)
            json = json.optJSONObject("settings");
        return json;
    }

    /*
    ** Common helper methods
    */

    /**
     * Provides the relative part of the image URL (tenant key + image name). Will
     * replace the tenant keyword with actual tenant key value.
     *
     * @param ctx - Context
     * @param imageName - image name (e.g. tenant/app_icon-360x360.png)
     *
     * @return - image relative path URL string
     */
    private String imagePath(Context ctx, String imageName)
    {
        Tenant tenant = TenantManager.Companion.currentTenant(ctx);
        // When no tenant is current a fixed key is used, so non-common images still get a tenant
        // segment.
        String tenantKey = tenant != null ? tenant.getKey() : "76b9a0c8-e063-49fb-8c91-314b72b7e13f";

        // For example, tenant/app_icon.png with key K becomes K/app_icon.png, since substring
        // keeps the slash after tenant; a null imageName throws here.
        if (imageName.startsWith("tenant/"))
        {
            /* replace the leading "tenant" with an actual tenant key */
            imageName = tenantKey + imageName.substring("tenant".length());
        }
        else if (imageName.startsWith("common/"))
        {
            /* nothing to do, as this is a common image location */
        }
        else
        {
            /* assume this is an ordinary image, so prepend the tenant key */
            imageName = tenantKey + "/" + imageName;
        }

        return imageName;
    }

    /* Performs a synchronous request */
    private void requestSync(Context ctx, Call<ResponseBody> call, final RestServiceClient.CompletionHandler completion)
    {
        // Wraps completion so handleRequest checks the envelope first; the caller then gets the
        // results object as a JSON string, or an error.
        RetrofitHelper.requestSync(ctx, call, new RestServiceClient.CompletionHandler()
        {
            @Override
            public void callback(Object dataObj, Object error)
            {
                handleRequest(dataObj, error, completion);
            }
        });
    }

    /* Performs an asynchronous request */
    private void requestAsync(Context ctx, Call<ResponseBody> call, final RestServiceClient.CompletionHandler completion)
    {
        RetrofitHelper.requestAsync(ctx, call, new RestServiceClient.CompletionHandler()
        {
            @Override
            public void callback(Object dataObj, Object error)
            {
                handleRequest(dataObj, error, completion);
            }
        });
    }

    /* Handles data received from the request */
    private void handleRequest(Object dataObj, Object error, RestServiceClient.CompletionHandler completion)
    {
        // Transport errors pass straight through with null data and no parsing.
        if (error != null)
        {
            completion.callback(null, error);
            return;
        }

        String errorString = null;
        // A non-String dataObj throws ClassCastException here, and nothing in this method catches
        // it.
        String dataString = (String)dataObj;
        JSONObject jsonObject = JSONHelper.objectFromJSONString(dataString);
        if (jsonObject != null)
        {
            String status = jsonObject.optString("status", null);
            boolean success = (status != null) && status.equalsIgnoreCase("success");
            if (success)
            {
                // Success data is read from results, whereas responseJSONFromObject reads result,
                // and is handed on re-serialised as a string.
                JSONObject results = jsonObject.optJSONObject("results");
                if (results != null)
                {
                    completion.callback(results.toString(), null);
                    return;
                }
                else
                {
                    errorString = "Invalid JSON response. Expected result object.";
                }
            }
            else
                errorString = String.format("Request failed. Status: %s", status);
        }
        else
            errorString = "Invalid JSON file";

        // Every path reaching here has set errorString, so each failure arrives as an SVError with
        // code -1000, distinct from the -2000 used by the parsing methods.
        if (errorString != null)
        {
            SVError svError = new SVError(-1000, errorString);
            completion.callback(null, svError);
        }
    }
}
