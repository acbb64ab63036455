/*
 * Keeps a store's distribution-center records in the Realm database in step with server JSON, and
 * reads them back for callers. updateDistCenterInfoWithStore loads the existing records into a map
 * keyed by code, then creates or updates one record per JSON entry. It copies the primary center's
 * code and name onto the store, rebuilds any discounts contract and its discount levels, and
 * finally deletes records whose code the server no longer sends. Most writes run inside
 * RealmService.update transactions, and objects created in one transaction are fetched again by id
 * before later steps use them. The custom-settings methods merge local customer id and name into
 * outgoing JSON or apply incoming values, while the migration folds legacy settings entities into
 * the entity's own fields.
 */
package com.bridabex.goops.subventory.manager;

import android.content.Context;
import android.text.TextUtils;

import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.DiscountLevel;
import com.bridabex.goops.subventory.realm.pojos.DistCenterContract;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.realm.pojos.StoreDCEntity;
import com.bridabex.goops.subventory.realm.pojos.StoreDistCenterSettingsEntity;
import com.bridabex.goops.subventory.utilities.ZYLog;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static methods and keeps no state of its own; all data lives in Realm.
 */
public class StoreDCManager {
    /**
     * Returns a map from code to record for this store, skipping records with a null key; if two
     * records share a key, the one iterated last wins.
     */
    public static Map<String, StoreDCEntity> storeDistCenterLookupForStoreNumber(final Context ctx, final Store store) {
        Map<String, StoreDCEntity> storeDCInfoLookup = new HashMap<String, StoreDCEntity>();
        RealmResults<StoreDCEntity> storeDCEntities = RealmService
                .getInstance()
                .findAll("store.id", store.getId(), StoreDCEntity.class)
                .where()
                .isNotNull("key")
                .findAll();

        for ( StoreDCEntity storeDCInfo : storeDCEntities ) {
            storeDCInfoLookup.put(storeDCInfo.getKey(), storeDCInfo);
        }
        return storeDCInfoLookup;
    }

