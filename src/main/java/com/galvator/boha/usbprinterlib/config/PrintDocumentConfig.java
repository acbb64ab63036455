package com.galvator.boha.usbprinterlib.config;

/**
 * How one document is printed on a USB printer: the printer id, the page size in dots, paper
 * mode and the head settings. Zero for paper length or reverse feed means the printer default.
 */
public class PrintDocumentConfig {
    public final int PRID;
    public int rasterWidth = 0;
    public int rasterHeight = 0;
    public boolean continuous = false;
    public int paperLengthInch = 0;
    public int feedReverseLines = 0;
    public boolean shouldCenterRasterMinH = false;

    public PrintDocumentConfig(int PRID) {
        this.PRID = PRID;
    }

    /**
     * Never negative.
     */
    public int getRasterWidthSafe() {
        return Math.max(0, rasterWidth);
    }

    public int getRasterHeightSafe() {
        return Math.max(0, rasterHeight);
    }

    public boolean isContinuous() {
        return continuous;
    }
}
