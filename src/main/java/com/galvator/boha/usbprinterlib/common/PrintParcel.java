/*
 * Packs a raster together with its printer id, copy count, continuous-paper flag, optional print
 * instructions and optional string user info into a Parcelable. makeMessage sends it as message
 * code 256 with the printer id in arg1, and fromMessage restores it from a received message's data
 * Bundle. writeToParcel and the parcel constructor must agree field by field in this order: copy
 * count, printer id, raster, an extra-type tag with its payload, the continuous flag, then a
 * Bundle of user info.
 */
package com.galvator.boha.usbprinterlib.common;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Set;

/**
 * Кодировка образа печальной информации.
 * <p>
 * Посылка печатного образа - тютапая основная конструкция в сему пакете
 * взаимодействия.
 * <p>
 * - массив данных в printer-specific формате<br>
 * - ширина и длина массива данных<br>
 * - различные режимы и особые условия печати<br>
 * - копии (?)
 */
public final class PrintParcel implements Parcelable
{
    /**
     * Посылка с настроечными данными
     */
    static final String PARCEL_KEY = "KEY_PRINT_PARAMETERS";

    /**
     * Технические инструкции для печати внутри модели печати
     */
    public static final class Extra implements Parcelable
    {
        /**
         * breakMode is passed through as a plain int. cutMode starts as PRNCommands.DefaultCutMode
         * unless it is read from a parcel.
         */
        public int breakMode = 0;
        public PRNCommands.Cut cutMode = PRNCommands.DefaultCutMode;

        public Extra(int breakMode)
        {
            this.breakMode = breakMode;
        }

        /**
         * Reads breakMode and then the cut mode's string form, mirroring writeToParcel;
         * PRNCommands.Cut.fromString turns the string back into a Cut.
         */
        public Extra(Parcel p)
        {
            this.breakMode = p.readInt();
            this.cutMode = PRNCommands.Cut.fromString(p.readString());
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel p, int f)
        {
            p.writeInt(this.breakMode);
            // cutMode must be non-null here, because toString is called on it directly.
            p.writeString(this.cutMode.toString());
        }

        public static final Parcelable.Creator<Extra> CREATOR = new Creator<Extra>()
        {
            @Override
            public Extra createFromParcel(Parcel parcel)
            {
                return new Extra(parcel);
            }

            @Override
            public Extra[] newArray(int i)
            {
                return new Extra[i];
            }
        };
    }


    /**
     * Растр образа печати
     */
    public final Raster raster;
    /**
     * Starts at 1 and changes only through setCopyNumber or when read from a parcel.
     */
    private int copyNumber = 1;

    /**
     * Номер принтера - обязательно присваивается при создании!
     */
    public final int PRID;

    /**
     * Тип бумаги: обматывает печатную головку бумага или нет
     */
    public final boolean isContinuous;

    /**
     * Информация для дополнительного контроля пользователем действий по печати
     */
    public HashMap<String, String> userInfo = null;

    /**
     * Различные режимы и особые условия печати
     */
    public Extra extraArgument;

    /**
     * При конструировании прайм-кейса нам нужно знать только PRID и Raster
     */
    public PrintParcel(int PRID, Raster raster) {
        this.raster = raster;
        this.PRID = PRID;
        // This constructor always marks the paper as not continuous.
        this.isContinuous = false;
    }

    public PrintParcel(int PRID, Raster raster, boolean isContinuous) {
        this.raster = raster;
        this.PRID = PRID;
        this.isContinuous = isContinuous;
    }

