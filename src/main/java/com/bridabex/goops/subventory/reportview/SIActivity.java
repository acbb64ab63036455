/*
 * Common contract for share actions: a display title, a step that takes the item strings, and a
 * launch from a host Activity.
 */
package com.bridabex.goops.subventory.reportview;

import android.app.Activity;

public abstract class SIActivity {
    public abstract String activityTitle();
    public abstract void prepareWithActivityItems(String[] activityItems);
    public abstract void start(Activity act);
    
}
