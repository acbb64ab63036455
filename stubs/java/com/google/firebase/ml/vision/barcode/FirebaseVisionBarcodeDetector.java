// Stand-in for Firebase ML Kit Vision (com.google.firebase:firebase-ml-vision, not served), which
// detects barcodes with an on-device model. Finds the barcodes in an
// image; this one decodes with zxing (com.google.zxing:core) on a background thread.
package com.google.firebase.ml.vision.barcode;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uses zxing on one shared daemon thread instead of the SDK's on-device model. detectInImage
 * decodes the image's bitmap. The option bits choose the zxing formats, with 0 meaning all of
 * them. Each result becomes a FirebaseVisionBarcode with the matching Format.
 */
public class FirebaseVisionBarcodeDetector implements Closeable {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "barcode-detector");
        thread.setDaemon(true);
        return thread;
    });

    private final int formats;

    public FirebaseVisionBarcodeDetector(FirebaseVisionBarcodeDetectorOptions options) {
        this.formats = options.formats;
    }

    public Task<List<FirebaseVisionBarcode>> detectInImage(FirebaseVisionImage image) {
        return Tasks.call(EXECUTOR, () -> decode(image.getBitmapForDebugging()));
    }

    private List<FirebaseVisionBarcode> decode(Bitmap bitmap) {
        List<FirebaseVisionBarcode> barcodes = new ArrayList<>();
        if (bitmap == null) {
            return barcodes;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        EnumSet<BarcodeFormat> wanted = EnumSet.noneOf(BarcodeFormat.class);
        for (BarcodeFormat format : BarcodeFormat.values()) {
            int flag = flagOf(format);
            if (flag != FirebaseVisionBarcode.FORMAT_UNKNOWN
                    && (formats == FirebaseVisionBarcode.FORMAT_ALL_FORMATS || (formats & flag) != 0)) {
                wanted.add(format);
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, wanted);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(image, hints)) {
                // Only the text and the format are kept. The SDK's barcodes also carry a bounding
                // box and corner points.
                barcodes.add(new FirebaseVisionBarcode(result.getText(), formatOf(result.getBarcodeFormat())));
            }
        } catch (NotFoundException e) {
            // no barcode in this image
        }
        return barcodes;
    }

    private static int flagOf(BarcodeFormat format) {
        switch (format) {
            case CODE_128: return FirebaseVisionBarcode.FORMAT_CODE_128;
            case CODE_39: return FirebaseVisionBarcode.FORMAT_CODE_39;
            case CODE_93: return FirebaseVisionBarcode.FORMAT_CODE_93;
            case CODABAR: return FirebaseVisionBarcode.FORMAT_CODABAR;
            case DATA_MATRIX: return FirebaseVisionBarcode.FORMAT_DATA_MATRIX;
            case EAN_13: return FirebaseVisionBarcode.FORMAT_EAN_13;
            case EAN_8: return FirebaseVisionBarcode.FORMAT_EAN_8;
            case ITF: return FirebaseVisionBarcode.FORMAT_ITF;
            case QR_CODE: return FirebaseVisionBarcode.FORMAT_QR_CODE;
            case UPC_A: return FirebaseVisionBarcode.FORMAT_UPC_A;
            case UPC_E: return FirebaseVisionBarcode.FORMAT_UPC_E;
            case PDF_417: return FirebaseVisionBarcode.FORMAT_PDF417;
            case AZTEC: return FirebaseVisionBarcode.FORMAT_AZTEC;
            default: return FirebaseVisionBarcode.FORMAT_UNKNOWN;
        }
    }

    private static FirebaseVisionBarcode.Format formatOf(BarcodeFormat format) {
        String name = format == BarcodeFormat.PDF_417 ? "PDF417" : format.name();
        try {
            return FirebaseVisionBarcode.Format.valueOf("FORMAT_" + name);
        } catch (IllegalArgumentException e) {
            return FirebaseVisionBarcode.Format.FORMAT_UNKNOWN;
        }
    }

    @Override
    public void close() throws IOException {
    }
}
