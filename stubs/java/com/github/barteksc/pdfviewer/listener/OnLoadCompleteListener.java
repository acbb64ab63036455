// Stand-in for android-pdf-viewer (com.github.barteksc:android-pdf-viewer): OnLoadCompleteListener.
package com.github.barteksc.pdfviewer.listener;

/** Called once the document is open and its pages are laid out. */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
