/*
 * Runs the settings load as a queued operation and turns the server response into one status per
 * side: loaded, up to date, not available or error. mainWithQueue finds the store and requests
 * both settings. It writes the returned account and store settings onto the account and store in
 * Realm. It records the statuses and error in public fields before calling fireFinished. Callbacks
 * carry three values in order: account value, store value, SVError. A settings-changed
 * notification is posted only when account settings were loaded.
 */
package com.bridabex.goops.subventory.operations;

import android.content.Context;

import com.bridabex.accuops.debug.R;
import com.bridabex.goops.subventory.manager.AccountManager;
import com.bridabex.goops.subventory.manager.SettingsManager;
import com.bridabex.goops.subventory.manager.SettingsResult;
import com.bridabex.goops.subventory.manager.StoreManager;
import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.Account;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.realm.pojos.StoreSettings;
import com.bridabex.goops.subventory.services.RestServiceClient;
import com.bridabex.goops.subventory.settings.selectivegroups.SettingsGroup;
import com.bridabex.goops.subventory.utilities.SVError;
import com.bridabex.goops.subventory.utilities.ZYLog;

import io.realm.Realm;

import java.util.Date;

import org.json.JSONObject;

public class SettingsUpdateOperation extends LoadSettingsOperation {

	/**
	 * These stay at the error status unless a response is processed.
	 */
	public int accountSettingsStatus = SettingsManager.LOAD_SETTINGS_STATUS_ERROR;
	public int storeSettingsStatus = SettingsManager.LOAD_SETTINGS_STATUS_ERROR;

	public SettingsUpdateOperation(Context context, String storeNumber, Date accountSettingsLastModifiedDate, Date storeSettingsLastModifiedDate, SettingsGroup settingGroup) {
		super(context, storeNumber, accountSettingsLastModifiedDate, storeSettingsLastModifiedDate, settingGroup);
	}

	public SettingsUpdateOperation(Context context, Store store) {
		super(context, store);
	}

	@Override
	public void mainWithQueue() {
		// The store is looked up by number, so it must be saved locally before the operation runs.
		Store store = StoreManager.findStore(this.storeNumber);

		loadBothSettingsIfNeededWithStore(context, store, settingGroup, new RestServiceClient.CompletionHandlerDynamicParams() {
			@Override
			public void callback(Object... args) {
				// Reads args in the order loadBothSettingsWithStore passes them: account status,
				// store status, error.
				final SVError error = (SVError)args[2];
				final int accountSettingsUpdateStatus = (int) args[0];
				final int storeSettingsUpdateStatus = (int) args[1];

				operationError = error;
				accountSettingsStatus = accountSettingsUpdateStatus;
				storeSettingsStatus = storeSettingsUpdateStatus;
				// The fields are set before fireFinished so listeners see the final results.
				fireFinished();
			}
		});
	}

	private void loadBothSettingsIfNeededWithStore(Context context, Store store, SettingsGroup settingGroup, final RestServiceClient.CompletionHandlerDynamicParams completion) {
		// Uses the dates given at construction as they are.
		Date lastModifiedAccountSettings = accountSettingsLastModifiedDate;
		Date lastModifiedStoreSettings  = storeSettingsLastModifiedDate;
		loadBothSettingsWithStore(context, store, lastModifiedAccountSettings, lastModifiedStoreSettings, settingGroup, completion);
	}

