/*
 * Holds an immutable start, end and energy triple and converts its bounds from 1/1440-inch units
 * to pixels for a given vertical dpi. It is parcelled as three ints in field order.
 */
package com.galvator.boha.usbprinterlib.common;

import android.os.Parcel;
import android.os.Parcelable;

public final class EnergyRegion implements Parcelable
{
    public final int start;
    public final int end;
    public final int energy;

    public EnergyRegion(int start, int end, int energy)
    {

        this.start = start;
        this.end = end;
        this.energy = energy;
    }

    public int getStartPx(final int dpiV)
    {
        // Integer division truncates: start 720 at 203 dpi gives 720*203/1440 = 101.5, returned as
        // 101.
        return (this.start * dpiV) / 1440;
    }

    public int getEndPx(final int dpiV)
    {
        return (this.end * dpiV) / 1440;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeInt(this.start);
        parcel.writeInt(this.end);
        parcel.writeInt(this.energy);
    }

    public static final Creator<EnergyRegion> CREATOR = new Creator<EnergyRegion>()
    {
        @Override
        public EnergyRegion createFromParcel(Parcel parcel)
        {
            // Java evaluates arguments left to right, so the three reads follow the write order
            // start, end, energy.
            return new EnergyRegion(parcel.readInt(), parcel.readInt(), parcel.readInt());
        }

        @Override
        public EnergyRegion[] newArray(int i)
        {
            return new EnergyRegion[i];
        }
    };

    @Override
    public String toString()
    {
        // %% prints a literal percent sign, so the result looks like [0-720]:50%.
        return String.format("[%d-%d]:%d%%", this.start, this.end, this.energy);
    }
}
