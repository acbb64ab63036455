/*
 * Describes a print medium in 1/1440-inch units: its size, margins, continuous-feed flag,
 * background colour, gap, default energy and energy regions. Print-area sizes are the width or
 * height minus the matching margins, and the Px variants scale them to a given dpi. The object
 * crosses process boundaries as a Parcelable stored under PARCEL_KEY. Its parcel starts with a
 * format version that the parcel constructor checks before reading anything else. createBundle and
 * makeSetPaperMessage wrap the object for a Messenger, and fromMessage unwraps it.
 */
package com.galvator.boha.usbprinterlib.common;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.galvator.boha.usbprinterlib.interfaces.IPaper;

import java.util.ArrayList;
import java.util.List;

/**
 * Описание бумаги для печати.
 * <p>
 * <p>- в единицах измерения, использеумых в документе
 * <p>- с минимальной печатной зоной
 * <p>- с полем возможной
 */
public final class Paper implements IPaper, Parcelable {
    /**
     * PrintParcel and PrinterState use the same key string, so a single Bundle can hold only one
     * of these objects under it.
     */
    public static final String PARCEL_KEY = "KEY_PRINT_PARAMETERS";

    /**
     * Стандарт: twip means 1/1440 of an inch
     */
    public static final int twips = 1440;

    /**
     * Текущая версия формата посылки
     */
    static final int impVersion = 100;

    private String id;

    private String name;

    /**
     * Ширина и высота использеумой бумаги в междинарных единицах
     */
    private int width;
    private int height;

    private boolean isContinuous;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    /**
     * Defaults to opaque white; null is allowed and travels through the parcel as a separate flag.
     */
    private Integer backgroundColor = Color.WHITE;
    private int gap;
    /**
     * Starts at -1 until setDefaultEnergy or the parcel sets it.
     */
    private int defaultEnergy = -1;
    /**
     * addEnergyRegion and setEnergyRegions stop at 16 entries, matching the initial capacity.
     * getEnergyRegions hands out this same list, not a copy.
     */
    ArrayList<EnergyRegion> allEnergyRegions = new ArrayList<>(16);

    public Paper(String id, String name, int width, int height) {
        this.id = id;
        this.name = name;
        this.width = width;
        this.height = height;
    }

    /**
     * The name is built from the size, so 576x800 gives "default paper [576x800] px".
     */
    public Paper(int width, int height) {
        id = "id.anonymous";
        name = "default paper [" + width + "x" + height + "] px";
        this.width = width;
        this.height = height;
    }

    /**
     * Метод создания объекта из посылки
     */
    public static Paper fromMessage(Message msg) {
        // A null Bundle yields null. The class loader must be set before getParcelable so the
        // Paper class can be resolved, and a Bundle with no entry under the key also gives null.
        Bundle b = msg.getData();
        if (b == null)
            return null;
        b.setClassLoader(Paper.class.getClassLoader());
        return b.getParcelable(PARCEL_KEY);
    }

    /**
     * Создание Bundle-посылки для передачи по Messenger-каналу
     */
    public Bundle createBundle() {
        Bundle b = new Bundle();
        b.putParcelable(Paper.PARCEL_KEY, this);
        return b;
    }