    /**
     * Returns true when a code is added or removed or a record's primary flag flips; changes to
     * name, contract or customer fields alone do not set the flag.
     */
    public static boolean updateDistCenterInfoWithStore(final Context ctx, final Store store, JSONArray distCenterJSONArray) {
        Map<String, StoreDCEntity> storeDistCenterLookup = storeDistCenterLookupForStoreNumber(ctx, store);
        boolean dcCodesChanged = false;

        ZYLog.log("updateDistCenterInfoWithStore(from server) store=%s, distCenters=%s", store.getNumber(), distCenterJSONArray.toString());

        for ( int i = 0; i < distCenterJSONArray.length(); i++ ) {

            final JSONObject dcInfoJSON = distCenterJSONArray.optJSONObject(i);
            // The null fallback means an entry with no code is skipped entirely rather than stored
            // under an empty key.
            final String code = dcInfoJSON.optString(DistCenterJSON.CodeKey, null);

            if ( code != null) {
                final boolean isPrimary = dcInfoJSON.optBoolean(DistCenterJSON.PrimaryKey, false);
                // Removing rather than reading is what lets the cleanup after the loop treat
                // whatever is left in the map as codes the server dropped; a code repeated in the
                // array finds nothing here the second time and gets a fresh record.
                StoreDCEntity storeDCInfo = storeDistCenterLookup.remove(code);

                StoreDCEntity storeDistCenter;
                if ( storeDCInfo != null ) {
                    storeDistCenter = storeDCInfo;
                } else {
                    // The id is the 32-bit hash of a random UUID string, used both to create the
                    // object and to fetch it again below.
                    final int id = UUID.randomUUID().toString().hashCode();
                    RealmService.getInstance().update(new RealmService.OnTransaction() {
                        @Override
                        public void onTransactionBody(Realm realm) {
                            StoreDCEntity storeDistCenter = RealmService.getInstance().createObject(StoreDCEntity.class, id);
                            storeDistCenter.setStore(store);
                            storeDistCenter.setKey(code);
                        }
                    });
                    // The object created inside the callback is local to that transaction, so the
                    // record is looked up again by the same id for the steps that follow.
                    storeDistCenter = RealmService.getInstance().find("id", id, StoreDCEntity.class);
                    dcCodesChanged = true;
                }

                // Turns any "-" placeholder values into empty strings before the record is updated
                // further.
                prepareStoreDistCenter(storeDistCenter);

                boolean priorIsPrimary = storeDistCenter.isPrimary();
                // A new record already marked the result as changed; for an existing one only a
                // primary flag flip counts.
                if ( isPrimary != priorIsPrimary ) {
                    dcCodesChanged = true;
                }

                final StoreDCEntity finalStoreDistCenter2 = storeDistCenter;
                RealmService.getInstance().update(new RealmService.OnTransaction() {
                    @Override
                    public void onTransactionBody(Realm realm) {
                        // optString without a fallback stores an empty string when the name is
                        // missing.
                        finalStoreDistCenter2.setName(dcInfoJSON.optString(DistCenterJSON.NameKey));
                        finalStoreDistCenter2.setPrimary(isPrimary);
                    }
                });

                // The store reads the name that was just committed above; if several entries are
                // marked primary, the last one in the array decides the store's code and name.
                if ( isPrimary ) {
                    final StoreDCEntity finalStoreDistCenter = storeDistCenter;
                    RealmService.getInstance().update(new RealmService.OnTransaction() {
                        @Override
                        public void onTransactionBody(Realm realm) {
                            store.setDistCenterCode(code);
                            store.setDistCenterName(finalStoreDistCenter.getName());
                        }
                    });
                }

                //update the dist center contract
                JSONObject distCenterContractJSON = dcInfoJSON.optJSONObject(DistCenterJSON.DiscountsContract);
                // Without a discounts-contract object the existing contract and its levels stay as
                // they are.
                if ( distCenterContractJSON != null ) {
                    updateDCContractWithStore(store, storeDistCenter, distCenterContractJSON);
                }

                final StoreDCEntity finalStoreDistCenter1 = storeDistCenter;
                RealmService.getInstance().update(new RealmService.OnTransaction() {
                    @Override
                    public void onTransactionBody(Realm realm) {
                        // Missing fields fall back to false and empty strings, so an entry that
                        // omits them clears earlier values.
                        finalStoreDistCenter1.setDirectOrderSubmissionSupported(dcInfoJSON.optBoolean(DistCenterJSON.SupportOrderingKey, false));

                        finalStoreDistCenter1.setServerCustomerId(dcInfoJSON.optString(DistCenterJSON.CustomerIdKey, ""));
                        finalStoreDistCenter1.setServerCustomerName(dcInfoJSON.optString(DistCenterJSON.CustomerNameKey, ""));
                    }
                });

            } //end if ( code != null )
        }

        //remove any distCenter codes for this local store which no longer exist on the server
        if ( storeDistCenterLookup.size() > 0 ) {
            // Anything still in the map was present locally but absent from the server array, e.g.
            // local codes A, B and server codes B, C leave A here to delete.
            dcCodesChanged = true;
            for ( StoreDCEntity storeDistCenter : storeDistCenterLookup.values() ) {
                RealmService.getInstance().delete(storeDistCenter);
            }
        }

        return dcCodesChanged;
    }

