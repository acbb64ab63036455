/*
 * Stores one Realm-persisted scheduled event, keyed by an int id. It holds a day-of-week, hour and
 * minute with a time zone name, two int minute counts, a title, location and notes, creation and
 * modification dates, type and calendar identifiers, a key, a url, an end-time flag and a link to
 * a Store. The class declares no other getters or setters, so all field access goes through the
 * realmGet$/realmSet$ methods of ScheduledEventRealmProxyInterface. Equality and hashing rely on
 * the id, and delete passes the object to a DeleteRulesVisitor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;

import io.realm.annotations.PrimaryKey;
import io.realm.RealmObject;
import io.realm.ScheduledEventRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

@SuppressWarnings("unused")
public class ScheduledEvent extends RealmObject implements DeleteRules, ScheduledEventRealmProxyInterface {

    @PrimaryKey
    private int id;

    /**
     * dayOfWeek, hour and minute are raw ints that this class stores without range checks, so
     * out-of-range values such as hour 25 are kept as given.
     */
    private int dayOfWeek;

    private int hour;

    private int minute;

    /**
     * A plain string with no check that it names a valid time zone.
     */
    private String timeZone;

    /**
     * durationMinutes and alarmMinutes are stored as given, with no check on sign or size.
     */
    private int durationMinutes;

    private int alarmMinutes;

    private String title;

    private String location;

    private String notes;

    /**
     * Both dates are mutable java.util.Date objects, and on a plain instance realmGet$ returns the
     * field's own reference, so changing the returned Date changes this object's stored value.
     */
    private Date dateCreated;

    private Date dateModified;

    private String typeIdentifier;

    private String type;

    private String calendarEventIdentifier;

    /**
     * Defaults to false until realmSet$isEndTime is called.
     */
    private boolean isEndTime;

    private String key;

    private String url;

    /**
     * A direct object link to a Store, not an id, so realmGet$store hands back the linked object
     * itself.
     */
    private Store store;

    /**
     * Only a RealmObjectProxy subclass passes this check and gets its context injected; new
     * ScheduledEvent() skips it.
     */
    public ScheduledEvent() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Events are equal exactly when their ids match, so two events with id 4 but different titles
     * are equal. Non-ScheduledEvent arguments use the inherited comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof ScheduledEvent) {
            return ((ScheduledEvent) o).realmGet$id() == (realmGet$id());
        }
        return super.equals(o);
    }

    /**
     * Returns the id as the hash, consistent with equals; id 4 hashes to 4.
     */
    @Override
    public int hashCode() {
        return realmGet$id();
    }

    /**
     * Java chooses the visitor's delete overload from the static type ScheduledEvent, so the
     * visitor applies its rules for this type.
     */
    @Override
    public void delete(DeleteRulesVisitor visitor) {
        visitor.delete(this);
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public int realmGet$dayOfWeek() {
        return dayOfWeek;
    }

    @Override
    public void realmSet$dayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    @Override
    public int realmGet$hour() {
        return hour;
    }

    @Override
    public void realmSet$hour(int hour) {
        this.hour = hour;
    }

    @Override
    public int realmGet$minute() {
        return minute;
    }

    @Override
    public void realmSet$minute(int minute) {
        this.minute = minute;
    }

    @Override
    public String realmGet$timeZone() {
        return timeZone;
    }

    @Override
    public void realmSet$timeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public int realmGet$durationMinutes() {
        return durationMinutes;
    }

    @Override
    public void realmSet$durationMinutes(int durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    @Override
    public int realmGet$alarmMinutes() {
        return alarmMinutes;
    }

    @Override
    public void realmSet$alarmMinutes(int alarmMinutes) {
        this.alarmMinutes = alarmMinutes;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public String realmGet$location() {
        return location;
    }

    @Override
    public void realmSet$location(String location) {
        this.location = location;
    }

    @Override
    public String realmGet$notes() {
        return notes;
    }

    @Override
    public void realmSet$notes(String notes) {
        this.notes = notes;
    }

    @Override
    public Date realmGet$dateCreated() {
        return dateCreated;
    }

    @Override
    public void realmSet$dateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    @Override
    public Date realmGet$dateModified() {
        return dateModified;
    }

    @Override
    public void realmSet$dateModified(Date dateModified) {
        this.dateModified = dateModified;
    }

    @Override
    public String realmGet$typeIdentifier() {
        return typeIdentifier;
    }

    @Override
    public void realmSet$typeIdentifier(String typeIdentifier) {
        this.typeIdentifier = typeIdentifier;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public String realmGet$calendarEventIdentifier() {
        return calendarEventIdentifier;
    }

    @Override
    public void realmSet$calendarEventIdentifier(String calendarEventIdentifier) {
        this.calendarEventIdentifier = calendarEventIdentifier;
    }

    @Override
    public boolean realmGet$isEndTime() {
        return isEndTime;
    }

    @Override
    public void realmSet$isEndTime(boolean isEndTime) {
        this.isEndTime = isEndTime;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public Store realmGet$store() {
        return store;
    }

    @Override
    public void realmSet$store(Store store) {
        this.store = store;
    }
}
