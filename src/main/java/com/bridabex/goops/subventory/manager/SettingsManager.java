/*
 * Keeps per-store settings bookkeeping in Realm and builds the JSON pieces exchanged with the
 * settings service. StoreSettings holds one date per settings group, and the code maps groups 3,
 * 0, 1 and 2 to the other-settings, inventory-items, container-bottles and suggestive-ordering
 * dates. It also holds two comma-separated group lists: locally modified groups, kept by update
 * and clear, and server modified groups, rebuilt from server timestamps that are newer than the
 * local dates. Loads run a SettingsUpdateOperation through BackgroundOperationManager and report
 * the status codes below. The static shouldClearSettingsFlags switch changes how the
 * server-timestamp refresh and updateStoreSettings treat groups.
 */
package com.bridabex.goops.subventory.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bridabex.accuops.debug.R;
import com.bridabex.goops.subventory.SubWayApplication;
import com.bridabex.goops.subventory.loadconfiguration.ConfigLoader;
import com.bridabex.goops.subventory.operations.SettingsUpdateOperation;
import com.bridabex.goops.subventory.operations.core.BackgroundOperationManager;
import com.bridabex.goops.subventory.operations.core.NotQueuedCompletion;
import com.bridabex.goops.subventory.operations.core.SimpleOperationClosure;
import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.Settings;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.realm.pojos.StoreSettings;
import com.bridabex.goops.subventory.services.RestServiceClient;
import com.bridabex.goops.subventory.settings.selectivegroups.SettingsGroup;
import com.bridabex.goops.subventory.utilities.DateHelper;
import com.bridabex.goops.subventory.utilities.SVError;
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper;
import com.bridabex.goops.subventory.utilities.Utilities;
import com.bridabex.goops.subventory.utilities.ZYLog;

import io.realm.Realm;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

public class SettingsManager {
    /**
     * Status codes passed to the load completions as the account and store statuses; when the
     * operation cannot be queued, both statuses are LOAD_SETTINGS_STATUS_ERROR.
     */
    public static int LOAD_SETTINGS_STATUS_LOADED=0;
    public static int LOAD_SETTINGS_STATUS_NOT_AVAILABLE=1;
    public static int LOAD_SETTINGS_STATUS_UP_TO_DATE=2;
    public static int LOAD_SETTINGS_STATUS_ERROR=3;

    /**
     * Global mutable switch read by updateServerModifiedGroupsWith and updateStoreSettings; while
     * false, neither copies server dates into local dates nor removes groups from the locally
     * modified list.
     */
    public static boolean shouldClearSettingsFlags=false;

    /**
     * Looks up a Settings row by its "key" field through RealmService; the result is whatever find
     * returns when nothing matches.
     */
    static Settings getSettingsByKey(String key){
        return RealmService.getInstance().find("key", key, Settings.class);
    }

