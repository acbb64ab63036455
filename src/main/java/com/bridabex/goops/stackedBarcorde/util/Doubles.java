package com.bridabex.goops.stackedBarcorde.util;

public final class Doubles {
    /**
     * Absolute tolerance of 0.0001: 1.00005 and 1.0 are equal, 1.0002 and 1.0 are not. It does not
     * scale with magnitude, so large values are compared almost exactly.
     */
    public static boolean roughlyEqual(double d1, double d2) {
        // Equal within a small absolute tolerance.
        return Math.abs(d1 - d2) < 1e-4;
    }
}
