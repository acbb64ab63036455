/*
 * Maps each connect and disconnect outcome name to a fixed int, with distinct values rising in the
 * names' alphabetical order. As static final ints they are compiled into callers, so changing a
 * value needs those callers rebuilt.
 */
package com.bridabex.scale;

public final class R$string {
    public static final int connect_already_connected = 2132083089;
    public static final int connect_failed = 2132083090;
    public static final int connect_not_available = 2132083092;
    public static final int connect_not_granted_permission = 2132083093;
    public static final int connect_not_supported = 2132083094;
    public static final int connect_read_write_error = 2132083096;
    public static final int connect_success = 2132083097;
    public static final int connect_timeout = 2132083098;
    public static final int connect_unexpected_error = 2132083099;
    /**
     * The disconnect names start a higher run of values, leaving a wide gap after the last connect
     * value.
     */
    public static final int disconnect_not_connected = 2132083397;
    public static final int disconnect_read_write = 2132083398;
    public static final int disconnect_success = 2132083399;
    public static final int disconnect_time_out = 2132083400;
    public static final int disconnect_unexpected_disconnection = 2132083401;
    public static final int disconnect_unexpected_error = 2132083402;
}
