/*
 * Holds how a client reaches a printer (host, port, connection mode and printer id, plus a mutable
 * enabled flag) and moves it between SharedPreferences, Parcels and Android Message Bundles.
 * fromSharedPreferences and saveToSharedPreferences use the k-prefixed keys, storing the mode by
 * enum name and enabled as 1 or 0. createBundle and fromMessage carry the object under PARCEL_KEY,
 * and writeToParcel and the Parcel constructor must keep the same field order. A mode name that
 * cannot be read falls back to DefaultMode, which is Auto.
 */
package com.galvator.boha.usbprinterlib.common;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.galvator.boha.usbprinterlib.interfaces.IWirelessConfig;

public final class WirelessConfig implements Parcelable, IWirelessConfig{
    public static final String PRINT_SERVICE_PREFIX = "BOHA!";

    /**
     * Service type shown for Auto mode in toString.
     */
    public static final String SERVICE_TYPE = "_printer._tcp";


    public static final String DefaultHost = "172.18.180.1";
    public static final int DefaultPort = 9100;
    /**
     * Fallback for missing or unreadable mode names; defaultConfig uses Predefined instead.
     */
    private static final Mode DefaultMode = Mode.Auto;

    public static final String kHost = "Host";
    public static final String kPort = "Port";
    public static final String kEnabled = "Enabled";
    public static final String kMode = "Mode";
    public static final String kPrinterId = "PrinterId";

    public static final String PARCEL_KEY = "KEY_PRINT_PARAMETERS";


    private final String host;
    private final int    port;
    private final Mode   mode;
    private final int    id;

    /**
     * Not set by any constructor argument list except the Parcel one, so it is false until
     * setEnabled; defaultConfig therefore returns a disabled config.
     */
    private boolean enabled;

    public WirelessConfig(String host, int port, Mode mode, int id) {
        this.host = host;
        // Non-positive ports become 9100, so configs from this constructor always pass the port
        // check in isValid; mode is stored as given.
        this.port = port>0? port : DefaultPort;
        this.mode = mode;
        this.id = id;
    }
    public static WirelessConfig defaultConfig() {
        return new WirelessConfig(DefaultHost, DefaultPort, Mode.Predefined, 0);
    }
    /**
     * Missing keys take defaults: DefaultHost, DefaultPort, Auto mode, printer id -1 and enabled;
     * a null preferences object gives defaultConfig, with Predefined mode and disabled.
     */
    public static WirelessConfig fromSharedPreferences(SharedPreferences preferences) {
        if (preferences == null) {
            return defaultConfig();
        }

        String host = preferences.getString(kHost, DefaultHost);
        int    port = preferences.getInt(kPort, DefaultPort);

        Mode mode = null;
        try {
            final String value = preferences.getString(kMode, DefaultMode.name());
            // valueOf throws for a stored name that is not a Mode constant; the catch leaves mode
            // null so it becomes DefaultMode.
            mode = Mode.valueOf(value);
        } catch (Exception e) {
        }

        if (null == mode) {
            mode = DefaultMode;
        }

        final int printerId = (int) preferences.getInt(kPrinterId, -1);

        WirelessConfig wirelessConfig = new WirelessConfig(host, port, mode, printerId);

            // Stored as an int to match saveToSharedPreferences; an absent key means enabled.
            int enabled = preferences.getInt(kEnabled, 1);
        wirelessConfig.setEnabled(enabled!=0);

        return wirelessConfig;
    }
    /**
     * Writes all five fields with a synchronous commit; null preferences throw AssertionError.
     */
    public void saveToSharedPreferences(SharedPreferences preferences) {
        if (preferences == null) {
            throw new AssertionError();
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(kHost, this.getHost());
        editor.putInt(kPort, this.getPort());
        editor.putString(kMode, this.getMode().name());
        editor.putInt(kEnabled, this.isEnabled() ? 1 : 0);

        editor.putInt(kPrinterId, this.id);

        editor.commit();
    }
    /**
     * The class loader must be set before getParcelable so the Bundle can find CREATOR while
     * unparceling; returns null when there is no data or no entry under PARCEL_KEY.
     */
    public static WirelessConfig fromMessage(Message message) {
        final Bundle data = message.getData();
        if (data == null) {
            return null;
        }
        data.setClassLoader(WirelessConfig.class.getClassLoader());
        WirelessConfig config = data.getParcelable(PARCEL_KEY);
        return config;
    }

    /**
     * Counterpart of fromMessage: the Bundle is meant to be set on a Message with setData.
     */
    public Bundle createBundle() {
        Bundle data = new Bundle();
        data.putParcelable(PARCEL_KEY, this);
        return data;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public int getPort() {
        return port;
    }
    @Override
    public Mode getMode() {
        return mode;
    }
    @Override
    public int getId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Checks only host and port; mode and id are not considered.
     */
    public boolean isValid() {
        boolean valid = host != null && host.length() > 0 && port > 0;
        return valid;
    }

    // Parcelable
    public static final Parcelable.Creator<WirelessConfig> CREATOR
            = new Parcelable.Creator<WirelessConfig>() {
        @Override
        public WirelessConfig createFromParcel(Parcel in) {
            return new WirelessConfig(in);
        }

        @Override
        public WirelessConfig[] newArray(int size) {
            return new WirelessConfig[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes: host, port, mode name, enabled, id. A null or
     * unknown mode name makes valueOf throw and falls back to DefaultMode; port is taken as read,
     * without the DefaultPort substitution.
     */
    public WirelessConfig(Parcel in) {
        host = in.readString();
        port = in.readInt();

        Mode m = null;
        try {
            m = Mode.valueOf(in.readString());
        } catch (Exception e) {
        }
        if (m == null) {
            m = DefaultMode;
        }
        mode = m;

        enabled = in.readInt() != 0;
        id = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(host);
        dest.writeInt(port);
        // Writes DefaultMode's name for a null mode so the reader always receives a constant name.
        dest.writeString((mode == null ? DefaultMode : mode).name());
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Shows only the fields that matter for the current mode and marks the others as ignored.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("WirelessConfig{");

        switch (getMode()) {
            case Auto: {
                sb.append("Auto (Avahi), type '");
                sb.append(SERVICE_TYPE);
                sb.append("'");
                sb.append(", (ignore host/port/id)");

                break;
            }
            case SelectedId: {

                sb.append("SelectedId:");
                sb.append(" #" + id + " ");
                sb.append(" (ignore [" + host + ":" + port + "])");

                break;
            }
            case Predefined: {

                sb.append("Predefined:");
                sb.append("[" + host + ":" + port + "] (id:" + id + ")");

                break;
            }
            default: {
                sb.append("Undefined mode");
                break;
            }

        }

        sb.append("}");
        return sb.toString();
    }

    /**
     * Formats as # plus at least four hex digits; negative values print as eight, e.g. -1 gives
     * "#ffffffff (AnyPrinter)" while 3 gives "#0003".
     */
    public static String stringPRID(int prid) {
        String s = String.format("#%04x", prid);
        switch (prid) {
            case -1: {
                s += " (AnyPrinter)";
                break;
            }
            case -2:
                s += " (SelectedPrinter)";
                break;
        }

        return s;
    }

}
