/*
 * Holds one Realm-persisted record, keyed by an int id, with a file string and a JSON string.
 * Reads go through public getters that call the realmGet$ accessors, and writes go through
 * realmSet$file and realmSet$json. Equality and hashing use the id, and delete hands the object to
 * a DeleteRulesVisitor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;

import io.realm.annotations.PrimaryKey;
import io.realm.RealmObject;
import io.realm.SVNotifSyncRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@SuppressWarnings("unused")
public class SVNotifSync extends RealmObject implements DeleteRules, SVNotifSyncRealmProxyInterface {

    @PrimaryKey
    private int id;

    private String file;

    private String json;

    /**
     * Injects the object context only when this is a RealmObjectProxy subclass; plain instances
     * skip it.
     */
    public SVNotifSync() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getId() {
        return realmGet$id();
    }

    /**
     * Returns the stored string as-is; this class does no JSON parsing or validation.
     */
    public String getJson() {
        return realmGet$json();
    }

    public String getFile() {
        return realmGet$file();
    }

    /**
     * Records with the same id are equal even when their file or JSON differs; other argument
     * types fall back to the inherited equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof SVNotifSync) {
            return ((SVNotifSync) o).realmGet$id() == (realmGet$id());
        }
        return super.equals(o);
    }

    /**
     * Hash equals the id, so equal records share it.
     */
    @Override
    public int hashCode() {
        return realmGet$id();
    }

    @Override
    public void delete(DeleteRulesVisitor visitor) {
        visitor.delete(this);
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$file() {
        return file;
    }

    @Override
    public String realmGet$json() {
        return json;
    }

    @Override
    public void realmSet$file(String file) {
        this.file = file;
    }

    @Override
    public void realmSet$json(String json) {
        this.json = json;
    }
}
