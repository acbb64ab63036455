/*
 * Reads and writes tokens that KeychainUtils keeps under three service names, with each instance
 * holding the attribute map loaded for one service. The static factories load that map, and
 * token() reads its "valueData" entry. Each setter saves the new token under account "TOKEN" and
 * reloads the map from the service it wrote to, so the instance then reflects that service.
 */
package com.bridabex.goops.subventory.utilities;

import android.content.Context;

import java.util.Map;

public class TokenCredentials {

    /**
     * Null on an instance made with new, so token() would throw NullPointerException until a
     * factory or setter fills it.
     */
    private Map<String, String> keychainAttributes;

    public static TokenCredentials tokenCredentials(Context ctx) {
        TokenCredentials credentials = new TokenCredentials();
        credentials.keychainAttributes = KeychainUtils.getKeychainAttributesForService(ctx, "SubventoryToken");
        return credentials;
    }

    public static TokenCredentials nomeToken(Context ctx) {
        TokenCredentials credentials = new TokenCredentials();
        credentials.keychainAttributes = KeychainUtils.getKeychainAttributesForService(ctx, "NOME_TOKEN_KEY");
        return credentials;
    }

    public static TokenCredentials nomeRefreshToken(Context ctx) {
        TokenCredentials credentials = new TokenCredentials();
        credentials.keychainAttributes = KeychainUtils.getKeychainAttributesForService(ctx, "NOME_REFRESH_TOKEN_KEY");
        return credentials;
    }

    public String token() {
        return keychainAttributes.get("valueData");
    }

    /**
     * Removes only the SubventoryToken service; the two NOME token services are left as they are.
     */
    public static void resetCredentials(Context ctx) {
        KeychainUtils.deleteKeychainItemsForService(ctx, "SubventoryToken");
    }

    public void setToken(Context ctx, String token) {
        KeychainUtils.saveAccount(ctx, "TOKEN", token, "SubventoryToken");
        keychainAttributes = KeychainUtils.getKeychainAttributesForService(ctx, "SubventoryToken");
    }

    public void setNomeToken(Context ctx, String token) {
        KeychainUtils.saveAccount(ctx, "TOKEN", token, "NOME_TOKEN_KEY");
        keychainAttributes = KeychainUtils.getKeychainAttributesForService(ctx, "NOME_TOKEN_KEY");
    }

    public void setNomeRefreshToken(Context ctx, String token) {
        KeychainUtils.saveAccount(ctx, "TOKEN", token, "NOME_REFRESH_TOKEN_KEY");
        keychainAttributes = KeychainUtils.getKeychainAttributesForService(ctx, "NOME_REFRESH_TOKEN_KEY");
    }
}
