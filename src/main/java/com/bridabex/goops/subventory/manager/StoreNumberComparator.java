package com.bridabex.goops.subventory.manager;

import com.bridabex.goops.subventory.realm.pojos.Store;

import java.util.Comparator;

/**
 * Orders stores by number: numerically when both numbers are made of digits only, otherwise as
 * text ignoring case. Stores without a number come first.
 */
public class StoreNumberComparator implements Comparator<Store> {

    @Override
    public int compare(Store lhs, Store rhs) {
        String a = lhs.getNumber();
        String b = rhs.getNumber();
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a.matches("\\d+") && b.matches("\\d+")) {
            return new java.math.BigInteger(a).compareTo(new java.math.BigInteger(b));
        }
        return a.compareToIgnoreCase(b);
    }
}
