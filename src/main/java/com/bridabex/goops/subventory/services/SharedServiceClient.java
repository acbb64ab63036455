/*
 * Declares the operations every concrete service client must provide, covering sign-in, store
 * settings, cloud file queries, access rights, store lists and shaping raw responses into JSON or
 * response objects. It also holds static helpers that build the secure server URL from the current
 * environment. These helpers accept exactly one scheme and subdomain pair and reject everything
 * else with an exception.
 */
package com.bridabex.goops.subventory.services;

import android.content.Context;

import com.bridabex.goops.manager.EnvironmentManager;
import com.bridabex.goops.subventory.loadconfiguration.SVCloudConfigService;
import com.bridabex.goops.subventory.utilities.SVError;

import java.util.Date;

import org.json.JSONObject;

public abstract class SharedServiceClient {

    public abstract void signIn(Context context, String email, String deviceId, String appVersion, String pushNotificationToken, String instanceId, RestServiceClient.CompletionHandler completion);

    public abstract void settings(Context context, String storeKey, Date createdAfterDate, Date createdBeforeDate, String setting, RestServiceClient.CompletionHandler completion);

    public abstract void queryFiles(Context context, String path, String outputFormat, Date createdAfterDate, Date createdBeforeDate, SVCloudConfigService.CloudServiceMode cloudServiceMode, RestServiceClient.CompletionHandler completion);

    public abstract void getFileWithKey(Context context, String key, SVCloudConfigService.CloudServiceMode cloudServiceMode, RestServiceClient.CompletionHandler completion);

    public abstract void updateAccessRights(Context context, String userId, Boolean userCanRead, Boolean userCanWrite, RestServiceClient.CompletionHandler completion);

    public abstract void listOfStores(Context context, RestServiceClient.CompletionHandler completion);

    public abstract void saveSettings(Context context, String storeNumber, JSONObject dictionary, JSONObject equivalencies, RestServiceClient.CompletionHandler completion);

    public abstract SubwayServiceResponse makeFromResponseObject(Context context, Object dataObj, com.bridabex.goops.subventory.utilities.Error error);

    public abstract JSONObject responseJSONFromObject(Context context, Object dataObj, int statusCode, SVError error);

    public abstract JSONObject settingsResponseJSONFromObject(Context context, Object dataObj, int statusCode, SVError error);

    public abstract String imageUrlString(Context context, String imageName);

    /**
     * Fixes the scheme to https, so the only subdomain that does not throw is "orders".
     */
    public static String urlStringForSecureZYSubwayServiceWithSubDomain(Context context, String subdomainName) {
        String scheme = "https";
        return urlStringForZYServerWithScheme(context, scheme, subdomainName);
    }

    /**
     * Any pair other than https and orders throws IllegalArgumentException, whose message names
     * both values. For the accepted pair, the result is the base URL of the environment currently
     * selected in EnvironmentManager.
     */
    private static String urlStringForZYServerWithScheme(Context context, String scheme, String subdomainName) {
        if (!scheme.equals("https") || !subdomainName.equals("orders")) {
            throw new IllegalArgumentException("scheme: " + scheme + " and/or sub domain: " + subdomainName + " not supported");
        }
        return EnvironmentManager.getCurrentEnvironment().getZyBaseUrl();
    }

    /**
     * Appends serviceName directly to the base URL with no separator added, so any slash between
     * the two must already be part of one of them. It throws the same IllegalArgumentException for
     * an unsupported scheme or subdomain.
     */
    static String urlStringForZYServerWithScheme(Context context, String scheme, String subdomainName, String serviceName) {
        return urlStringForZYServerWithScheme(context, scheme, subdomainName).concat(serviceName);
    }
}
