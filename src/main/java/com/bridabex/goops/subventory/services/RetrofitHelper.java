/*
 * Builds Retrofit instances for a base URL and runs their calls, turning each outcome into either
 * a result object or a JSON-like error string handed to a completion handler. getRetrofit keeps
 * one OkHttpClient per tenant, store, base URL and accept type in a static map guarded by the
 * class lock. From that client it derives a per-call client with fresh header, user-agent and
 * logging interceptors. requestAsync enqueues a call and requestSync executes it on the calling
 * thread; both read the body as a string without control characters or as a raw stream, and strip
 * the current environment's base URL from error text. commonHeaders and addDefaultParams supply
 * device, app, store, tenant and credential values and a debug parameter.
 */
package com.bridabex.goops.subventory.services;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bridabex.accuops.debug.R;
import com.bridabex.goops.manager.EnvironmentManager;
import com.bridabex.goops.service.UserAgentInterceptor;
import com.bridabex.goops.subventory.SubWayApplication;
import com.bridabex.goops.subventory.manager.StoreManager;
import com.bridabex.goops.subventory.manager.TenantManager;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.realm.pojos.Tenant;
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier;
import com.bridabex.goops.subventory.utilities.TokenCredentials;
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper;
import com.bridabex.goops.subventory.utilities.Utilities;
import com.bridabex.goops.subventory.utilities.ZYLog;
import com.bridabex.goops.utilities.Flavor;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * All members are static; the client map is the only state shared across calls and threads.
 */
public class RetrofitHelper {
    /**
     * Created lazily under the class lock and filled by the private getRetrofit; entries are never
     * removed here, so one client lives per distinct key for the life of the process.
     */
    private static Map<String,OkHttpClient> sharedClientMap;

    /**
     * Defaults the accept type to application/json, so that value goes into both the cache key and
     * the accept header.
     */
    public static Retrofit getRetrofit(Context context, String baseUrl, CommonHeaderIdentifier.HeaderType headerAppName) {
        return RetrofitHelper.getRetrofit(context, baseUrl, "application/json", headerAppName);
    }

    /**
     * The header type only reaches the AddHeadersInterceptor, not the cache key, so two header
     * types with the same URL and accept share one cached client while each call still gets its
     * own header interceptor.
     */
    public static Retrofit getRetrofit(Context context, String baseUrl, final String accept, CommonHeaderIdentifier.HeaderType headerAppName) {
        /**
         * Create new retrofit, but re-use client so connections are shared
         */
        Interceptor headersInterceptor = new AddHeadersInterceptor(accept, headerAppName);
        return getRetrofit(context, baseUrl, accept, headersInterceptor);
    }

