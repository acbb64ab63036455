/*
 * Builds the key strings that identify configuration records and stores, reads and parses
 * configuration records kept in Realm. updateLocalConfigurationWithKey works as an upsert by key:
 * it finds the existing entity or reserves the next id, writes every field in one update
 * transaction, then reads the committed entity back by id. resetConfigsForStore clears a store's
 * links to its configurations and their tokens, and removes its StoreConfiguration rows.
 * configDictFromConfiguration turns a stored record's data back into a JSONObject. The key
 * builders produce the same strings that the loader uses to look records up and to query the
 * cloud.
 */
package com.bridabex.goops.subventory.loadconfiguration;

import android.content.Context;

import com.bridabex.goops.subventory.manager.ConfigurationEntityManager;
import com.bridabex.goops.subventory.manager.ProductManager;
import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.ConfigurationEntity;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.realm.pojos.StoreConfiguration;
import com.bridabex.goops.subventory.utilities.Error;
import com.bridabex.goops.subventory.utilities.JSONHelper;
import com.bridabex.goops.subventory.utilities.Log;
import com.bridabex.goops.subventory.utilities.StringBuilder;
import com.bridabex.goops.subventory.utilities.SubwayLog;
import com.bridabex.goops.subventory.utilities.Utilities;
import com.bridabex.goops.subventory.utilities.ZYLog;

import io.realm.Realm;

import java.util.Date;

import org.json.JSONObject;