	//Load Settings
	private void loadBothSettingsWithStore(final Context context, final Store store, Date lastModifiedAccountSettings, Date lastModifiedStoreSettings, final SettingsGroup settingGroup, final RestServiceClient.CompletionHandlerDynamicParams completion) {

		// The account is resolved before the request, so the callback updates this same object.
		final Account account = AccountManager.accountWithStore(store);

		bothSettingsWithStore(context, store, lastModifiedAccountSettings, lastModifiedStoreSettings, settingGroup, new RestServiceClient.CompletionHandlerDynamicParams() {
			@Override
			public void callback(Object... args) {
				// The raw results and error are stored on the operation even when the request
				// fails.
				operationError = (SVError)args[2];
				accountSettings = (SettingsResult)args[0];
				storeSettings = (SettingsResult)args[1];
				if(args[2]==null) {
					String accountSettingsSource = "Loading account settings with store: " + store.getNumber();
					SettingsResult accountSettings = (SettingsResult)args[0];
					final JSONObject accountSettingsJSON = accountSettings.json;
					// Account settings are applied only when JSON came back and the group contains
					// 4; with JSON but no 4, the status falls to the date check below.
					if (accountSettingsJSON != null && settingGroup.getGroupSettings().contains(4)) {

						RealmService.getInstance().update(new RealmService.OnTransaction() {
                            @Override
                            public void onTransactionBody(Realm realm) {
								AccountManager.updateAccount(account, accountSettingsJSON, settingGroup);
								account.setLastModifiedDate(accountSettings.lastModifiedDate);
								store.setAccount(account);
							}
                        });

						// Called after the transaction commits, with the label built above as its
						// source.
						AccountManager.updateAccount(context, account, accountSettingsSource, false, false, null);
						accountSettingsStatus = SettingsManager.LOAD_SETTINGS_STATUS_LOADED;
					} else if (accountSettings.lastModifiedDate != null) {
						ZYLog.log("Account Settings are up-to-date");
						accountSettingsStatus = SettingsManager.LOAD_SETTINGS_STATUS_UP_TO_DATE;
					} else {
						ZYLog.log("(There are currently no account settings on the server for this store)");
						accountSettingsStatus = SettingsManager.LOAD_SETTINGS_STATUS_NOT_AVAILABLE;
					}

					SettingsResult storeSettings = (SettingsResult)args[1];
					final JSONObject storeSettingsJSON = storeSettings.json;
					// Store settings have no group check here;
					// assignPendingStoreSettingsWithDataStore checks group 3 itself.
					if (storeSettingsJSON != null) {
						RealmService.getInstance().update(new RealmService.OnTransaction() {
                            @Override
                            public void onTransactionBody(Realm realm) {
								// Makes sure a StoreSettings exists before the server's fields are
								// applied and its date is stamped with the server's value.
								StoreSettings settings = StoreManager.assignDefaultStoreSettingsToStore(store);
								assignPendingStoreSettingsWithDataStore(context, storeSettingsJSON, store, context.getString(R.string.updated_settings_from_the_cloud_), settingGroup);
								settings.setLastModifiedDate(storeSettings.lastModifiedDate);

								// Runs after the fields and date are set, inside the same
								// transaction.
								SettingsManager.updateServerModifiedGroupsWith(store, storeSettingsJSON, settingGroup, false);
							}
                        });

						storeSettingsStatus = SettingsManager.LOAD_SETTINGS_STATUS_LOADED;
					} else if (storeSettings.lastModifiedDate != null) {
						ZYLog.log("Store Settings are up-to-date");
						storeSettingsStatus = SettingsManager.LOAD_SETTINGS_STATUS_UP_TO_DATE;
					} else {
						ZYLog.log("(There are currently no store settings on the server for this store)");
						storeSettingsStatus = SettingsManager.LOAD_SETTINGS_STATUS_NOT_AVAILABLE;
					}

					// Store-only changes do not post the notification.
					if (accountSettingsStatus == SettingsManager.LOAD_SETTINGS_STATUS_LOADED)
						SettingsManager.postSettingsChangedNotification(context);

					completion.callback(accountSettingsStatus, storeSettingsStatus, null);
				} else {
					ZYLog.log("Error getting store settings: "+((SVError)args[2]).description);
					completion.callback(SettingsManager.LOAD_SETTINGS_STATUS_ERROR, SettingsManager.LOAD_SETTINGS_STATUS_ERROR, (SVError)args[2]);
				}
			}
		});
	}
}
