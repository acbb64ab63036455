/*
 * Stores a bitmap of width by height pixels, packed eight pixels per byte, with each row padded up
 * to a whole byte. It travels as a Parcelable, or through byte streams after a 20-byte header
 * whose first three ints are a marker, the width and the height in native byte order. Both readers
 * compute the expected size from the header before allocating, and equalsToRaster compares
 * dimensions first and bytes after.
 */
package com.galvator.boha.usbprinterlib.common;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public final class Raster implements Parcelable
{
    public final int width;
    public final int height;

    /**
     * Байт на строку
     */
    public final int bytePerLine;

    /**
     * Растр
     */
    public final byte[] data;

    public Raster(int width, int height)
    {
        this.width = width;
        this.height = height;

        // Rounds the width up to whole bytes: 384 gives 48, and 385 gives 49 because its low three
        // bits are non-zero.
        this.bytePerLine = (width / 8) + ((((width & 7) == 0) ? 0 : 1));
        // Negative sizes make this allocation throw, so both readers call rasterSize first to
        // reject such headers.
        this.data = new byte[this.bytePerLine * height];
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int f)
    {
        p.writeInt(this.width);
        p.writeInt(this.height);
        // writeByteArray stores a length before the bytes, and fromParcel's readByteArray expects
        // that length to equal the array size rebuilt from width and height.
        p.writeByteArray(this.data);
    }

    public static final Parcelable.Creator<Raster> CREATOR = new Parcelable.Creator<Raster>()
    {
        @Override
        public Raster createFromParcel(Parcel source)
        {
            return Raster.fromParcel(source);
        }

        @Override
        public Raster[] newArray(int size)
        {
            return new Raster[size];
        }
    };

    public static Raster fromParcel(Parcel p)
    {
        final int width = p.readInt();
        final int height = p.readInt();
        final long size = rasterSize(width, height);
        // The size is computed as a long so that a large header cannot wrap, and it is compared
        // with the bytes left in the parcel before allocating; 384x200, for example, needs 9600
        // bytes.
        if (size < 0 || size > p.dataAvail())
            throw new BadParcelableException("wrong raster size: " + width + "x" + height);
        Raster oneself = new Raster(width, height);
        p.readByteArray(oneself.data);
        return oneself;
    }

    private static long rasterSize(int width, int height)
    {
        // -1 signals negative dimensions to both callers.
        if (width < 0 || height < 0)
            return -1;
        final long lineBytes = (width / 8) + ((((width & 7) == 0) ? 0 : 1));
        return lineBytes * height;
    }

    /**
     * Сохранение данных растра в поток
     */
    public void writeToStream(OutputStream os) throws Exception
    {
        if (os == null)
            return;

        // 20 bytes are allocated but only 12 are filled, so the last 8 header bytes stay zero;
        // fromStream reads exactly 20.
        ByteBuffer dbuf = ByteBuffer.allocate(20);
        dbuf.order(ByteOrder.nativeOrder());
        // fromStream skips this marker without checking its value.
        dbuf.putInt(-1412567278);

        dbuf.putInt(this.width);
        dbuf.putInt(this.height);

        Log.d("Raster", "***** dbuf.array().length:" + dbuf.array().length);

        os.write(dbuf.array());
        os.write(this.data);
    }

    /**
     * Создание растра из потока
     */
    public static Raster fromStream(InputStream is) throws Exception
    {
        byte[] dbufIn = new byte[20];
        // A single read that returns fewer than 20 bytes counts as failure and yields null.
        if (is.read(dbufIn) != 20)
            return null;

        ByteBuffer dbuf = ByteBuffer.wrap(dbufIn);
        // Must match the writer's native byte order, so the header reads back correctly only on a
        // machine with the same endianness.
        dbuf.order(ByteOrder.nativeOrder());

        // skip the header marker
        dbuf.getInt();
        final int width = dbuf.getInt();
        final int height = dbuf.getInt();

        final long size = rasterSize(width, height);
        // Rejects negative dimensions and sizes above the int range before allocating.
        if (size < 0 || size > Integer.MAX_VALUE)
        {
            Log.d("Raster", "wrong raster size: " + width + "x" + height);
            return null;
        }

        Raster oneself = new Raster(width, height);
        int len = 0;
        // Loops because read may return fewer bytes than requested; -1 at end of stream ends the
        // loop early.
        while (len < oneself.data.length)
        {
            int n = is.read(oneself.data, len, oneself.data.length - len);
            if (n < 0)
                break;
            len += n;
        }

        // A short read is logged, and null is returned.
        if (len != oneself.data.length)
        {
            Log.d("Raster", "wrong raster read: " + len + " != " + oneself.data.length);
            return null;
        }

        return oneself;
    }

    /**
     * Растровое сравнивание
     *
     * @param another
     */
    public boolean equalsToRaster(Raster another)
    {
        if (another == null)
            return false;

        if (this == another)
            return true;

        boolean res = this.width == another.width
                && this.height == another.height
                && this.bytePerLine == another.bytePerLine;

        if (!res)
        {
            Log.d("Raster", "sizes are not equal");
            return false;
        }

        if (this.data.length != another.data.length)
        {
            Log.d("Raster", "data sizes are not equal");
            return false;
        }

        // Arrays.equals compares contents byte by byte; each mismatch path logs its reason before
        // returning false.
        res = Arrays.equals(this.data, another.data);

        if (!res)
            Log.d("Raster", "data arrays are not equal");

        return res;
    }

    public String debugDescription()
    {
        // Produces text such as Raster (384, 200) [9600].
        return "Raster ("
                + this.width
                + ", " + this.height + ")"
                + " ["
                + ((this.data == null) ? "null" : (this.data.length + ""))
                + "]";
    }

    @Override
    public String toString()
    {
        return debugDescription();
    }
}
