/*
 * Exposes one printer's ID, job IDs, paper and State value as a Parcelable, so implementations can
 * be written to an Android Parcel.
 */
package com.galvator.boha.usbprinterlib.interfaces;

import android.os.Parcelable;

import java.util.List;

public interface IPrinterState extends Parcelable {

    /**
     * What's the ID for this printer.
     */
    public abstract int getPRID();

    public abstract List<Integer> getJobIds();


    /**
     * What printer state?
     */
    public enum State {
        NoPrinter, Ready, NotReady, Busy, Disabled }

    public abstract IPaper getPaper();
    public abstract State getState ();
}
