// Stand-in for Firebase ML Kit Vision (com.google.firebase:firebase-ml-vision, not served), which
// detects barcodes with an on-device model. An image to search.
package com.google.firebase.ml.vision.common;

import android.graphics.Bitmap;

public class FirebaseVisionImage {

    private final Bitmap bitmap;

    private FirebaseVisionImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static FirebaseVisionImage fromBitmap(Bitmap bitmap) {
        return new FirebaseVisionImage(bitmap);
    }

    public Bitmap getBitmapForDebugging() {
        return bitmap;
    }
}
