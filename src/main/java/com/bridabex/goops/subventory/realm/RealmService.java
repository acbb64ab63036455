package com.bridabex.goops.subventory.realm;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bridabex.goops.subventory.SubWayApplication;
import com.bridabex.goops.subventory.manager.StoreManager;
import com.bridabex.goops.subventory.realm.pojos.Account;
import com.bridabex.goops.subventory.realm.pojos.ConfigurationEntity;
import com.bridabex.goops.subventory.realm.pojos.ContextHelp;
import com.bridabex.goops.subventory.realm.pojos.DistCenter;
import com.bridabex.goops.subventory.realm.pojos.DistCenterCutoff;
import com.bridabex.goops.subventory.realm.pojos.Settings;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.realm.pojos.StoreDCEntity;
import com.bridabex.goops.subventory.realm.pojos.StoreDistCenter;
import com.bridabex.goops.subventory.realm.pojos.StoreSettings;
import com.bridabex.goops.subventory.realm.pojos.Tenant;
import com.bridabex.goops.subventory.utilities.Utilities;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

/**
 * Per-thread access point for Realm: every helper works on the Realm cached for the calling
 * thread, and the write helpers join an open transaction rather than opening a new one.
 */
public class RealmService {

    /**
     *  This is the number of attempts that we are going to try to make after a failed auto insert
     */
    public static int PRIMARY_KEY_ATTEMPTS = 10;

    private static RealmService realmService;

    /**
    * It will return the static instance
    */
    public static RealmService getInstance(){
        if(realmService == null){
            realmService = new RealmService();
        }
        return realmService;
    }

    /**
    * It will return the right instance of realm.
    */
    private static Realm switchRealm(){
        return getmRealm();
    }

    public RealmService() {
        Log.i("RealmService", "Static instance is being instantiated!");
    }

