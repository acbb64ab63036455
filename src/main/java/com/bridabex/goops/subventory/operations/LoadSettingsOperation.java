/*
 * Fetches account and store settings for one store from the server in a single request, and
 * applies store settings to the local Realm store record. bothSettingsWithStore passes its
 * callback three values in order: account SettingsResult, store SettingsResult, SVError. The two
 * results are null whenever an error is given. assignPendingStoreSettingsWithDataStore writes
 * selected server fields onto the store's StoreSettings only when the settings group contains 3.
 * It then always passes the full JSON to SettingsManager as pending data.
 */
package com.bridabex.goops.subventory.operations;

import android.content.Context;

import com.bridabex.goops.subventory.manager.AccountManager;
import com.bridabex.goops.subventory.manager.SettingsManager;
import com.bridabex.goops.subventory.manager.SettingsResult;
import com.bridabex.goops.subventory.operations.core.UnderlyingConcurrentOperation;
import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.Account;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.realm.pojos.StoreSettings;
import com.bridabex.goops.subventory.services.RestServiceClient;
import com.bridabex.goops.subventory.services.RestServiceClient;
import com.bridabex.goops.subventory.services.SharedServiceClient;
import com.bridabex.goops.subventory.services.ZYServiceClient;
import com.bridabex.goops.subventory.settings.selectivegroups.SettingsGroup;
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier;
import com.bridabex.goops.subventory.utilities.SVError;

import io.realm.Realm;

import java.util.Date;

import org.json.JSONObject;

public class LoadSettingsOperation extends UnderlyingConcurrentOperation {

	/**
	 * Results of the last load, filled in by subclasses from the callback.
	 */
	public SettingsResult 	accountSettings,
							storeSettings;
	public SVError operationError;
	SettingsGroup settingGroup;

	String storeNumber;
	Date accountSettingsLastModifiedDate;
	Date storeSettingsLastModifiedDate;

	/**
	 * Keeps the dates the caller already holds; they are later passed to the settings request.
	 */
	public LoadSettingsOperation(Context context, String storeNumber, Date accountSettingsLastModifiedDate, Date storeSettingsLastModifiedDate, SettingsGroup settingGroup) {
		super(context);
		this.storeNumber = storeNumber;
		this.accountSettingsLastModifiedDate = accountSettingsLastModifiedDate;
		this.storeSettingsLastModifiedDate = storeSettingsLastModifiedDate;
		this.settingGroup = settingGroup;
	}

	/**
	 * Reads the last-modified dates from the store's account and its StoreSettings, so both must
	 * exist; the group is fixed to SettingsGroup(5).
	 */
	LoadSettingsOperation(Context context, Store store) {
		super(context);
		this.storeNumber = store.getNumber();
		Account account = AccountManager.accountWithStore(store);
		this.accountSettingsLastModifiedDate = account.getLastModifiedDate();
		this.storeSettingsLastModifiedDate = store.getStoreSettings().getLastModifiedDate();
		this.settingGroup = new SettingsGroup(5);
	}

	/**
	 * Note the date order: the store date goes before the account date in the call to
	 * client.settings.
	 */
	void bothSettingsWithStore(final Context context, final Store store, Date accountSettingsLastModifiedDate, Date storeSettingsLastModifiedDate, SettingsGroup settingGroup, final RestServiceClient.CompletionHandlerDynamicParams completion) {
		final SharedServiceClient client = ZYServiceClient.currentService(context, CommonHeaderIdentifier.HeaderType.GOVENTORY);
		client.settings(context, store.getNumber(), storeSettingsLastModifiedDate, accountSettingsLastModifiedDate, "both", new RestServiceClient.CompletionHandler() {
			public void callback(Object dataObj, Object error) {
				// Errors arrive as strings; one containing "errorCode: 401" maps to SVError 401,
				// and any other maps to -2000.
				if (error != null) {
					if(((String)error).contains("errorCode: 401"))
						completion.callback(null, null, new SVError(401, (String) error));
					else
						completion.callback(null, null, new SVError(-2000, (String) error));
					return;
				}

				// setError is handed to the parser and reported as the error when no response JSON
				// comes back.
				SVError setError =  new SVError();
				JSONObject responseJSON = client.settingsResponseJSONFromObject(context, dataObj, 0, setError);
				if (responseJSON != null) {
					// Each result is read from its own pair of keys, a settings object and a
					// last-modified field.
					SettingsResult accountSettings = SettingsManager.settingsWithResponseJSON(responseJSON, "accountSettings", "lastModifiedAccountSettings");
					SettingsResult storeSettings = SettingsManager.settingsWithResponseJSON(responseJSON, "storeSettings", "lastModifiedStoreSettings");
					completion.callback(accountSettings, storeSettings, null);
				} else {
					completion.callback(null, null, setError);
				}
			}
		});
	}

	/**
	 * Runs in a Realm transaction, so the StoreSettings changes are persisted together with the
	 * pending data.
	 */
	void assignPendingStoreSettingsWithDataStore(final Context context, final JSONObject storeSettingsJSON, final Store store, final String storeSettingsSource, final SettingsGroup settingGroup) {
		RealmService.getInstance().update(new RealmService.OnTransaction() {
			@Override
			public void onTransactionBody(Realm realm) {
				// Only groups containing 3 apply these fields; the pending data write below
				// happens either way.
				if(settingGroup.getGroupSettings().contains(3)) {
					StoreSettings settings = store.getStoreSettings();
					if (settings != null) {
						// optDouble gives NaN for a missing or non-numeric key, so an absent value
						// leaves the current setting unchanged.
						Double itemAbnormalQuantityThreshold = storeSettingsJSON.optDouble("itemAbnormalQuantityThreshold");
						if (! itemAbnormalQuantityThreshold.isNaN())
							settings.setItemAbnormalQuantityThreshold(itemAbnormalQuantityThreshold);
						Double pastWeeks = storeSettingsJSON.optDouble("pastWeeks");
						if (! pastWeeks.isNaN())
							settings.setPastWeeks(pastWeeks);
						// Checked with has, so a missing key keeps the existing value instead of
						// becoming false.
						if (storeSettingsJSON.has("acceptAllInvoiceQuantities")) {
							Boolean acceptAllInvoiceQuantities = storeSettingsJSON.optBoolean("acceptAllInvoiceQuantities");
							settings.setAcceptAllInvoiceQuantities(acceptAllInvoiceQuantities);
						}
						// These two have no presence check, so a missing key sets them to false.
						boolean useSpeechInventoryEntry = storeSettingsJSON.optBoolean("useSpeechInventoryEntry");
						settings.setUseSpeechInventoryEntry(useSpeechInventoryEntry);
						boolean showDiscountAlert = storeSettingsJSON.optBoolean("showDiscountAlert");
						settings.setShowDiscountAlert(showDiscountAlert);

						// The explicit NaN default leaves the threshold unchanged when the key is
						// absent.
						double caseCountThreshold = storeSettingsJSON.optDouble("caseCountThreshold", Double.NaN);
						if(!Double.isNaN(caseCountThreshold))
							settings.setCaseCountThreshold(caseCountThreshold);
					}
				}

				// Stores the full JSON text and the source label, whatever the group check
				// decided.
				SettingsManager.assignPendingStoreSettingsDataWithStore(context, store, storeSettingsJSON.toString(), storeSettingsSource);
			}
		});
	}
}