    /**
     * Stamps the current time on the date of each selected group inside one Realm transaction, so
     * all touched groups share the same instant; a null storeSettings makes it a no-op.
     */
    private static void updateLocalDates(final SettingsGroup groups, final StoreSettings storeSettings) {
        if (storeSettings==null) return;

        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                Date now = new Date();

                if (groups.getGroupSettings().contains(3)){
                    storeSettings.setOtherSettingsDate(now);
                }
                if (groups.getGroupSettings().contains(0)){
                    storeSettings.setInventoryItemsDate(now);
                }
                if (groups.getGroupSettings().contains(1)){
                    storeSettings.setContainerBottlesDate(now);
                }
                if (groups.getGroupSettings().contains(2)){
                    storeSettings.setSuggestiveOrderingDate(now);
                }
            }
        });
    }

    /**
     * Merges the given groups into the stored locally modified list and recomputes the modified
     * flag from the result, e.g. stored {0} plus groups {2} gives {0,2} and modified true. It
     * writes to storeSettings directly, so callers run it inside a Realm transaction, as
     * updateStoreSettings does.
     */
    public static void update(SettingsGroup groups, StoreSettings storeSettings){
        SettingsGroup storeModifiedGroups = new SettingsGroup(!TextUtils.isEmpty(storeSettings.getLocallyModifiedGroups()) ? storeSettings.getLocallyModifiedGroups() : "",",");
        HashSet<Integer> modifiedGroups = Utilities.getUtilities().union(storeModifiedGroups.getGroupSettings(), groups.getGroupSettings());

        storeSettings.setLocallyModifiedGroups(SettingsGroup.getGroupNameList(modifiedGroups,","));
        storeSettings.setModified(!modifiedGroups.isEmpty());
    }

    /**
     * Removes the given groups from the locally modified list and recomputes the flag: stored
     * {0,2} minus {2} leaves {0} and modified stays true, while minus {0,2} leaves an empty list
     * and modified false.
     */
    public static void clear(SettingsGroup groups, StoreSettings storeSettings){
        SettingsGroup storeModifiedGroups = new SettingsGroup(!TextUtils.isEmpty(storeSettings.getLocallyModifiedGroups()) ? storeSettings.getLocallyModifiedGroups() : "",",");
        HashSet<Integer> modifiedGroups = Utilities.getUtilities().substract(storeModifiedGroups.getGroupSettings(), groups.getGroupSettings());

        storeSettings.setLocallyModifiedGroups(SettingsGroup.getGroupNameList(modifiedGroups,","));
        storeSettings.setModified(!modifiedGroups.isEmpty());
    }

    /**
     * Appends each selected group whose local date is strictly before the server date to the
     * existing server modified list. It reads the stored list first, so repeated calls accumulate
     * groups instead of replacing them. A null local date or an equal date adds nothing.
     */
    private static void refreshServerUpdatedGroups(StoreSettings storeSettings, Date date, SettingsGroup groups){
        SettingsGroup serverModifiedGroup = new SettingsGroup(!TextUtils.isEmpty(storeSettings.getServerModifiedGroups()) ? storeSettings.getServerModifiedGroups() : "",",");

        if (groups.getGroupSettings().contains(3)) {
            Date otherSettingsDate = storeSettings.getOtherSettingsDate();

            if (otherSettingsDate!=null && otherSettingsDate.before(date)) {
                serverModifiedGroup.getGroupSettings().add(3);
            }
        }

        if (groups.getGroupSettings().contains(0)) {
            Date inventoryItemsDate = storeSettings.getInventoryItemsDate();

            if (inventoryItemsDate!=null && inventoryItemsDate.before(date)) {
                serverModifiedGroup.getGroupSettings().add(0);
            }
        }
        if (groups.getGroupSettings().contains(1)) {
            Date containerBottlesDate = storeSettings.getContainerBottlesDate();

            if (containerBottlesDate!=null && containerBottlesDate.before(date)) {
                serverModifiedGroup.getGroupSettings().add(1);
            }
        }
        if (groups.getGroupSettings().contains(2)) {
            Date suggestiveOrderingDate = storeSettings.getSuggestiveOrderingDate();
            if (suggestiveOrderingDate!=null && suggestiveOrderingDate.before(date)) {
                serverModifiedGroup.getGroupSettings().add(2);
            }
        }

        // The list is written back on every call, even when no group was added, so the value is
        // always a comma-separated name list.
        storeSettings.setServerModifiedGroups(serverModifiedGroup.groupNameList(","));
    }

    /**
     * Recomputes which groups the server changed after the local copy was taken. Invalid stores
     * and stores without StoreSettings are skipped. Missing per-group dates are first filled from
     * the last modified date, so the strict date comparisons below have something to compare.
     */
    public static void updateServerModifiedGroupsWith(Store store, JSONObject responseJSON, SettingsGroup groups, boolean shouldSave){
        if (!store.isValid()) return;
        final StoreSettings storeSettings = store.getStoreSettings();
        if (storeSettings==null) return;
        // Runs its own transaction, so the defaults are in place before the dates are read below.
        assignSettingsGroupsDefaultsToStore(store);

        JSONObject timestampsJSON = responseJSON.optJSONObject("timestamps");

        if (timestampsJSON!=null) {
            // Only when not saving and the clear switch is on are the local dates overwritten with
            // the server timestamps of the requested groups; the comparisons below then find those
            // groups up to date.
            if (!shouldSave && shouldClearSettingsFlags) {
                updateSettingsGroupsDates(storeSettings, timestampsJSON, groups);
            }

            // Reset before the loop because refreshServerUpdatedGroups appends to the stored list;
            // each timestamp key then adds at most its own group. For example, local inventory
            // date 10:00 and server 11:00 adds group 0.
            storeSettings.setServerModifiedGroups("");

            Iterator<String> iterator = timestampsJSON.keys();
            while (iterator.hasNext()) {
                String groupName = iterator.next();
                String groupDateStr = timestampsJSON.optString(groupName);
                // Empty or non-string timestamps are skipped; optString yields an empty string for
                // them.
                if (!TextUtils.isEmpty(groupDateStr)){
                    Date date = DateHelper.dateFromISO8601String(groupDateStr);
                    SettingsGroup settingsGroup = new SettingsGroup(groupName);
                    refreshServerUpdatedGroups(storeSettings, date, settingsGroup);
                }
            }

        }  else {
            // Without a timestamps object, the store's single last modified date is compared
            // against the local dates, using SettingsGroup(5) as the group selection.
            if (store.getStoreSettings().getLastModifiedDate()!=null) {
                refreshServerUpdatedGroups(storeSettings, store.getStoreSettings().getLastModifiedDate(), new SettingsGroup(5));
            }
        }
    }


    /**
     * Returns the "timestamps" object of jsonObject when it has one, filled in place, or else a
     * new object that is not attached to jsonObject. Each selected group with a non-null date gets
     * its ISO 8601 string under the group's name.
     */
    public static JSONObject settingsGroupsTimestampsJsonObjectWithStore(Store store, SettingsGroup groups, JSONObject jsonObject, boolean shouldUpdateDates){
        JSONObject timestampsJSONObject = jsonObject.optJSONObject("timestamps")!=null ? jsonObject.optJSONObject("timestamps") : new JSONObject();

        StoreSettings storeSettings = store.getStoreSettings();
        if (storeSettings==null) return timestampsJSONObject;

        // When requested, the selected groups are stamped with the current time first, so the JSON
        // carries the new dates.
        if (shouldUpdateDates) {
            updateLocalDates(groups, storeSettings);
        }

        try {
            if (groups.getGroupSettings().contains(3)){
                Date otherSettingsDate = storeSettings.getOtherSettingsDate();
                if (otherSettingsDate!=null) timestampsJSONObject.put(new SettingsGroup(3).name(), DateHelper.dateToISO8601String(otherSettingsDate));
            }
            if (groups.getGroupSettings().contains(0)){
                Date inventoryItemsDate = storeSettings.getInventoryItemsDate();
                if (inventoryItemsDate!=null) timestampsJSONObject.put(new SettingsGroup(0).name(), DateHelper.dateToISO8601String(inventoryItemsDate));
            }
            if (groups.getGroupSettings().contains(1)){
                Date containerBottlesDate = storeSettings.getContainerBottlesDate();
                if (containerBottlesDate!=null) timestampsJSONObject.put(new SettingsGroup(1).name(), DateHelper.dateToISO8601String(containerBottlesDate));
            }
            if (groups.getGroupSettings().contains(2)){
                Date suggestivePickingOrderingDate = storeSettings.getSuggestiveOrderingDate();
                if (suggestivePickingOrderingDate!=null) timestampsJSONObject.put(new SettingsGroup(2).name(), DateHelper.dateToISO8601String(suggestivePickingOrderingDate));
            }
        } catch (Exception e) {

        }
        return timestampsJSONObject;
    }

    /**
     * Normalizes StoreSettings so later reads are consistent: empty group lists become "", and
     * every null group date takes the store's last modified date, which may itself be null. It
     * runs in its own transaction and does nothing for a null store or missing settings.
     */
    private static void assignSettingsGroupsDefaultsToStore(final Store store){
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                if (store!=null && store.getStoreSettings()!=null) {
                    if(TextUtils.isEmpty(store.getStoreSettings().getLocallyModifiedGroups())){
                        store.getStoreSettings().setLocallyModifiedGroups("");
                    }
                    if(TextUtils.isEmpty(store.getStoreSettings().getServerModifiedGroups())){
                        store.getStoreSettings().setServerModifiedGroups("");
                    }
                    if (store.getStoreSettings().getOtherSettingsDate()==null) {
                        store.getStoreSettings().setOtherSettingsDate(store.getStoreSettings().getLastModifiedDate());
                    }
                    if (store.getStoreSettings().getInventoryItemsDate()==null) {
                        store.getStoreSettings().setInventoryItemsDate(store.getStoreSettings().getLastModifiedDate());
                    }
                    if (store.getStoreSettings().getContainerBottlesDate()==null) {
                        store.getStoreSettings().setContainerBottlesDate(store.getStoreSettings().getLastModifiedDate());
                    }
                    if (store.getStoreSettings().getSuggestiveOrderingDate()==null) {
                        store.getStoreSettings().setSuggestiveOrderingDate(store.getStoreSettings().getLastModifiedDate());
                    }
                }
            }
        });
    }

    /**
     * Copies the server's ISO 8601 date for each selected group into the matching local date,
     * keyed by the group's name. Missing or empty values leave the local date unchanged. It writes
     * without opening a transaction of its own.
     */
    private static void updateSettingsGroupsDates(StoreSettings storeSettings, JSONObject jsonObject, SettingsGroup groups){
        if (groups.getGroupSettings().contains(3)){
            String otherSettingsDate = jsonObject.optString(new SettingsGroup(3).name());
            if (!TextUtils.isEmpty(otherSettingsDate)) storeSettings.setOtherSettingsDate(DateHelper.dateFromISO8601String(otherSettingsDate));
        }
        if (groups.getGroupSettings().contains(0)){
            String inventoryItemsDate = jsonObject.optString(new SettingsGroup(0).name());
            if (!TextUtils.isEmpty(inventoryItemsDate)) storeSettings.setInventoryItemsDate(DateHelper.dateFromISO8601String(inventoryItemsDate));
        }
        if (groups.getGroupSettings().contains(1)){
            String containerBottlesDate = jsonObject.optString(new SettingsGroup(1).name());
            if (!TextUtils.isEmpty(containerBottlesDate)) storeSettings.setContainerBottlesDate(DateHelper.dateFromISO8601String(containerBottlesDate));
        }
        if (groups.getGroupSettings().contains(2)){
            String suggestivePickingOrderingDate = jsonObject.optString(new SettingsGroup(2).name());
            if (!TextUtils.isEmpty(suggestivePickingOrderingDate)) storeSettings.setSuggestiveOrderingDate(DateHelper.dateFromISO8601String(suggestivePickingOrderingDate));
        }
    }

    /**
     * Builds the request metadata: store number when not empty, user contact fields, device model
     * and OS, app name, version and build, the app instance id and the current time. Any exception
     * stops the filling and the fields set so far are returned.
     */
    public static JSONObject metadataJsonObjectWithStore(Context ctx, Store store){
        JSONObject metadataJSONObject = new JSONObject();

        try
        {
            if (!TextUtils.isEmpty(store.getNumber())) metadataJSONObject.put("store", store.getNumber());

            metadataJSONObject.put("userName",  TextUtils.isEmpty(UserDefaultsHelper.getInstance(ctx).userName()) ? "" : UserDefaultsHelper.getInstance(ctx).userName());
            metadataJSONObject.put("userEmail",  TextUtils.isEmpty(UserDefaultsHelper.getInstance(ctx).userName()) ? "" : UserDefaultsHelper.getInstance(ctx).userEmail());
            metadataJSONObject.put("userPhone",  !TextUtils.isEmpty(UserDefaultsHelper.getInstance(ctx).userName()) ? UserDefaultsHelper.getInstance(ctx).userPhone() :"");
            metadataJSONObject.put("deviceName", Utilities.getUtilities().getDeviceName(false));
            metadataJSONObject.put("devicePlatform", Utilities.getUtilities().deviceLocalizedModel());
            metadataJSONObject.put("deviceModelName", Utilities.getUtilities().deviceModel());
            metadataJSONObject.put("deviceSystemName", Utilities.getUtilities().deviceSystemName());
            metadataJSONObject.put("deviceSystemVersion", Utilities.getUtilities().deviceSystemVersion());
            metadataJSONObject.put("appName", Utilities.getUtilities().getAppName(ctx));
            metadataJSONObject.put("appVersion", Utilities.getUtilities().getVersionName(ctx));
            // The flavor string follows the application's debug switch, not the build
            // configuration of this class.
            metadataJSONObject.put("appBuildFlavor", SubWayApplication.isDebugMode ? "Debug" : "Release");
            metadataJSONObject.put("appBuildNumber", Utilities.getUtilities().getVersionCode(ctx));
            // Combines the version name and code, e.g. name 2.3 and code 45 give "2.3 b45".
            metadataJSONObject.put("appFullVersion", Utilities.getUtilities().getVersionName(ctx) + " b" + Utilities.getUtilities().getVersionCode(ctx));
            metadataJSONObject.put("appInstanceId", UserDefaultsHelper.getInstance(ctx).appInstanceId(ctx));
            metadataJSONObject.put("date", DateHelper.dateToISO8601String(new Date()));
        } catch (Exception e) {

        }
        return metadataJSONObject;
    }


    /**
     * Splits a response into the settings object under settingsKey and its last modified date.
     * Either part can be null: the date when the key is absent, and the object when the key is
     * missing or not a JSON object.
     */
    public static SettingsResult settingsWithResponseJSON(JSONObject jsonObject, String settingsKey, String settingsLastModifiedKey) {
        Date date = null;

        if (jsonObject.has(settingsLastModifiedKey)) {
            date =  DateHelper.dateFromISO8601String(jsonObject.optString(settingsLastModifiedKey));
        }

        JSONObject json = jsonObject.optJSONObject(settingsKey);

        return new SettingsResult(json, date);
    }

    /**
     * Runs a SettingsUpdateOperation built from the store alone as an exclusive background
     * operation. If it cannot be queued, both statuses are reported as error along with the queue
     * error. Otherwise, on completion, the operation's own account status, store status and error
     * are passed on.
     */
    public static void loadBothSettingsIfNeededWithStore(final Context ctx, final Store store, final SettingsGroup settingGroup, final RestServiceClient.CompletionHandlerDynamicParams completion){
        final SettingsUpdateOperation operation = new SettingsUpdateOperation(ctx, store);
        BackgroundOperationManager.getInstance().addExclusiveOperation(ctx, operation, null, null, new NotQueuedCompletion() {
            @Override
            public void callback(SVError errorMessage) {
                completion.callback(LOAD_SETTINGS_STATUS_ERROR, LOAD_SETTINGS_STATUS_ERROR, errorMessage);
            }
        }, new SimpleOperationClosure() {
            @Override
            public void callback() {
                completion.callback(operation.accountSettingsStatus, operation.storeSettingsStatus, operation.operationError);
            }
        });
    }

    /**
     * Same flow as loadBothSettingsIfNeededWithStore, but the operation is given the store number,
     * both last modified dates and the settings groups explicitly.
     */
    public static void loadBothSettingsWithStore(final Context ctx, final Store store, final Date accountSettingsLastModifiedDate, final Date storeSettingsLastModifiedDate, final SettingsGroup settingGroup, final RestServiceClient.CompletionHandlerDynamicParams completion){
        final SettingsUpdateOperation operation = new SettingsUpdateOperation(ctx, store.getNumber(), accountSettingsLastModifiedDate, storeSettingsLastModifiedDate, settingGroup);
        BackgroundOperationManager.getInstance().addExclusiveOperation(ctx, operation, null, null, new NotQueuedCompletion() {
            @Override
            public void callback(SVError errorMessage) {
                completion.callback(LOAD_SETTINGS_STATUS_ERROR, LOAD_SETTINGS_STATUS_ERROR, errorMessage);
            }
        }, new SimpleOperationClosure() {
            @Override
            public void callback() {
                completion.callback(operation.accountSettingsStatus, operation.storeSettingsStatus, operation.operationError);
            }
        });
    }

    /**
     * Returns the last modified date only when the success key holds exactly "Success" and the
     * date key is present. Every other case returns null and writes code -1016 and a localized
     * message into the caller's error object, which must not be null.
     */
    public static Date lastModifiedDateFromResponseJSON(Context ctx, JSONObject jsonObject, String settingsSuccesKey, String settingsLastModifiedKey, SVError error) {
        String errorMessage = null;

        if (jsonObject.has(settingsSuccesKey)) {
            String lastModifiedDateString = jsonObject.optString(settingsSuccesKey);
            if (lastModifiedDateString.equals("Success")){
                if (jsonObject.has(settingsLastModifiedKey)) {
                    return DateHelper.dateFromISO8601String(jsonObject.optString(settingsLastModifiedKey));
                } else {
                    errorMessage = String.format(ctx.getString(R.string.last_modified_date_is_missing_or_invalid_s_), settingsLastModifiedKey);
                }
            } else {
                errorMessage = String.format(ctx.getString(R.string.unable_to_save_settings_s_s_), settingsSuccesKey, lastModifiedDateString);
            }
        } else {
            errorMessage = String.format(ctx.getString(R.string.no_status_response_value_s_is_missing_), settingsSuccesKey);
        }
        // The message is logged before the error object is filled.
        ZYLog.log(errorMessage);
        if (errorMessage!=null) {
            error.code = -1016;
            error.description = errorMessage;
        }
        return null;
    }


    public static void queryAndSaveSettingsWithStore(final Context ctx, final Store store, final Boolean saveAccountSettings, final Boolean saveStoreSettings, final SettingsGroup groups, final Boolean useAskLaterMessage, final Boolean showSuccessAlert, final Boolean showHud, final RestServiceClient.CompletionHandlerDynamicParams completion){
        store.getId();
        store.getNumber();

        // Groups 0 to 3 are the ones with per-group dates in StoreSettings; any of them counts as
        // a store-level sync. Account settings are tied to group 4 below.
        boolean syncStoreAccountSettings = (groups.getGroupSettings().contains(0) || groups.getGroupSettings().contains(2) || groups.getGroupSettings().contains(3) || groups.getGroupSettings().contains(1));
        boolean updatesAccountSettings = (saveAccountSettings && groups.getGroupSettings().contains(4));
        boolean updateStoreSettings = (saveStoreSettings && syncStoreAccountSettings);
        // Either kind of update is enough to take the first branch; the else branch logs that
        // neither was requested.
        if (updatesAccountSettings || updateStoreSettings) {
            completion.callback(null);
        } else {
            ZYLog.log("queryAndSaveSettingsWithStore requires saving or store account settings (or both)");
            completion.callback(null);
        }
    }

    /**
     * False when the store has no StoreSettings.
     */
    private static boolean isStoreSettingsModifiedWithStore(Store store) {
        return (store.getStoreSettings()!=null && store.getStoreSettings().isModified());
    }

    /**
     * False when the store has no account.
     */
    private static boolean isAccountSettingsModifiedWithStore(Store store) {
        return (store.getAccount()!=null && store.getAccount().isModified());
    }

    /**
     * False when there is no current store.
     */
    public static boolean settingsNeedsSavingWithCurrentStoreInContext(Context context){
        Store store = StoreManager.currentStore(context);
        return (store!=null && settingsNeedSavingAndUserCanUpdateWithStore(context, store));
    }

    /**
     * In one transaction, runs the caller's modifyBlock, sets the modified flag and then adjusts
     * the locally modified groups. Afterwards it logs the reason and optionally broadcasts a
     * settings-changed notice.
     */
    public static void updateStoreSettings(final Context context, final StoreSettings storeSettings, String queryString, final SettingsGroup groups, final boolean modified, boolean needSaveMessage, final RestServiceClient.CompletionHandlerDynamicParams modifyBlock){
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                if (modifyBlock!=null){
                    modifyBlock.callback();
                }
                // update and clear recompute the flag from the resulting group list, so this value
                // can be overridden. For example, modified false with stored {0,2}, groups {2} and
                // the clear switch on leaves {0} and sets modified back to true.
                storeSettings.setModified(modified);
                if (modified) {
                    update(groups, storeSettings);
                } else if (shouldClearSettingsFlags) {
                    clear(groups, storeSettings);
                }
            }
        });

        ZYLog.log("update Store Settings - modified: " + modified + ", reason: " + queryString + ")");

        if (needSaveMessage){
            postSettingsChangedNotification(context);
        }
    }

    /**
     * Sends an in-process broadcast only; receivers need a filter for this action string with the
     * default category.
     */
    public static void postSettingsChangedNotification(Context context){
        ZYLog.log("Posting SettingsStateChangedNotification");

        Intent broadCastIntent = new Intent();
        broadCastIntent.setAction("SettingsStateChangedNotification");
        broadCastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadCastIntent);
    }


    /**
     * Demo stores never need saving. Otherwise saving is needed when the user may update account
     * settings and the account is modified, or may update store settings and the store settings
     * are modified.
     */
    public static boolean settingsNeedSavingAndUserCanUpdateWithStore(Context context, Store store) {
        if (StoreManager.isDemoStore(store)) return false;

        UserDefaultsHelper userDefaultsHelper = UserDefaultsHelper.getInstance(context);

        boolean userCanUpdateAccountSettings = userDefaultsHelper.canUpdateAccountSettings();
        boolean accountSettingsModified = isAccountSettingsModifiedWithStore(store);

        boolean userCanUpdateStoreSettings = userDefaultsHelper.canUpdateStoreSettings();
        boolean storeSettingsModified = isStoreSettingsModifiedWithStore(store);

        // The second clause has no parentheses but still groups correctly, because && binds
        // tighter than ||.
        return ((userCanUpdateAccountSettings && accountSettingsModified) ||
                userCanUpdateStoreSettings && storeSettingsModified);
    }

    /**
     * In one transaction, ensures the store has StoreSettings, stores the raw settings data on
     * them and marks the store's configuration for update with the reason.
     */
    public static void assignPendingStoreSettingsDataWithStore(final Context context, final Store store, final String storeSettingsData, final String reasonMessage){
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                StoreSettings storeSettings = StoreManager.assignDefaultStoreSettingsToStore(store);
                storeSettings.setSavedSettingsData(storeSettingsData);
                ConfigLoader.setNeedsUpdateForStore(store, reasonMessage);
            }
        });
    }
}
