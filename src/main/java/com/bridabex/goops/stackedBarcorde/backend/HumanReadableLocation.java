package com.bridabex.goops.stackedBarcorde.backend;

/** Location of human-readable text for a barcode. */
public enum HumanReadableLocation {
    /** Human-readable text is printed at the bottom of the barcode. */
    BOTTOM,
    /** Human-readable text is printed at the top of the barcode. */
    TOP,
    /** The barcode has no human-readable text at all. */
    NONE,
}
