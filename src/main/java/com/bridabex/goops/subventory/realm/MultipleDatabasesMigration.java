/*
 * Splits one shared Realm database into one database per active store, working on a background
 * thread. For each active store it copies the database, then deletes the records of every other
 * configured store while the current store id points at that store. The current store number and
 * tenant key are captured before the loop changes the store id. They are written back as both the
 * current and the previous store id once the work ends, and only then is the callback fired.
 */
package com.bridabex.goops.subventory.realm;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.bridabex.goops.subventory.SubWayApplication;
import com.bridabex.goops.subventory.manager.StoreManager;
import com.bridabex.goops.subventory.realm.pojos.Barcode;
import com.bridabex.goops.subventory.realm.pojos.Category;
import com.bridabex.goops.subventory.realm.pojos.Container;
import com.bridabex.goops.subventory.realm.pojos.Location;
import com.bridabex.goops.subventory.realm.pojos.POSInfo;
import com.bridabex.goops.subventory.realm.pojos.Plural;
import com.bridabex.goops.subventory.realm.pojos.Product;
import com.bridabex.goops.subventory.realm.pojos.ScheduledEvent;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.realm.pojos.StoreDistCenter;
import com.bridabex.goops.subventory.realm.pojos.UOMConversion;
import com.bridabex.goops.subventory.realm.pojos.UnitOfMeasure;
import com.bridabex.goops.subventory.realm.pojos.Vendor;
import com.bridabex.goops.subventory.signinviews.LaunchViewActivity;
import com.bridabex.goops.subventory.utilities.SIEntityManager;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Task handling migration of single database into multiple databases with a database per store
 */
public class MultipleDatabasesMigration extends AsyncTask<String, String, String> {
    /**
     * Cast to Activity in onPreExecute and onPostExecute, so any other kind of Context throws
     * ClassCastException.
     */
    private Context context;
    private LaunchViewActivity.MigrationProcess migrationProcessCallback;
    private ProgressDialog progressDialog;
    /**
     * Read on the UI thread before migration starts switching the store id; both stay null when
     * there is no current store, and that null pair is what onPostExecute writes back.
     */
    private String currentStoreNumber = null, currentTenantKey = null;

    public MultipleDatabasesMigration(Context context, ProgressDialog progressDialog,
                                      LaunchViewActivity.MigrationProcess migrationProcessCallback) {
        this.context = context;
        this.migrationProcessCallback = migrationProcessCallback;
        this.progressDialog = progressDialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Store currentStore = StoreManager.currentStore(context);
        if (currentStore != null) {
            currentStoreNumber = currentStore.getNumber();
            currentTenantKey = currentStore.getTenant() != null ? currentStore.getTenant().getKey() : null;
        }
        // The dialog is shown only when the activity is still alive and the dialog is not already
        // visible, so a dialog the caller already opened is reused.
        if (!((Activity) context).isFinishing()
                && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(final String... params) {
        // Always returns null, so onPostExecute never receives a result value.
        migrateToMultipleDatabases();
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (this.context != null && !((Activity) this.context).isFinishing()
                && this.progressDialog != null
                && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // close the current UI thread Realm instance
        RealmManager.currentInstance().removeInstance(Looper.getMainLooper().getThread().getId());
        // once migration is done, we reset the current and previous store ids
        SubWayApplication.setCurrentStoreId(this.context, new StoreManager.StoreId(currentStoreNumber, currentTenantKey));
        // Previous and current ids are set to the same captured store, undoing the per-store
        // switching done in deleteRecordsPerStore.
        SubWayApplication.setPreviousStoreId(this.context, new StoreManager.StoreId(currentStoreNumber, currentTenantKey));
        // callback to inform the caller that migration is done
        migrationProcessCallback.onMigrationDone();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // values[0] always comes from updateProgressAndPublish as a whole percentage, so parseInt
        // gets a valid number.
        progressDialog.setProgress(Integer.parseInt(values[0]));
    }

    private void migrateToMultipleDatabases() {
        int progress = 0, migrated = 0;
        // The default instance supplies the store list and the source for each copy; it stays open
        // for the whole loop and is closed only after the last store.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Store> activeStores = StoreManager.allActiveStoresWithRealm(realm);
        for (Store store : activeStores) {
            RealmService.copyDatabase(context, realm, store.getNumber());
            deleteRecordsPerStore(store);
            // close any open instances for this thread
            RealmManager.currentInstance().removeInstance(Thread.currentThread().getId());
            // Progress is derived from the number of stores migrated so far, so the bar ends at 100.
            progress = (++migrated * 100) / activeStores.size();
            // With 3 active stores the bar goes to 33, 66, then 100 under integer division; with
            // no active stores the loop never runs, so there is no division by zero.
            updateProgressAndPublish(progress);
        }
        realm.close();

    }

    /**
     * The id switch comes first so the RealmService calls below act for this store. Other stores
     * are matched by a different number and a non-null configDate.
     */
    private void deleteRecordsPerStore(final Store store) {
        // we switch the current store id to this store, then remove the other stores' records

        SubWayApplication.setCurrentStoreId(context, new StoreManager.StoreId(store));
        RealmResults<Store> otherStores = RealmService.getmRealm().where(Store.class).
                notEqualTo("number", store.getNumber()).isNotNull("configDate").findAll();
        for (final Store storeToDelete : otherStores) {
            // Each other store's twelve entity types are deleted inside its own update
            // transaction, one transaction per store.
            RealmService.getInstance().update(new RealmService.OnTransaction() {
                @Override
                public void onTransactionBody(Realm realm) {
                    SIEntityManager.deleteEntitiesForStore(POSInfo.class, storeToDelete);
                    SIEntityManager.deleteEntitiesForStore(Barcode.class, storeToDelete);
                    SIEntityManager.deleteEntitiesForStore(Category.class, storeToDelete);
                    SIEntityManager.deleteEntitiesForStore(Container.class, storeToDelete);
                    SIEntityManager.deleteEntitiesForStore(Location.class, storeToDelete);
                    SIEntityManager.deleteEntitiesForStore(Plural.class, storeToDelete);
                    SIEntityManager.deleteEntitiesForStore(Product.class, storeToDelete);
                    SIEntityManager.deleteEntitiesForStore(StoreDistCenter.class, storeToDelete);
                    SIEntityManager.deleteEntitiesForStore(UOMConversion.class, storeToDelete);
                    SIEntityManager.deleteEntitiesForStore(UnitOfMeasure.class, storeToDelete);
                    SIEntityManager.deleteEntitiesForStore(Vendor.class, storeToDelete);
                    SIEntityManager.deleteEntitiesForStore(ScheduledEvent.class, storeToDelete);
                }
            });
        }

    }

    private void updateProgressAndPublish(int progress) {
        // publishProgress hands the value to onProgressUpdate on the UI thread, as a string
        // because of the task's String progress type.
        publishProgress(String.valueOf(progress));
    }
}