    /**
    * This functions will receive a collection of RealmObjects
    * and inserts or updates them in the Realm.
    * 
    * Please be aware for inserting any new primary key it is necessary to use the getNextKey function.
    *
    * Example: realmService.insertOrUpdate(mList);
    */
    public <T extends RealmObject> void insertOrUpdate(final Collection<T> list){

        if(list == null){
            throw new IllegalArgumentException("list instance should not be null");
        }

        if(list.size() == 0){
            return;
        }

        final Realm realm = switchRealm();

        // Realm does not allow nested transactions, so the write joins the caller's transaction
        // when one is open.
        if(realm.isInTransaction()){
            realm.insertOrUpdate(list);
        }else {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.insertOrUpdate(list);
                }
            });
        }
    }

    /**
    * This functions will receive a collection of RealmObjects
    * and insert all list into the Realm.
    * Runs inside the current transaction if there is one already.
    *
    * Example: realmService.insert(mList);
    */
    public <T extends RealmObject> void insert(final Collection<T> list){

        if(list == null){
            throw new IllegalArgumentException("list instance should not be null");
        }

        if(list.size() == 0){
            return;
        }

        final Realm realm = switchRealm();

        if(realm.isInTransaction()){
            realm.insert(list);
        }else {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.insert(list);
                }
            });
        }
    }

    /**
     * This functions will receive a Realm Object
     * and insert this object into the Realm.
     * Runs inside the current transaction if there is one already.
     *
     * Example: realmService.insert(myObject);
     */
    public <T extends RealmObject> void insert(final T object){

        if(object == null){
            throw new IllegalArgumentException("list instance should not be null");
        }

        final Realm realm = switchRealm();

        if(realm.isInTransaction()){
            realm.insert(object);
        }else {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.insert(object);
                }
            });
        }
    }

    /**
     * Body of a Realm transaction.
     *
     * Example:
     *  realmService.update(realm -> {
     *     final RealmResults<Record> records = getRecords();
     *     realm.insertOrUpdate(records);
     *     Record r = realm.createObject(Record.class);
     *     realm.insert(record2);
     * });
     */
    public interface OnTransaction {
        void onTransactionBody(final Realm realm);
    }

    /**
     * Realm Class
     * Update transaction of Realm requiring a OnTransaction: OnTransactionBody(Realm realm) as param.
     *
     * Example: realmService.update(new OnTransaction() {
     *     @Override
     *     public void onTransactionBody(Realm realm) { }
     * })
     */
    public void update(final OnTransaction onTransaction) {

        if (onTransaction == null) {
            throw new IllegalArgumentException("Transaction batch instance should not be null");
        }

        final Realm realm = switchRealm();

        if (realm.isInTransaction()) {
            onTransaction.onTransactionBody(realm);
        } else {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    onTransaction.onTransactionBody(realm);
                }
            });
        }
    }

    /**
     * Realm Class
     * Update transaction of Realm requiring a OnTransaction: OnTransactionBody(Realm realm) as param.
     *
     * Example: realmService.updateAsync(new OnTransaction() {
     *     @Override
     *     public void onTransactionBody(Realm realm) { }
     * })
     */
    public void updateAsync(final OnTransaction onTransaction) {

        if (onTransaction == null) {
            throw new IllegalArgumentException("Transaction batch instance should not be null");
        }

        final Realm realm = switchRealm();

        // The body runs on a background thread against that thread's own Realm. Objects captured
        // from the caller's thread cannot be used inside it. Because there is no in-transaction
        // check, this must not be called from inside a transaction.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                onTransaction.onTransactionBody(realm);
            }
        });
    }

    /**
    * It will Add a new RealmObject in the right place.
    */
    public <T extends RealmObject> T createObject(Class<T> clazz, int nextKey){

        // If the requested key is taken, creation falls back to keys taken from the hash of a
        // random UUID, tried up to PRIMARY_KEY_ATTEMPTS times. If every attempt fails, null is
        // returned, so callers must check the result.
        if(clazz == null){
            throw new IllegalArgumentException("Clazz should not be null");
        }

        T o = null;

        try{
            //The primary key constrains is present, if it's not available it will crash
            o = tryToCreate(clazz, nextKey);
        }catch (Exception e){

            Boolean ok = false;
            int i = 0;

            while(!ok && i < PRIMARY_KEY_ATTEMPTS){
                try{
                    // A UUID hash is any int, including negative ones, so a fallback key does not
                    // follow the max+1 order from getNextKey.
                    o = tryToCreate(clazz, UUID.randomUUID().toString().hashCode());
                    ok = true;
                }catch (Exception er){
                    ok = false;
                    i++;
                }
            }
        }

        return o;
    }

    /**
    * newObject = realmService.getNextKey(Record.class);
    *             dashboardController.createObject(Record.class, newObject);
    *
    * For createObject, it will create an object if it is possible.
    * In some scenarios I may be trying to create a new object with a primary key inside and
    * that in some cases may not work if I don't query the max primary key and add +1
    */
    private <T extends RealmObject> T tryToCreate(Class<T> clazz, int nextKey){

        if(clazz == null) {
            throw new IllegalArgumentException("Clazz should not be null");
        }

        final Realm realm = switchRealm();
        T object;

        // Reuses the caller's open transaction. Otherwise it opens and commits one just for this
        // object, and cancels it again if createObject fails.
        if (realm.isInTransaction()){
            object = realm.createObject(clazz, nextKey);
        }else {
            realm.beginTransaction();
            try {
                object = realm.createObject(clazz, nextKey);
            } catch (RuntimeException e) {
                realm.cancelTransaction();
                throw e;
            }
            realm.commitTransaction();
        }
        return object;
    }

    /**
    * This function deletes the object locally.
    */
    public <T extends RealmObject> void deleteLocal(final T object){

        if(object == null){
            throw new IllegalArgumentException("Object instance should not be null");
        }

        final Realm realm = switchRealm();

        if(realm.isInTransaction()) {
            object.deleteFromRealm();
        }else {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    object.deleteFromRealm();
                }
            });
        }
    }

    /**
     * Deletes the object following its own delete rules,
     * visited by a DeleteRulesVisitorImpl.
     */
    public <T extends DeleteRules> void delete(final T object){

        if(object == null){
            throw new IllegalArgumentException("Object instance should not be null");
        }

        final Realm realm = switchRealm();

        if(realm.isInTransaction()) {
            object.delete(new DeleteRulesVisitorImpl());
        }else {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    object.delete(new DeleteRulesVisitorImpl());
                }
            });
        }
    }

    /**
     * Deletes all objects of the class that match the predicate.
     * Objects can only be deleted from a Realm while inside a transaction.
     */
    public <T extends RealmObject> void deleteAll(String predicate, Integer predicateValue, Class<T> clazz){

        if(clazz == null || predicate == null || predicateValue == null){
            throw new IllegalArgumentException("Clazz instance, predicate or predicate value should not be null");
        }

        // The query runs before the transaction starts. The live results still reflect the rows
        // current when the deletion happens.
        final RealmResults<T> results = findAll(predicate, predicateValue, clazz);
        final Realm realm = switchRealm();

        if(realm.isInTransaction()) {
            results.deleteAllFromRealm();
        }else {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    results.deleteAllFromRealm();
                }
            });
        }
    }

    /**
     * Deletes all objects of the class.
     * Objects can only be deleted from a Realm while inside a transaction.
     */
    public <T extends RealmObject> void deleteAll(Class<T> clazz){

        if(clazz == null){
            throw new IllegalArgumentException("Clazz instance should not be null");
        }

        final RealmResults<T> results = findAll(clazz);
        final Realm realm = switchRealm();

        if(realm.isInTransaction()) {
            results.deleteAllFromRealm();
        }else {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    results.deleteAllFromRealm();
                }
            });
        }
    }

    /**
     * Deletes all objects of the collection.
     * Objects can only be deleted from a Realm while inside a transaction.
     */
    public <T extends RealmObject> void delete(final Collection<T> list){

        if(list == null){
            throw new IllegalArgumentException("Provided list should not be null");
        }

        if(list.size() == 0){
            return;
        }

        final Realm realm = switchRealm();

        if(realm.isInTransaction()) {
            // A RealmList is deleted in one call. Other collections are copied first, so removals
            // from a live collection cannot shift the indexes while looping. Null entries are
            // skipped.
            if(list instanceof RealmList){
                ((RealmList) list).deleteAllFromRealm();
            }else{
                ArrayList<T> tCollections = new ArrayList<>(list);

                for(int i = 0; i < tCollections.size(); i++){
                    T myObject = tCollections.get(i);

                    if(myObject != null){
                        myObject.deleteFromRealm();
                    }
                }
            }
        }else {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    if(list instanceof RealmList){
                        ((RealmList) list).deleteAllFromRealm();
                    }else{
                        ArrayList<T> tCollections = new ArrayList<>(list);

                        for(int i = 0; i < tCollections.size(); i++){
                            T myObject = tCollections.get(i);

                            if(myObject != null){
                                myObject.deleteFromRealm();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Find all objects with the given predicate in this Realm.
     */
    public <T extends RealmObject> RealmResults<T> findAll(String predicate, String predicateValue, Class<T> clazz){

        if(predicate == null || predicateValue == null || clazz == null){
            throw new IllegalArgumentException("Predicate Key, predicate value or clazz value should not be null");
        }

        final Realm realm = switchRealm();
        return realm.where(clazz).equalTo(predicate, predicateValue).findAll();
    }

    /**
     * Find all objects with the given predicate in this Realm.
     */
    public <T extends RealmObject> RealmResults<T> findAll(String predicate, Integer predicateValue, Class<T> clazz){

        if(predicate == null || predicateValue == null || clazz == null){
            throw new IllegalArgumentException("Predicate Key, predicate value or clazz value should not be null");
        }

        final Realm realm = switchRealm();
        return realm.where(clazz).equalTo(predicate, predicateValue).findAll();
    }

    /**
     * Find all objects of the class in this Realm and copy them into a RealmList.
     */
    public <T extends RealmObject> RealmList<T> findAllAndConvert(Class<T> clazz){

        if(clazz == null){
            throw new IllegalArgumentException("Predicate Key, predicate value or clazz value should not be null");
        }

        final Realm realm = switchRealm();
        RealmResults<T> realmResults = realm.where(clazz).findAll();
        // The returned RealmList is unmanaged, but its elements are still managed objects tied to
        // this thread's Realm.
        RealmList<T> result = new RealmList<>();

        // findAll does not return null; this is only a guard, and an empty table gives an empty
        // list.
        if(realmResults == null){
            return result;
        }

        result.addAll(realmResults);

        return result;
    }

    /**
     * Find all objects with the given predicate in this Realm and copy them into a RealmList.
     */
    public <T extends RealmObject> RealmList<T> findAllAndConvert(String predicate, Integer predicateValue, Class<T> clazz){

        if(predicate == null || predicateValue == null || clazz == null){
            throw new IllegalArgumentException("Predicate Key, predicate value or clazz value should not be null");
        }

        final Realm realm = switchRealm();
        RealmResults<T> realmResults = realm.where(clazz).equalTo(predicate, predicateValue).findAll();
        RealmList<T> result = new RealmList<>();

        if(realmResults == null){
            return result;
        }

        result.addAll(realmResults);

        return result;
    }

    /**
     * Find the first object with the given predicate in this Realm.
     */
    public <T extends RealmObject> T find(String predicate, Integer predicateValue, Class<T> clazz){

        if(predicate == null || predicateValue == null || clazz == null){
            throw new IllegalArgumentException("Predicate key, predicate or clazz value should not be null");
        }

        final Realm realm = switchRealm();
        return realm.where(clazz).equalTo(predicate, predicateValue).findFirst();
    }

    /**
     * Find the first object with the given predicate in this Realm.
     */
    public <T extends RealmObject> T find(String predicate, String predicateValue, Class<T> clazz){

        if(predicate == null || predicateValue == null || clazz == null){
            throw new IllegalArgumentException("Predicate, predicate value or clazz value should not be null");
        }

        final Realm realm = switchRealm();
        return realm.where(clazz).equalTo(predicate, predicateValue).findFirst();
    }

    /**
     * Find all objects matching the class passed
     */
    public <T extends RealmObject> RealmResults<T> findAll(Class<T> clazz){

        if(clazz == null){
            throw new IllegalArgumentException("clazz instance should not be null");
        }

        final Realm realm = switchRealm();
        return realm.where(clazz).findAll();
    }

    /**
     * The primaryKey ID will always contain +1 of the last primary Key ID(order insertion) or it can be changed directly by client side
     *
     * Use part: Get the previous primary key ID+1 of the last element and assign it to the current record
     * e.g.
     *      Record.class- my realm object
     *      id- the unique primary key
     *
     * Example: newObject = realmService.getNextKey(Record.class);
     *             dashboardController.createObject(Record.class, newObject);
     */
    public <T extends RealmObject> int getNextKey(Class<T> clazz) {
        // The key is one past the largest "id" value. For example, rows with ids 3 and 7 give 8.
        // The class must have an int-compatible field named "id".
        final Realm realm = switchRealm();

        int newKey;

        try {
            Number currentIdNumber = realm.where(clazz).max("id");

            // max() returns null when the table is empty, so the first key is 1.
            if(currentIdNumber != null) {
                newKey = currentIdNumber.intValue() + 1;
                return newKey;
            }
        } catch (Exception e) {}

        newKey = 1;

        return newKey;
    }

    /**
     * Remove all references to the instance, call this method when the thread it not be used anymore
     * and also in onDestroy method.
     *
     * Eliminate the ID from Thread instance and compact the Realm when no instance is left.
     */
    public static void compactRealm(){
        /**
         * Only if it is the compact call from mainThread
         */
        if(Looper.myLooper() != Looper.getMainLooper()){
            return;
        }

        Realm realm = getmRealm();
        RealmConfiguration config = realm.getConfiguration();
        // This thread's cached instance is released before counting. Otherwise it would itself
        // keep the count above zero and compaction would never run.
        RealmManager.currentInstance().removeInstance(Thread.currentThread().getId());

        /**
         * If there is no other reference of the Realm instance, then call compactRealm.
         */
        int getGlobalInstanceCount = Realm.getGlobalInstanceCount(config);
        // Compaction needs every instance of this configuration, on all threads, to be closed.
        if(getGlobalInstanceCount == 0){
            Realm.compactRealm(config);
        }
    }

    /**
     * Return the right instance of Realm for the current thread.
     *
     * This is the function that is responsible of the realm references,
     * it will consume the references using RealmManager.currentInstance()
     */
    public static Realm getmRealm(){
        long id = Thread.currentThread().getId();
        // One Realm is cached per thread id, because a Realm instance may only be used on the
        // thread that opened it.
        Realm instance = RealmManager.currentInstance().getInstance(id);

        if(instance == null){
            instance = RealmManager.currentInstance().addInstance(id);
        }else {
            // A cached instance closed elsewhere is replaced, so callers never get a closed Realm.
            if(instance.isClosed()){
                RealmManager.currentInstance().removeInstance(id);
                instance = RealmManager.currentInstance().addInstance(id);
            }
        }

        return instance;
    }

    public static ArrayList<File> exportAllRealmDatabases(Context context) {
        Realm realm = getmRealm();
        Realm relevantRealmForStore = null;

        ArrayList<File> realmPaths = new ArrayList<>();

        try {
            RealmResults<Store> activeStores = StoreManager.allActiveStoresWithRealm(realm);

            for (Store s : activeStores) {
                // Each active store is exported to the external cache as
                // "export_<storeKey>.realm".
                File dst = new File(context.getExternalCacheDir(), "export_" + RealmService.storeKeyWithStoreId(new StoreManager.StoreId(s)) + ".realm");
                // writeCopyTo fails if the destination file already exists, so any earlier export
                // is removed first.
                dst.delete();
                RealmConfiguration config = RealmService.initConfigurationPerStore(context, new StoreManager.StoreId(s));

                // Each store's Realm is opened and closed in turn, so at most one of them is open
                // at a time.
                relevantRealmForStore = Realm.getInstance(config);
                relevantRealmForStore.writeCopyTo(dst);
                relevantRealmForStore.close();

                realmPaths.add(dst);
            }

        } catch (Exception e) {
            if (relevantRealmForStore != null && !relevantRealmForStore.isClosed()){
                relevantRealmForStore.close();
            }
        }

        return realmPaths;
    }

    /**
     * Every store has its own file named "<appName>_<storeKey>.realm". Schema version 55 and
     * Migration must stay in step whenever a model changes.
     */
    public static RealmConfiguration initConfigurationPerStore(Context ctx, StoreManager.StoreId storeId) {
        String appName = Utilities.getUtilities().getAppName(ctx);
        appName += "_" + storeKeyWithStoreId(storeId);
        appName += ".realm";


        return new RealmConfiguration.Builder().name(appName)
                                               .schemaVersion(55L)
                                               .migration(new Migration())
                                               .build();
    }

    /**
     * For example, tenant "t1" and number "42" give "t1_42". With a null tenant the key is just
     * "42".
     */
    public static String storeKeyWithStoreId(StoreManager.StoreId storeId) {
        String key = "";

        if (storeId.tenantKey != null) {
            key = storeId.tenantKey + "_";
        }

        key += storeId.number;

        return key;
    }

    /**
     * Seeds the current store's Realm with context help, configuration and tenant data from the
     * default Realm. Existing rows with the same primary keys are overwritten.
     */
    public static void copyFromDefaultTo(Context context) {
        Realm sourceDB = Realm.getDefaultInstance();

        StoreManager.StoreId storeId = SubWayApplication.getCurrentStoreId(context);

        RealmConfiguration destConfig = RealmService.initConfigurationPerStore(context, storeId);

        Realm destRealm = Realm.getInstance(destConfig);

        final RealmResults<ContextHelp> contextHelps = sourceDB.where(ContextHelp.class).findAll();
        final RealmResults<ConfigurationEntity> configurationEntities = sourceDB.where(ConfigurationEntity.class).findAll();
        final RealmResults<Tenant> tenants = sourceDB.where(Tenant.class).findAll();

        // The data is read from the source before the write runs, and the source stays open until
        // the copy is committed.
        destRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm destRealm) {
                    destRealm.insertOrUpdate(contextHelps);
                    destRealm.insertOrUpdate(configurationEntities);
                    destRealm.insertOrUpdate(tenants);
                }
            });

        sourceDB.close();
        destRealm.close();
    }

    public static void copyCommonStuffTo(final Context context, final RealmService.SyncingRealms syncingRealmsListener) {

        final StoreManager.StoreId oldStoreId = SubWayApplication.getPreviousStoreId(context);
        StoreManager.StoreId newStoreId = SubWayApplication.getCurrentStoreId(context);

        // An empty previous store number marks a first run, so there is nothing to copy.
        if (TextUtils.isEmpty(oldStoreId.number)) {
            // assume this is the first run of the app, nothing to copy.

            syncingRealmsListener.onSyncingSuccess();
            return;

        } else if (oldStoreId.equals(newStoreId)) {
            // then no need to copy anything.


            syncingRealmsListener.onSyncingSuccess();
            return;
        }

        // if we get here, we want to also copy some of our previous store's data over into the new one

        RealmConfiguration config = RealmService.initConfigurationPerStore(context, newStoreId);

        // This Realm must stay open until the async transaction finishes, so it is closed in
        // onSuccess and not here.
        final Realm realm = Realm.getInstance(config);
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                // The old store's Realm is opened inside the transaction body because that body
                // runs on a background thread. A Realm opened on the calling thread could not be
                // used there.
                RealmConfiguration config = RealmService.initConfigurationPerStore(context, oldStoreId);

                Realm tempDB = Realm.getInstance(config);

                RealmResults<ContextHelp> contextHelps = tempDB.where(ContextHelp.class).findAll();
                RealmResults<ConfigurationEntity> configurationEntities = tempDB.where(ConfigurationEntity.class).findAll();
                RealmResults<Account> accounts = tempDB.where(Account.class).findAll();
                RealmResults<Store> stores = StoreManager.allStoresWithRealm(tempDB);
                RealmResults<Settings> settings  = tempDB.where(Settings.class).findAll();
                RealmResults<StoreSettings> storesSettings = tempDB.where(StoreSettings.class).findAll();
                RealmResults<DistCenter> distCenters = tempDB.where(DistCenter.class).findAll();
                RealmResults<StoreDistCenter> storeDistCenters = tempDB.where(StoreDistCenter.class).findAll();
                RealmResults<StoreDCEntity> storeDCEntities = tempDB.where(StoreDCEntity.class).findAll();
                RealmResults<DistCenterCutoff> distCenterCutoffs = tempDB.where(DistCenterCutoff.class).findAll();

                final Store previousStore = stores.where().equalTo("number", oldStoreId.number).findFirst();

                if (previousStore != null) {
                    tempDB.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                        }
                    });
                }

                // we'll always want to do these

                realm.insertOrUpdate(accounts);
                realm.insertOrUpdate(storesSettings);
                realm.insertOrUpdate(stores);
                realm.insertOrUpdate(settings);
                realm.insertOrUpdate(distCenters);
                realm.insertOrUpdate(storeDistCenters);
                realm.insertOrUpdate(storeDCEntities);
                realm.insertOrUpdate(distCenterCutoffs);
                realm.insertOrUpdate(contextHelps);
                realm.insertOrUpdate(configurationEntities);


                // tempDB is closed on the same background thread that opened it.
                tempDB.close();

            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                realm.close();
                // The cached main-thread instance is dropped, so the next getmRealm call on the
                // main thread opens a fresh instance.
                RealmManager.currentInstance().removeInstance(Looper.getMainLooper().getThread().getId());
                syncingRealmsListener.onSyncingSuccess();
            }
        });
    }

    /**
     * The copy goes to "<appName>_<storeNumber>.realm" in the files directory. An existing file is
     * deleted first because writeCopyTo will not overwrite it.
     */
    static void copyDatabase(Context context, Realm realm, String storeNumber) {
        String outFileName = Utilities.getUtilities().getAppName(context);
        outFileName += "_" + storeNumber;
        outFileName += ".realm";

        File new_file = new File(context.getFilesDir(), outFileName);

        if (new_file.exists()) {
            new_file.delete();
        }

        realm.writeCopyTo(new_file);
    }

    public interface SyncingRealms {
        public void onSyncingSuccess();
    }
}
