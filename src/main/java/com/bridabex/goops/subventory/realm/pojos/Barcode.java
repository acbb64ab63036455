/*
 * Holds one barcode record keyed by an int id, with its code, a custom flag, a name, a type and a
 * modification date, stored as a Realm entity. Public accessors delegate to realmGet$/realmSet$
 * methods, and the shown bodies of those touch only the matching field. Equality and hashing rest
 * on the id alone, and deletion is delegated to a DeleteRulesVisitor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;

import io.realm.BarcodeRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class Barcode extends RealmObject implements DeleteRules, BarcodeRealmProxyInterface {
    @PrimaryKey
    private int id;

    private String code;
    /**
     * Stored and read only through realmGet$modifiedDate and realmSet$modifiedDate; no public
     * accessor sets it.
     */
    private Date modifiedDate;
    private boolean isCustom;
    private String name;
    private String type;

    public Barcode() {
        // A RealmObjectProxy instance has its object context injected first; an unmanaged Barcode
        // skips this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setId(int id) {
        this.realmSet$id(id);
    }

    public String getCode() {
        return realmGet$code();
    }

    public void setCode(String code) {
        this.realmSet$code(code);
    }

    public boolean isCustom() {
        return realmGet$isCustom();
    }

    public void setIsCustom(boolean isCustom) {
        this.realmSet$isCustom(isCustom);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    @Override
    public boolean equals(Object obj) {
        if(obj != null && obj instanceof Barcode) {
            Barcode item = (Barcode)obj;
            // Only ids are compared, so two barcodes with id 7 are equal even if their codes
            // differ; non-Barcode arguments and null fall to the inherited equals.
            return item.realmGet$id() == realmGet$id();
        }
        else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Matches equals, because barcodes that compare equal share an id and therefore a hash.
        return realmGet$id();
    }

    @Override
    public void delete(DeleteRulesVisitor visitor) {
        visitor.delete(this);
    }

    @Override
    public String realmGet$code() {
        return code;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isCustom() {
        return isCustom;
    }

    @Override
    public Date realmGet$modifiedDate() {
        return modifiedDate;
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
    public void realmSet$code(String code) {
        this.code = code;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$isCustom(boolean isCustom) {
        this.isCustom = isCustom;
    }

    @Override
    public void realmSet$modifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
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
