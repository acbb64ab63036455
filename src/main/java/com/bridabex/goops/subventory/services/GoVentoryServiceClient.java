/*
 * Builds and sends requests to the GoVentory web service through the Retrofit interface
 * GoVentoryServices, and turns its JSON replies into results for callers. newWithContext sets up
 * the base URL, the stored token and the Retrofit proxy, which every request method then shares.
 * Each request adds the default parameters and sends the app version code as the appBuild header.
 * Some calls pass the raw reply body straight to the caller's handler, while signIn, listOfStores
 * and updateAccessRights send it through handleRequest, which unwraps the results object first.
 * The remaining methods parse replies into JSON or build image URLs.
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

public class GoVentoryServiceClient extends SharedServiceClient {

    /**
     * Root URL of the service, ending in "GoVentory/"; the relative paths in GoVentoryServices
     * resolve against it.
     */
    private String baseUrl;
    /**
     * Read once when the client is built; later token changes are not picked up by this instance.
     */
    private String token;
    /**
     * Retrofit proxy bound to baseUrl and to the header type given to newWithContext.
     */
    private GoVentoryServices goventoryServices;

    /**
     * The only place the three fields are set, so clients built with the plain constructor have
     * null fields and cannot send requests.
     */
    static GoVentoryServiceClient newWithContext(Context ctx, CommonHeaderIdentifier.HeaderType headerType) {
        GoVentoryServiceClient result = new GoVentoryServiceClient();
        // The secure URL for the "orders" subdomain gets "GoVentory/" appended; Retrofit needs the
        // trailing slash for relative paths to append rather than replace the last segment.
        result.baseUrl = SharedServiceClient.urlStringForSecureZYSubwayServiceWithSubDomain(ctx, "orders").concat("GoVentory/");
        result.token = TokenCredentials.tokenCredentials(ctx).token();
        result.goventoryServices = RetrofitHelper.getRetrofit(ctx, result.baseUrl, headerType).create(GoVentoryServices.class);
        return result;
    }

    @Override
    public void signIn(Context ctx, String tenantID, String storeNumber, String accessCode, String username, String password, final RestServiceClient.CompletionHandler completion) {
        // Only non-null credentials go into the body, so absent fields are omitted rather than
        // sent as null.
        Map<String, Object> parameters = RetrofitHelper.addDefaultParams(ctx, new HashMap());
        if (storeNumber != null) {
            parameters.put("storeKey", storeNumber);
        }
        if (username != null) {
            parameters.put("username", username);
        }
        if (password != null) {
            parameters.put("password", password);
        }
        if (accessCode != null) {
            parameters.put("accessCode", accessCode);
        }
        // The tenant goes in a tenantId header, not in the body, and no token is sent because
        // sign-in comes before one exists.
        final Call<ResponseBody> signInCall = goventoryServices.signIn(Utilities.getUtilities().getVersionCode(ctx), tenantID, parameters);
        this.requestAsync(ctx, signInCall, completion);
    }

    @Override
    public void listOfStores(Context ctx, final RestServiceClient.CompletionHandler completion) {
        Map<String, Object> parameters = RetrofitHelper.addDefaultParams(ctx, new HashMap());
        // A missing token is sent as an empty header value instead of leaving the header out.
        final Call<ResponseBody> call = goventoryServices.stores(Utilities.getUtilities().getVersionCode(ctx), token != null ? token : "", parameters);
        this.requestSync(ctx, call, completion);
    }

    @Override
    public void settings(Context ctx, String storeNumber, Date storeSettingsDate, Date accountSettingsDate, String type, final RestServiceClient.CompletionHandler completion) {
        Map<String, Object> parameters = RetrofitHelper.addDefaultParams(ctx, new HashMap<>());

        if (storeSettingsDate != null) {
            parameters.put("storeSettingsDate", DateHelper.dateToISO8601String(storeSettingsDate));
        }
        if (accountSettingsDate != null) {
            parameters.put("accountSettingsDate", DateHelper.dateToISO8601String(accountSettingsDate));
        }

        parameters.put("type", type);

        final Call<ResponseBody> call = goventoryServices.settings(Utilities.getUtilities().getVersionCode(ctx), storeNumber, token != null ? token : "", parameters);
        // On the main thread the call goes asynchronous so the UI thread is not blocked; on any
        // other thread it runs synchronously and the handler fires before this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Uses RetrofitHelper directly, so the handler gets the raw reply without the
            // handleRequest unwrapping.
            RetrofitHelper.requestAsync(ctx, call, completion);
        } else {
            RetrofitHelper.requestSync(ctx, call, completion);
        }
    }

    @Override
    public void saveSettings(Context ctx, String storeNumber, JSONObject storeSettings, JSONObject accountSettings, final RestServiceClient.CompletionHandler completion) {
        Map<String, Object> parameters = RetrofitHelper.addDefaultParams(ctx, new HashMap<>());

        if (storeSettings != null) {
            // The JSONObject is turned into a map so it can be placed inside the body map.
            parameters.put("storeSettings", Utilities.getUtilities().JSONObjectToHashMap(storeSettings));
        }

        if (accountSettings != null) {
            parameters.put("accountSettings", Utilities.getUtilities().JSONObjectToHashMap(accountSettings));
        }

        final Call<ResponseBody> call = goventoryServices.saveSettings(Utilities.getUtilities().getVersionCode(ctx), storeNumber, token != null ? token : "", parameters);
        RetrofitHelper.requestAsync(ctx, call, completion);
    }

    @Override
    public void updateAccessRights(Context ctx, String storeNumber, Boolean allowEditAccountSettings, Boolean allowEditStoreSettings, final RestServiceClient.CompletionHandler completion) {
        Map<String, Object> parameters = RetrofitHelper.addDefaultParams(ctx, new HashMap());
        if (allowEditAccountSettings != null) {
            parameters.put("allowEditAccountSettings", allowEditAccountSettings);
        }

        if (allowEditStoreSettings != null) {
            parameters.put("allowEditStoreSettings", allowEditStoreSettings);
        }

        final Call<ResponseBody> call = goventoryServices.updateAccessRights(Utilities.getUtilities().getVersionCode(ctx), storeNumber, token != null ? token : "", parameters);
        this.requestSync(ctx, call, completion);
    }

    @Override
    public String imageUrlString(Context ctx, String imageName) {
        String path = "commondata/goventory/images/";
        imageName = imagePath(ctx, imageName);
        path += imageName;
        return SharedServiceClient.urlStringForZYServerWithScheme(ctx, "https", "orders", path);
    }

    @Override
    public void queryFiles(Context context, String key, String category, Date fromDate, Date toDate, SVCloudConfigService.CloudServiceMode mode, final RestServiceClient.CompletionHandler completionHandler) {
        Map<String, Object> parameters = RetrofitHelper.addDefaultParams(context, new HashMap());
        if (key != null) {
            parameters.put("key", key);
        }

        if (category != null) {
            parameters.put("type", category);
        }

        if (fromDate != null) {
            parameters.put("fromDate", DateHelper.dateToISO8601String(fromDate));
        }

        if (toDate != null) {
            parameters.put("toDate", DateHelper.dateToISO8601String(toDate));
        }

        // The mode value becomes the path segment after FileQuery/.
        Call<ResponseBody> queryFilesCall = goventoryServices.queryFiles(Utilities.getUtilities().getVersionCode(context), "YOUR_GVFILE_APP_KEY", "YOUR_GVFILE_CLIENT_KEY", mode.getValue(), parameters);
        // Only the logged text has "%2B" shown as "+"; the request that is sent keeps its
        // encoding.
        String callString = queryFilesCall.request().toString().replaceAll("%2B", "+");
        ZYLog.log(callString);

        if (Looper.myLooper() == Looper.getMainLooper()) {
            RetrofitHelper.requestAsync(context, queryFilesCall, completionHandler);
        } else {
            RetrofitHelper.requestSync(context, queryFilesCall, completionHandler);
        }
    }

    @Override
    public void getFileWithKey(Context context, String key, SVCloudConfigService.CloudServiceMode mode, final RestServiceClient.CompletionHandler completionHandler) {
        Map<String, Object> parameters = RetrofitHelper.addDefaultParams(context, new HashMap());
        // If encoding throws, for example on a null key, the key segment stays empty.
        String encodedFileKey = "";
        try {
            String utf8FileKey = URLEncoder.encode(key, "UTF-8");
            if (!TextUtils.isEmpty(utf8FileKey)) {
                encodedFileKey = utf8FileKey;
            }
        } catch (Exception e) {
            // skip it
        }
        Call<ResponseBody> getFileCall = goventoryServices.getFileWithKey(Utilities.getUtilities().getVersionCode(context), "YOUR_GVFILE_APP_KEY", "YOUR_GVFILE_CLIENT_KEY", mode.getValue(), encodedFileKey, parameters);
        String callString = getFileCall.request().toString().replaceAll("%2B", "+");
        ZYLog.log(callString);

        if (Looper.myLooper() == Looper.getMainLooper()) {
            RetrofitHelper.requestAsync(context, getFileCall, completionHandler);
        } else {
            RetrofitHelper.requestSync(context, getFileCall, completionHandler);
        }
    }

    @Override
    public SubwayServiceResponse makeFromResponseObject(Context ctx, Object responseObj, com.bridabex.goops.subventory.utilities.Error error) {
        com.bridabex.goops.subventory.services.SubwayServiceResponse response = null;
        try {
            // String.valueOf lets any object be parsed; a null reply becomes the text "null" and
            // fails as invalid data.
            JSONObject responseJSON = new JSONObject(String.valueOf(responseObj));
            String status = responseJSON.optString("status", null);
            if (status != null) {
                boolean successful = status.equalsIgnoreCase("success");
                // 0 marks success and -1 marks any other status value, with the status text kept
                // in the response.
                Integer statusCode = successful ? 0 : -1;
                if (successful) {
                    // On success only the inner "result" object is kept; if it is missing,
                    // getJSONObject throws and the method returns null with the invalid-format
                    // error.
                    responseJSON = responseJSON.getJSONObject("result");
                }
                response = new SubwayServiceResponse(statusCode, status, responseJSON);
            } else {
                // With no status the method returns null and only reports the problem through
                // error, if one was given.
                if (error != null) {
                    error.fillError(-2000, ctx.getString(R.string.status_code_missing_in_response_));
                }
            }
        } catch (JSONException e) {
            if (error != null) {
                error.fillError(-2000, ctx.getString(R.string.invalid_response_data_format_));
            }
        }

        return response;
    }

    @Override
    public JSONObject responseJSONFromObject(Context context, Object responseObj, int statusCodeSucessful, SVError error) {
        JSONObject result = null;
        String errorString = null;
        try {
            // A non-String reply throws ClassCastException, which the catch below reports as an
            // invalid response.
            String jsonString = (String) responseObj;
            JSONObject responseJSON = new JSONObject(jsonString);
            if (responseJSON.has("status")) {
                String status = responseJSON.optString("status", null);
                boolean successful = status != null && status.equalsIgnoreCase("success");
                if (successful) {
                    result = responseJSON.getJSONObject("result");
                } else {
                    String message = responseJSON.optString("statusMessage", context.getString(R.string._no_message_));
                    // For example, {"status":"failed","statusMessage":"x"} gives the
                    // unsuccessful-status text followed by "failed, x".
                    errorString = context.getString(R.string.unsuccessful_request_status_) + status + ", " + message;
                }
            } else {
                errorString = context.getString(R.string.no_status_code);
            }
        } catch (Exception e) {
            errorString = context.getString(R.string.invalid_response);
        }

        // All three failure paths meet here, so error always carries -2000 when null is returned
        // for a bad reply.
        if (errorString != null) {
            error.code = -2000;
            error.description = errorString;
            result = null;
        }

        return result;
    }

    @Override
    public JSONObject settingsResponseJSONFromObject(Context context, Object responseObj, int statusCodeSucessful, SVError error) {
        JSONObject result = responseJSONFromObject(context, responseObj, statusCodeSucessful, error);
        // If the reply succeeded but has no "settings" object, null is returned without error
        // being filled.
        return result != null ? result.optJSONObject("settings") : null;
    }

    private String imagePath(Context ctx, String name) {
        Tenant currentTenant = TenantManager.Companion.currentTenant(ctx);
        // When no tenant is current, a fixed built-in key is used in its place.
        String tenantID = currentTenant != null ? currentTenant.getKey() : "76b9a0c8-e063-49fb-8c91-314b72b7e13f";
        // With tenant key K, "tenant/logo.png" becomes "K/logo.png", "common/x.png" is left as is,
        // and "x.png" becomes "K/x.png".
        if (name.startsWith("tenant/")) {
            name = tenantID + name.substring("tenant".length());
        } else if (!name.startsWith("common/")) {
            name = tenantID + '/' + name;
        }

        return name;
    }

    /**
     * Wraps the caller's handler so the raw reply passes through handleRequest before reaching it.
     */
    private void requestSync(Context ctx, Call<ResponseBody> call, final RestServiceClient.CompletionHandler completion) {
        RetrofitHelper.requestSync(
                ctx,
                call,
                new RestServiceClient.CompletionHandler() {
                    @Override
                    public void callback(Object dataObj, Object error) {
                        handleRequest(dataObj, error, completion);
                    }
                }
        );
    }

    private void requestAsync(Context ctx, Call<ResponseBody> call, final RestServiceClient.CompletionHandler completion) {
        RetrofitHelper.requestAsync(
                ctx,
                call,
                new RestServiceClient.CompletionHandler() {
                    @Override
                    public void callback(Object dataObj, Object error) {
                        handleRequest(dataObj, error, completion);
                    }
                }
        );
    }

    /**
     * Calls completion exactly once on each path: it forwards a transport error unchanged, passes
     * the "results" object as a JSON string on success, or passes an SVError with code -1000.
     */
    private void handleRequest(Object dataObj, Object error, RestServiceClient.CompletionHandler completion) {
        if (error != null) {
            completion.callback(null, error);
        } else {
            JSONObject response = JSONHelper.objectFromJSONString((String) dataObj);
            String errorMessage = null;

            if (response != null) {
                String status = response.optString("status", null);
                boolean successful = status != null && status.equalsIgnoreCase("success");
                if (successful) {
                    // This reads "results", unlike the "result" key read by makeFromResponseObject
                    // and responseJSONFromObject.
                    JSONObject result = response.optJSONObject("results");
                    if (result != null) {
                        completion.callback(result.toString(), null);
                    } else {
                        errorMessage = "Invalid JSON response. Expected result object.";
                    }
                } else {
                    errorMessage = String.format("Request failed. Status: %s", status);
                }
            } else {
                errorMessage = "Invalid JSON file";
            }

            if (errorMessage != null) {
                completion.callback(null, new SVError(-1000, errorMessage));
            }
        }
    }
}
