/*
 * Declares accessors for a ScheduledEvent record. It holds a key, created and modified Dates, a
 * type, and a weekly slot given by dayOfWeek, hour and minute. It also has alarm and duration
 * minute counts, an end-time flag, calendar and time-zone strings, text fields, and a Store link.
 * id has only a getter.
 */
package io.realm;

import com.bridabex.goops.subventory.realm.pojos.Store;

import java.util.Date;

public interface ScheduledEventRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$key();
    public void realmSet$key(String value);
    /**
     * dateCreated and dateModified are Date objects, while timeZone, below, is a separate String,
     * so the zone is not carried inside these values.
     */
    public Date realmGet$dateCreated();
    public void realmSet$dateCreated(Date value);
    public Date realmGet$dateModified();
    public void realmSet$dateModified(Date value);
    public String realmGet$type();
    public void realmSet$type(String value);
    /**
     * dayOfWeek, hour and minute are separate primitive ints. The interface declares no range for
     * any of them.
     */
    public int realmGet$dayOfWeek();
    public void realmSet$dayOfWeek(int value);
    public int realmGet$hour();
    public void realmSet$hour(int value);
    public int realmGet$minute();
    public void realmSet$minute(int value);
    /**
     * alarmMinutes and durationMinutes are primitive ints, so they read as numbers, never null.
     */
    public int realmGet$alarmMinutes();
    public void realmSet$alarmMinutes(int value);
    public int realmGet$durationMinutes();
    public void realmSet$durationMinutes(int value);
    public boolean realmGet$isEndTime();
    public void realmSet$isEndTime(boolean value);
    public String realmGet$typeIdentifier();
    public void realmSet$typeIdentifier(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$calendarEventIdentifier();
    public void realmSet$calendarEventIdentifier(String value);
    public String realmGet$timeZone();
    public void realmSet$timeZone(String value);
    public String realmGet$notes();
    public void realmSet$notes(String value);
    public String realmGet$location();
    public void realmSet$location(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public Store realmGet$store();
    public void realmSet$store(Store value);
}
