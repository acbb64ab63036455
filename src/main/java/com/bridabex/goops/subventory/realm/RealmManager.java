package com.bridabex.goops.subventory.realm;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.bridabex.goops.subventory.SubWayApplication;
import com.bridabex.goops.subventory.manager.StoreManager;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Centralized class providing an unique {@link Realm} database instance per thread.
 */
public class RealmManager {
    // singleton instance
    private static RealmManager realmManagerInstance;


    private ConcurrentHashMap<Long, Realm> realmCache = new ConcurrentHashMap<Long, Realm>();
    /**
     * ArrayMap is not thread-safe, unlike realmCache, so it is only accessed while holding this
     * manager's lock.
     */
    private ArrayMap<String, RealmConfiguration> realmConfigurationsCache = new ArrayMap<>();

    /**
     * Lazy creation is not synchronized; two threads calling first at the same time could each
     * build a separate manager.
     */
    public static RealmManager currentInstance() {
        if (realmManagerInstance == null) {
            realmManagerInstance = new RealmManager();
        }
        return realmManagerInstance;
    }

    private RealmManager() {

    }


    /**
     * Opens a Realm for the current store id and caches it under the thread id, replacing any
     * previous entry without closing it.
     */
    public Realm addInstance(long threadId) {
        Realm currentRealm = null;
        // we check if we have a custom store id, otherwise we use getDefaultInstance
        StoreManager.StoreId currentStore = SubWayApplication.getCurrentStoreId(SubWayApplication.getAppContext());

        String storeKey = RealmService.storeKeyWithStoreId(currentStore);
        // A store id with an empty number falls back to the default database.
        if (TextUtils.isEmpty(currentStore.number)) {
            currentRealm = Realm.getDefaultInstance();
        } else {
            RealmConfiguration realmConfiguration;
            synchronized (this) {
                realmConfiguration = getRealmConfiguration(storeKey);
                // Configurations are built once per store key and reused until
                // resetRealConfigurationsCache is called.
                if (realmConfiguration == null) {
                    realmConfiguration = RealmService.initConfigurationPerStore(SubWayApplication.getAppContext(), currentStore);
                    realmConfigurationsCache.put(storeKey, realmConfiguration);
                }
            }
            currentRealm = Realm.getInstance(realmConfiguration);
        }

        realmCache.put(threadId, currentRealm);
        return currentRealm;
    }

    public Realm getInstance(long threadId) {
        return realmCache.get(threadId);
    }

    private RealmConfiguration getRealmConfiguration(String storeKey) {
        return realmConfigurationsCache.get(storeKey);
    }

    synchronized void resetRealConfigurationsCache() {
        realmConfigurationsCache.clear();
    }

    /**
     * Realm instances are reference counted, so close is repeated up to five times until the
     * instance reports closed; the entry is removed either way.
     */
    public void removeInstance(long threadId) {
        // close the cached instance, retrying up to maxTries times while it stays open
        Realm instance = realmCache.get(threadId);
        int tryCloseInstanceCounter = 0;
        int maxTries = 5;
        while ((instance != null && !instance.isClosed()) && tryCloseInstanceCounter < maxTries) {
            instance.close();
            tryCloseInstanceCounter++;
        }

        String message = String.format(Locale.getDefault(), "Realm instance for this thread %d has been closed after %d attempt(s)", threadId, tryCloseInstanceCounter);
        Log.d("RealmManager", message);
        realmCache.remove(threadId);
    }

    // closes and drops the Realm instance cached for the UI thread
    public void resetUIThreadRealm() {
        long threadId = Looper.getMainLooper().getThread().getId();
        Realm instance = realmCache.get(threadId);
        if (instance != null && !instance.isClosed()) {
            instance.close();
        }
        realmCache.remove(threadId);
    }
}
