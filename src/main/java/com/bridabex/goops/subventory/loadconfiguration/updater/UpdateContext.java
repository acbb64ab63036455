/*
 * Holds the inputs for updating one store: its id and object, whether it is POS-configured, the
 * configuration JSON objects the updaters read, and a warning mask taken from user defaults.
 */
package com.bridabex.goops.subventory.loadconfiguration.updater;

import android.content.Context;

import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper;

import org.json.JSONObject;

public class UpdateContext {

    public int storeId;
    boolean isPOSConfiguredStore = false;
    int logWarnings;

    JSONObject masterConfig, subShopProductConfig, subShopUOMConfig, distCenterConfigs, storePOSConfig;
    Store store;

    public UpdateContext(Context ctx, Store store, boolean isPOSConfiguredStore) {
        this.store = store;
        storeId = store.getId();
        this.isPOSConfiguredStore = isPOSConfiguredStore;
        logWarnings = UserDefaultsHelper.getInstance(ctx).logWarnings();
    }

    /**
     * Bit flags for logWarnings, one bit per value, so a mask of 5 means Images and
     * ConversionFactors; a flag is tested with logWarnings & rawValue().
     */
    public enum LogWarnings {
        None(0),
        Images(1 << 0),
        ExtraSpaces(1 << 1),
        ConversionFactors(1 << 2),
        InactiveItems(1 << 3),
        DeletedItems(1 << 4);

        private int value;

        LogWarnings(int value) {
            this.value = value;
        }

        public int rawValue() {
            return value;
        }
    }

}
