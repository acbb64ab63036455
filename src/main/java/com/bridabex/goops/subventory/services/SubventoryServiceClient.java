/*
 * Builds and uses a REST client for the subventory service endpoints: sign-in, stores, settings,
 * access codes, license agreements, POS configuration and cloud config files. newWithContext
 * derives the base URL from the current environment, reads the token once and creates the Retrofit
 * service interface. Every request method then starts from RetrofitHelper.addDefaultParams, adds
 * optional fields only when present, builds a Call with the app version code and the token (an
 * empty string when the token is null), and passes it to requestAsync or requestSync. The POS
 * configuration request wraps its completion handler so that the raw response becomes either a
 * success callback or an Error delivered inside a Message. The response helpers turn raw bodies
 * into status-checked JSON, writing -2000 into the caller's error object when the body cannot be
 * used.
 */
package com.bridabex.goops.subventory.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bridabex.accuops.debug.R;
import com.bridabex.goops.manager.EnvironmentManager;
import com.bridabex.goops.subventory.loadconfiguration.SVCloudConfigService;
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier;
import com.bridabex.goops.subventory.utilities.DateHelper;
import com.bridabex.goops.subventory.utilities.Error;
import com.bridabex.goops.subventory.utilities.JSONHelper;
import com.bridabex.goops.subventory.utilities.SVError;
import com.bridabex.goops.subventory.utilities.TokenCredentials;
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper;
import com.bridabex.goops.subventory.utilities.Utilities;
import com.bridabex.goops.subventory.utilities.ZYLog;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * All three instance fields are set only by newWithContext, so methods that send requests expect
 * an instance built there.
 */
public class SubventoryServiceClient extends SharedServiceClient {
    // Parse credentials sent with cloud file requests
    private final String PROD_PARSE_SUBVENTORY_APP_KEY = "YOUR_PARSE_APP_ID";
    /**
     * Both keys are passed only by queryFiles and getFileWithKey, which send them instead of the
     * user token.
     */
    private final String PROD_PARSE_SUBVENTORY_CLIENT_KEY = "YOUR_PARSE_CLIENT_KEY";

    /**
     * Environment base URL plus the service path; the suffix ends in a slash, which Retrofit needs
     * so that relative endpoint paths resolve under it.
     */
    private String baseUrl;
    /**
     * Read once when the client is built and never reassigned, so a later token change needs a new
     * client; null is sent as an empty string.
     */
    private String token;

    /**
     * Retrofit-generated interface bound to baseUrl; it stays null on an instance made with the
     * bare constructor.
     */
    private SubventoryServices subventoryServices;

    /**
     * Leaves baseUrl, token and subventoryServices unset; newWithContext fills them in.
     */
    public SubventoryServiceClient(){
        super();
    }

    /**
     * Uses application/json as the accept type.
     */
    public static SubventoryServiceClient newWithContext(Context context, CommonHeaderIdentifier.HeaderType headerType) {
        return newWithContext(context, "application/json", headerType);
    }

    /**
     * baseUrl must be set before the Retrofit instance is created, because it is passed in as the
     * base URL; the sub-domain is fixed to "orders", which is the only one the URL helper accepts
     * without throwing.
     */
    public static SubventoryServiceClient newWithContext(Context context, final String acceptType, CommonHeaderIdentifier.HeaderType headerType) {

        SubventoryServiceClient instance = new SubventoryServiceClient();

        // Initialize data in SubventoryServiceClient
        String serversURL = urlStringForSecureZYSubwayServiceWithSubDomain(context, "orders");
        instance.baseUrl = serversURL.concat("SubwayService/subventory/");
        instance.token = TokenCredentials.tokenCredentials(context).token();

        // Create Subventory Services instance
        instance.subventoryServices = RetrofitHelper.getRetrofit(context, instance.baseUrl, acceptType, headerType).create(SubventoryServices.class);

        return instance;
    }

    /******************* Common ********************/

    @Override
    public void signIn(final Context context, String tenantId, String storeNumber, String accessCode, String partnerId, String password, final RestServiceClient.CompletionHandler completionHandler) {
        // Each credential is put only when non-null, so an absent value is left out of the body
        // rather than sent as null.
        Map<String, Object> params = RetrofitHelper.addDefaultParams(context, new HashMap<String, Object>());

        if (storeNumber != null) {
            params.put("storeKey", storeNumber);
        }
        if (partnerId != null) {
            params.put("userName", partnerId);
        }
        if (password != null) {
            params.put("password", password);
        }
        if (accessCode != null) {
            params.put("accessCode", accessCode);
        }
        // The token is sent even for sign-in; when it is null an empty string is passed.
        Call<ResponseBody> call = subventoryServices.authenticate(Utilities.getUtilities().getVersionCode(context), token == null ? "" : token, params);

        RetrofitHelper.requestAsync(context, call, completionHandler);
    }

