/*
 * Exposes library settings: job timeouts, config version, queue limit, raster layout switches and
 * paper definitions fetched by index.
 */
package com.galvator.boha.usbprinterlib.interfaces;

public interface IConfiguration {

    public float getJobTimeout();
    public float getPrintJobTimeout();
    public int getConfigVersion();
    public int getMaxQueueSize();
    public boolean shouldDiscardExtraHeight();
    public boolean shouldCenterRasterMinH();
    boolean isXL9800ParallelEnabled();

    public IPaper getPaper(int ix);
}
