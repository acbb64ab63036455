// Stand-in for android-pdf-viewer (com.github.barteksc:android-pdf-viewer): FitPolicy.
package com.github.barteksc.pdfviewer.util;

/** How a page is scaled into the view: to its width, its height, or whichever fits both. */
public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