public class ConfigCommon {
    public static String configKeyForSubShopMaster() {
        return "SubShopMaster";
    }
    public static String configKeyForSubwayPOSMaster() {
        return "SubwayPOSMaster";
    }
    /**
     * All clearing happens inside one update transaction, so the store's configuration references,
     * their tokens and its StoreConfiguration rows are cleared together.
     */
    public static void resetConfigsForStore(final Store store)
    {
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {

                store.setMasterConfig(null);
                store.setMasterConfigToken(null);
                store.setDistCenterConfigTokens(null);

                store.setPosConfig(null);
                store.setPosConfigToken(null);
                store.setProductConfig(null);
                store.setProductConfigToken(null);

                store.setUomConfig(null);
                store.setUomConfigToken(null);


                // Deletes every StoreConfiguration whose store.id equals this store's id.
                RealmService.getInstance().deleteAll("store.id",store.getId(),StoreConfiguration.class);

            }
        });



    }
    /**
     * Callers such as the dist-center check treat a null result as meaning there is no local
     * configuration for the key.
     */
    public static ConfigurationEntity configurationWithKey(String configKey) {
        return ConfigurationEntityManager.findFirstByAttribute("key",configKey);
    }
    /**
     * Key, data and token must be non-null, and the assertions enforce this. The id is fixed
     * before the transaction opens: either the existing entity's id or the next free key. The
     * entity is then re-read by that id after the commit.
     */
    public static ConfigurationEntity updateLocalConfigurationWithKey(Context ctx, final String configurationKey, final String name, final String type, final String loadedFrom, final String configData, final String updateToken, Error[] errorAddr) {
        Utilities.Assert(configurationKey != null, "A configurationModel key is required when updating a local configurationModel");
        Utilities.Assert(configData != null, "ConfigurationModel data is required when updating a local configurationModel");
        Utilities.Assert(updateToken != null, "An updateToken is required when updating a local configurationModel");

        // This is the String's character count. It is logged and also stored in dataLength.
        final int dataLength = configData.length();
        ZYLog.log("  configData.length: %d bytes",dataLength);

        // Refreshing first lets the key lookup see writes that other Realm instances have
        // committed.
        RealmService.getmRealm().refresh();
        final ConfigurationEntity configuration = ConfigurationEntityManager.findFirstByAttribute("key",configurationKey);
        final int id = (configuration == null) ? RealmService.getInstance().getNextKey(ConfigurationEntity.class) : configuration.getId();
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                ConfigurationEntity innerConfig;
                if (configuration == null) {
                    // The key is only set on a new entity, and an existing entity keeps its key.
                    // All the other fields are overwritten in either case.
                    innerConfig = RealmService.getInstance().createObject(ConfigurationEntity.class, id);
                    innerConfig.setKey(configurationKey);

                } else {
                    innerConfig = configuration;
                }

                innerConfig.setName(name);
                innerConfig.setType(type);
                innerConfig.setUpdateToken(updateToken);
                innerConfig.setData(configData);
                innerConfig.setDataLength(dataLength);
                // lastLoaded is stamped on every write, not only when the entity is created.
                innerConfig.setLastLoaded(new Date());
                innerConfig.setLoadedFrom(loadedFrom);

            }
        });

        // Returns the committed entity by looking it up with the id chosen above.
        return RealmService.getInstance().find("id",id, ConfigurationEntity.class);
    }


    /**
     * Joins the two parts with an underscore. For example, ("DCX", "D1") gives "DCX_D1".
     */
    public static String configKeyForSheetCode(String sheetCode, String sheetName) {
        return String.format("%s_%s",sheetCode,sheetName);
    }

    /**
     * The key is the store number followed by "_" and the fixed POS suffix.
     */
    public static String configKeyForStorePOS(Store store) {
        return String.format("%s_SubwayPOS",store.getNumber());
    }
    /**
     * Serializes the dictionary with JSONObject.toString, then delegates to the String overload,
     * which performs the asserts and the upsert.
     */
    public static ConfigurationEntity updateLocalConfigurationWithKey(Context ctx,String configurationKey, String name, String type, String loadedFrom, JSONObject configurationDict, String updateToken, Error[] errorAddr) {

        ZYLog.log("updating configurationModel: key=%s, updateToken=%s",configurationKey,updateToken);

        String configData = configurationDict.toString();

        return updateLocalConfigurationWithKey(ctx,configurationKey,name, type,loadedFrom, configData, updateToken, errorAddr);
    }


    /**
     * Returns null in three cases: config is null, its data is null, or the data does not parse.
     * The last two cases write to log only when log is non-null. A config without a key fails the
     * assertion.
     */
    public static JSONObject configDictFromConfiguration(ConfigurationEntity config, Log log) {
        JSONObject result = null;
        if (config != null) {
            Utilities.Assert(config.getKey() != null, "ConfigurationModel should have a key and to be loaded correctly");
            SubwayLog.e("loading dictionary for local configurationModel: key=%s", config.getKey());

            if (config.getData() != null) {
                result = JSONHelper.objectFromJSONString(config.getData());
                if (result == null) {
                    if (log != null)
                        log.logError("%s", "JsonObject is null");
                }
            } else {
                if (log != null)
                    log.log("ConfigurationModel data missing! key: %s", config.getKey());
            }
        }

        return result;
    }

    /**
     * For a store whose UOM system is "A" and whose region is "R", this gives "SS_UOM_A_R". A null
     * or empty region drops the last segment, giving "SS_UOM_A".
     */
    public static String uomSheetNameForStore(Store store) {
        //SS_UOM_<UomSystem>_<UomRegion>


        StringBuilder sheetName = new StringBuilder();
        sheetName.appendString("SS_UOM");
        sheetName.appendString("_");
        sheetName.appendString(ProductManager.uomSystemForStore(store));

        if (store.getUomRegion() != null && store.getUomRegion().length() > 0)
        {
            sheetName.appendString("_");
            sheetName.appendString(store.getUomRegion());
        }


        return sheetName.toString();
    }

    /**
     * Same "code_name" form as configKeyForSheetCode, built from the SheetInfo's fields.
     */
    public static String configKeyFromSheetInfo(SheetInfo sheetInfo) {
        return configKeyForSheetCode(sheetInfo.code,sheetInfo.name);
    }





}
