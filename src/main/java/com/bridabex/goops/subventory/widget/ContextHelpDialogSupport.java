package com.bridabex.goops.subventory.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.ContextHelp;
import com.bridabex.goops.subventory.utilities.ContextHelpUtility;
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper;

import io.realm.Realm;

/**
 * The context help of one screen: the prompt stored (ContextHelp, from the master configuration)
 * under the screen's key, shown in a dialog as often as the user's help frequency allows.
 */
public class ContextHelpDialogSupport {
    /** "Several" shows a prompt this many times. */
    private static final int SEVERAL_TIMES = 3;

    private final AlertDialog dialog;

    private ContextHelpDialogSupport(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Shows the prompt stored under key and counts the showing; null when there is none or the
     * frequency (never, once, several, always) and the count so far say no.
     */
    public static ContextHelpDialogSupport show(Activity activity, String key) {
        Realm realm = RealmService.getmRealm();
        final ContextHelp contextHelp = realm.where(ContextHelp.class).equalTo("key", key).findFirst();
        if (contextHelp == null || contextHelp.realmGet$prompt() == null) {
            return null;
        }
        int frequency = UserDefaultsHelper.getInstance(activity).contextHelpFrequency();
        int displayCount = contextHelp.getDisplayCount();
        boolean show;
        if (frequency == ContextHelpUtility.ContextHelpFrequency.Always.getValue()) {
            show = true;
        } else if (frequency == ContextHelpUtility.ContextHelpFrequency.Several.getValue()) {
            show = displayCount < SEVERAL_TIMES;
        } else if (frequency == ContextHelpUtility.ContextHelpFrequency.Once.getValue()) {
            show = displayCount < 1;
        } else {
            show = false;
        }
        if (!show) {
            return null;
        }
        realm.executeTransaction(r -> contextHelp.realmSet$displayCount(displayCount + 1));
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(contextHelp.realmGet$prompt())
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
        return new ContextHelpDialogSupport(dialog);
    }
}