    private static Retrofit getRetrofit(Context context, String baseUrl, String accept, final Interceptor headersInterceptor) {
        /**
         * Create new retrofit, but re-use client so connections are shared
         */
        // The current store id must be non-null, because getSharedClientKey reads its fields
        // directly.
        StoreManager.StoreId storeId = SubWayApplication.getCurrentStoreId(context);

        OkHttpClient sharedClient;
        // Example: tenant key "t1", store number "42", base URL B and accept "application/json"
        // give the key "t1_42_B_application/json".
        String key = getSharedClientKey(baseUrl, accept, storeId);
        // Locking on the class makes the null check, lookup and insert one step, so two threads
        // asking for the same key cannot both build and store a client.
        synchronized (RetrofitHelper.class) {
            if (sharedClientMap == null) {
                sharedClientMap = new HashMap<>();
            }
            sharedClient = sharedClientMap.get(key);
            if (sharedClient == null) {
                // The cached client keeps the first caller's header interceptor, but callers never
                // use it directly; it serves as the template for timeouts and for the shared
                // connection pool.
                sharedClient = createClient(headersInterceptor);
                sharedClientMap.put(key, sharedClient);
            }
        }
        // OkHttp's newBuilder copies the timeouts and shares the cached client's connection pool
        // and dispatcher, so connections are reused while the interceptors can differ per call.
        OkHttpClient.Builder newClientBuilder = sharedClient.newBuilder();
        // Clearing first stops the copied header, user-agent and logging interceptors from running
        // beside the new ones, which would add headers twice and log every exchange twice.
        newClientBuilder.interceptors().clear();
        newClientBuilder.interceptors().add(headersInterceptor);
        newClientBuilder.interceptors().add(new UserAgentInterceptor(context));
        // BODY level logs full headers and bodies; redacting BasicAuthentication keeps the token
        // value out of those logs.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        logging.redactHeader("BasicAuthentication");
        newClientBuilder.interceptors().add(logging);

        sharedClient = newClientBuilder.build();

        // Each call returns a new Retrofit object; Gson converts typed responses, while
        // ResponseBody calls used by requestAsync and requestSync arrive unconverted.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(sharedClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private static OkHttpClient createClient(Interceptor headersInterceptor) {
        /**
         * new OKHTTP client
         */
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // These limits carry over to every client derived through newBuilder: 20 s without data on
        // a read, 10 s to connect, and 240 s for writes, so slow request bodies have time to
        // finish.
        clientBuilder.readTimeout(20, TimeUnit.SECONDS);
        clientBuilder.connectTimeout(10, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(240, TimeUnit.SECONDS);
        clientBuilder.addInterceptor(headersInterceptor);
        clientBuilder.addInterceptor(new UserAgentInterceptor(SubWayApplication.getAppContext()));
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        logging.redactHeader("BasicAuthentication");
        clientBuilder.addInterceptor(logging);

        return clientBuilder.build();
    }

    private static String getSharedClientKey(String baseUrl, String accept, StoreManager.StoreId storeId) {
        // Reads storeId fields directly, so a null store id fails here before the lock is taken.
        return String.format("%s_%s_%s_%s", storeId.tenantKey, storeId.number, baseUrl, accept);
    }

    public static void requestAsync(final Context context, Call<ResponseBody> call,
                               final RestServiceClient.CompletionHandler completionHandler) {
        // Delegates with resultType 1, so the handler receives the body as a string and resource
        // strings come from the given context.
        requestAsync(context, call, 1, completionHandler);
    }

    public static void requestAsync(Call<ResponseBody> call,
                               final RestServiceClient.CompletionHandler completionHandler) {
        // Same as the overload above, but error strings come from the application context.
        requestAsync(call, 1, completionHandler);
    }

    // resultType 1 delivers the body as a string, 2 as an input stream
    static void requestAsync(Call<ResponseBody> call, final int resultType,
                       final RestServiceClient.CompletionHandler completionHandler) {
        // Retrofit on Android delivers these callbacks on the main thread, so the handler may
        // touch UI but should not do blocking work.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                String errorMessage = null;
                if (response.isSuccessful()) {
                    Object result = null;
                    try {
                        if (resultType == 1) {
                            result = response.body().string();
                            result = String.valueOf(result).replaceAll("\\p{C}","");
                        } else if (resultType == 2) {
                            // The stream is passed on still open; nothing here closes it, so the
                            // handler must read and close it.
                            result = response.body().byteStream();
                        } else {
                            // An unknown resultType leaves result null, so the success callback is
                            // skipped and only this error reaches the handler below.
                            errorMessage = String.format(Locale.getDefault(), "{errorCode: \"%d\", errorMessage: \"%s\"}", -1000,
                                    "No result type is chosen");
                        }
                        if (result != null && completionHandler != null) {
                            completionHandler.callback(result, null);
                        }
                    } catch (IOException e) {
                        // Reading the body failed after a successful status, so the error carries
                        // that 2xx code rather than -1000.
                        errorMessage = String.format(Locale.getDefault(),
                                "{errorCode: \"%d\", errorMessage: \"%s\"}",
                                response.code(),
                                removeHostsFromMessage(e.getLocalizedMessage()));
                        ZYLog.log(String.format("Error calling RestServiceClient.POSTSync IOException: %s",
                                e.getLocalizedMessage()));
                    }
                } else if(response.code() == 401) {
                    // Unauthorized
                    String message = String.format(SubWayApplication.getAppContext().getString(
                            R.string.request_failed_unauthorized_s_), String.valueOf(response.code()));

                    errorMessage = String.format(Locale.getDefault(),
                            "{errorCode: \"%d\", errorMessage: \"%s\"}", response.code(),
                            removeHostsFromMessage(message));

                    ZYLog.log("Call has failed. Message: " + errorMessage);
                } else {
                    // something went wrong...
                    errorMessage = String.format(Locale.getDefault(), "{errorCode: \"%d\", errorMessage: \"%s\"}", response.code(),
                            removeHostsFromMessage(response.message()));

                    ZYLog.log("Call has failed. Message: " + errorMessage);
                }

                // TextUtils.isEmpty treats null as empty, so a successful read, which leaves
                // errorMessage null, sends no second callback.
                if (!TextUtils.isEmpty(errorMessage)) {
                    if (completionHandler != null) {
                        completionHandler.callback(null, errorMessage);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached when no HTTP response exists at all, such as a connection failure or a
                // cancelled call, so the error code is the fixed -1000.
                ZYLog.log("Call has failed. Message: " + t.getLocalizedMessage());
                String exceptionMsg;
                if (t instanceof UnknownHostException) {
                    // An unknown host means the name lookup failed, so the user sees the offline
                    // text instead of the raw exception.
                    exceptionMsg = SubWayApplication.getAppContext().getString(R.string.the_internet_connection_appears_to_be_offline_);
                } else {
                    // Formatting with %s turns a null message into the text "null", so
                    // removeHostsFromMessage and JSONObject.quote always receive a string here.
                    exceptionMsg = removeHostsFromMessage(String.format("%s", t.getLocalizedMessage()));
                }

                if (completionHandler != null) {
                    // JSONObject.quote adds the surrounding quotes and escapes inner ones, so He
                    // said "x" becomes "He said \"x\""; the other branches place the message
                    // between literal quotes without escaping.
                    completionHandler.callback(null, String.format(Locale.getDefault(),
                            "{errorCode: \"%d\", errorMessage: %s}", -1000, JSONObject.quote(exceptionMsg)));
                }
            }
        });
    }