    /**
     * Does nothing unless the contract JSON carries an "identifier"; otherwise reuses the current
     * contract when identifiers match or creates a new one, links it to the center and rebuilds
     * its levels.
     */
    private static void updateDCContractWithStore(final Store store, final StoreDCEntity storeDistCenter, final JSONObject json) {
        final String contractIdentifier = json.optString("identifier", null);
        if ( contractIdentifier == null ) {
            return;
        }

        DistCenterContract contract;

        //determine if the Contract needs to be initialized
        DistCenterContract existingContract = storeDistCenter.getDiscountsContract();
        // Reduces to: no contract yet, a contract with no identifier, or a different identifier;
        // e.g. stored "A" with incoming "B" creates a new contract, while stored "A" with incoming
        // "A" reuses it.
        if ( existingContract == null ||
                (existingContract != null
                        && existingContract.getIdentifier() == null)
                || (existingContract != null
                        && existingContract.getIdentifier() != null &&
                        !existingContract.getIdentifier().equals(contractIdentifier)))
        {
            //init...
            final int id = UUID.randomUUID().toString().hashCode();
            RealmService.getInstance().update(new RealmService.OnTransaction() {
                @Override
                public void onTransactionBody(Realm realm) {
                    DistCenterContract distCenterContract = RealmService.getInstance().createObject(DistCenterContract.class, id);
                    distCenterContract.setIdentifier(contractIdentifier);
                }
            });

            // If this lookup returns null the link and level steps below are skipped.
            contract = RealmService.getInstance().find("id", id, DistCenterContract.class);
        } else {
            contract = existingContract;
        }

        if ( contract != null ) {
            final DistCenterContract finalContract = contract;
            RealmService.getInstance().update(new RealmService.OnTransaction() {
                @Override
                public void onTransactionBody(Realm realm) {
                    // The contract and the center are linked in both directions in one transaction
                    // so neither side points to a half-linked object.
                    finalContract.setStoreDistCenter(storeDistCenter);
                    storeDistCenter.setContract(finalContract);
                }
            });

            /** now that we have a discount contract. Let's go ahead and update the discount levels **/
            updateDiscountLevelsPerContract(finalContract, json);
        }
    }

    /**
     * Replaces the contract's levels wholesale: deletes existing ones, creates one per entry in
     * "discounts", then sorts them and stores each position as the priority.
     */
    private static void updateDiscountLevelsPerContract(final DistCenterContract contract, JSONObject json) {

        //if we already have discount levels let's go ahead and remove on initial reload
        if ( !contract.getDiscountLevels().isEmpty()) {
            RealmService.getInstance().update(new RealmService.OnTransaction() {
                @Override
                public void onTransactionBody(Realm realm) {
                    // Deletes by querying on the contract id rather than through the contract's
                    // list.
                    RealmResults<DiscountLevel> levels = RealmService.getInstance().findAll("contract.id", contract.getId(), DiscountLevel.class);
                    levels.deleteAllFromRealm();
                }
            });
        }

        //now populate any levels we have to offer
        final JSONArray discountLevelsArray = json.optJSONArray("discounts");
        // An absent or empty "discounts" array leaves the contract with no levels after the
        // deletion above.
        if (discountLevelsArray != null && discountLevelsArray.length() > 0 ) {
            RealmService.getInstance().update(new RealmService.OnTransaction() {
                @Override
                public void onTransactionBody(Realm realm) {
            DiscountLevel discountLevel;

            for (int i = 0; i < discountLevelsArray.length(); i++ ) {
                JSONObject discountJson = discountLevelsArray.optJSONObject(i);
                final int id = UUID.randomUUID().toString().hashCode();

                // Created and filled in inside the update() transaction, like the other writes in
                // this class.
                discountLevel = RealmService.getInstance().createObject(DiscountLevel.class, id);

                // optDouble yields NaN for values it cannot read as a number, and NaN leaves the
                // field at its default; a numeric string such as "5" is still read as 5.0.
                if ( discountJson.has("minimumCaseCount") ) {
                    double minCaseCount = discountJson.optDouble("minimumCaseCount", Double.NaN);
                    if ( !Double.isNaN(minCaseCount) ) {
                        discountLevel.setMinimumCaseCount(minCaseCount);
                    }
                }

                if ( discountJson.has("maximumCaseCount") ) {
                    double maxCaseCount = discountJson.optDouble("maximumCaseCount", Double.NaN);
                    if ( !Double.isNaN(maxCaseCount) ) {
                        discountLevel.setMaximumCaseCount(maxCaseCount);
                    }
                }

                if ( discountJson.has("discountPerCase") ) {
                    double discountPerCase = discountJson.optDouble("discountPerCase", Double.NaN);
                    if ( !Double.isNaN(discountPerCase) ) {
                        discountLevel.setDiscountPerCase(discountPerCase);
                    }
                }

                if ( discountJson.has("orderingFrequency") ) {
                    double orderingFrequency = discountJson.optDouble("orderingFrequency", Double.NaN);
                    if ( !Double.isNaN(orderingFrequency) ) {
                        discountLevel.setOrderingFrequency(orderingFrequency);
                    }
                }

                if ( discountJson.has("isMaximum") ) {
                    // Only a value whose string form is "1" counts as true: numeric 1 gives true,
                    // while "true" or boolean true gives false.
                    boolean isMaximum = discountJson.optString("isMaximum", "0").equals("1");
                    discountLevel.setIsMaximum(isMaximum);
                }

                // Each new level points at the contract, which is how the deletion query above
                // finds it on the next reload.
                discountLevel.setContract(contract);
            }
                }
            });
        }

        //update the levels internal priority based on ordering frequency
        if ( !contract.getDiscountLevels().isEmpty() ) {
            // Collections.sort writes the sorted order back into this list, so sorting and the
            // priority writes both run inside the transaction.
            final List<DiscountLevel> sortedDiscountLevels = contract.getDiscountLevels();
            RealmService.getInstance().update(new RealmService.OnTransaction() {
                @Override
                public void onTransactionBody(Realm realm) {
            // Orders by ordering frequency ascending, ties by minimum case count ascending; e.g.
            // (freq 1, min 10), (freq 1, min 5), (freq 2, min 0) sort to min 5, min 10, then freq
            // 2.
            Collections.sort(sortedDiscountLevels, new Comparator<DiscountLevel>() {
                public int compare(DiscountLevel lhs, DiscountLevel rhs) {
                    double lhsOrderingFrequency = lhs.getOrderingFrequency();
                    double rhsOrderingFrequency = rhs.getOrderingFrequency();
                    if ( lhsOrderingFrequency == rhsOrderingFrequency ) {
                        return (Double.valueOf(lhs.getMinimumCaseCount()).compareTo(rhs.getMinimumCaseCount()));
                    } else {
                        return (Double.valueOf(lhsOrderingFrequency).compareTo(rhsOrderingFrequency));
                    }
                }
            });

            // Priority is the sorted index, so the first level gets 0; in the example above the
            // three levels receive 0, 1 and 2.
            for ( int i = 0; i < sortedDiscountLevels.size(); i++ ) {
                DiscountLevel dl = sortedDiscountLevels.get(i);
                dl.setPriority(i);
            }
                }
            });
        }
    }

