/*
 * Rebuilds a store's configuration-derived records from the configuration documents attached to
 * it. updateStore re-reads the store by id inside an async Realm transaction and picks the
 * SubwayPOS path or the SubShop path. Each path parses the master, product, UOM, POS and
 * distribution-centre configurations into an UpdateContext, and reports a localized message
 * through the failure callback when a required one is missing or unparseable. A valid context goes
 * through updateWithContext to updateConfigurationWithContext, which saves serialized store data,
 * deletes and regenerates entities through a fixed list of updaters, restores the saved data, then
 * refreshes product names, plurals and settings listeners.
 */
package com.bridabex.goops.subventory.loadconfiguration.updater;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bridabex.accuops.debug.R;
import com.bridabex.goops.entity.StoreGoOps;
import com.bridabex.goops.subventory.SubWayApplication;
import com.bridabex.goops.subventory.loadconfiguration.ConfigCommon;
import com.bridabex.goops.subventory.loadconfiguration.ConfigLoader;
import com.bridabex.goops.subventory.loadconfiguration.DispatchQueue;
import com.bridabex.goops.subventory.loadconfiguration.EntityJSONSerializer;
import com.bridabex.goops.subventory.loadconfiguration.SIConfigLoader;
import com.bridabex.goops.subventory.manager.PluralManager;
import com.bridabex.goops.subventory.manager.ProductManager;
import com.bridabex.goops.subventory.manager.SettingsManager;
import com.bridabex.goops.subventory.manager.StoreManager;
import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.ConfigurationEntity;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.realm.pojos.StoreConfiguration;
import com.bridabex.goops.subventory.settings.selectivegroups.SettingsGroup;
import com.bridabex.goops.subventory.utilities.JSONHelper;
import com.bridabex.goops.subventory.utilities.Log;
import com.bridabex.goops.subventory.utilities.SIEntityManager;
import com.bridabex.goops.subventory.utilities.SubwayLog;
import com.bridabex.goops.utilities.Utilities;
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUpdater {

	private Log 			log;
	private DispatchQueue	queue;

	public SIConfigLoader.ProgressDelegate progressDelegate;

	/**
	 * Returns this so it can be chained after the constructor; a null queue is replaced by a new
	 * DispatchQueue, so the field is non-null after this call.
	 */
	public ConfigUpdater initWithLog(Log log, DispatchQueue queue) {
		this.log   = log;
		this.queue = queue != null ? queue : new DispatchQueue();

		return this;
	}

	public void updateStore(final Context ctx, final Store store, final SettingsGroup settingsGroup, final Handler.Callback success, final Handler.Callback failure) {
		// Only the id is captured; the transaction body looks the store up again by id and works
		// on that copy rather than on the passed object.
		final int storeId = store.getId();

		RealmService.getInstance().updateAsync(new RealmService.OnTransaction() {
			@Override
			public void onTransactionBody(Realm realm) {
				Store copyStore = StoreManager.storeById(storeId);
				// If the store no longer exists, the failure callback gets the SubShop error
				// string whatever kind the store was.
				if (copyStore == null) {
					Message msg = new Message();
					msg.obj = ctx.getString(R.string.unable_to_update_subshop_location);
					failure.handleMessage(msg);
				} else if (copyStore.isPOSConfigured()) {
					updateSubwayPOSStore(ctx, copyStore, settingsGroup, success, failure);
				} else {
					// This branch is taken for stores that are not POS configured.
					updateSubShopStore(ctx, copyStore, settingsGroup, success, failure);
				}
			}
		});


		// These lines use the passed store, not the copy, and do not depend on which callback the
		// update ends with.
		StoreGoOps mStore = new StoreGoOps(store);
		AppSharedPreferences.Companion.getInstance(ctx).saveCurrentStore(Utilities.Companion.getSerializedStore(mStore));
		SubWayApplication.setCurrentStoreNumber(mStore.getNumber(), mStore.getNumberStripped());
	}

	/**
	 * Master, product and UOM configurations are required. Each one is checked even after an
	 * earlier one fails, so every missing sheet is logged. If any is absent or fails to parse, no
	 * update runs and one failure message is sent.
	 */
	private void updateSubShopStore(Context ctx, Store store, SettingsGroup settingsGroup, Handler.Callback success, Handler.Callback failure) {
		boolean configGood = true;
		UpdateContext context = new UpdateContext(ctx, store, store.isPOSConfigured());

		if (store.getMasterConfig() != null) {
			context.masterConfig = ConfigCommon.configDictFromConfiguration(store.getMasterConfig(), this.log);
			if (context.masterConfig == null) {
				configGood = false;
			}
		} else {
			this.log.error("SubShop Master configurationModel missing for store: " + store.getNumber() );
			configGood = false;
		}

		if (store.getProductConfig() != null) {
			context.subShopProductConfig = ConfigCommon.configDictFromConfiguration(store.getProductConfig(), this.log);
			if (context.subShopProductConfig == null) {
				configGood = false;
			}
		} else {
			this.log.error("SubShop Product configurationModel missing for store/DC: " + store.getNumber()+"/"+store.getOtherDistCenterCodes());
			configGood = false;
		}

		if (store.getUomConfig() != null) {
			context.subShopUOMConfig = ConfigCommon.configDictFromConfiguration(store.getUomConfig(), this.log);
			if (context.subShopUOMConfig == null) {
				configGood = false;
			}
		} else {
			String uomSheetName = ConfigCommon.uomSheetNameForStore(store);
			this.log.error("SubShop UOM configurationModel missing for store: " + store.getNumber() + ", name: " + uomSheetName);
			configGood = false;
		}

		if (configGood) {
			// Distribution-centre and POS configurations are optional here; if absent, their
			// context fields keep whatever UpdateContext starts with.
			if (store.getDistCenterConfigs() != null) {
				context.distCenterConfigs = makeDistCentersConfigDictWithSet(store.getDistCenterConfigs().toArray());
			}

			// A POS configuration that fails to parse leaves storePOSConfig null but does not stop
			// the update.
			if (store.getPosConfig() != null) {
				context.storePOSConfig = ConfigCommon.configDictFromConfiguration(store.getPosConfig(), log);
				if(context.storePOSConfig == null) {
				}
			}

			updateWithContext(ctx, context, settingsGroup, success, failure);
		} else {
			Message msg = new Message();
			msg.obj = ctx.getString(R.string.unable_to_update_subshop_location);
			failure.handleMessage(msg);
		}
	}

	/**
	 * configGood becomes true only on the single path that reaches updateWithContext. Every other
	 * branch only logs, and the shared check at the end sends exactly one SubwayPOS failure
	 * message.
	 */
	private void updateSubwayPOSStore(final Context ctx, Store store, SettingsGroup settingsGroup, final Handler.Callback success, Handler.Callback failure) {
		boolean configGood = false;
		UpdateContext context = new UpdateContext(ctx, store, store.isPOSConfigured());

		if (context.isPOSConfiguredStore) {

			context.masterConfig = ConfigCommon.configDictFromConfiguration(store.getMasterConfig(), this.log);
			if (context.masterConfig != null) {

				// The master configuration must be the SubwayPOS master, compared
				// case-insensitively; a store pointing at another master sheet is rejected.
				if (store.getMasterConfig().getKey().equalsIgnoreCase(ConfigCommon.configKeyForSubwayPOSMaster())) {

					if (store.getDistCenterConfigs() != null) {
						context.distCenterConfigs = makeDistCentersConfigDictWithSet(store.getDistCenterConfigs().toArray());
					}

					// Unlike the SubShop path, a valid store POS configuration is required here.
					context.storePOSConfig = ConfigCommon.configDictFromConfiguration(store.getPosConfig(), this.log);
					if (context.storePOSConfig != null) {
						configGood = true;
						updateWithContext(ctx, context, settingsGroup, success, failure);
					} else {
						this.log.error("This store is not assigned to a valid store POS configurationModel");
					}

				} else {
					this.log.error("Invalid SubwayPOS master configurationModel as this has the key: " + store.getMasterConfig().getKey() );
				}

			} else {
				this.log.error("This store is not assigned to a valid SubwayPOS master configurationModel");
			}

		} else {
			this.log.error("Store " + StoreManager.storeNumberForDisplay(ctx, store) + " is not a SubwayPOS Store");
		}

		if (!configGood) {
			Message msg = new Message();
			msg.obj = ctx.getString(R.string.unable_to_update_subway_pos_location);
			failure.handleMessage(msg);
		}
	}

	/**
	 * Merges every distribution-centre configuration into one JSON object; entries that fail to
	 * parse are skipped, and an empty set yields an empty object.
	 */
	private JSONObject makeDistCentersConfigDictWithSet(Object[] dcConfigSet) {
		JSONObject dcDict = new JSONObject();

		for (Object distConfigObj: dcConfigSet) {
			StoreConfiguration distConfig = (StoreConfiguration)distConfigObj;
			JSONObject dcDictItem = ConfigCommon.configDictFromConfiguration(distConfig.getConfiguration(), this.log);
			if (dcDictItem != null)
				JSONHelper.addEntriesFromDictionary(dcDictItem, dcDict);
		}

		return dcDict;
	}



	/**
	 * Wraps both callbacks so the outcome is logged before the caller's callback runs; the
	 * wrappers return false.
	 */
	private void updateWithContext(final Context ctx, UpdateContext context, SettingsGroup settingsGroup,
								   final Handler.Callback success, final Handler.Callback failure) {
		updateConfigurationWithContext(ctx, context, settingsGroup,
				new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						ConfigUpdater.this.log.info("Update configurationModel completed.");
						success.handleMessage(msg);
						return false;
					}
				},
				new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						ConfigUpdater.this.log.error(msg.toString());
						ConfigUpdater.this.log.info("Error updating configurationModel.");
						failure.handleMessage(msg);
						return false;
					}
				});
	}

	private void updateConfigurationWithContext(final Context ctx, final UpdateContext context,
												final SettingsGroup settingsGroup, Handler.Callback success, Handler.Callback failure) {
		// The store data is serialized before the entity rebuild and restored after it, all inside
		// one Realm transaction.
		log.logBreadcrumb(ctx, "=== Store %s: Update configurationModel ===", context.store.getNumber());

				this.log.logBreadcrumb(ctx, "serializing store data...");

				final com.bridabex.goops.subventory.utilities.Error[] errorRef = new com.bridabex.goops.subventory.utilities.Error[] { null };

		RealmService.getInstance().update(new RealmService.OnTransaction() {
			@Override
			public void onTransactionBody(Realm realm) {
				EntityJSONSerializer serializer = new EntityJSONSerializer(log);
				// The snapshot must be taken before updateEntitiesWithContext, because that step
				// removes the store's configuration entities; restoreWithStore then reapplies the
				// saved data onto the rebuilt ones.
				JSONObject jsonStore = serializer.jsonObjectFromStore(ctx, context.store);
				log.logBreadcrumb(ctx, "saving context before entity update...");
				updateEntitiesWithContext(ctx, context);
				log.logBreadcrumb(ctx, "restoring serialized store data...");
				serializer.restoreWithStore(ctx, context.store, settingsGroup, jsonStore);
			}
		});

		// A non-null entry routes to the failure callback with its description, and the
		// post-update refreshes below are skipped.
		if (errorRef[0] != null) {
			log.logBreadcrumb(ctx, "error: rolling back. " + errorRef[0].description);
			Message msg = new Message();
			msg.obj = errorRef[0].description;
			failure.handleMessage(msg);
		} else {
			log.logBreadcrumb(ctx, ctx.getString(R.string.update_configuration_success_));

			// Alternate names are used only when the store has an account and that account has the
			// flag set; a missing account means standard names.
			boolean displayAlternateProductName = false;
			if (context.store.getAccount() != null && context.store.getAccount().isDisplayAlternateProductName()) {
				displayAlternateProductName = true;
			}


			// Product names, plurals and settings listeners are refreshed only after the
			// transaction, so they see the rebuilt entities.
			ProductManager.updateProductsNames(context.store, displayAlternateProductName);
			PluralManager.resetPlurals();

			SettingsManager.postSettingsChangedNotification(ctx);

			Message msg = new Message();
			msg.obj = ctx.getString(R.string.update_configuration_success_);
			success.handleMessage(msg);
		}
	}

	/**
	 * Within one transaction: removes the store's existing configuration entities, regenerates
	 * them, then copies each present configuration's update token onto the store and stamps the
	 * configuration date.
	 */
	private void updateEntitiesWithContext(final Context ctx, final UpdateContext updateContext) {

				log.info("Deleting all entities for store: " + updateContext.store.getNumber());

				RealmService.getInstance().update(new RealmService.OnTransaction() {
					@Override
					public void onTransactionBody(Realm realm) {

						SIEntityManager.removeConfigurationForStore(updateContext.store);

						updateAllWithContext(ctx, updateContext, ConfigUpdater.this.log);

						// Each token is copied only when its configuration exists, so a store
						// without, say, a POS configuration keeps its previous POS token.
						if (updateContext.store.getMasterConfig() != null) {
							updateContext.store.setMasterConfigToken(updateContext.store.getMasterConfig().getUpdateToken());
						}
						if (updateContext.store.getProductConfig() != null) {
							updateContext.store.setProductConfigToken(updateContext.store.getProductConfig().getUpdateToken());
						}
						if (updateContext.store.getPosConfig() != null) {
							updateContext.store.setPosConfigToken(updateContext.store.getPosConfig().getUpdateToken());
						}

						if (updateContext.store.getDistCenterConfigs() != null) {
							// Distribution-centre tokens are kept as one JSON string keyed by
							// configuration key, since a store can have several.
							updateContext.store.setDistCenterConfigTokens(tokenStringWithConfigSet(updateContext.store.getDistCenterConfigs().toArray()));
						}

						if (updateContext.store.getUomConfig() != null) {
							updateContext.store.setUomConfigToken(updateContext.store.getUomConfig().getUpdateToken());
						}

						updateContext.store.setConfigDate(new Date());

						// Called last, after the tokens and date are set.
						ConfigLoader.resetNeedsUpdateForStore(updateContext.store);
					}
				});
	}





	/* =============================================================================================
     * === Updaters
     * ============================================================================================= */

	private void updateAllWithContext(Context ctx, UpdateContext context, final Log errorLog) {

		// One session object is shared by every updater in the run, so state one updater records
		// there is visible to the later ones.
		UpdateSession session = new UpdateSession();

		ArrayList<BaseUpdater> updateTasks = updaterList(errorLog, session);

		// Updaters run one at a time in list order, each taken from the front of the list.
		while (!updateTasks.isEmpty()) {
			BaseUpdater updater = updateTasks.remove(0);
			updater.updateWithContext(ctx, context);
		}

	}

	/**
	 * The position in this list is the execution order used by updateAllWithContext.
	 */
	private ArrayList<BaseUpdater> updaterList(Log errorLog, UpdateSession session) {
		ArrayList<BaseUpdater> list = new ArrayList<BaseUpdater>();

		list.add(new POSInfoUpdater(errorLog, session));
		list.add(new UOMConversionUpdater(errorLog, session));
		list.add(new BarcodeUpdater(errorLog, session));
		list.add(new PluralUpdater(errorLog, session));
		list.add(new VendorUpdater(errorLog, session));
		list.add(new ContainerUpdater(errorLog, session));
		list.add(new CategoryUpdater(errorLog, session));
		list.add(new LocationUpdater(errorLog, session));
		list.add(new GoTempTypeUpdater(errorLog, session));
		list.add(new ProductUpdater(errorLog, session));
		list.add(new ContextHelpUpdater(errorLog, session));

		return list;
	}




	/**
	 * Builds a key-to-token map, writing an empty string for a null token. For example, configs
	 * keyed A with token t1 and B with no token give {"A":"t1","B":""}. An entry whose put throws
	 * is logged and left out, and an empty set gives "{}".
	 */
	private String tokenStringWithConfigSet(Object[] configSet) {
		JSONObject tokenDict = new JSONObject();

		for (Object storeConfig: configSet) {
			StoreConfiguration storeConfiguration = (StoreConfiguration)storeConfig;
			ConfigurationEntity configuration = storeConfiguration.getConfiguration();
			String currentUpdateToken = configuration.getUpdateToken();
			try {
				if (currentUpdateToken != null) {
					tokenDict.put(configuration.getKey(), configuration.getUpdateToken());
				} else
					tokenDict.put(configuration.getKey(), "");
			} catch (JSONException e) {
				SubwayLog.e("ConfigUpdater.tokenStringWithConfigSet Unable to put data into JSONObject");
			}
		}
		return tokenDict.toString();
	}
}