    /**
     * Matches the app-context variant above except that the resource strings for 401 and offline
     * errors come from the caller's context.
     */
    public static void requestAsync(final Context context, Call<ResponseBody> call, final int resultType,
                               final RestServiceClient.CompletionHandler completionHandler) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                String errorMessage = null;
                if (response.isSuccessful()) {
                    Object result = null;
                    try {
                        if (resultType == 1) {
                            result = response.body().string();
                            result = String.valueOf(result).replaceAll("\\p{C}","");
                        } else if (resultType == 2) {
                            result = response.body().byteStream();
                        } else {
                            errorMessage = String.format("{errorCode: \"%d\", errorMessage: \"%s\"}", -1000,
                                    "No result type is chosen");
                        }
                        if (result != null && completionHandler != null) {
                            completionHandler.callback(result, null);
                        }
                    } catch (IOException e) {
                        errorMessage = String.format("{errorCode: \"%d\", errorMessage: \"%s\"}",
                                response.code(),
                                removeHostsFromMessage(e.getLocalizedMessage()));
                        ZYLog.log(String.format("Error calling RestServiceClient.POSTSync IOException"));
                    }
                } else if(response.code() == 401) {
                    // Unauthorized
                    String message = String.format(context.getString(R.string.request_failed_unauthorized_s_), String.valueOf(response.code()));

                    errorMessage = String.format("{errorCode: \"%d\", errorMessage: \"%s\"}", response.code(),
                            removeHostsFromMessage(message));

                    ZYLog.log("Call has failed. Message: " + errorMessage);
                } else {
                    // something went wrong...
                    errorMessage = String.format("{errorCode: \"%d\", errorMessage: \"%s\"}", response.code(),
                            removeHostsFromMessage(response.message()));

                    ZYLog.log("Call has failed. Message: " + errorMessage);
                }

