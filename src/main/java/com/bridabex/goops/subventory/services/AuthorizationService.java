/*
 * Signs users in, keeps the local store records in step with the store list the server returns,
 * and signs users out. The REST path runs signInWithViewController, then signInResponse,
 * handleSignInSuccessWithOperation and listOfStoresResponseWithObject. That last method applies
 * access rights through updateAccessRightsWithAccessRightsDict and then writes stores through
 * updateStoresWithStoreDictArray and updateAuthorizedStore inside RealmService transactions.
 * signInNome instead posts a Retrofit request and only stores tokens and licensing info before
 * handing the results on. Refreshes through updateListOfStoresWithCompletion and updateStores
 * reuse the same store update on a NotifyThread, and results go back through completion callbacks
 * as a result and an error.
 */
package com.bridabex.goops.subventory.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.bridabex.accuops.debug.R;
import com.bridabex.goops.database.entity.sync.LicensingInfo;
import com.bridabex.goops.helpers.AlarmManagerHelper;
import com.bridabex.goops.manager.EnvironmentManager;
import com.bridabex.goops.manager.StoreManagerGoOps;
import com.bridabex.goops.nome.models.NomeLoginRequestBody;
import com.bridabex.goops.server.ApiUtils;
import com.bridabex.goops.server.RetrofitServices;
import com.bridabex.goops.subventory.AppDelegate;
import com.bridabex.goops.subventory.SubWayApplication;
import com.bridabex.goops.subventory.loadconfiguration.ConfigCommon;
import com.bridabex.goops.subventory.loadconfiguration.ConfigLoader;
import com.bridabex.goops.subventory.main.MainActivity;
import com.bridabex.goops.subventory.manager.AccountManager;
import com.bridabex.goops.subventory.manager.DistCenterManager;
import com.bridabex.goops.subventory.manager.StoreDCManager;
import com.bridabex.goops.subventory.manager.StoreManager;
import com.bridabex.goops.subventory.manager.TenantManager;
import com.bridabex.goops.subventory.operations.core.BackgroundOperationManager;
import com.bridabex.goops.subventory.realm.NotifyThread;
import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.Account;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.realm.pojos.StoreDCEntity;
import com.bridabex.goops.subventory.realm.pojos.Tenant;
import com.bridabex.goops.subventory.signinviews.SignInInfo;
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier;
import com.bridabex.goops.subventory.utilities.Credentials;
import com.bridabex.goops.subventory.utilities.Error;
import com.bridabex.goops.subventory.utilities.JSONHelper;
import com.bridabex.goops.subventory.utilities.JSONSerialization;
import com.bridabex.goops.subventory.utilities.ProgressDialogManager;
import com.bridabex.goops.subventory.utilities.SVError;
import com.bridabex.goops.subventory.utilities.TokenCredentials;
import com.bridabex.goops.subventory.utilities.UIAlertView;
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper;
import com.bridabex.goops.subventory.utilities.Utilities;
import com.bridabex.goops.subventory.utilities.ZYLog;
import com.bridabex.goops.utilities.Flavor;
import com.bridabex.goops.utilities.InjectorUtils;
import com.bridabex.goops.views.fragments.SISignInFragment;
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences;

import io.realm.Realm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Declares no fields of its own, so all state these methods share lives in Realm, shared
 * preferences, TokenCredentials, UserDefaultsHelper and the current-tenant and current-store
 * helpers.
 */
