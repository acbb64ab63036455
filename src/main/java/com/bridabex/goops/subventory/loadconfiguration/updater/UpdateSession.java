/*
 * Carries state that outlives one updater: every updater here passes the session to init, so they
 * share its barcode lists keyed by string.
 */
package com.bridabex.goops.subventory.loadconfiguration.updater;

import android.annotation.SuppressLint;

import androidx.collection.ArrayMap;

import com.bridabex.goops.subventory.realm.pojos.Barcode;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class UpdateSession {
    ArrayMap<String, List<Barcode>> zyInvKeyToBarcodeSetLookup;

    public UpdateSession() {
        zyInvKeyToBarcodeSetLookup = new ArrayMap<>();
    }

}
