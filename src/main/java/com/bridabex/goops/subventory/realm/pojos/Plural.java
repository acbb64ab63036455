/*
 * Keeps one Realm-persisted record, keyed by an int id, that pairs a string key with a plural
 * format string. The public accessors forward to the realmGet$/realmSet$ methods of
 * PluralRealmProxyInterface. Equality and hashing depend only on the id, and deletion is handed to
 * a DeleteRulesVisitor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;

import io.realm.PluralRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

@SuppressWarnings("unused")
public class Plural extends RealmObject implements DeleteRules, PluralRealmProxyInterface {

    @PrimaryKey
    private int id;

    private String key;

    private String pluralFormat;

    /**
     * The instanceof test succeeds only for a RealmObjectProxy subclass, so a plain new Plural()
     * skips the context injection.
     */
    public Plural() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getKey() {
        return realmGet$key();
    }

    public void setKey(String aKey) {
        realmSet$key(aKey);
    }

    public String getPluralFormat() {
        return realmGet$pluralFormat();
    }

    public void setPluralFormat(String pluralFormat) {
        realmSet$pluralFormat(pluralFormat);
    }

    @Override
    public void delete(DeleteRulesVisitor visitor) {
        visitor.delete(this);
    }

    /**
     * Any two Plural objects with the same id are equal, whatever their key or format; id 7 with
     * key "a" equals id 7 with key "b". Arguments of other types fall back to the inherited
     * comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof Plural) {
            return ((Plural) o).realmGet$id() == (realmGet$id());
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Returns the id unchanged, so objects that are equal by id share a hash; id 7 hashes to
        // 7.
        return realmGet$id();
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    public void realmSet$id(int id) {
        this.id = id;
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
    public String realmGet$pluralFormat() {
        return pluralFormat;
    }

    @Override
    public void realmSet$pluralFormat(String pluralFormat) {
        this.pluralFormat = pluralFormat;
    }
}
