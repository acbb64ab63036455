/*
 * Keeps each store's Account record in the Realm database in step with fixed defaults, device
 * preferences and server JSON. New accounts get a random key and a set of default values, and
 * accountWithStore and currentAccount create one on demand when a store has none. Server settings
 * arrive as a JSON dictionary: general fields are copied only when settings group 4 is selected,
 * while the account's dist centers and their cutoff times are deleted and rebuilt from the JSON on
 * every call. All writes go through RealmService.update transactions, and settings changes also
 * mark or clear group 4 on the current store's settings.
 */
package com.bridabex.goops.subventory.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.Account;
import com.bridabex.goops.subventory.realm.pojos.AccountDistCenter;
import com.bridabex.goops.subventory.realm.pojos.AccountDistCenterCutoff;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.realm.pojos.StoreSettings;
import com.bridabex.goops.subventory.services.RestServiceClient;
import com.bridabex.goops.subventory.settings.selectivegroups.SettingsGroup;
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper;
import com.bridabex.goops.subventory.utilities.ZYLog;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountManager {

    /**
     * Default number of days an item counts as new.
     */
    public static int NEW_ITEM_DAYS_DEFAULT = 7;

    /**
     * Default number of days an item counts as modified.
     */
    public static int MODIFIED_ITEM_DAYS_DEFAULT = 7;

    /**
     * Removes the account through RealmService without touching any store; deleteObsoleteAccounts
     * calls it only for accounts that have no stores.
     */
    public static void delete(final Account account) {
        RealmService.getInstance().delete(account);
    }

    /**
     * Builds the account in two steps. The first transaction creates the row under an id taken
     * from the hash code of a random UUID string and gives it a second random UUID as its key. The
     * row is then found again by that id and passed to assignDefaultSettingsWithAccount.
     */
    public static Account createAccount() {

        // The id is captured before the transaction so that the lambda and the later find use the
        // same value.
        int id = UUID.randomUUID().toString().hashCode(); // generate a new unique ID
        RealmService.getInstance().update(realm -> {
            Account account = RealmService.getInstance().createObject(Account.class, id);
            account.setKey(UUID.randomUUID().toString());

        });

        return assignDefaultSettingsWithAccount(RealmService.getInstance().find("id", id, Account.class));
    }

    /**
     * Assigns the default settings to a new Account.
     */
    private static Account assignDefaultSettingsWithAccount(final Account account) {

        // All defaults are written in one transaction. The only caller is createAccount, so
        // existing accounts never reach this method. Continuous barcode off and multiplication on
        // match the fallbacks that assignDeviceSettingsToAccount reads from the preferences file.
        RealmService.getInstance().update(realm -> {

            account.setExpiredProductWarningDays(1); // day default
            account.setDisplayBarcodeContinuousMode(false);
            account.setUseMultiplication(true);
            account.setResetPricingOnUpdate(false);
            account.setDisplayAlternateProductName(true); // true is default when account is new
            account.setInvoiceRemoveDays(30);
            account.setAutoSignOutWhenIdle(true);
            // 604800000 is 7 days × 24 h × 3600 s × 1000 ms, the same unit the server value is
            // converted to in updateAccountGeneralSettings.
            account.setAutoSignOutIdlePeriod(604800000L); // week in ms default
            account.setShowInventoryLocationWarnings(true);
            account.setShowInventoryAlternateWarnings(true);
            // Reads the public static defaults at creation time, so changing NEW_ITEM_DAYS_DEFAULT
            // or MODIFIED_ITEM_DAYS_DEFAULT first changes what a new account starts with.
            account.setNewItemDays(NEW_ITEM_DAYS_DEFAULT);
            account.setModifiedItemDays(MODIFIED_ITEM_DAYS_DEFAULT);
            account.setIgnoreWISRForSubwayPOS(false);
            account.setIncludeDiagnosticColumnsForOrderCSV(false);
            account.setEmailInvoice(false);
            account.setEmailOrder(false);
            account.setEmailOrderConfirmation(false);
            account.setConfirmationEmails("");

            // The reminder repeat starts as the text "none"; the server can replace it through the
            // inventoryReminderRepeat key.
            account.setInventoryReminderRepeat("none");

            account.setLocallyModifiedGroups("");

        });

        return account;
    }

    /**
     * Returns the store's existing account, or creates one and links it. The link is set on a copy
     * of the store fetched by id inside the transaction, and the result is read back from the
     * passed store afterwards.
     */
    public static Account accountWithStore(final Store store) {
        if (store.getAccount() != null)
            return store.getAccount();

        // Only the id is captured, so the store can be fetched again inside the transaction.
        final int id = store.getId();
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                final Store copyStore = StoreManager.storeById(id);

                // createAccount opens its own update calls from inside this transaction.
                copyStore.setAccount(createAccount());

            }
        });
        return store.getAccount();
    }


    /**
     * Update Realm Account logged into from Android-side
     * We refer to these as "Android user defaults" because they typically are obtained from or assigned to UserDefaults
     * (which are named Android prefs here).
     */
    public static Account assignDeviceSettingsToAccount(final Context context, final Account account) {
        // Copies device preferences onto the account in one transaction. Two switches come
        // straight from the private "MyPrefs" file, with defaults of false for continuous barcode
        // and true for multiplication, and the rest come from UserDefaultsHelper. Fields this
        // method does not set, such as new-item days or the email options, keep their values.
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                SharedPreferences sharedPref = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                account.setDisplayBarcodeContinuousMode(sharedPref.getBoolean("continuousBarCodeSwitch", false));
                account.setUseMultiplication(sharedPref.getBoolean("multiplicationSwitch", true));
                boolean resetPricingOnUpdate = UserDefaultsHelper.getInstance(context).resetPricingOnUpdate();
                account.setResetPricingOnUpdate(resetPricingOnUpdate);
                int invoiceRemoveDays = UserDefaultsHelper.getInstance(context).invoiceRemoveDays();
                account.setInvoiceRemoveDays(invoiceRemoveDays);
                boolean autoSignOutWhenIdle = UserDefaultsHelper.getInstance(context).autoSignOutWhenIdle();
                account.setAutoSignOutWhenIdle(autoSignOutWhenIdle);
                long autoSignOutIdlePeriod = UserDefaultsHelper.getInstance(context).autoSignOutIdlePeriod();
                account.setAutoSignOutIdlePeriod(autoSignOutIdlePeriod);
                boolean showInventoryLocationWarnings = UserDefaultsHelper.getInstance(context).showInventoryLocationWarnings();
                account.setShowInventoryLocationWarnings(showInventoryLocationWarnings);
                boolean showInventoryAlternateWarnings = UserDefaultsHelper.getInstance(context).showInventoryAlternateWarnings();
                account.setShowInventoryAlternateWarnings(showInventoryAlternateWarnings);
                boolean ignoreWISRForSubwayPOS = UserDefaultsHelper.getInstance(context).ignoreWISRForSubwayPOS();
                account.setIgnoreWISRForSubwayPOS(ignoreWISRForSubwayPOS);
                boolean includeDiagnosticColumnsForOrderCSV = UserDefaultsHelper.getInstance(context).includeDiagnosticColumnsForOrderCSV();
                account.setIncludeDiagnosticColumnsForOrderCSV(includeDiagnosticColumnsForOrderCSV);

            }
        });
        return account;
    }


    /**
     * Applies a server settings dictionary to the account. General fields change only when the
     * selected groups include 4. Dist centers are replaced on every call, so a dictionary without
     * a distCenters array leaves the account with none.
     */
    public static void updateAccount(final Account account, final JSONObject jsonDict, final SettingsGroup groups) {
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {

                // group 4: general settings
                if (groups.getGroupSettings().contains(4))
                    updateAccountGeneralSettings(account, jsonDict);

                // The delete-then-create helpers open their own update calls, nested within this
                // transaction.
                updateAccountDistCentersWithAccount(account, jsonDict);
            }
        });
    }

    /**
     * Each field is written only when its key is present, so absent keys keep the current value.
     * Numbers are read with optInt, optLong or optDouble, which give 0 or NaN when the value
     * cannot be read as a number. Boolean-like fields go through extractFieldValue. Some JSON keys
     * differ from their setter names, for example showAlternateProductName sets the
     * display-alternate-name flag.
     */
    private static void updateAccountGeneralSettings(Account account, JSONObject jsonDict) {
        // expiration settings:
        if (jsonDict.has("expiredProductWarningDays"))
            account.setExpiredProductWarningDays(jsonDict.optInt("expiredProductWarningDays"));

        if (jsonDict.has("displayBarcodeContinuousMode"))
            account.setDisplayBarcodeContinuousMode(extractFieldValue(jsonDict, "displayBarcodeContinuousMode"));

        if (jsonDict.has("useMultiplication"))
            account.setUseMultiplication(extractFieldValue(jsonDict, "useMultiplication"));

        if (jsonDict.has("resetPricingOnUpdate"))
            account.setResetPricingOnUpdate(extractFieldValue(jsonDict, "resetPricingOnUpdate"));

        if (jsonDict.has("showAlternateProductName"))
            account.setDisplayAlternateProductName(extractFieldValue(jsonDict, "showAlternateProductName"));

        // inventory warnings:
        if (jsonDict.has("showInventoryLocationWarnings"))
            account.setShowInventoryLocationWarnings(extractFieldValue(jsonDict, "showInventoryLocationWarnings"));

        if (jsonDict.has("showInventoryAlternateWarnings"))
            account.setShowInventoryAlternateWarnings(extractFieldValue(jsonDict, "showInventoryAlternateWarnings"));

        if (jsonDict.has("newItemDays"))
            account.setNewItemDays(jsonDict.optInt("newItemDays"));

        if (jsonDict.has("modifiedItemDays"))
            account.setModifiedItemDays(jsonDict.optInt("modifiedItemDays"));

        // additional settings:
        if (jsonDict.has("showHiddenProductLocations"))
            account.setShowHiddenProductLocations(extractFieldValue(jsonDict, "showHiddenProductLocations"));

        if (jsonDict.has("setDefaultScannedQuantity"))
            account.setSetDefaultScannedQuantity(extractFieldValue(jsonDict, "setDefaultScannedQuantity"));

        if (jsonDict.has("ignoreWISRForSubwayPOS"))
            account.setIgnoreWISRForSubwayPOS(extractFieldValue(jsonDict, "ignoreWISRForSubwayPOS"));

        if (jsonDict.has("notifyNullQuantityOnExport"))
            account.setNotifyNullQuantityOnExport(extractFieldValue(jsonDict, "notifyNullQuantityOnExport"));

        if (jsonDict.has("otherMeasureStepQuantity"))
            account.setOtherMeasureStepQuantity(jsonDict.optDouble("otherMeasureStepQuantity"));

        if (jsonDict.has("invoiceRemoveDays"))
            account.setInvoiceRemoveDays(jsonDict.optInt("invoiceRemoveDays"));

        if (jsonDict.has("autoSignOutWhenIdle"))
            account.setAutoSignOutWhenIdle(extractFieldValue(jsonDict, "autoSignOutWhenIdle"));

        // Example: 3600 from the server is stored as 3600000.
        if (jsonDict.has("autoSignOutIdlePeriod")) // got from server
            // we multiply by 1000 because Android equivalent is expressed in milliseconds:
            account.setAutoSignOutIdlePeriod(jsonDict.optLong("autoSignOutIdlePeriod")*1000);

        if (jsonDict.has("includeDiagnosticColumnsForOrderCSV"))
            account.setIncludeDiagnosticColumnsForOrderCSV(extractFieldValue(jsonDict, "includeDiagnosticColumnsForOrderCSV"));

        // email and SMS settings:
        if (jsonDict.has("emailInvoice"))
            account.setEmailInvoice(extractFieldValue(jsonDict, "emailInvoice"));

        if (jsonDict.has("emailOrder"))
            account.setEmailOrder(extractFieldValue(jsonDict, "emailOrder"));

        if (jsonDict.has("emailOrderConfirmation"))
            account.setEmailOrderConfirmation(extractFieldValue(jsonDict, "emailOrderConfirmation"));

        if (jsonDict.has("confirmationEmails"))
            account.setConfirmationEmails(jsonDict.optString("confirmationEmails"));

        if (jsonDict.has("inventoryReminderRepeat"))
            account.setInventoryReminderRepeat(jsonDict.optString("inventoryReminderRepeat"));

        // could be remotely set by server.
        if (jsonDict.has("withdrawalSMSPhoneNumbers"))
            account.setWithdrawalPhoneNumber(jsonDict.optString("withdrawalSMSPhoneNumbers"));

        // Read with optBoolean, which accepts true or the text "true" but not the number 1, unlike
        // the fields that go through extractFieldValue.
        if (jsonDict.has("receiveWithdrawalSMS"))
            account.setWithdrawalWithSMS(jsonDict.optBoolean("receiveWithdrawalSMS"));

        jsonDict.optJSONObject("quickBooks");
    }

    /**
     * Turns a JSON value into a flag. Integer 1 and Double 1.0 give true, and a Boolean is taken
     * as it is. Anything else gives false, including 0, 2, a value of any other type, or a missing
     * key.
     */
    private static boolean extractFieldValue(JSONObject jsonDict, String key) {
        boolean returnVal = false;
        Object object = jsonDict.opt(key);
        if (object == null)
            return  false;

        if (object instanceof Integer) {
            Integer integer = (Integer) object;
            // just to make sure anything changed, 0 or 1:
            if (integer == 1)
                returnVal = true;
        } else if (object instanceof Double) {
            Double aDouble = (Double) object;
            if (aDouble.equals(1.0)) {
               returnVal = true;
            }
        } else if (object instanceof Boolean) {
            returnVal = (Boolean) object;
        }

        return returnVal;
    }

    /**
     * Returns null when there is no current store. Otherwise it returns the store's account,
     * creating and linking one through accountWithStore if the store has none yet.
     */
    public static Account currentAccount(Context context) {
        Store store = StoreManager.currentStore(context);
        if (store != null && store.getAccount() != null)
            return store.getAccount();
        if (store != null && store.getAccount() == null)
            return accountWithStore(store);
        return null;
    }

    /**
     * Runs the caller's modifyBlock and sets the modified flag inside one transaction, then marks
     * or clears settings group 4 on the current store's settings. Clearing happens only when
     * isModified is false and SettingsManager.shouldClearSettingsFlags is set. With no current
     * store, or a store without settings, only the account changes. The log line and the optional
     * settings-changed notification run after the transaction.
     */
    public static void updateAccount(final Context context, final Account account
            , String reason, final boolean isModified, boolean saveAndPostNotification, final RestServiceClient.CompletionHandlerDynamicParams modifyBlock) {

        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                // modifyBlock runs first, so its account edits land in the same transaction as the
                // modified flag.
                if (modifyBlock != null)
                    modifyBlock.callback();

                account.setModified(isModified);

                final Store store = StoreManager.currentStore(context);
                if (store != null) {
                    StoreSettings storeSettings = store.getStoreSettings();
                    if (storeSettings != null) {
                        // group 4: general settings
                        if (isModified)
                            SettingsManager.update(new SettingsGroup(4), storeSettings);
                        else {
                            if (SettingsManager.shouldClearSettingsFlags)
                                SettingsManager.clear(new SettingsGroup(4), storeSettings);
                        }
                    }
                }
            }
        });

        ZYLog.log("Update Account Settings - modified: " + isModified + ", reason: " + reason + ")");

        if (saveAndPostNotification)
            SettingsManager.postSettingsChangedNotification(context);
    }

    private static List<Account> fetchAllAccounts() {
        return RealmService.getInstance().findAll(Account.class);
    }

    // checks for any Accounts that aren't assigned to any Stores, deletes them and returns the number deleted.
    public static int deleteObsoleteAccounts() {
        int numberDeleted = 0;
        List<Account> accounts = RealmService.getInstance().findAll(Account.class);
        // An account whose store list is null or empty counts as obsolete. For example, three
        // accounts of which one has no stores gives a result of 1.
        for (int i = 0; i < accounts.size(); i++) {
            Account account = accounts.get(i);
            RealmList<Store> stores = account.getStores();
            if (stores == null || stores.size() == 0) {
                delete(account);
                numberDeleted++;

            }
        }
        ZYLog.log("deleteObsoleteAccounts: numberDeleted=" + numberDeleted);
        return numberDeleted;
    }


    // dump for debugging.
    public static void logAccountsAndAssignedStores() {
        // Logs the account count, then each account key followed by its indented store numbers, or
        // "(no stores)".
        List<Account> allAccounts = fetchAllAccounts();
        ZYLog.log("Accounts: " + allAccounts.size());
        for (Account account : allAccounts) {
            ZYLog.log("  " + account.getKey());
            RealmList<Store> stores = account.getStores();
            if (stores == null || stores.size() == 0)
                ZYLog.log("    (no stores)");
            else {
                for (Store store : stores) {
                    ZYLog.log("    " + store.getNumber());
                }
            }
        }
    }

    /**
     * Creates the dist center row under the hash of a random UUID, ties it to the account and uses
     * the server's code as its key. It is called only from within the update transaction in
     * createAccountDistCentersWithAccount.
     */
    private static AccountDistCenter createAccountDistCenterWithAccount(Account account, String distCenterKey) {
        AccountDistCenter accountDistCenter = RealmService.getInstance().createObject(AccountDistCenter.class, UUID.randomUUID().toString().hashCode());
        accountDistCenter.setAccount(account);
        accountDistCenter.setKey(distCenterKey);
        return accountDistCenter;
    }

    /**
     * Deleting first means the account's dist centers afterwards are exactly those in the JSON.
     * Repeated codes in the JSON each become a separate row.
     */
    private static void updateAccountDistCentersWithAccount(Account account, JSONObject jsonDict) {
        deleteAccountDistCentersWithAccount(account); // delete existing dist centers of account
        createAccountDistCentersWithAccount(account, jsonDict);
    }

    /**
     * Skips entries that are not objects or that have an empty or missing code. Each accepted
     * entry gets its own transaction, with its cutoff times created inside it. Example:
     * [{"code":"A"},{"name":"B"}] creates one dist center, A, with no cutoffs.
     */
    private static void createAccountDistCentersWithAccount(final Account account, JSONObject jsonDict) {
        JSONArray distCentersJSONArray = jsonDict.optJSONArray(DistCenterJSON.DistCentersKey);
        if (distCentersJSONArray == null)
            return;

        for (int i = 0; i < distCentersJSONArray.length(); i++) {
            final JSONObject distCentersJSON = distCentersJSONArray.optJSONObject(i);
            if (distCentersJSON == null)
                continue;

            final String distCenterKey = distCentersJSON.optString(DistCenterJSON.CodeKey);
            if (TextUtils.isEmpty(distCenterKey)) continue;

            RealmService.getInstance().update(new RealmService.OnTransaction() {
                @Override
                public void onTransactionBody(Realm realm) {
                    AccountDistCenter accountDistCenter = createAccountDistCenterWithAccount(account, distCenterKey);

                    JSONArray cutoffTimesJSONArray = distCentersJSON.optJSONArray(DistCenterJSON.CutOffTimesArrayKey);
                    if (cutoffTimesJSONArray != null) {
                        createAllCutoffTimesWithAccountDistCenter(accountDistCenter, cutoffTimesJSONArray);
                    }

                }
            });
        }
    }

    /**
     * Deletes each dist center in account.getDistCenters() in a single transaction.
     */
    private static void deleteAccountDistCentersWithAccount(final Account account) {
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                for (AccountDistCenter accountDistCenter : account.getDistCenters()) {
                    RealmService.getInstance().delete(accountDistCenter);
                }
            }
        });
    }

    /**
     * Skips entries that are not objects or that lack either the dayOfWeek or the cutOffTime text.
     * Each remaining pair becomes one cutoff row. Example: three entries, one missing cutOffTime,
     * create two cutoffs.
     */
    private static void createAllCutoffTimesWithAccountDistCenter(final AccountDistCenter accountDistCenter, JSONArray jsonArray) {
        for (int i=0; i<jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject == null)
                continue;

            String dayOfWeek = jsonObject.optString(DistCenterJSON.DayOfWeekKey);
            String hhMM = jsonObject.optString(DistCenterJSON.CutOffTimeKey);
            if (TextUtils.isEmpty(dayOfWeek) || TextUtils.isEmpty(hhMM))
                continue;

            createCutoffTimeWithAccountDistCenter(accountDistCenter, dayOfWeek, hhMM);
        }
    }

    /**
     * Each cutoff row gets its own update call and an id from the hash of a random UUID. Day and
     * time are stored as given, without parsing.
     */
    private static void createCutoffTimeWithAccountDistCenter(final AccountDistCenter accountDistCenter, final String dayOfWeek, final String hhmm) {
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                AccountDistCenterCutoff cutoffTime = RealmService.getInstance().createObject(AccountDistCenterCutoff.class, UUID.randomUUID().toString().hashCode());
                cutoffTime.setDistCenter(accountDistCenter);
                cutoffTime.setDayOfWeek(dayOfWeek);
                cutoffTime.setHhMM(hhmm);
            }
        });
    }

}