                if (!TextUtils.isEmpty(errorMessage)) {
                    if (completionHandler != null) {
                        completionHandler.callback(null, errorMessage);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ZYLog.log("Call has failed. Message: " + t.getLocalizedMessage());
                String exceptionMsg;
                if (t instanceof UnknownHostException)  {
                    // Uses the caller's context, so the offline text follows that context's
                    // resources.
                    exceptionMsg = context.getString(R.string.the_internet_connection_appears_to_be_offline_);
                } else {
                    exceptionMsg = removeHostsFromMessage(t.getLocalizedMessage());
                }

                if (completionHandler != null) {
                    completionHandler.callback(null, String.format("{errorCode: \"%d\", errorMessage: %s}", -1000, JSONObject.quote(exceptionMsg)));
                }
            }
        });
    }

    /**
     * Removes every occurrence of the current environment's base URL from the message; for
     * example, with root R, "timeout at R/items" becomes "timeout at /items". Null or empty
     * messages come back unchanged.
     */
    private static String removeHostsFromMessage(String errorMessage) {
        // Read on every call, so switching environment takes effect for the next error message.
        String currentRoot = EnvironmentManager.getCurrentEnvironment().getZyBaseUrl();
        if (errorMessage != null && !errorMessage.isEmpty()) {
            return errorMessage.replace(currentRoot, "");
        }
        return errorMessage;
    }

    public static void requestSync(final Context context, Call<ResponseBody> call,
                               final RestServiceClient.CompletionHandler completionHandler) {
        // Delegates with resultType 1; the resource strings in the delegate come from the
        // application context, not this one.
        requestSync(call, 1, completionHandler);
    }

    public static void requestSync(Call<ResponseBody> call,
                                   final RestServiceClient.CompletionHandler completionHandler) {
        requestSync(call, 1, completionHandler);
    }

    /**
     * Blocks the calling thread until the exchange ends; Android forbids network calls on the main
     * thread, so callers must run this on a background thread.
     */
    public static void requestSync(Call<ResponseBody> call,
                                   final int resultType, final RestServiceClient.CompletionHandler completionHandler) {
        String errorMessage = null;
        try {
            // Retrofit throws IllegalStateException when a call object has already been executed,
            // which the matching catch below reports as a -1000 error.
            retrofit2.Response<ResponseBody> response = call.execute();
            if (response.isSuccessful()) {
                Object result = null;
                try {
                    if(resultType == 1) {
                        result = response.body().string();
                        result = String.valueOf(result).replaceAll("\\p{C}","");
                    } else if(resultType == 2) {
                        result = response.body().byteStream();
                    } else {
                        errorMessage = String.format(Locale.getDefault(), "{errorCode: \"%d\", errorMessage: \"%s\"}", -1000,
                                "No result type is chosen");
                        ZYLog.log("Call has failed. Message: " + errorMessage);
                    }
                    if (result != null && completionHandler != null) {
                        // The handler runs inside the try, so an exception thrown from the success
                        // callback falls into the outer catches and the handler then also receives
                        // an error string.
                        completionHandler.callback(result, null);
                    }
                } catch (IOException e) {
                    errorMessage = String.format(Locale.getDefault(),
                            "{errorCode: \"%d\", errorMessage: \"%s\"}",
                            response.code(),
                            removeHostsFromMessage(e.getLocalizedMessage()));
                    ZYLog.log(String.format("Error calling RestServiceClient.POSTSync IOException: %s",
                            e.getLocalizedMessage()));
                }
            }  else if(response.code() == 401){
                // Unauthorized
                String message = String.format(SubWayApplication.getAppContext().getString(
                        R.string.request_failed_unauthorized_s_), String.valueOf(response.code()));

                errorMessage = String.format(Locale.getDefault(),
                        "{errorCode: \"%d\", errorMessage: \"%s\"}", response.code(),
                        removeHostsFromMessage(message));

                ZYLog.log("Call has failed. Message: " + errorMessage);
            } else {
                // something went wrong...
                errorMessage = String.format(Locale.getDefault(), "{errorCode: \"%d\", errorMessage: \"%s\"}", response.code(),
                        removeHostsFromMessage(response.message()));

                ZYLog.log("Call has failed. Message: " + errorMessage);
            }
        } catch(UnknownHostException e) {
            String message = SubWayApplication.getAppContext().getString(R.string.the_internet_connection_appears_to_be_offline_);
            ZYLog.log(String.format("Error calling RestServiceClient.POSTSync IOException Method params: %s",
                    e.getLocalizedMessage()));

            errorMessage = String.format(Locale.getDefault(), "{errorCode: \"%d\", errorMessage: %s}", -1000, JSONObject.quote(message));
        } catch (IllegalStateException e) {
            // Unlike the offline case, these messages are wrapped in literal quotes without JSON
            // escaping.
            errorMessage = String.format(Locale.getDefault(), "{errorCode: \"%d\", errorMessage: \"%s\"}", -1000,
                    removeHostsFromMessage(e.getLocalizedMessage()));
            ZYLog.log(String.format(Locale.getDefault(), "Error calling RestServiceClient.POSTSync IllegalStateException Method params: %s ",
                    e.getLocalizedMessage()));
        } catch (IOException e) {
            errorMessage = String.format(Locale.getDefault(), "{errorCode: \"%d\", errorMessage: \"%s\"}", -1000,
                    removeHostsFromMessage(e.getLocalizedMessage()));
            ZYLog.log(String.format("Error calling RestServiceClient.POSTSync IOException Method params: %s",
                    e.getLocalizedMessage()));
        } catch (Exception e) {
            // other exceptions are reported to the handler as an error
            errorMessage = String.format(Locale.getDefault(), "{errorCode: \"%d\", errorMessage: \"%s\"}", -1000,
                    removeHostsFromMessage(e.getLocalizedMessage()));
            ZYLog.log(String.format("Error calling RestServiceClient.POSTSync Exception Method params: %s",
                    e.getLocalizedMessage()));
        }

        // Every failure path above sets errorMessage, so the handler hears about each failure
        // once, in addition to any success call already made.
        if (!TextUtils.isEmpty(errorMessage)) {
            if (completionHandler != null) {
                completionHandler.callback(null, errorMessage);
            }
        }
    }

    /**
     * Builds a new map on each call from the application context, so values such as the token,
     * store and tenant reflect their state at call time.
     */
    public static Map<String, String> commonHeaders(final String accept, CommonHeaderIdentifier.HeaderType headerAppName) {
        final Context context = SubWayApplication.getAppContext();

        Map<String, String> headers = new HashMap<>();
        Store store = StoreManager.currentStore(context);
        // A missing store or store number becomes an empty string, so the storeKey header is
        // always present.
        String storeKey = store != null ? store.getNumber() : null;
        if (storeKey == null) {
            storeKey = "";
        }

        String instanceType;
        // Developer mode marks the instance as Debug; otherwise Release, and the value goes into
        // the appType header.
        if(UserDefaultsHelper.getInstance(context).developerMode(context)) {
            instanceType = "Debug";
        } else {
            instanceType = "Release";
        }

        // [^ -~] matches anything outside printable ASCII from space to tilde, so "Café" becomes
        // "Caf?"; this keeps every device value a plain ASCII header value.
        headers.put("deviceName", Utilities.getUtilities().getDeviceName(false).replaceAll("[^ -~]","?"));
        headers.put("deviceSystemName", Utilities.getUtilities().deviceSystemName().replaceAll("[^ -~]","?"));
        headers.put("deviceSystemVersion", Utilities.getUtilities().deviceSystemVersion().replaceAll("[^ -~]","?"));
        headers.put("deviceModel", Utilities.getUtilities().deviceModel().replaceAll("[^ -~]","?"));
        headers.put("deviceLocalizedModel", Utilities.getUtilities().deviceLocalizedModel().replaceAll("[^ -~]","?"));
        headers.put("devicePlatform", Build.MODEL.replaceAll("[^ -~]","?"));

        // LICENSE and DEFAULT take the app name from the shared utilities and the real version
        // name; GOVENTORY and any other type use fixed names and the fixed version "6.3".
        if(headerAppName == CommonHeaderIdentifier.HeaderType.LICENSE) {
            headers.put("appName", com.bridabex.goops.utilities.Utilities.Companion.getActualHeaderAppName());
            headers.put("appVersion", Utilities.getUtilities().getVersionName(context));
        } else if(headerAppName == CommonHeaderIdentifier.HeaderType.DEFAULT) {
            headers.put("appName", com.bridabex.goops.utilities.Utilities.Companion.getHeaderAppName());
            headers.put("appVersion", Utilities.getUtilities().getVersionName(context));
        } else if(headerAppName == CommonHeaderIdentifier.HeaderType.GOVENTORY) {
            // Inside GOVENTORY the app name follows the build flavor, falling back to Subventory
            // when neither flavor matches.
            if(Flavor.isBohaOps()) {
                headers.put("appName", "BOHAInventory");
                headers.put("appVersion", "6.3");
            } else if(Flavor.isGoOps()) {
                headers.put("appName", "GoVentory");
                headers.put("appVersion", "6.3");
            } else {
                headers.put("appName", "Subventory");
                headers.put("appVersion", "6.3");
            }
        } else {
            // Also covers a null header type, since none of the equality checks above match null.
            headers.put("appName", "Subventory");
            headers.put("appVersion", "6.3");
        }

        headers.put("appBuild", Utilities.getUtilities().getVersionCode(context));
        headers.put("appType", instanceType);
        // Together with storeKey and pushDeviceToken, these values come from the utilities and the
        // user defaults helper at the moment of the call.
        headers.put("appInstanceId", UserDefaultsHelper.getInstance(context).appInstanceId(context));
        headers.put("storeKey", storeKey);
        headers.put("pushDeviceToken", UserDefaultsHelper.getInstance(context).getPushDeviceToken());

        String basicAuthentication = TokenCredentials.tokenCredentials(context).token();
        // A missing token becomes an empty string, so the BasicAuthentication header is always
        // sent and the logging interceptors redact it by that name.
        if (basicAuthentication == null) {
            basicAuthentication = "";
        }
        headers.put("BasicAuthentication", basicAuthentication);

        // The accept header is left out for a null or empty accept type.
        if (!TextUtils.isEmpty(accept)) {
            headers.put("accept", accept);
        }

        Tenant tenant = TenantManager.Companion.currentTenant(context);
        if (tenant != null) {
            headers.put("tenantId", tenant.getKey());
        } else {
            // Without a current tenant this fixed key is sent, so the tenantId header is never
            // missing.
            headers.put("tenantId", "76b9a0c8-e063-49fb-8c91-314b72b7e13f");
        }

        return  headers;
    }

    /**
     * Changes the caller's map in place and returns that same map; outside developer mode it comes
     * back unchanged.
     */
    public static Map<String, Object> addDefaultParams(Context context, Map<String, Object> map) {
        if(UserDefaultsHelper.getInstance(context).developerMode(context)) {
            // The flag is the string "true", not a boolean, so it serializes as a quoted value.
            map.put("debug", "true");
        }
        return map;
    }
}