    protected PrintParcel(Parcel p)
    {
        boolean continuousFlag = false;

        // The read order matches writeToParcel; changing either side without the other shifts
        // every later read.
        this.copyNumber = p.readInt();
        this.PRID = p.readInt();

        this.raster = p.readParcelable(Raster.class.getClassLoader());

        int extraType = p.readInt();

        // Tag 0 is followed by a placeholder int that is read and discarded. Tag 1 carries only
        // breakMode, rebuilt with the default cut mode, and tag 2 carries a full parcelled Extra.
        // writeToParcel writes only tags 0 and 2, and any other tag reads no payload.
        switch (extraType)
        {
            case 0:
                p.readInt();
                break;
            case 1:
                this.extraArgument = new Extra(p.readInt());
                break;
            case 2:
                this.extraArgument = p.readParcelable(Extra.class.getClassLoader());
                break;
            default:
                break;
        }

        // Any exception while reading the flag or the user info is swallowed, which leaves
        // isContinuous false and userInfo null. The final field is assigned once, after the try,
        // from the local flag.
        try
        {
            continuousFlag = (p.readInt() == 0) ? false : true;
            Bundle bpUserInfo = p.readBundle();
            Set<String> keys = bpUserInfo.keySet();

            // An empty Bundle leaves userInfo null rather than an empty map, so a null map and an
            // empty map read back the same way.
            if (keys.size() != 0)
            {
                this.userInfo = new HashMap<String, String>(keys.size());

                for (String k : keys)
                {
                    String v = bpUserInfo.getString(k);
                    this.userInfo.put(k, v);
                }
            }
        }
        catch (Exception er)
        {
        }

        this.isContinuous = continuousFlag;
    }

    public Raster getRaster()
    {
        return raster;
    }

    /**
     * Метод создания объекта из посылки
     */
    public static PrintParcel fromMessage(Message msg)
    {
        Bundle b = msg.getData();
        // The class loader is set so that PrintParcel and its nested Raster and Extra can be
        // resolved when the Bundle is unparcelled.
        b.setClassLoader(PrintParcel.class.getClassLoader());
        return b.getParcelable(PrintParcel.PARCEL_KEY);
    }

    /**
     * Определяет количество печатных копий образа
     */
    public int setCopyNumber(int value)
    {
        // The value is stored without checks and returned unchanged, so zero and negative counts
        // pass through.
        this.copyNumber = value;
        return value;
    }

    /**
     * Возвращает количество печатных копий образа
     */
    public int getCopyNumber()
    {
        return this.copyNumber;
    }

    /**
     * Формирование Message-посыдки
     */
    public Message makeMessage()
    {
        // arg1 carries the printer id, which is also written inside the parcel.
        Message msg = Message.obtain(null, 256);
        Bundle b = new Bundle();

        b.putParcelable(PARCEL_KEY, this);
        msg.setData(b);
        msg.arg1 = this.PRID;

        return msg;
    }

    /**
     * Parcelable implementation
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Parcelable implementation
     */
    @Override
    public void writeToParcel(Parcel p, int f)
    {
        p.writeInt(this.copyNumber);
        p.writeInt(this.PRID);
        p.writeParcelable(this.raster, f);

        // With no Extra, tag 0 and a placeholder 0 are written, and the reader's case 0 consumes
        // both ints.
        if (this.extraArgument == null)
        {
            p.writeInt(0);
            p.writeInt(0);
        }
        else
        {
            p.writeInt(2);
            p.writeParcelable(this.extraArgument, f);
        }

        p.writeInt((this.isContinuous) ? 1 : 0);

        // A Bundle is written even without user info, because the reader always calls readBundle.
        Bundle bp = new Bundle();

        if (this.userInfo != null)
        {
            Set<String> keys = this.userInfo.keySet();
            for (String k : keys)
            {
                String v = this.userInfo.get(k);
                bp.putString(k, v);
            }
        }

        p.writeBundle(bp);
    }

    public static final Parcelable.Creator<PrintParcel> CREATOR = new Parcelable.Creator<PrintParcel>()
    {
        @Override
        public PrintParcel createFromParcel(Parcel source)
        {
            return new PrintParcel(source);
        }

        @Override
        public PrintParcel[] newArray(int size)
        {
            return new PrintParcel[size];
        }
    };

    public String debugDescription()
    {
        // Produces text such as PrintParcel: 3; cp:1; Raster (384, 200) [9600].
        return "PrintParcel: " + PRID + "; cp:" + copyNumber + "; " + ((raster == null) ? "" : raster.debugDescription());
    }
}
