// Stand-in for android-pdf-viewer (com.github.barteksc:android-pdf-viewer): OnErrorListener.
package com.github.barteksc.pdfviewer.listener;

/** Called when a document cannot be opened or rendered. */
public interface OnErrorListener {
    void onError(Throwable t);
}
