/*
 * Stores, per id, four yes/no flags (inner, case, loose, other) together with a link to a Location
 * and a Category, as a Realm entity. Every public getter and setter goes through a matching
 * realmGet$ or realmSet$ method, and in the shown bodies those read or write the plain field.
 * Equality and hashing use only the primary key, and deletion is handed back to a
 * DeleteRulesVisitor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;

import io.realm.AllowedMeasuresRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class AllowedMeasures extends RealmObject implements DeleteRules, AllowedMeasuresRealmProxyInterface {
    @PrimaryKey
    private int id;
    private boolean innerAllowed;
    private boolean caseAllowed;
    private boolean looseAllowed;
    private boolean otherAllowed;
    /**
     * Link to another entity, set through setLocation and read only through realmGet$location.
     */
    private Location location;
    private Category category;

    public AllowedMeasures() {
        // A managed instance is a RealmObjectProxy, and for it the constructor injects the object
        // context before any field access; a plain new AllowedMeasures() skips this step.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setId(int id) {
        this.realmSet$id(id);
    }

    public boolean isInnerAllowed() {
        return realmGet$innerAllowed();
    }

    public void setInnerAllowed(boolean innerAllowed) {
        this.realmSet$innerAllowed(innerAllowed);
    }

    public boolean isCaseAllowed() {
        return realmGet$caseAllowed();
    }

    public void setCaseAllowed(boolean caseAllowed) {
        this.realmSet$caseAllowed(caseAllowed);
    }

    public boolean isLooseAllowed() {
        return realmGet$looseAllowed();
    }

    public void setLooseAllowed(boolean looseAllowed) {
        this.realmSet$looseAllowed(looseAllowed);
    }

    public boolean isOtherAllowed() {
        return realmGet$otherAllowed();
    }

    public void setOtherAllowed(boolean otherAllowed) {
        this.realmSet$otherAllowed(otherAllowed);
    }

    public void setLocation(Location location) {
        this.realmSet$location(location);
    }

    public Category getCategory() {
        return realmGet$category();
    }

    public void setCategory(Category category) {
        this.realmSet$category(category);
    }

    @Override
    public boolean equals(Object obj) {
        // Two AllowedMeasures are equal when their ids match, whatever their flags or links hold,
        // so ids 5 and 5 compare equal even if only one allows case. Any other argument, including
        // null, goes to the inherited equals.
        if(obj != null && obj instanceof AllowedMeasures) {
            AllowedMeasures item = (AllowedMeasures)obj;
            return item.realmGet$id() == realmGet$id();
        }
        else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with equals, since equal objects share an id;
        // id 5 hashes to 5.
        return realmGet$id();
    }

    @Override
    public void delete(DeleteRulesVisitor visitor) {
        // Passes this object back so that the visitor's delete overload for AllowedMeasures runs.
        visitor.delete(this);
    }

    @Override
    public boolean realmGet$caseAllowed() {
        return caseAllowed;
    }

    @Override
    public Category realmGet$category() {
        return category;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$innerAllowed() {
        return innerAllowed;
    }

    @Override
    public Location realmGet$location() {
        return location;
    }

    @Override
    public boolean realmGet$looseAllowed() {
        return looseAllowed;
    }

    @Override
    public boolean realmGet$otherAllowed() {
        return otherAllowed;
    }

    @Override
    public void realmSet$caseAllowed(boolean caseAllowed) {
        this.caseAllowed = caseAllowed;
    }

    @Override
    public void realmSet$category(Category category) {
        this.category = category;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$innerAllowed(boolean innerAllowed) {
        this.innerAllowed = innerAllowed;
    }

    @Override
    public void realmSet$location(Location location) {
        this.location = location;
    }

    @Override
    public void realmSet$looseAllowed(boolean looseAllowed) {
        this.looseAllowed = looseAllowed;
    }

    @Override
    public void realmSet$otherAllowed(boolean otherAllowed) {
        this.otherAllowed = otherAllowed;
    }
}
