/*
 * Prints an existing PDF file without drawing anything. onLayout only describes the document, and
 * onWrite copies the file's bytes unchanged to the descriptor the print framework gives. Both
 * callbacks check the CancellationSignal and report through their callback once.
 */
package com.bridabex.goops.subventory.reportview;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands a PDF file at a path to the print framework as it is.
 */
public class PdfDocumentAdapter extends PrintDocumentAdapter {

    private final String path;

    public PdfDocumentAdapter(Context context, String path) {
        this.path = path;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        // The file name becomes the job's document name, and the page count is left unknown
        // because the PDF is never parsed.
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(new File(path).getName())
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                .build();
        // Reports a changed layout only when the new print attributes differ from the old ones.
        callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        try (InputStream in = new FileInputStream(path);
             OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
            byte[] buffer = new byte[16384];
            int read;
            // Copies 16 KiB at a time and checks for cancellation before each chunk is written, so
            // a cancel can leave part of the file in the destination; the streams still close.
            while ((read = in.read(buffer)) > 0) {
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    return;
                }
                out.write(buffer, 0, read);
            }
            // Reports all pages, whatever ranges were asked for, since the whole file was copied.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (IOException e) {
            // Any read or write error, including no file at path, fails the job with the
            // exception's message.
            callback.onWriteFailed(e.getMessage());
        }
    }
}
