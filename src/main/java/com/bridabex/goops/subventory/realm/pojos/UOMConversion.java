/*
 * Realm-persisted record of a unit conversion, holding an int primary key, a numeric factor and
 * four text attributes. The public getters and setters route through the realmGet$/realmSet$
 * accessors. A managed proxy subclass that overrides those accessors therefore reads and writes
 * the database, while an unmanaged instance uses the plain fields. Equality and hashing use only
 * the id, and deletion is handed to a DeleteRulesVisitor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;

import io.realm.annotations.PrimaryKey;
import io.realm.RealmObject;
import io.realm.UOMConversionRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class UOMConversion extends RealmObject implements DeleteRules, UOMConversionRealmProxyInterface {

    /**
     * Primary key. equals and hashCode depend on it alone, so two objects with the same id compare
     * equal even when their other fields differ.
     */
    @PrimaryKey
    private int             id;
    private String          alias;
    private double          factor;
    private String          key;
    private String          type;
    private String          name;

    /**
     * Realm builds managed objects as proxy subclasses, and for those the constructor injects the
     * object context. An instance made with new skips the call and stays unmanaged.
     */
    public UOMConversion() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getAlias() {
        return realmGet$alias();
    }

    public void setAlias(String alias) {
        realmSet$alias(alias);
    }

    public double getFactor() {
        return realmGet$factor();
    }

    public void setFactor(double factor) {
        realmSet$factor(factor);
    }

    public String getKey() {
        return realmGet$key();
    }

    public void setKey(String key) {
        realmSet$key(key);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    @Override
    public boolean equals(Object obj) {
        // Ids are read through the accessor rather than the field, so a managed proxy supplies its
        // stored value. Null or any other type goes to the superclass's equals.
        if (obj != null && obj instanceof UOMConversion) {
            UOMConversion otherInstance = ((UOMConversion)obj);

            return (otherInstance.realmGet$id() == this.realmGet$id());
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Returns the id itself, which keeps it consistent with equals: equal ids give equal hash
        // codes.
        return this.realmGet$id();
    }

    @Override
    public void delete(DeleteRulesVisitor visitor)
    {
        // Double dispatch: the visitor's delete overload is picked at compile time from this
        // static type, which is why each entity class supplies its own one-line delete.
        visitor.delete(this);
    }

    @Override
    public String realmGet$alias() {
        return alias;
    }

    @Override
    public double realmGet$factor() {
        return factor;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$alias(String alias) {
        this.alias = alias;
    }

    @Override
    public void realmSet$factor(double factor) {
        this.factor = factor;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }
}