    /**
     * Returns the first legacy settings entity of this center whose key equals the given key, or
     * null when there is none.
     */
    private static StoreDistCenterSettingsEntity findStoreDistCenterSettingsWithStoreDistCenter(StoreDCEntity storeDistCenter, String key) {
        RealmResults<StoreDistCenterSettingsEntity> storeDistCenterSettings = RealmService.getInstance().findAll("storeDistCenter.id", storeDistCenter.getId(), StoreDistCenterSettingsEntity.class);
        StoreDistCenterSettingsEntity serverSettings = (StoreDistCenterSettingsEntity) storeDistCenterSettings.where().isNotNull("key").equalTo("key", key).findFirst();
        return ( serverSettings != null ) ? serverSettings : null;
    }

    /**
     * Returns the first record flagged primary, in the store's list order, or null when none is.
     */
    public static StoreDCEntity primaryDistCenterInfoWithStore(final Store store) {
        List<StoreDCEntity> storeDistCenters = new ArrayList<StoreDCEntity>(store.getStoreDistCenters());
        for ( StoreDCEntity storeDistCenter : storeDistCenters ) {
            if ( storeDistCenter.isPrimary() ) {
                return storeDistCenter;
            }
        }

        return null;
    }

    /**
     * Returns every record not flagged primary, in list order; the list is empty when there are
     * none.
     */
    public static List<StoreDCEntity> secondaryDistCenterInfoWithStore(final Store store) {
        List<StoreDCEntity> storeDistCenters = new ArrayList<StoreDCEntity>(store.getStoreDistCenters());
        List<StoreDCEntity> secondaryStoreDistCenters = new ArrayList<StoreDCEntity>();
        for ( StoreDCEntity storeDistCenter : storeDistCenters ) {
            if ( !storeDistCenter.isPrimary() ) {
                secondaryStoreDistCenters.add(storeDistCenter);
            }
        }

        return secondaryStoreDistCenters;
    }