    @Override
    public void listOfStores(final Context context, RestServiceClient.CompletionHandler completionHandler) {
        Map<String, Object> params = RetrofitHelper.addDefaultParams(context, new HashMap<String, Object>());
        Call<ResponseBody> call = subventoryServices.getListOfStoresOwnedWithToken(Utilities.getUtilities().getVersionCode(context), token == null ? "" : token, params);

        // Unlike settings and queryFiles, this always takes the synchronous path, whatever the
        // current thread.
        RetrofitHelper.requestSync(context, call, completionHandler);
    }

    @Override
    public void settings(final Context context, String storeId, Date storeSettingsDate, Date accountSettingsDate, String type, RestServiceClient.CompletionHandler completionHandler) {
        Map<String, Object> params = RetrofitHelper.addDefaultParams(context, new HashMap<String, Object>());
        if (storeSettingsDate != null) {
            // Dates travel as ISO 8601 strings; a null date leaves its key out.
            params.put("storeSettingsDate", DateHelper.dateToISO8601String(storeSettingsDate));
        }
        if (accountSettingsDate != null) {
            params.put("accountSettingsDate", DateHelper.dateToISO8601String(accountSettingsDate));
        }
        // type is put even when null, unlike the date fields above.
        params.put("type", type);
        Call<ResponseBody> call = subventoryServices.settings(Utilities.getUtilities().getVersionCode(context), storeId, token == null ? "" : token, params);
        // Android rejects blocking network work on the main thread, so a call from the main thread
        // takes the async path and a call from any other thread uses requestSync.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            RetrofitHelper.requestAsync(context, call, completionHandler);
        }
        else {
            RetrofitHelper.requestSync(context, call, completionHandler);
        }
    }

    @Override
    public void saveSettings(final Context context, String storeId, JSONObject storeSetting, JSONObject accountSetting, RestServiceClient.CompletionHandler completionHandler) {
        Map<String, Object> params = RetrofitHelper.addDefaultParams(context, new HashMap<String, Object>());
        if (storeSetting != null) {
            // Each settings JSONObject is converted to a HashMap so it is sent as a nested map
            // inside params; null settings are left out.
            params.put("storeSettings", Utilities.getUtilities().JSONObjectToHashMap(storeSetting));
        }
        if (accountSetting != null) {
            params.put("accountSettings", Utilities.getUtilities().JSONObjectToHashMap(accountSetting));
        }
        // This is the only call here that takes a fixed "Subventory" literal as its first
        // argument, ahead of the version code.
        Call<ResponseBody> call = subventoryServices.saveSettings("Subventory", Utilities.getUtilities().getVersionCode(context), storeId, token == null ? "" : token, params);

        RetrofitHelper.requestAsync(context, call, completionHandler);
    }

    @Override
    public void updateAccessRights(final Context context, String storeKey, Boolean canChangeAccountSettings, Boolean canChangeStoreSettings, RestServiceClient.CompletionHandler completionHandler) {
        Map<String, Object> params = RetrofitHelper.addDefaultParams(context, new HashMap<String, Object>());
        // A null Boolean leaves its key out, so only the rights actually given are sent.
        if (canChangeAccountSettings != null) {
            params.put("allowEditAccountSettings", canChangeAccountSettings);
        }
        if (canChangeStoreSettings != null) {
            params.put("allowEditStoreSettings", canChangeStoreSettings);
        }
        Call<ResponseBody> call = subventoryServices.updateAccessRights(Utilities.getUtilities().getVersionCode(context), storeKey, token == null ? "" : token, params);
        // Synchronous regardless of thread, like listOfStores.
        RetrofitHelper.requestSync(context, call, completionHandler);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public String imageUrlString(final Context context, String iconFile) {
        // Result is the environment base URL, then "Images/SubVentory/", then iconFile appended as
        // given with no encoding.
        return urlStringForZYServerImagesSubVentoryWithSubDomain(context, "orders").concat(iconFile);
    }

    /******************* Subventory ********************/
    public void resetMasterAccessCode(final Context context, String masterAccessCode, RestServiceClient.CompletionHandler completionHandler) {
        Map<String, Object> params = RetrofitHelper.addDefaultParams(context, new HashMap<String, Object>());
        // The new master code goes as its own call argument, not inside params.
        Call<ResponseBody> call = subventoryServices.resetMasterAccessCode(Utilities.getUtilities().getVersionCode(context), masterAccessCode, token == null ? "" : token, params);

        RetrofitHelper.requestAsync(context, call, completionHandler);
    }

    public void reportMissingConfigWithStoreNumber(final Context context, String storeKey, String configType, String configName, String configComment, RestServiceClient.CompletionHandler completionHandler) {
        Map<String, Object> params = RetrofitHelper.addDefaultParams(context, new HashMap<String, Object>());
        // All four fields are put even when null, unlike the optional fields in signIn.
        params.put("storeKey", storeKey);
        params.put("configType", configType);
        params.put("configName", configName);
        params.put("configComment", configComment);

        Call<ResponseBody> call = subventoryServices.reportMissingConfigWithStoreNumber(Utilities.getUtilities().getVersionCode(context), token == null ? "" : token, params);

        RetrofitHelper.requestAsync(context, call, completionHandler);
    }

    /**
     * uploadDate comes from the response body; configData is null when the server sent empty data.
     */
    public abstract static class POSConfigurationForStoreCallback {
        public abstract void callback(String uploadDate, JSONObject configData);
    }

    public void posConfigurationForStore(final Context context, String storeId, boolean onlyDate, String uploadDate, final POSConfigurationForStoreCallback successHandler, final Handler.Callback failureHandler) {
        Map<String, Object> params = RetrofitHelper.addDefaultParams(context, new HashMap<String, Object>());
        if (uploadDate != null) {
            params.put("date", uploadDate);
        }
        // onlyDate is sent as the string "true" and omitted entirely when false.
        if (onlyDate) {
            params.put("onlyDate", "true");
        }

        Call<ResponseBody> call = subventoryServices.getPosConfigurationForStore(Utilities.getUtilities().getVersionCode(context), storeId, token == null ? "" : token, params);

        RestServiceClient.CompletionHandler subventoryHandler = new RestServiceClient.CompletionHandler() {
            @Override
            public void callback(Object data, Object errorString) {
                // The simulation flag is checked before the real result, so while it is on every
                // response, successful or not, becomes error -1015; that is the same code used for
                // server status 1.
                if (UserDefaultsHelper.getInstance(context).simulateNoPOSConfiguration()) {
                    Error error = new Error(-1015, context.getString(R.string._simulated_pos_configuration_is_not_available_for_this_location_));
                    if (failureHandler != null) {
                        // Here the Message is built only when a failure handler exists; nothing is
                        // reported when it is null.
                        Message failureMessage = new Message();
                        failureMessage.obj = error;
                        failureHandler.handleMessage(failureMessage);
                    }
                }
                else if (errorString == null) {
                    handlePOSConfigurationResponseWithResponse(context, (String)data, successHandler, failureHandler);
                }
                else {
                    Message failureMessage = new Message();
                    // The error text is parsed as JSON first: for
                    // {"errorCode":401,"errorMessage":"Denied"} the Error gets 401 and "Denied";
                    // non-JSON text is kept whole as the description, with code 0.
                    JSONObject errorData = JSONHelper.objectFromJSONString(String.valueOf(errorString));
                    Error error = new Error();
                    if (errorData != null) {
                        // optInt yields 0 when "errorCode" is missing or not numeric.
                        error.code = errorData.optInt("errorCode", 0);
                        error.description = errorData.optString("errorMessage");
                    }
                    else {
                        error.code = 0;
                        error.description = String.valueOf(errorString);
                    }
                    failureMessage.obj = error;
                    if (failureHandler != null) {
                        failureHandler.handleMessage(failureMessage);
                    }
                }
            }
        };
        RetrofitHelper.requestAsync(context, call, subventoryHandler);
    }

    /**
     * Status 0 with usable data goes to the success callback; status 1 gives -1015; any other
     * status, a missing status or an unparseable body gives -1008. Every failure path goes through
     * the single delivery at the end.
     */
    private void handlePOSConfigurationResponseWithResponse(Context context, final String responseObject, POSConfigurationForStoreCallback successHandler, Handler.Callback failureHandler) {
        Error error = null;
        JSONObject responseDict = JSONHelper.objectFromJSONString(responseObject);
        if (responseDict != null) {
            // -1 marks a missing "status", which is sent to the else branch below.
            int status = responseDict.optInt("status", -1);
            String statusMessage = responseDict.optString("statusMessage");
            JSONObject body = responseDict.optJSONObject("body");
            if (status != -1) {
                switch (status) {
                    case 0: {
                        if (body != null) {
                            String uploadDate = body.optString("dateUploaded");
                            // optString gives "" for a missing key and the text form of any other
                            // value, so data always starts as a String here and is parsed in the
                            // next step.
                            Object posConfigurationData = body.optString("data");
                            boolean posConfigurationIsValid;

                            // Empty data skips parsing and counts as a valid answer with no
                            // configuration; non-empty text that fails to parse sets the -1008
                            // error.
                            if (!TextUtils.isEmpty(String.valueOf(posConfigurationData))) {
                                posConfigurationData = JSONHelper.objectFromJSONString((String)posConfigurationData);
                                if (posConfigurationData == null) {
                                    error = new Error(-1008,
                                            String.format(context.getString(R.string.error_getting_subwaypos_configuration_bad_missing_data_status_d_statusmessage_s), status, statusMessage));
                                }
                            }
                            // Worked cases: "" gives empty with no error, so it is valid;
                            // "{\"a\":1}" parses to a JSONObject, so it is valid; "oops" parses to
                            // null, String.valueOf(null) is "null", which is not empty and not a
                            // JSONObject, so it is invalid.
                            posConfigurationIsValid = (TextUtils.isEmpty(String.valueOf(posConfigurationData)) && error == null) || (posConfigurationData instanceof JSONObject);
                            if (posConfigurationIsValid) {
                                if (successHandler != null) {
                                    // Empty data is passed on as a null config rather than an
                                    // empty object.
                                    successHandler.callback(uploadDate, TextUtils.isEmpty(String.valueOf(posConfigurationData)) ? null : (JSONObject) posConfigurationData);
                                }
                                // Returning here skips the failure delivery at the end of the
                                // method.
                                return;
                            }
                        }
                        // This is reached when status is 0 but "data" parsed to something other
                        // than a JSONObject, or "body" is missing. A non-null error from the parse
                        // step is kept, so the message is not overwritten.
                        if (error == null) {
                            error = new Error(
                                    -1008,
                                    String.format(context.getString(R.string.error_getting_subwaypos_configuration_bad_missing_data_status_d_statusmessage_s), status, statusMessage)
                            );
                        }
                    }
                    break;
                    // Status 1 is reported with its own code, -1015, and its own message, distinct
                    // from the general -1008.
                    case 1: {
                        error = new Error(-1015,
                                String.format(context.getString(R.string.pos_configuration_is_not_available_for_this_location_status_d_statusmessage_s), status, statusMessage));
                    }
                    break;
                    // Any status other than 0 and 1 is a general -1008 failure carrying the
                    // server's status and message.
                    default: {
                        error = new Error(-1008,
                                String.format(context.getString(R.string.error_getting_subwaypos_configuration_status_d_statusmessage_s), status, statusMessage));
                    }
                }
            }
            else {
                // Reached only when "status" was missing and defaulted to -1.
                error = new Error(-1008,
                        String.format(context.getString(R.string.error_getting_subwaypos_configuration_status_d_statusmessage_s), status, statusMessage));
            }
        }
        else {
            // With no parsed body, -1 and a localized parse-failure text fill the status and
            // message slots of the format.
            error = new Error(-1008,
                    String.format(context.getString(R.string.error_getting_subwaypos_configuration_bad_missing_data_status_d_statusmessage_s), -1, context.getString(R.string.unable_to_parse_json_response)));
        }
        // error is non-null on every path that reaches here, because each branch that does not
        // return assigns it.
        if (failureHandler != null) {
            Message failureMessage = new Message();
            failureMessage.obj = error;
            failureHandler.handleMessage(failureMessage);
        }
    }

    public void userApprovedLicenseAgreementWithVersion(final Context context, String version, List<Object> storeKeys, RestServiceClient.CompletionHandler completionHandler) {
        Map<String, Object> params = RetrofitHelper.addDefaultParams(context, new HashMap<String, Object>());
        params.put("version", version);
        // storeKeys is put as the list itself, so it is sent as an array; neither value is
        // null-checked.
        params.put("stores", storeKeys);

        Call<ResponseBody> call = subventoryServices.userApprovedLicenseAgreement(Utilities.getUtilities().getVersionCode(context), token == null ? "" : token, params);

        RetrofitHelper.requestAsync(context, call, completionHandler);
    }

    public void getLicenseAgreementWithSuccess(final Context context, RestServiceClient.CompletionHandler completionHandler) {
        Map<String, Object> params = RetrofitHelper.addDefaultParams(context, new HashMap<String, Object>());
        Call<ResponseBody> call = subventoryServices.getLicenseAgreement(Utilities.getUtilities().getVersionCode(context), token == null ? "" : token, params);

        RetrofitHelper.requestAsync(context, call, completionHandler);
    }

    public void resetAccessCodeWithStoreNumber(final Context context, String storeKey, String newAccessCode, RestServiceClient.CompletionHandler completionHandler) {
        Map<String, Object> params = RetrofitHelper.addDefaultParams(context, new HashMap<String, Object>());
        // The new access code is a separate call argument; params holds only the defaults.
        Call<ResponseBody> call = subventoryServices.resetAccessCode(Utilities.getUtilities().getVersionCode(context), storeKey, newAccessCode, token == null ? "" : token, params);

        RetrofitHelper.requestAsync(context, call, completionHandler);
    }

    @Override
    public void queryFiles(final Context context, String storeId, String configType, Date settingsDate, Date safeConfigDate, SVCloudConfigService.CloudServiceMode cloudServiceMode, RestServiceClient.CompletionHandler completionHandler) {
        // storeId, configType and the two dates map to "key", "type", "fromDate" and "toDate",
        // each put only when non-null.
        Map<String, Object> params = RetrofitHelper.addDefaultParams(context, new HashMap<String, Object>());
        if (storeId != null) {
            params.put("key", storeId);
        } if (configType != null) {
            params.put("type", configType);
        } if (settingsDate != null) {
            params.put("fromDate", DateHelper.dateToISO8601String(settingsDate));
        } if (safeConfigDate != null) {
            params.put("toDate", DateHelper.dateToISO8601String(safeConfigDate));
        }
        // The cloud app and client keys go in place of the token; cloudServiceMode must be
        // non-null because getValue is called on it.
        Call<ResponseBody> call = subventoryServices.queryFiles(Utilities.getUtilities().getVersionCode(context), PROD_PARSE_SUBVENTORY_APP_KEY, PROD_PARSE_SUBVENTORY_CLIENT_KEY, cloudServiceMode.getValue(), params);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            RetrofitHelper.requestAsync(context, call, completionHandler);
        }
        else {
            RetrofitHelper.requestSync(context, call, completionHandler);
        }
    }

    @Override
    public void getFileWithKey(final Context context, String key, SVCloudConfigService.CloudServiceMode cloudServiceMode, RestServiceClient.CompletionHandler completionHandler) {
        Map<String, Object> params = RetrofitHelper.addDefaultParams(context, new HashMap<String, Object>());
        // URLEncoder turns spaces into "+" and "+" into "%2B"; if encoding throws, including on a
        // null key, the key stays empty.
        String sanitizedKey = "";
        try {
            sanitizedKey = URLEncoder.encode(key, "UTF-8");
            if (TextUtils.isEmpty(sanitizedKey)) {
                sanitizedKey = "";
            }
        }
        catch (Exception exc) {
            // Fall back to an empty key
        }
        Call<ResponseBody> call = subventoryServices.getFileWithKey(Utilities.getUtilities().getVersionCode(context), PROD_PARSE_SUBVENTORY_APP_KEY, PROD_PARSE_SUBVENTORY_CLIENT_KEY, cloudServiceMode.getValue(), sanitizedKey, params);
        // Only the logged text has "%2B" turned back into "+" so it is easier to read; the request
        // sent is unchanged.
        String log = call.request().toString().replaceAll("%2B", "+");
        ZYLog.log(log);
        RetrofitHelper.requestAsync(context, call, completionHandler);
    }

    /*********************
     * Response helper
     *********************/
    @Override
    public SubwayServiceResponse makeFromResponseObject(Context context, Object responseBody, Error error) {
        // If response format is wrong, consider this as failure
        try {
            // String.valueOf turns a null body into "null", which fails to parse and lands in the
            // catch as an invalid format.
            JSONObject jsonResponse = new JSONObject(String.valueOf(responseBody));
            // "status" is checked before "statusCode"; the first key present wins.
            Object value = valueFromJSON(jsonResponse, new String[] { "status", "statusCode" });
            if (value != null) {
                int statusCode = (Integer) value;
                String statusMessage = jsonResponse.optString("statusMessage");
                return new SubwayServiceResponse(statusCode, statusMessage, jsonResponse);
            }
            else {
                // The error object may be null; either way the caller receives null.
                if (error != null) {
                    error.fillError(-2000, context.getString(R.string.status_code_missing_in_response_));
                }
            }
        }
        catch (JSONException e) {
            if (error != null) {
                error.fillError(-2000, context.getString(R.string.invalid_response_data_format_));
            }
        }
        return null;
    }

    /**
     * Returns the first non-null value for the keys in order, or null when none is present or the
     * array is empty.
     */
    private static Object valueFromJSON(JSONObject jsonObject, String[] keyArray) {
        Object result = null;

        for (String key : keyArray) {
            result = jsonObject.opt(key);

            if (result != null) break;
        }

        return result;
    }

    @Override
    public JSONObject responseJSONFromObject(Context context, Object responseBody, int successfulStatusCode, SVError error) {
        String localizedErrorMessage = null;
        try {
            // A body that is not a String fails this cast, and the catch below reports it as an
            // invalid response.
            final String response = (String) responseBody;
            final JSONObject jsonResponse = new JSONObject(response);

            if (jsonResponse.has("status")) {
                // A "status" that is present but not numeric reads as -1. Example: with
                // successfulStatusCode 0, {"status":2,"statusMessage":"Busy"} produces the
                // unsuccessful-request text followed by "2, Busy".
                int statusCode = jsonResponse.optInt("status", -1);
                if (statusCode == successfulStatusCode) {
                    return jsonResponse;
                }
                else {
                    String statusMessage = jsonResponse.optString("statusMessage", context.getString(R.string._no_message_));
                    localizedErrorMessage = context.getString(R.string.unsuccessful_request_status_) + statusCode + ", " + statusMessage;
                }
            }
            else {
                localizedErrorMessage = context.getString(R.string.no_status_code);
            }
        }
        catch (Exception e) {
            localizedErrorMessage = context.getString(R.string.invalid_response);
        }
        // Every path that reaches this point has set the message, so error is always written and
        // must not be null.
        if (localizedErrorMessage != null) {
            error.code = -2000;
            error.description = localizedErrorMessage;
        }
        return null;
    }

    @Override
    public JSONObject settingsResponseJSONFromObject(Context context, Object responseBody, int successfulStatusCode, SVError error) {
        // Uses exactly the same status check and error filling as responseJSONFromObject.
        return responseJSONFromObject(context, responseBody, successfulStatusCode, error);
    }

    /***************
     * URL helpers
     ***************/
    private static String urlStringForZYServerWithScheme(final Context context, final String urlScheme, final String subDomainName)
    {
        // Only "https" together with "orders" is accepted; any other pair throws
        // IllegalArgumentException. The base URL is read from the current environment on each
        // call, so it follows environment changes.
        if (!(urlScheme.equals("https") && subDomainName.equals("orders")))
            throw new IllegalArgumentException("scheme: " + urlScheme + " and/or sub domain: " + subDomainName + " not supported");
        else
            return EnvironmentManager.getCurrentEnvironment().getZyBaseUrl();
    }

    /**
     * page is appended as given, with no separator added.
     */
    public static String urlStringForZYServerWithScheme(final Context context, final String inScheme, final String inSubDomainName, final String page)
    {
        String serversURL = urlStringForZYServerWithScheme(context, inScheme, inSubDomainName);
        return serversURL.concat(page);
    }

    public static String urlStringForSecureZYSubwayServiceWithSubDomain(final Context context, final String inSubDomainName) {
        // An empty page yields the bare environment base URL, which newWithContext then extends
        // with the service path.
        return urlStringForZYServerWithScheme(context, "https", inSubDomainName, "");
    }

    public static String urlStringForZYServerImagesSubVentoryWithSubDomain(final Context context, final String inSubDomainName) {
        // Same base URL, with the image folder as the page.
        return urlStringForZYServerWithScheme(context, "https", inSubDomainName, "Images/SubVentory/");
    }
}
