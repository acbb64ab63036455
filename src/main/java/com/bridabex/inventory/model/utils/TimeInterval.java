/*
 * Converts a count of hours or minutes into seconds once, at construction, and returns it as a
 * long or cast to int; any other unit code gives zero seconds.
 */
package com.bridabex.inventory.model.utils;

public class TimeInterval {

    public static final int HOURS = 0;
    public static final int MINUTES = 1;

    private long internalSeconds;

    public TimeInterval(int value, int timeUnit) {

        switch (timeUnit) {
            case MINUTES:
                internalSeconds = value * 60;
                break;
            case HOURS:
                // For example, value 2 with HOURS stores 7200 seconds.
                internalSeconds = value * 3600;
                break;
            default:
                internalSeconds = 0;
                break;
        }
    }

    public long getInternalSeconds() {
        return internalSeconds;
    }

    public int getInternalSecondsToInt() {
        return (int) internalSeconds;
    }






}