public class AuthorizationService {
    /**
     * Refreshes stores with the token already held: validateAuthorization is passed as false, so
     * the token is read from TokenCredentials and not from the response. The handler receives an
     * AccessCodeLookup or null, plus an error.
     */
    public void updateListOfStoresWithCompletion(final Context ctx, final RestServiceClient.CompletionHandlerDynamicParams completionHandler) {
        ZYLog.log("listOfAuthorizedStoresWithUserSignInType");

        NotifyThread notifyingThread = new NotifyThread("updateListOfStoresWithCompletion") {

            @Override
            public void doRun() {
                // Runs the store-list request from doRun, so starting it needs the start() call at
                // the end of this method.
                ZYServiceClient.currentService(ctx, CommonHeaderIdentifier.HeaderType.COMMON).listOfStores(ctx, new RestServiceClient.CompletionHandler() {
                    @Override
                    public void callback(Object dataObj, Object error) {
                        // The error is parsed as JSON. A 401 keeps its code and every other code
                        // becomes -2000, keeping the server's errorMessage. For example,
                        // {"errorCode":500,"errorMessage":"x"} gives SVError(-2000, "x"), and text
                        // that is not JSON is passed through whole under -2000.
                        if (error != null) {
                            JSONObject jsonDict = JSONSerialization.JSONObjectFromString(error.toString());
                            if (jsonDict != null) {
                                String description = jsonDict.optString("errorMessage");
                                int errorCode = jsonDict.optInt("errorCode");
                                if (errorCode == 401) {
                                    completionHandler.callback(null, new SVError(errorCode, description));
                                } else {
                                    completionHandler.callback(null, new SVError(-2000, description));
                                }
                            } else {
                                completionHandler.callback(null, new SVError(-2000, error.toString()));
                            }
                        } else {
                            // The success payload is cast to String, so any other type raises a
                            // ClassCastException here.
                            JSONObject json = JSONHelper.objectFromJSONString((String) dataObj);
                            if (json == null) {
                                completionHandler.callback(null, new SVError(-1019, ctx.getString(R.string.invalid_response_data)));
                                return;
                            }
                            // If listOfStoresResponseWithObject throws a JSONException, it is only
                            // printed and the completion handler is never called.
                            try {
                                // Passes the parsed JSONObject, which
                                // listOfStoresResponseWithObject turns back into a string and
                                // parses again.
                                listOfStoresResponseWithObject(ctx, json, false, UserDefaultsHelper.getInstance(ctx).userSignInType(), null, null, completionHandler);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
            }
        };
        notifyingThread.start();
    }

    /**
     * Pairs a store's Realm id with its incoming JSON and whether it was just created. This lets
     * the second pass in updateStoresWithStoreDictArray apply fields once the shared account is
     * known.
     */
    private class StoreConfigInfo {
        int storeId;
        boolean isNew;
        JSONObject storeDict;

        StoreConfigInfo(int _storeId, boolean _isNew, JSONObject _storeDict) {
            storeId = _storeId;
            isNew = _isNew;
            storeDict = _storeDict;
        }
    }

    /**
     * Builds a -1018 error. With null responseData the message is the given error text, which is
     * the only way signInResponse calls it. Otherwise a 401 gives the localized unauthorized text
     * with the code appended. Any other code gives the server's errorMessage followed by the code
     * text, the number and ")", so errorCode 403 ends in "403)".
     */
    private SVError authorizationErrorWithOperation(Context ctx, String error, Object responseData) {
        String errorMessage;
        if (responseData != null) {
            JSONObject jsonDict = JSONSerialization.JSONObjectFromString(responseData.toString());
            int code = jsonDict.optInt("errorCode");
            if (code == 401) {
                errorMessage = ctx.getString(R.string.unauthorized_access_please_sign_in_again_);

                String errorCode = errorCodeFromResponseString(responseData);
                if (errorCode != null) {
                    errorMessage += ctx.getString(R.string._code_) + errorCode + ")";
                }
            } else {
                String description = jsonDict.optString("errorMessage");
                errorMessage = description + ctx.getString(R.string._code_) + code + ")";
            }
        } else {
            errorMessage = error;
        }


        return new SVError(-1018, errorMessage);
    }


    /**
     * optString returns "" when the key is absent, so the result is null only when there is no
     * response or it does not parse as JSON.
     */
    private String errorCodeFromResponseString(Object responseData) {
        if (responseData != null) {
            JSONObject errorDict = JSONSerialization.JSONObjectFromString(responseData.toString());
            if (errorDict != null) {
                return errorDict.optString("errorCode");
            }
        }
        return null;
    }

    /**
     * Holds the master access code with a map from store number to that store's access code. The
     * map is built by updateStoresWithStoreDictArray and wrapped here by
     * listOfStoresResponseWithObject.
     */
    public static class AccessCodeLookup implements Serializable {
        public int masterAccessCode;
        public HashMap<String, Integer> storeAccessCodeLookup = new HashMap<>();

        /**
         * The given map replaces the empty map from the field initializer, so a null argument
         * leaves the field null.
         */
        public AccessCodeLookup(int _masterAccessCode, HashMap<String, Integer> _storeAccessCodeLookup) {
            masterAccessCode = _masterAccessCode;
            storeAccessCodeLookup = _storeAccessCodeLookup;
        }

    }

    /**
     * Upserts stores in three passes within one transaction body. The first finds or creates each
     * store by tenant and number. The second attaches every listed store to a single account and
     * copies its fields. The third de-authorizes current-tenant stores that were not marked
     * authorized. The returned map is keyed by store number.
     */
    private HashMap<String, Integer> updateStoresWithStoreDictArray(final Context ctx, final JSONArray storeDictArray) {

        // Filled only with stores whose subOpsEnabled is true; the sweep after the second pass
        // reads it.
        final Map<String, Store> authorizedStoresByNumber = new HashMap<>();
        final HashMap<String, Integer> storeAccessCodeLookup = new HashMap<>();
        // Shared across every DistCenterManager call in this batch, so all stores see the same
        // set.
        final HashSet<String> excludeUpdateDistCenterKeySet = new HashSet<>();

        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                Account sharedAccount = null;
                List<StoreConfigInfo> storeConfigList = new ArrayList<>();
                ArrayList<Tenant> tenants = TenantManager.Companion.findAllTenant();

                for (int i = 0; i < storeDictArray.length(); i++) {
                    JSONObject storeDict = storeDictArray.optJSONObject(i);
                    // The null fallback means an entry without "key" is skipped completely: no
                    // store is made and it gets no access code.
                    String storeNumber = storeDict.optString("key", null);
                    String tenantID = storeDict.optString("tenantId");
                    Tenant tenant;
                    // optString returns "" for a missing tenantId, so such entries fall back to
                    // the current tenant instead of a lookup in the tenant list.
                    if (tenantID.isEmpty()) {
                        tenant = TenantManager.Companion.currentTenant(ctx);
                    } else {
                        tenant = TenantManager.Companion.findTenantInList(storeDict.optString("tenantId"), tenants);
                    }

                    String strippedNumber = storeDict.optString("keyStripped", null);
                    if (storeNumber != null) {
                        boolean isNew;
                        Store store;

                        store = StoreManager.findStoreWithTenant(tenant, storeNumber);
                        if (store != null) {
                            isNew = false;
                            ZYLog.log("Updating Store: %s", storeNumber);
                            Account storeAccount = store.getAccount();
                            // The first existing store that already has an account decides the
                            // account for the whole batch.
                            if (sharedAccount == null && storeAccount != null) {
                                sharedAccount = storeAccount;
                            }
                        } else {
                            store = StoreManager.createStore(tenant, storeNumber, strippedNumber);
                            // A new store is flagged as never configured before any of its fields
                            // are set.
                            ConfigLoader.setNeedsUpdateForStore(store, ctx.getString(R.string.the_location_has_never_been_configured_));
                            isNew = true;
                            ZYLog.log("Adding Store: %s", storeNumber);
                        }
                        // Only the id is kept; the second pass loads the store again with
                        // storeById.
                        storeConfigList.add(new StoreConfigInfo(store.getId(), isNew, storeDict));
                    }
                }

                Account account;

                // When no listed store had an account, for example when all of them are new, a
                // fresh account is made and the device settings are copied onto it.
                if (sharedAccount != null) {
                    account = sharedAccount;
                } else {
                    account = AccountManager.createAccount();
                    AccountManager.assignDeviceSettingsToAccount(ctx, account);
                }

                for (StoreConfigInfo storeConfig : storeConfigList) {
                    Store store = StoreManager.storeById(storeConfig.storeId);
                    JSONObject storeDict = storeConfig.storeDict;
                    store.setAccount(account);

                    store.setQualityNetLicensed(storeDict.optBoolean("qualityNetLicensed"));
                    store.setRegionId(storeDict.optInt("regionId"));
                    store.setRegionName(storeDict.optString("regionName"));

                    // optInt yields 0 for a missing or non-numeric value, and 0 counts as having
                    // no code. So {"key":"123","accessCode":4821} adds 123→4821, while an entry
                    // without accessCode adds nothing.
                    int storeAccessCodeNumber = storeDict.optInt("accessCode");
                    if (storeAccessCodeNumber != 0) {
                        storeAccessCodeLookup.put(store.getNumber(), storeAccessCodeNumber);
                    }

                    // authorize it
                    updateAuthorizedStore(ctx, store, storeConfig.isNew, storeDict);
                    // Authorization comes from subOpsEnabled alone and is set after
                    // updateAuthorizedStore has run.
                    boolean authorized = storeDict.optBoolean("subOpsEnabled");
                    store.setTempEnabled(storeDict.optBoolean("subtempEnabled"));


                    store.setAuthorized(authorized);

                    if (authorized) {
                        authorizedStoresByNumber.put(store.getNumber(), store);
                    }

                    // The same distCenters array is also handed to StoreDCManager inside
                    // updateAuthorizedStore; this call covers the DistCenterManager records.
                    JSONArray distCenterJSONArray = storeDict.optJSONArray("distCenters");
                    if (distCenterJSONArray != null) {
                        DistCenterManager.updateDistCentersWithStore(ctx, store, distCenterJSONArray, excludeUpdateDistCenterKeySet);
                    }

                    // Default settings are assigned only when the store has none, so existing
                    // settings survive a refresh.
                    if (store.getStoreSettings() == null) {
                        StoreManager.assignDefaultStoreSettingsToStore(store);
                    }
                }


                // Only the current tenant's stores are swept. Stores of other tenants keep
                // whatever authorized flag they had.
                Tenant tenant = TenantManager.Companion.currentTenant(ctx);
                List<Store> stores = StoreManager.allStoresForTenant(tenant);
                for (int i = 0; i < stores.size(); i++) {
                    Store store = stores.get(i);
                    // The lookup is by store number only, so a store stays authorized when any
                    // listed store with that number was authorized.
                    if(authorizedStoresByNumber.get(store.getNumber()) == null){
                        store.setAuthorized(false);
                    }
                    // Used for the log line only; the localized no-account text stands in when
                    // there is no account or its key is empty.
                    String accountKey = ctx.getString(R.string._no_account_);
                    if (store.getAccount() != null && !TextUtils.isEmpty(store.getAccount().getKey())) {
                        accountKey = store.getAccount().getKey();
                    }
                    ZYLog.log("Store %s, authorized: %s, account: %s", store.getNumber(), store.isAuthorized(), accountKey);
                }
            }
        });
        // Runs after the transaction body, once every listed store points at the chosen account.
        AccountManager.deleteObsoleteAccounts();
        AccountManager.logAccountsAndAssignedStores();

        return storeAccessCodeLookup;
    }

    /**
     * Copies a store's profile fields from its JSON. It marks the configuration as needing an
     * update when an existing store's POS type, unit system, unit region or distribution-center
     * codes change, and for any store whose product flags change. It then sets the primary and
     * secondary distribution-center fields and returns the same Store it was given.
     */
    private Store updateAuthorizedStore(final Context ctx, final Store store, final Boolean isNew, final JSONObject storeDict) {
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                store.setLatitude(storeDict.optDouble("latitude"));
                store.setLongitude(storeDict.optDouble("longitude"));
                store.setTimeZone(storeDict.optString("timeZone"));
                store.setMarket(storeDict.optString("FAFMarket"));
                store.setDaNumber(storeDict.optString("DAContract"));
                store.setCanChangeSettings(storeDict.optBoolean("allowEditStoreSettings"));
                store.setDevStore(storeDict.optBoolean("devStore"));
                store.setFirstName(storeDict.optString("firstName"));
                store.setLastName(storeDict.optString("lastName"));
                store.setEmail(storeDict.optString("email"));
                store.setPhone(storeDict.optString("phone"));
                store.setAddress1(storeDict.optString("address1"));
                store.setAddress2(storeDict.optString("address2"));
                store.setCity(storeDict.optString("city"));
                store.setState(storeDict.optString("state"));
                store.setCountry(storeDict.optString("country"));
                store.setPostalCode(storeDict.optString("postalCode"));
                // A missing posSoftware is read as "Unknown" before it is mapped to a POSType.
                String posSoftware = storeDict.optString("posSoftware", "Unknown");

                StoreManager.POSType posSoftwareCode = StoreManager.POSType.posSoftwareFromString(posSoftware);

                // New stores are already flagged as never configured, so only existing stores are
                // compared. A POS change also clears the config date and resets the store's
                // configs, which the unit changes below do not do.
                if (!isNew) {
                    StoreManager.POSType prevPOSSoftwareCode = store.getPOSType();
                    if (posSoftwareCode != prevPOSSoftwareCode) {
                        ConfigLoader.setNeedsUpdateForStore(store, ctx.getString(R.string.the_location_pos_software_has_changed_));
                        store.setConfigDate(null);
                        ConfigCommon.resetConfigsForStore(store);
                    }
                }
                store.setPosSoftware(posSoftware);

                // With the null fallback, a missing key leaves the stored value alone. The
                // comparison ignores case, so "Metric" against "metric" is not a change.
                String uomSystem = storeDict.optString("systemOfMeasurements", null);
                if (uomSystem != null) {
                    String prevUOMSystem;
                    if (store.getUomSystem() != null) {
                        prevUOMSystem = store.getUomSystem();
                    } else {
                        // A missing previous value counts as "", so an existing store that gains a
                        // system for the first time is flagged.
                        prevUOMSystem = "";
                    }

                    if (!isNew && !uomSystem.equalsIgnoreCase(prevUOMSystem)) {
                        ConfigLoader.setNeedsUpdateForStore(store, ctx.getString(R.string.the_location_uom_system_of_measurements_has_changed_));
                    }
                    store.setUomSystem(uomSystem);
                }

                String uomRegion = storeDict.optString("uoMRegion", null);
                if (uomRegion != null) {
                    String prevUOMRegion;
                    if (store.getUomRegion() != null) {
                        prevUOMRegion = store.getUomRegion();
                    } else {
                        prevUOMRegion = "";
                    }

                    // Unlike the unit system, the region comparison is case-sensitive.
                    if (!isNew && !uomRegion.equals(prevUOMRegion)) {
                        ConfigLoader.setNeedsUpdateForStore(store, ctx.getString(R.string.the_location_uom_region_has_changed_));
                    }
                    store.setUomRegion(uomRegion);
                }

                // The previous flags are stored as one comma-joined string; an empty or null value
                // gives an empty previous list.
                String includeProductFlags = Utilities.getUtilities().stringIsNotNullOrEmpty(store.getIncludeProductFlags()) ? store.getIncludeProductFlags() : "";

                List<String> prevDistFlagSet = new ArrayList<>();

                if (!TextUtils.isEmpty(includeProductFlags)) {
                    prevDistFlagSet = Arrays.asList(includeProductFlags.split(","));
                }

                List<String> dcFlags = new ArrayList<>();
                // dcFlags arrives as a string that holds a JSON array. A parse error is swallowed,
                // keeping whatever flags were read before it.
                String dcFlagsStr = storeDict.optString("dcFlags");
                try {
                    if (!TextUtils.isEmpty(dcFlagsStr)) {
                        JSONArray flags = new JSONArray(dcFlagsStr);

                        for (int c = 0; c < flags.length(); c++) {
                            dcFlags.add(flags.getString(c));
                        }
                    }
                } catch (JSONException e) {
                }

                // The store number is always appended last. So dcFlags "[\"A\",\"B\"]" for store
                // 123 gives the list A, B, 123, stored as "A,B,123".
                dcFlags.add(store.getNumber());


                // Unlike the checks above, this one also runs for new stores, so a new store's
                // first flag set is written and flagged here.
                if (!Utilities.getUtilities().listsEqual(prevDistFlagSet, dcFlags)) {
                    store.setIncludeProductFlags(TextUtils.join(",", dcFlags));
                    ConfigLoader.setNeedsUpdateForStore(store, ctx.getString(R.string.the_location_product_attributes_have_changed_that_may_affect_the_configuration_));
                }

                distCenterCodeSetWithStore(store);

                // A missing distCenters array is treated as an empty one, so StoreDCManager still
                // runs and can record that the store has none.
                JSONArray distCenterJSONArray = storeDict.optJSONArray("distCenters");
                if (distCenterJSONArray == null) {
                    distCenterJSONArray = new JSONArray();
                }

                final JSONArray finaldistCenterJSONArray = distCenterJSONArray;
                final int count = distCenterJSONArray.length();

                RealmService.getInstance().update(new RealmService.OnTransaction() {
                    @Override
                    public void onTransactionBody(Realm realm) {
                        // A true result means the store's distribution-center codes changed. Only
                        // existing stores are flagged, since new ones already carry the
                        // never-configured flag.
                        if (StoreDCManager.updateDistCenterInfoWithStore(ctx, store, finaldistCenterJSONArray)) {
                            if (!isNew) {
                                ConfigLoader.setNeedsUpdateForStore(store, "One or more distribution center codes for the store have changed.");
                            }
                        }
                    }
                });

                // Reads the primary center after the update above, so it reflects the incoming
                // list. With no primary center the code becomes "DISTNone" and the name "None".
                StoreDCEntity primaryDistCenterInfo = StoreDCManager.primaryDistCenterInfoWithStore(store);

                if (primaryDistCenterInfo != null) {
                    store.setDistCenterCode(primaryDistCenterInfo.getKey());
                    store.setDistCenterName(primaryDistCenterInfo.getName());
                } else {
                    store.setDistCenterCode("DISTNone");
                    store.setDistCenterName("None");
                }

                List<StoreDCEntity> otherDCs = StoreDCManager.secondaryDistCenterInfoWithStore(store);

                // The set drops duplicate keys. The codes are joined with newlines, and an empty
                // set stores null instead of "".
                Set<String> otherCodes = new HashSet<String>();
                for (StoreDCEntity storeDC : otherDCs) {
                    otherCodes.add(storeDC.getKey());
                }

                store.setOtherDistCenterCodes(otherCodes.size() == 0 ? null : joinSet(otherCodes, "\n"));
            }
        });

