/*
 * Writes a WebView's content to a PDF file through the WebView's own PrintDocumentAdapter, with no
 * print dialog. Layout comes first, and the file is opened and onWrite asked for all pages only
 * from onLayoutFinished. The descriptor opened between the two steps is closed in both write
 * callbacks before the Callback hears the outcome.
 */
package android.print;

import android.app.Activity;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;

/**
 * Prints a WebView's page into a PDF file. It sits in package android.print because the result
 * callbacks of PrintDocumentAdapter can only be made from there.
 */
public class PdfView {

    /**
     * Each job reports through one of these two methods, and both are called from inside the
     * adapter's layout or write callbacks.
     */
    public interface Callback {
        void success(String path);

        void failure();
    }

    /**
     * Lays the page out on A4 and writes all pages to directory/fileName; the callback gets the
     * file's path, or failure.
     */
    public static void createWebPdfJob(Activity activity, WebView webView, final File directory, final String fileName,
                                       final Callback callback) {
        final PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();
        final PrintDocumentAdapter adapter = webView.createPrintDocumentAdapter(fileName);
        // No old attributes, cancellation signal or extras are passed, and the result arrives in
        // one of the two callbacks below.
        adapter.onLayout(null, attributes, null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                final File file = new File(directory, fileName);
                final ParcelFileDescriptor descriptor;
                try {
                    // A path that exists but is a regular file passes this check. It then fails in
                    // open instead, which also reports failure.
                    if (!directory.exists() && !directory.mkdirs()) {
                        callback.failure();
                        return;
                    }
                    // MODE_TRUNCATE cuts an existing file of the same name to zero length, so a
                    // shorter new PDF leaves no bytes of an older one behind.
                    descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE
                            | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE);
                } catch (IOException e) {
                    callback.failure();
                    return;
                }
                adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, descriptor, new CancellationSignal(),
                        new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                close(descriptor);
                                // A finished write with a null or empty page list still counts as
                                // failure.
                                if (pages != null && pages.length > 0) {
                                    callback.success(file.getAbsolutePath());
                                } else {
                                    callback.failure();
                                }
                            }

                            @Override
                            public void onWriteFailed(CharSequence error) {
                                close(descriptor);
                                callback.failure();
                            }
                        });
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                callback.failure();
            }
        }, null);
    }

    /**
     * Close errors are swallowed so that the result callback still runs after this.
     */
    private static void close(ParcelFileDescriptor descriptor) {
        try {
            descriptor.close();
        } catch (IOException ignored) {
        }
    }
}
