/*
 * Holds a printer's id, state, loaded paper and job ids, and carries them between processes as a
 * Parcelable stored in a Bundle under PARCEL_KEY. The state enum travels as its name, the paper as
 * a nested Parcelable read with Paper's class loader, and the job ids as a list. fromMessage
 * reverses createBundle.
 */
package com.galvator.boha.usbprinterlib.common;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.galvator.boha.usbprinterlib.interfaces.IPaper;
import com.galvator.boha.usbprinterlib.interfaces.IPrinterState;

import java.util.ArrayList;
import java.util.List;

public final class PrinterState implements IPrinterState, Parcelable
{
    public static final String PARCEL_KEY = "KEY_PRINT_PARAMETERS";

    /**
     * Номер принтера
     * <p>
     * - обязательно присваивается при создании!
     */
    public final int PRID;

    /**
     * Состояни принтера
     */
    State state = State.NoPrinter;

    /**
     * Описание бумаги в принтере
     */
    IPaper paper = null;

    /**
     * Номера задач на принтере
     */
    List<Integer> jobIds = new ArrayList<Integer>();

    public PrinterState(int PRID)
    {
        this.PRID = PRID;
    }

    private PrinterState(Parcel p)
    {
        this.PRID = p.readInt();

        // A null state is written as an empty string, which valueOf rejects. The exception is
        // swallowed, so state keeps its NoPrinter default.
        try
        {
            this.state = State.valueOf(p.readString());
        }
        catch (Exception er)
        {
        }

        // A null paper is written and read back as null. The cast requires the parcelled object to
        // implement IPaper.
        this.paper = (IPaper) p.readParcelable(Paper.class.getClassLoader());
        // readList appends to the list made by the field initializer, which is still empty here.
        p.readList(this.jobIds, Integer.class.getClassLoader());
    }

    /**
     * Метод создания объекта из посылки
     */
    public static PrinterState fromMessage(Message message)
    {
        Bundle resultBundle = message.getData();
        // The class loader must be set before getParcelable so that PrinterState and its nested
        // Paper can be resolved.
        resultBundle.setClassLoader(PrinterState.class.getClassLoader());

        PrinterState response = resultBundle.getParcelable(PrinterState.PARCEL_KEY);
        return response;
    }

    /**
     * Создание Bundle-посылки для передачи по Messenger-каналу
     */
    public Bundle createBundle()
    {
        Bundle b = new Bundle();

        b.putParcelable(PrinterState.PARCEL_KEY, this);
        return b;
    }

    /**
     * Номер принтера
     */
    @Override
    public int getPRID()
    {
        return this.PRID;
    }

    /**
     * Состояни принтера
     */
    @Override
    public State getState()
    {
        return this.state;
    }

    public void setState(State value)
    {
        this.state = value;
    }

    /**
     * Описание бумаги в принтере
     */
    @Override
    public IPaper getPaper()
    {
        return this.paper;
    }

    public void setPaper(IPaper value)
    {
        this.paper = value;
    }

    @Override
    public List<Integer> getJobIds()
    {
        return this.jobIds;
    }

    public void setJobIds(List<Integer> value)
    {
        // The list is stored as given and may be null; writeToParcel then sends an empty list in
        // its place.
        this.jobIds = value;
    }

    // Parcelable implementation
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags)
    {
        p.writeInt(this.PRID);
        p.writeString((this.state == null) ? "" : this.state.toString());
        p.writeParcelable(this.paper, flags);
        p.writeList((this.jobIds == null) ? new ArrayList<Integer>() : this.jobIds);
    }

    // Parcelable implementation
    public static final Parcelable.Creator<PrinterState> CREATOR = new Parcelable.Creator<PrinterState>()
    {
        @Override
        public PrinterState createFromParcel(Parcel source)
        {
            return new PrinterState(source);
        }

        @Override
        public PrinterState[] newArray(int size)
        {
            return new PrinterState[size];
        }
    };
}