    /**
     * Формирование Message-посыдки
     */
    @Override
    public Message makeSetPaperMessage(int PRID) {
        // Message code 5120 carries the paper in the same Bundle layout as createBundle, with the
        // target printer id in arg1.
        Message msg = Message.obtain(null, 5120);
        Bundle b = new Bundle();

        b.putParcelable(Paper.PARCEL_KEY, this);
        msg.setData(b);
        msg.arg1 = PRID;

        return msg;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void rename(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public void setPaperSize(int width, int height, boolean isContinuous) {
        this.width = width;
        this.height = height;
        this.isContinuous = isContinuous;
    }

    @Override
    public boolean isContinuous() {
        return isContinuous;
    }

    public void setIsContinuous(boolean val) {
        isContinuous = val;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getPrintAreaWidth() {
        // Margins are subtracted as given: a width of 2880 with 144 on the left and 144 on the
        // right leaves 2592. Nothing keeps the result positive.
        return width - marginLeft - marginRight;
    }

    @Override
    public int getPrintAreaWidthPx(final int dpiH) {
        // Truncating scale to pixels: 2592 at 203 dpi gives 2592*203/1440 = 365.4, returned as
        // 365.
        return (getPrintAreaWidth() * dpiH) / 1440;
    }

    @Override
    public float getInchWidth() {
        // Float division keeps fractions, so 2880 gives 2.0 inches and 2160 gives 1.5.
        return (float) width / (float) Paper.twips;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getPrintAreaHeight() {
        return height - marginTop - marginBottom;
    }

    @Override
    public int getPrintAreaHeightPx(final int dpiV) {
        return (getPrintAreaHeight() * dpiV) / 1440;
    }

    @Override
    public float getInchHeight() {
        return (float) height / (float) Paper.twips;
    }

    @Override
    public void setMargins(int left, int top, int right, int bottom) {
        this.marginLeft = left;
        this.marginTop = top;
        this.marginRight = right;
        this.marginBottom = bottom;
    }

    @Override
    public int getMarginLeft() {
        return marginLeft;
    }

    @Override
    public int getMarginTop() {
        return marginTop;
    }

    @Override
    public int getMarginRight() {
        return marginRight;
    }

    @Override
    public int getMarginBottom() {
        return marginBottom;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, after a version int. With any
     * version other than 100 nothing more is read, and the object keeps its defaults: null id and
     * name, zero size and margins, white background, energy -1 and an empty region list.
     */
    private Paper(Parcel p) {
        int r;
        boolean i;
        int t;
        t = p.readInt();
        if (t == impVersion) {
            this.id = p.readString();
            this.name = p.readString();
            this.width = p.readInt();
            this.height = p.readInt();

            i = (p.readInt() != 0) ? true : false;
            this.isContinuous = i;

            this.marginLeft = p.readInt();
            this.marginTop = p.readInt();
            this.marginRight = p.readInt();
            this.marginBottom = p.readInt();

            // A zero flag means the colour was null. The colour int is still read so that later
            // reads stay aligned with the writer, which writes a placeholder 0 in that case.
            Boolean isColorNull = (p.readInt() == 0) ? true : false;
            Integer c = p.readInt();
            this.backgroundColor = (isColorNull) ? null : c;
            this.gap = p.readInt();
            this.defaultEnergy = p.readInt();
            // readArrayList replaces the initializer's list, and the number of regions read is not
            // checked against 16.
            this.allEnergyRegions = p.readArrayList(EnergyRegion.class.getClassLoader());
        } else {
            Log.i(Paper.class.getSimpleName(), "wrong parcel version (" + t + " : " + Paper.impVersion + ")");
        }
    }

    @Override
    public Integer getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public int getGap() {
        return gap;
    }

    @Override
    public void setGap(final int gap) {
        this.gap = gap;
    }

    @Override
    public int getDefaultEnergy() {
        return defaultEnergy;
    }

    @Override
    public void setDefaultEnergy(final int defaultEnergy) {
        this.defaultEnergy = defaultEnergy;
    }

    @Override
    public boolean addEnergyRegion(EnergyRegion er) {
        // For a null region, or when 16 are already held, this returns false and leaves the list
        // unchanged.
        if (er == null || allEnergyRegions.size() >= 16)
            return false;

        allEnergyRegions.add(er);
        return true;
    }

    @Override
    public void setEnergyRegions(List<EnergyRegion> regions) {
        // Clearing first means a null argument empties the list. A longer list is cut to its first
        // 16 entries, and null elements within them are copied as they are.
        allEnergyRegions.clear();

        if (regions != null) {
            int size = Math.min(16, regions.size());
            for (int i = 0; i < size; i++)
                allEnergyRegions.add(regions.get(i));
        }
    }

    @Override
    public List<EnergyRegion> getEnergyRegions()
    {
        return this.allEnergyRegions;
    }

    // Parcelable implementation
    @Override
    public int describeContents() {
        return 0;
    }

    // Parcelable implementation
    @Override
    public void writeToParcel(Parcel p, int f) {
        // The version must come first because the parcel constructor reads it to decide whether to
        // read the rest.
        p.writeInt(impVersion);
        p.writeString(this.id);
        p.writeString(this.name);
        p.writeInt(this.width);
        p.writeInt(this.height);
        p.writeInt((this.isContinuous) ? 1 : 0);
        p.writeInt(this.marginLeft);
        p.writeInt(this.marginTop);
        p.writeInt(this.marginRight);
        p.writeInt(this.marginBottom);
        // A null colour is encoded as flag 0 plus a value of 0, so the colour always takes exactly
        // two ints.
        p.writeInt((this.backgroundColor == null) ? 0 : 1);
        p.writeInt((this.backgroundColor == null) ? 0 : this.backgroundColor);
        p.writeInt(this.gap);
        p.writeInt(this.defaultEnergy);

        ArrayList<EnergyRegion> erList = this.allEnergyRegions;

        // A null list is written as an empty one so the reader always finds a list.
        if (erList == null)
            erList = new ArrayList<EnergyRegion>(10);

        p.writeList(erList);
    }

    // Parcelable implementation
    public static final Parcelable.Creator<Paper> CREATOR = new Parcelable.Creator<Paper>() {
        @Override
        public Paper createFromParcel(Parcel source) {
            return new Paper(source);
        }

        @Override
        public Paper[] newArray(int size) {
            return new Paper[size];
        }
    };

    @Override
    public String toString() {
        // Produces text such as Paper #id.anonymous[576x800] 'default paper [576x800] px'.
        return "Paper #" + this.id
                + String.format("[%dx%d] '", this.getWidth(), this.getHeight())
                + this.name + '\'';
    }
}