    /**
     * Matches the key exactly and returns the first hit or null; unlike the lookup map, null keys
     * are not filtered out first.
     */
    public static StoreDCEntity storeDistCenterForStore(Store store, String distCenterKey) {
        RealmResults<StoreDCEntity> storeDistCenters = RealmService.getInstance().findAll("store.id", store.getId(), StoreDCEntity.class);
        StoreDCEntity storeDCEntity = storeDistCenters.where().equalTo("key", distCenterKey).findFirst();
        return (storeDCEntity != null) ? storeDCEntity : null;
    }

    /**
     * Changes the caller's array in place and also returns a filtered copy; for each of the
     * store's centers it finds entries whose code matches the key ignoring case.
     */
    public static JSONArray jsonArrayForStoreDistCenterCustomSettingsWithStore(Store store, JSONArray array) {
        for ( StoreDCEntity storeDistCenter : store.getStoreDistCenters() ) {
            JSONArray dcJSONArray = new JSONArray();
            //find the specific distCenter JSON
            for ( int i = 0; i < array.length(); i++ ) {
                JSONObject jsonObject = array.optJSONObject(i);
                if ( jsonObject != null ) {
                    String codeKey = jsonObject.optString(DistCenterJSON.CodeKey, "");
                    if ( codeKey.equalsIgnoreCase(storeDistCenter.getKey()) ) {
                        dcJSONArray.put(jsonObject);
                    }
                }
            }
            // Only the first matching entry gets the local values; further matches are left as
            // they were.
            if ( dcJSONArray.optJSONObject(0) != null ) {
                JSONObject dcJson = dcJSONArray.optJSONObject(0);
                try {
                    // The code is rewritten to the stored key's case, so an entry with "abc" for
                    // key "ABC" comes out as "ABC".
                    dcJson.put(DistCenterJSON.CodeKey, storeDistCenter.getKey());
                    dcJson.put(DistCenterJSON.CustomerIdKey, storeDistCenter.getCustomerId());
                    dcJson.put(DistCenterJSON.CustomerNameKey, storeDistCenter.getCustomerName());
                } catch (Exception e) {

                }
            } else {
                //we have no custom settings so let's go ahead and create them...
                JSONObject json = new JSONObject();
                try {
                    json.put(DistCenterJSON.CodeKey, storeDistCenter.getKey());
                    json.put(DistCenterJSON.CustomerIdKey, storeDistCenter.getCustomerId());
                    json.put(DistCenterJSON.CustomerNameKey, storeDistCenter.getCustomerName());
                    // The new entry is appended to the caller's array, so the filter below also
                    // sees it.
                    array.put(json);
                } catch (Exception e) {}
            }
        }

        // Entries with a missing or empty code are dropped; putting a null key removes the code
        // field, so such an appended entry is dropped here too.
        JSONArray filteredArray = new JSONArray();
        //do a final sanity check to ensure distCenter is not nil
        for ( int i = 0; i < array.length(); i++ ) {
            JSONObject jsonObject = array.optJSONObject(i);
            if ( jsonObject != null ) {
                String key = jsonObject.optString(DistCenterJSON.CodeKey);
                if ( !TextUtils.isEmpty(key) ) {
                    filteredArray.put(jsonObject);
                }
            }
        }

        return filteredArray;
    }

