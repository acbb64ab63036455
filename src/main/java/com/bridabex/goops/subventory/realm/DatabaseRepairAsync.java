/*
 * Runs the database repair off the main thread behind a progress dialog, then returns control
 * through a migration callback. onPreExecute on the UI thread resets the UI-thread realm and shows
 * the dialog. doInBackground runs DatabaseUtils.runFirstAid and signs the user out. onPostExecute
 * dismisses the dialog and calls onMigrationDone. The context is cast to Activity, so it must be
 * an Activity.
 */
package com.bridabex.goops.subventory.realm;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.bridabex.goops.subventory.services.AuthorizationService;
import com.bridabex.goops.subventory.signinviews.LaunchViewActivity;
import com.bridabex.goops.subventory.utilities.SubwayLog;
import com.bridabex.goops.subventory.utilities.ZYLog;

/**
 * This class runs DatabaseUtils.runFirstAid()
 * to resolve database errors that might cause duplicates
 */
public class DatabaseRepairAsync extends AsyncTask<String, String, String> {

    private Context context;
    private ProgressDialog progressDialog;
    private LaunchViewActivity.MigrationProcess migrationProcessCallback;

    public DatabaseRepairAsync(Context context, ProgressDialog progressDialog, LaunchViewActivity.MigrationProcess migrationProcessCallback) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.migrationProcessCallback = migrationProcessCallback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        RealmManager.currentInstance().resetUIThreadRealm();
        // The dialog is not shown on a finishing activity, and the isShowing check keeps a dialog
        // the caller already opened from being shown twice.
        if (!((Activity) context).isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // runFirstAid deletes only the store realms gathered by an earlier
        // DatabaseUtils.checkDatabaseHealth call. Without that call the set is empty, and only the
        // default realm and the saved store ids are cleared.
        DatabaseUtils.runFirstAid();
        SubwayLog.i("Signing out...");
        // The repair deletes all stored data, so the user is signed out afterwards
        AuthorizationService authService = new AuthorizationService();
        ZYLog.logLine("Do in background repair database realm", DatabaseRepairAsync.class.getSimpleName(), "in doInBackground");
        authService.signOut(context);
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Context context = this.context;
        if (context != null && !((Activity) context).isFinishing()) {
            Dialog progressDialog = this.progressDialog;
            if (progressDialog != null && progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }

        // The callback runs even when the activity is finishing or the dialog was never shown.
        migrationProcessCallback.onMigrationDone();
    }
}