        return store;
    }

    /**
     * Joins the set in its iterator order, which for a HashSet is not the order the codes arrived
     * in.
     */
    private String joinSet(Set<String> stringSet, String separator) {
        String arr[] = new String[stringSet.size()];
        int i = 0;

        for (Iterator<String> iterator = stringSet.iterator(); iterator.hasNext(); ) {
            arr[i++] = iterator.next();

        }

        return TextUtils.join(separator, arr);
    }

    /**
     * Builds the union of the primary code and the newline-split secondary codes, the inverse of
     * the joinSet call in updateAuthorizedStore.
     */
    private Set<String> distCenterCodeSetWithStore(Store store) {
        Set<String> codeSet = new HashSet<String>();

        String code = store.getDistCenterCode();

        if (code != null) {
            codeSet.add(code);
        }

        String otherCodes = store.getOtherDistCenterCodes();

        if (otherCodes != null && otherCodes.length() > 0) {
            String[] otherCodesArray = otherCodes.split("\n");
            for (String otherCode : otherCodesArray) {
                codeSet.add(otherCode);
            }
        }
        return codeSet;
    }

    /**
     * In the Nome or portal flow the caller supplies the response, and the method moves straight
     * to signInResponse with no error. Otherwise it makes the REST signIn call with DEFAULT
     * headers. Both use the partner-id type as the default that the loginType in access rights can
     * override.
     */
    public void signInWithViewController(final Context ctx, final SignInInfo signInInfo,
                                         final RestServiceClient.CompletionHandlerDynamicParams completionHandler, Object responseObject) {
        if (SubWayApplication.getIsNomeFlow() || Flavor.isConnectedToPortal()) {
            signInResponse(ctx, signInInfo, responseObject, null, UserDefaultsHelper.SIUserSignInType.SIUserSignInTypePartnerId, completionHandler);
        } else {
            ZYServiceClient.currentService(ctx, CommonHeaderIdentifier.HeaderType.DEFAULT).signIn(ctx, signInInfo.tenantId, signInInfo.storeNumber, signInInfo.accessCode, signInInfo.userId, signInInfo.password, new RestServiceClient.CompletionHandler() {
                @Override
                public void callback(Object responseObject, Object error) {
                    signInResponse(ctx, signInInfo, responseObject, error, UserDefaultsHelper.SIUserSignInType.SIUserSignInTypePartnerId, completionHandler);
                }
            });
        }
    }

    /**
     * Posts the request body to the current environment's Nome login URI. On success it saves the
     * licensing info and both tokens, then calls the handler with the results object as its only
     * argument. It does not go through listOfStoresResponseWithObject, so no stores are written
     * here.
     */
    public void signInNome(final Context ctx,
                           final ArrayList<com.bridabex.goops.database.entity.Tenant> tenantList,
                           final NomeLoginRequestBody nomeLoginRequestBody,
                           final Tenant tenant, final RestServiceClient.CompletionHandlerDynamicParams completionHandler) {

        RetrofitServices retrofitService = (new ApiUtils(ctx, CommonHeaderIdentifier.HeaderType.DEFAULT)).getSoService();

        ZYLog.logLine("Signing in with Nome", AuthorizationService.class.getSimpleName(), "");
        retrofitService.nomeLogin(EnvironmentManager.getCurrentEnvironment().getNomeLoginUri(), nomeLoginRequestBody.convertToJson()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.raw().headers() != null) {
                    ZYLog.log("Signing in with Nome - Headers: " + response.raw().headers().toString());
                }

                // Retrofit leaves body() null for responses that are not successful, so the else
                // branch handles error statuses.
                if (response.body() != null) {
                    try {
                        String responseString = response.body().string();
                        ZYLog.logLine("Signing in with Nome - Received response from the server", AuthorizationService.class.getSimpleName(), "");
                        JSONObject responseObject = new JSONObject(responseString);
                        // Any missing key, wrong type, cast failure or I/O error lands in the
                        // catch below, which treats the sign-in as failed.
                        JSONObject results = (JSONObject) responseObject.get("results");
                        JSONArray storesArray = results.getJSONArray("stores");
                        LicensingInfo.Companion.storeLicensingInfo(storesArray);
                        String nomeToken = results.optString("nomeToken");
                        String nomeRefreshToken = results.optString("nomeRefreshToken");
                        Boolean isMasterLocationAccess = results.optBoolean("isMasterLocationCode");
                        // Only a true value is written, so a false here does not clear a flag
                        // saved earlier.
                        if(isMasterLocationAccess){
                            AppSharedPreferences.Companion.getInstance(ctx).saveIsMasterLocationCode(true);
                        }
                        TokenCredentials.nomeToken(ctx).setNomeToken(ctx, nomeToken);
                        TokenCredentials.nomeRefreshToken(ctx).setNomeRefreshToken(ctx, nomeRefreshToken);

                        completionHandler.callback(results);

                    } catch (Exception e) {
                        ZYLog.logLine("Signing in with Nome - An error occurred", AuthorizationService.class.getSimpleName(), "");
                        // A failure after a successful status still signs out, clearing any
                        // credentials and store selection left from before.
                        signOut(ctx);
                        ProgressDialogManager.getInstance().hide();
                        completionHandler.callback(SISignInFragment.Companion.getNO_LOGIN_SIGN_IN_FAILED());
                    }
                } else {
                    // Status 400 is read for an error message when the body is empty; other error
                    // statuses report a failed sign-in.
                    if (response.code() == 400) {
                        ZYLog.logLine("Signing in with Nome - Server returned code 400", AuthorizationService.class.getSimpleName(), "");
                        // These defaults remain when the error body cannot be read. The dialog
                        // then shows an empty message, and OK reports CHECK_TERMINAL_INFO.
                        String message = "";
                        Integer externalCode = 0;
                        try {
                            JSONObject erroBody = new JSONObject(response.errorBody().string());
                            JSONArray storesArray = ((JSONObject) erroBody.get("results")).getJSONArray("errors");
                            message = ((JSONObject) storesArray.get(0)).getString("message");
                            externalCode = ((JSONObject) storesArray.get(0)).getInt("externalCode");
                            ZYLog.logLine("Signing in with Nome - Server returned the following message: " + message, AuthorizationService.class.getSimpleName(), "");
                        } catch (Exception e) {
                            ZYLog.logLine("Signing in with Nome - An error occurred", AuthorizationService.class.getSimpleName(), "");
                        }
                        ProgressDialogManager.getInstance().hide();
                        // An empty message with external code 1245 skips the dialog and reports
                        // CHECK_TERMINAL_INFO at once.
                        if (message.isEmpty() && (externalCode == 1245)) {
                            completionHandler.callback(SISignInFragment.Companion.getCHECK_TERMINAL_INFO());
                        } else {
                            final Integer finalExternalCode = externalCode;
                            // This is a substring test, so 500, 1500 or 5001 would all swap in the
                            // internal server error message.
                            if (String.valueOf(externalCode).contains(String.valueOf(500))) {
                                message = ctx.getString(R.string.internal_server_error_message);
                            }
                            // Showing an AlertDialog needs ctx to be a context that can host a
                            // window.
                            new AlertDialog.Builder(ctx)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                        // Codes 1200, 1209 and 1206 are passed to the caller as
                                        // the Integer itself; any other code becomes
                                        // CHECK_TERMINAL_INFO.
                                        if (finalExternalCode == 1200 || finalExternalCode == 1209 || finalExternalCode == 1206) {
                                            completionHandler.callback(finalExternalCode);
                                        } else {
                                            completionHandler.callback(SISignInFragment.Companion.getCHECK_TERMINAL_INFO());
                                        }
                                    })
                                    .setNegativeButton(R.string.help_tools, (dialog, which) -> {
                                        completionHandler.callback(SISignInFragment.Companion.getHELP_TOOLS());
                                    })
                                    .show();
                        }
                    } else {
                        ZYLog.logLine("Signing in with Nome - Server returned code " + response.code(), AuthorizationService.class.getSimpleName(), "");
                        ProgressDialogManager.getInstance().hide();
                        completionHandler.callback(SISignInFragment.Companion.getNO_LOGIN_SIGN_IN_FAILED());
                    }
                }
            }

            // Reached when no HTTP response arrived at all. The dialog cannot be cancelled, so the
            // caller hears about the failure only after the retry button is pressed.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("onFailure", "entered");
                ZYLog.logLine("Signing in with Nome failed", AuthorizationService.class.getSimpleName(), "");
                ProgressDialogManager.getInstance().hide();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
                alertDialog.setMessage(R.string.sign_in_failed);
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(R.string.retry, (dialog, which) -> {
                    completionHandler.callback(SISignInFragment.Companion.getNO_LOGIN_SIGN_IN_FAILED());
                });
                alertDialog.show();
            }
        });
    }

    /**
     * On success the tenant from signInInfo is made current before the response is parsed. On
     * failure the tenant is reset, the user is marked signed out, and the error text goes into a
     * -1018 SVError.
     */
    private void signInResponse(final Context ctx,
                                final SignInInfo signInInfo,
                                final Object responseObject,
                                final Object error,
                                final UserDefaultsHelper.SIUserSignInType signInType,
                                final RestServiceClient.CompletionHandlerDynamicParams completionHandler) {

        if (error == null) {
            TenantManager.Companion.assignCurrentTenant(ctx, signInInfo.tenantId, signInInfo.tenantName);
            handleSignInSuccessWithOperation(ctx, responseObject, signInType, null, signInInfo, completionHandler);
        } else {
            TenantManager.Companion.resetCurrentTenant(ctx);
            UserDefaultsHelper.getInstance(ctx).setSignedOut(ctx);
            completionHandler.callback(null, authorizationErrorWithOperation(ctx, String.valueOf(error), null));
        }
    }

    /**
     * Parses the response again and obtains a token, either validated from the response or the one
     * already stored. It picks the current store when exactly one is listed, applies access rights
     * and then updates the stores. Every failure path reports SVError(-1019) with a message
     * matching the missing part.
     */
    private void listOfStoresResponseWithObject(final Context ctx,
                                                final Object responseObject,
                                                final boolean validateAuthorization,
                                                final UserDefaultsHelper.SIUserSignInType
                                                        defaultUserSignInType,
                                                SignInInfo signInInfo,
                                                NomeLoginRequestBody nomeLoginRequestBody,
                                                final RestServiceClient.CompletionHandlerDynamicParams completionHandler
    ) throws JSONException {

        String response = responseObject.toString();

        JSONObject json = JSONHelper.objectFromJSONString(response);
        String errorMessage;
        String token;
        if (json != null) {

            if (validateAuthorization) {
                SVError authorizationError = new SVError();
                String authToken = validateAuthorizationJSON(ctx, json, authorizationError);
                if (authToken == null) {
                    completionHandler.callback(null, authorizationError);
                    return;
                } else {
                    token = authToken;
                }
            } else {
                token = TokenCredentials.tokenCredentials(ctx).token();
            }

            JSONArray storeDictArray = json.optJSONArray("stores");
            // Called before the null check, so licensing info is written even when the stores key
            // is missing.
            LicensingInfo.Companion.storeLicensingInfo(storeDictArray);
            if (storeDictArray != null) {

                // When one store is listed, signInInfo takes precedence. Only without it is the
                // first entry's storeId and tenantId used for a Nome request body.
                if (storeDictArray.length() == 1 && signInInfo != null) {
                    SubWayApplication.setCurrentStoreId(SubWayApplication.getAppContext(), new StoreManager.StoreId(signInInfo.storeNumber, signInInfo.tenantId));
                } else if (storeDictArray.length() == 1 && nomeLoginRequestBody != null) {
                    try {
                        JSONObject jsonObject = storeDictArray.getJSONObject(0);
                        SubWayApplication.setCurrentStoreId(SubWayApplication.getAppContext(), new StoreManager.StoreId(jsonObject.optString("storeId"), jsonObject.optString("tenantId")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Without accessRights the call fails with the access-rights message even when
                // stores are present, and no store is written.
                final JSONObject accessRightsDict = json.optJSONObject("accessRights");

                if (accessRightsDict != null) {

                    // optInt gives 0 when masterAccessCode is missing.
                    final int masterAccessCode = json.optInt("masterAccessCode");

                    // Access rights are applied, and AppDelegate told of the sign-in, before any
                    // store is updated.
                    updateAccessRightsWithAccessRightsDict(ctx, accessRightsDict, defaultUserSignInType, token, signInInfo);

                    updateStoresWithStoreDictArray(ctx, storeDictArray, new RestServiceClient.CompletionHandlerDynamicParams() {
                        @Override
                        public void callback(Object... arguments) {
                            final HashMap<String, Integer> storeAccessCodeLookup = (HashMap<String, Integer>) arguments[0];
                            final Object localError = arguments[1];
                            if (storeAccessCodeLookup != null) {
                                AccessCodeLookup accessCodeLookup = new AccessCodeLookup(masterAccessCode, storeAccessCodeLookup);
                                completionHandler.callback(accessCodeLookup, localError);
                            } else {
                                completionHandler.callback(null, localError);
                            }
                        }
                    });
                    // Returns so the trailing error callback runs only on the failure paths.
                    return;
                } else {
                    errorMessage = ctx.getString(R.string.invalid_access_rights_or_authorization_);
                }
            } else {
                errorMessage = ctx.getString(R.string.no_authorized_locations);
            }
        } else {
            errorMessage = ctx.getString(R.string.invalid_response_data);
        }

        SVError someError = new SVError(-1019, errorMessage);
        completionHandler.callback(null, someError);
    }

    /**
     * Turns the synchronous update into a callback. It calls back with the lookup map and null, or
     * with null and SVError(0, message) for any exception, using the localized message when there
     * is one.
     */
    private void updateStoresWithStoreDictArray(Context context, JSONArray storeDictArray, RestServiceClient.CompletionHandlerDynamicParams completionHandler) {

        try {
            HashMap<String, Integer> storeAccessCodeLookup = updateStoresWithStoreDictArray(context, storeDictArray);
            completionHandler.callback(storeAccessCodeLookup, null);
        } catch (Exception e) {
            String description = e.getLocalizedMessage();
            if (description == null)
                description = e.getMessage();
            SVError svError = new SVError(0, description);
            completionHandler.callback(null, svError);
        }
    }

    /**
     * Returns the token only when statusCode is 1 and the token is not empty. Otherwise it fills
     * the passed error with code -1018 and returns null, so statusCode 3 gives the code text
     * followed by "3".
     */
    private String validateAuthorizationJSON(Context ctx, JSONObject json, SVError error) {
        // -1 marks a missing status code
        int statusCodeNum = json.optInt("statusCode", -1);

        String errorMessage;

        if (statusCodeNum != -1) {
            if (statusCodeNum == 1) {
                String token = json.optString("token");
                if (!TextUtils.isEmpty(token)) {
                    return token;
                } else {
                    errorMessage = ctx.getString(R.string.token_missing);
                }
            } else {
                errorMessage = ctx.getString(R.string.code_) + statusCodeNum;
            }
        } else {
            errorMessage = ctx.getString(R.string.status_code_missing);
        }

        if (errorMessage != null) {
            error.code = -1018;
            error.description = errorMessage;
        }

        return null;

    }

    /**
     * The login time is saved before parsing, so it is set even if the response then fails.
     */
    private void handleSignInSuccessWithOperation(final Context ctx,
                                                  final Object responseObject,
                                                  final UserDefaultsHelper.SIUserSignInType userSignInType,
                                                  final NomeLoginRequestBody nomeLoginRequestBody,
                                                  final SignInInfo si, final RestServiceClient.CompletionHandlerDynamicParams completionHandler) {

        AppSharedPreferences.Companion.getInstance(ctx).setLoginTime(new Date().getTime());
        try {
            listOfStoresResponseWithObject(ctx, responseObject, true, userSignInType, si, nomeLoginRequestBody, completionHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the sign-in type from loginType: "account" gives partner id, any other non-empty value
     * gives access code, and an empty one keeps the default. Both permissions default to false
     * when "permissions" is missing. The store and account flags are each written to both their
     * modify and update settings.
     */
    void updateAccessRightsWithAccessRightsDict(Context ctx, JSONObject accessRightsDict, UserDefaultsHelper.SIUserSignInType defaultUserSignInType, String token, SignInInfo si) {
        UserDefaultsHelper.SIUserSignInType signInType = defaultUserSignInType;


        Boolean canUpdateStoreSettings = false;
        Boolean canUpdateAccountSettings = false;

        String loginType = accessRightsDict.optString("loginType");
        if (!TextUtils.isEmpty(loginType)) {
            if (loginType.equals("account")) {
                signInType = UserDefaultsHelper.SIUserSignInType.SIUserSignInTypePartnerId;
            } else {
                signInType = UserDefaultsHelper.SIUserSignInType.SIUserSignInTypeAccessCode;
            }
        }

        JSONObject permissions = accessRightsDict.optJSONObject("permissions");

        if (permissions != null) {
            canUpdateStoreSettings = permissions.optBoolean("storeSettings");
            canUpdateAccountSettings = permissions.optBoolean("accountSettings");

            try {
                // getBoolean throws when readOnly is missing or not a boolean, leaving the
                // support-login flag unchanged.
                boolean readOnly = permissions.getBoolean("readOnly");
                AppSharedPreferences.Companion.getInstance(ctx).setIsSupportLogin(readOnly);
                ZYLog.logLine("Logged using " + (readOnly ? "support " : "") + "access code", "Sign in page", "[readOnly = " + readOnly + "]");
            } catch (JSONException e) {
                ZYLog.logLine("Error reading \"readOnly\" from the JSON", "Sign in page", "[Error: " + e + "]");
                e.printStackTrace();
            }

            // signInInfo is null on the refresh path, so the demo-store check applies only to a
            // REST sign-in.
            if (si != null) {
                // A demo store number forces support login, overriding the readOnly value saved
                // just above.
                if (Flavor.isSubOps() && si.storeNumber.equalsIgnoreCase(StoreManagerGoOps.INSTANCE.getDemoModeStoreSubwayNumber())) {
                    AppSharedPreferences.Companion.getInstance(ctx).setIsSupportLogin(true);
                } else if (Flavor.isGoOps() && (si.storeNumber.equalsIgnoreCase(StoreManagerGoOps.INSTANCE.getDemoModeStoreZippyGrillNumber()) || si.storeNumber.equalsIgnoreCase(StoreManagerGoOps.INSTANCE.getDemoModeStoreSubwayNumber()))) {
                    AppSharedPreferences.Companion.getInstance(ctx).setIsSupportLogin(true);
                }
            }
        }

        AppDelegate.sharedDelegate().userSignedInWithType(ctx, signInType, token);

        UserDefaultsHelper.getInstance(ctx).setCanModifyStoreSettings(ctx, canUpdateStoreSettings);
        UserDefaultsHelper.getInstance(ctx).setCanUpdateStoreSettings(ctx, canUpdateStoreSettings);
        UserDefaultsHelper.getInstance(ctx).setCanModifyAccountSettings(ctx, canUpdateAccountSettings);
        UserDefaultsHelper.getInstance(ctx).setCanUpdateAccountSettings(ctx, canUpdateAccountSettings);
    }

    /**
     * Clears everything tied to a session: pending alarms, the current store, a cached store id of
     * -1, the two list preferences, the signed-out flag, the last active time, both credential
     * stores, contact info, the base configuration and the epoch date. It does not stop background
     * tasks; signOutFromViewController does that.
     */
    public void signOut(Context ctx) {

        AlarmManagerHelper alarmManagerHelper = InjectorUtils.provideAlarmManagerHelper(ctx);
        alarmManagerHelper.suspendUnfinished();
        StoreManager.removeCurrentStoreInContext(ctx);
        UserDefaultsHelper userDefaultsHelper = UserDefaultsHelper.getInstance(ctx);
        userDefaultsHelper.setCachedCurrentStoreId(ctx, -1);
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("BREAD_LIST_PREF", "").apply();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("PAN_LIST_PREF", "").apply();
        userDefaultsHelper.setSignedOut(ctx);
        userDefaultsHelper.setLastActiveTime(ctx, null);


        TokenCredentials.resetCredentials(ctx);
        Credentials.resetCredentials(ctx);
        userDefaultsHelper.setQNetRestContactInfoEmail(ctx, "");
        userDefaultsHelper.setQNetRestContactInfoName(ctx, "");
        userDefaultsHelper.setQNetRestContactInfoPhoneNo(ctx, "");
        UserDefaultsHelper.getInstance(ctx).setBaseConfiguration(ctx, "");
        UserDefaultsHelper.getInstance(ctx).setBaseConfigurationVersion(ctx, 0);
        com.bridabex.goops.utilities.Utilities.Companion.resetEpochDate(ctx);
        ZYLog.logLine("Signing out", AuthorizationService.class.getSimpleName(), "in signOut function");
    }

    public void signOutFromViewController(Context context) {
        ZYLog.logLine("Sign out from view controller", AuthorizationService.class.getSimpleName(), "in signOutFromViewController");
        signOut(context);
        BackgroundOperationManager.getInstance().stopAllTasks();
    }

    /**
     * True only for an Error whose code is 401.
     */
    public boolean isUnauthorizedError(Error error) {
        return error != null && error.code == 401;
    }

    /**
     * The single sign-in action signs out and stops background tasks. It then starts MainActivity
     * with FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above a MainActivity already on
     * the stack.
     */
    private void unauthorizedUserAlertAndSignOut(final Activity activity) {
        String title = activity.getString(com.bridabex.accuops.debug.R.string.session_invalid_expired);
        String message = activity.getString(com.bridabex.accuops.debug.R.string.your_s_session_is_invalid_or_has_expired_please_sign_in_again_, activity.getString(com.bridabex.accuops.debug.R.string.app_name));
        String signInAction = activity.getString(com.bridabex.accuops.debug.R.string.sign_in);
        UIAlertView.INSTANCE.showAlertWithTitle(
                activity,
                title,
                message,
                null,
                signInAction,
                new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        ZYLog.logLine("unauthorized user alert - session invalid SV", AuthorizationService.class.getSimpleName(), "in unauthorizedUserAlertAndSignOut");
                        signOutFromViewController(activity);
                        Intent it = new Intent(activity, MainActivity.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(it);
                        return false;
                    }
                });
    }


    /**
     * Picks the error to show from the description parsed as JSON. A positive errorCode, or an
     * error that is not an Error, yields a new Error. For example, Error(401,
     * "{\"errorCode\":401,\"errorMessage\":\"m\"}") becomes Error(401, "m") and opens the
     * session-expired alert, while Error(401, "plain") keeps its 401 the same way.
     */
    public void handleServiceError(final Activity activity, Object error, final String title, Boolean includeTryAgain) {

        if (includeTryAgain == null) {
            includeTryAgain = false;
        }
        String optionalString = includeTryAgain ? activity.getString(R.string._please_try_again_) : "";

        final Error castedError = ((error instanceof Error) ? (Error) error : null);
        // error must not be null: a null value that is not an Error fails on toString.
        JSONObject jsonDict = JSONSerialization.JSONObjectFromString((castedError != null ? castedError.description : error.toString()));

        int code = 0;
        String description;
        if (jsonDict != null) {
            code = jsonDict.optInt("errorCode");
            description = jsonDict.optString("errorMessage");
        } else {
            description = error.toString();
        }


        // A parsed code of 0 or below keeps an original Error with its own code and description.
        final Error someError = (code > 0 || castedError == null) ? new Error(code, description) : castedError;

        final String message = someError.description + optionalString;
        final String okAction = activity.getString(R.string.ok);

        // Both alerts are shown on the UI thread, so this may be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isUnauthorizedError(someError)) {
                    ZYLog.logLine("Unauthorized user alert - session invalid SV", AuthorizationService.class.getSimpleName(), "in handleServiceError error " + String.valueOf(someError));
                    unauthorizedUserAlertAndSignOut(activity);
                } else {
                    UIAlertView.INSTANCE.showAlertWithTitle(activity, (title != null ? title : activity.getString(R.string.service_error)), message, null, okAction, new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            return false;
                        }
                    });
                }
            }
        });
    }


    /**
     * On success it expects both masterToken and masterAccessCode. The token replaces the stored
     * one, and the handler gets the code as an Integer with no error. A missing field yields
     * SVError(-2000), and a response the client cannot read yields the error that
     * responseJSONFromObject filled in.
     */
    public void resetMasterAccessCode(final Context context, String masterAccessCode, final RestServiceClient.CompletionHandlerDynamicParams completionHandler) {

        SubventoryServiceClient subventoryServiceClient = SubventoryServiceClient.newWithContext(context, CommonHeaderIdentifier.HeaderType.COMMON);

        subventoryServiceClient.resetMasterAccessCode(context, masterAccessCode, new RestServiceClient.CompletionHandler() {
            @Override
            public void callback(Object dataObj, Object error) {
                if (error != null) {
                    completionHandler.callback(null, error);
                } else {

                    SVError svError = new SVError();
                    JSONObject responseJSON = subventoryServiceClient.responseJSONFromObject(context, dataObj, 0, svError);

                    if (responseJSON != null) {
                        String masterToken = responseJSON.optString("masterToken");
                        // -1 marks a missing master access code
                        int masterAccessCode = responseJSON.optInt("masterAccessCode", -1);
                        if (!TextUtils.isEmpty(masterToken) && masterAccessCode != -1) {
                            TokenCredentials.tokenCredentials(context).setToken(context, masterToken);
                            completionHandler.callback(masterAccessCode, null);
                        } else {
                            SVError someError = new SVError(-2000, context.getString(R.string.unexpected_response_from_service));
                            completionHandler.callback(null, someError);
                        }
                    } else {
                        completionHandler.callback(null, svError);
                    }
                }
            }
        });
    }

    /**
     * Like updateListOfStoresWithCompletion, but it skips token handling, access rights,
     * current-store selection and licensing info. It applies the store list directly and always
     * passes null data, so callers learn only whether there was an error.
     */
    public void updateStores(final Context context, final RestServiceClient.CompletionHandler completionHandler) {
        NotifyThread notifyThread = new NotifyThread("updateStores") {

            @Override
            public void doRun() {
                ZYServiceClient.currentService(context, CommonHeaderIdentifier.HeaderType.COMMON).listOfStores(context, new RestServiceClient.CompletionHandler() {
                    @Override
                    public void callback(Object dataObj, Object error) {
                        if (error != null) {

                            JSONObject jsonDict = JSONSerialization.JSONObjectFromString(error.toString());
                            if (jsonDict != null) {
                                String description = jsonDict.optString("errorMessage");
                                int errorCode = jsonDict.optInt("errorCode");
                                if (errorCode == 401) {
                                    completionHandler.callback(null, new SVError(errorCode, description));
                                } else {
                                    completionHandler.callback(null, new SVError(-2000, description));
                                }
                            } else {
                                completionHandler.callback(null, new SVError(-2000, error.toString()));
                            }

                        } else {
                            JSONObject json = JSONHelper.objectFromJSONString((String) dataObj);
                            if (json == null) {
                                completionHandler.callback(null, new SVError(-1019, context.getString(R.string.invalid_response_data)));
                                return;
                            }
                            final JSONArray storeDictArray = json.optJSONArray("stores");



                            if (storeDictArray != null) {
                                updateStoresWithStoreDictArray(context, storeDictArray, new RestServiceClient.CompletionHandlerDynamicParams() {
                                    @Override
                                    public void callback(Object... arguments) {
                                        // arguments[1] is null on success, so a successful refresh
                                        // reports null for both values.
                                        completionHandler.callback(null, arguments[1]);
                                    }

                                });
                            } else {
                                completionHandler.callback(null, new SVError(-1019, context.getString(R.string.no_authorized_locations)));
                            }
                        }
                    }

                });


            }
        };
        notifyThread.start();
    }
}