    /**
     * Copies customer id and name from each entry onto the matching center, but only when
     * sameStore is true; missing fields become empty strings.
     */
    public static void updateAllStoreDistCenterCustomSettingsWithStore(final Store store, final JSONArray jsonArray, final boolean sameStore) {
        for ( int i = 0; i < jsonArray.length(); i++ ) {
            final JSONObject json = jsonArray.optJSONObject(i);

            // optString without a fallback returns an empty string for a missing code, which
            // matches only a center whose key is empty.
            String distCenterKey = json.optString(DistCenterJSON.CodeKey);
            if ( distCenterKey != null ) {
                final StoreDCEntity storeDistCenter = storeDistCenterForStore(store, distCenterKey);
                if ( storeDistCenter != null && sameStore ) {
                    RealmService.getInstance().update(new RealmService.OnTransaction() {
                        @Override
                        public void onTransactionBody(Realm realm) {
                            storeDistCenter.setCustomerId(json.optString(DistCenterJSON.CustomerIdKey, ""));
                            storeDistCenter.setCustomerName(json.optString(DistCenterJSON.CustomerNameKey, ""));
                        }
                    });
                }
            }
        }
    }

    /**
     * Migration to StoreDCEntity.
     * This migration merges the overlayed database settings from the custom overlay branch
     */
    public static void migrateAllStoreDistCenterSettings() {
        // Runs the whole migration in one transaction: for every record, non-empty "server"
        // settings go into the server customer fields and non-empty "custom" settings into the
        // customer fields, then both legacy entities are deleted.
        final RealmResults<StoreDCEntity> storeDCEntities = RealmService.getInstance().findAll(StoreDCEntity.class);
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                for ( StoreDCEntity storeDistCenter : storeDCEntities ) {
                    //migrate Server Custom Settings to Store DistCenter
                    prepareStoreDistCenter(storeDistCenter);

                    StoreDistCenterSettingsEntity serverStoreDistCenterSettings = findStoreDistCenterSettingsWithStoreDistCenter(storeDistCenter, "server");
                    if ( serverStoreDistCenterSettings != null ) {
                        // An empty legacy value does not overwrite what the record already holds,
                        // but the legacy entity is still deleted.
                        if ( !TextUtils.isEmpty(serverStoreDistCenterSettings.getCustomerId()) ) {
                            storeDistCenter.setServerCustomerId(serverStoreDistCenterSettings.getCustomerId());
                        }
                        if ( !TextUtils.isEmpty(serverStoreDistCenterSettings.getCustomerName()) ) {
                            storeDistCenter.setServerCustomerName(serverStoreDistCenterSettings.getCustomerName());
                        }
                        RealmService.getInstance().delete(serverStoreDistCenterSettings);
                    }

                    //migrate Custom Settings to Store DistCenter
                    StoreDistCenterSettingsEntity customStoreDistCenterSettings = findStoreDistCenterSettingsWithStoreDistCenter(storeDistCenter, "custom");
                    if ( customStoreDistCenterSettings != null ) {
                        if ( !TextUtils.isEmpty(customStoreDistCenterSettings.getCustomerId()) ) {
                            storeDistCenter.setCustomerId(customStoreDistCenterSettings.getCustomerId());
                        }
                        if ( !TextUtils.isEmpty(customStoreDistCenterSettings.getCustomerName()) ) {
                            storeDistCenter.setCustomerName(customStoreDistCenterSettings.getCustomerName());
                        }
                        RealmService.getInstance().delete(customStoreDistCenterSettings);
                    }
                }
            }
        });
    }

    /**
     * Turns "-" into an empty string in all four customer fields; null values and any other text
     * are left as they are.
     */
    private static void prepareStoreDistCenter(final StoreDCEntity storeDistCenter) {
        //we no longer dealing with nil in a realm object so lets go ahead and update these fields as such
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                if ( storeDistCenter.getServerCustomerId() != null && storeDistCenter.getServerCustomerId().equals("-") ) {
                    storeDistCenter.setServerCustomerId("");
                }

                if ( storeDistCenter.getServerCustomerName() != null && storeDistCenter.getServerCustomerName().equals("-") ) {
                    storeDistCenter.setServerCustomerName("");
                }

                if ( storeDistCenter.getCustomerId() != null && storeDistCenter.getCustomerId().equals("-") ) {
                    storeDistCenter.setCustomerId("");
                }

                if ( storeDistCenter.getCustomerName() != null && storeDistCenter.getCustomerName().equals("-") ) {
                    storeDistCenter.setCustomerName("");
                }
            }
        });
    }
}
