/*
 * Models a container with an int id, a key and a name as a Realm entity whose public accessors
 * forward to realmGet$/realmSet$ methods. Equality and hashing rest on the id alone, and deletion
 * is handed to a DeleteRulesVisitor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;

import io.realm.ContainerRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class Container extends RealmObject implements DeleteRules, ContainerRealmProxyInterface {
    @PrimaryKey
    private int id;

    /**
     * Can be set, but no public getter reads it; only realmGet$key returns it.
     */
    private String key;
    private String name;

    public Container() {
        // For a managed RealmObjectProxy instance, the object context is injected before use.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setId(int id) {
        this.realmSet$id(id);
    }

    public void setKey(String key) {
        this.realmSet$key(key);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        this.realmSet$name(name);
    }

    @Override
    public void delete(DeleteRulesVisitor visitor) {
        visitor.delete(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof Container) {
            Container item = (Container) obj;
            // Only ids are compared, so containers with id 2 and different names are still equal;
            // null or other types use the inherited equals.
            return item.realmGet$id() == realmGet$id();
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // The hash is the id, matching equals.
        return realmGet$id();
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
}
