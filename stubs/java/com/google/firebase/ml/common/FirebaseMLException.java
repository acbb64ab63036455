// Stand-in for Firebase ML Kit Vision (com.google.firebase:firebase-ml-vision, not served), which
// detects barcodes with an on-device model. The exception of its API.
package com.google.firebase.ml.common;

public class FirebaseMLException extends Exception {

    public FirebaseMLException(String message, int code) {
        super(message);
    }
}
