/*
 * Stores one configuration payload as a Realm entity keyed by an int id. It holds a key, an update
 * token, the string data with a separate length, when and where it was last loaded, a type and a
 * name. Public getters and setters forward to realmGet$/realmSet$ methods, whose shown bodies just
 * read or assign the field. Equality and hashing use only the id, and deletion is delegated to a
 * DeleteRulesVisitor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;

import io.realm.ConfigurationEntityRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class ConfigurationEntity extends RealmObject implements DeleteRules, ConfigurationEntityRealmProxyInterface {
    /**
     * No public setter exists for id; it is assigned only through realmSet$id, and getId reads it
     * back.
     */
    @PrimaryKey
    private int id;

    private String key;
    private String updateToken;
    private Date lastLoaded;
    private String loadedFrom;
    private String type;
    private String name;
    /**
     * Kept apart from data: setData does not update it, so the stored length matches the payload
     * only if callers set both.
     */
    private long dataLength;
    private String data;

    public ConfigurationEntity() {
        // Injects the object context when this is a managed RealmObjectProxy; unmanaged instances
        // skip it.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getId() {
        return realmGet$id();
    }

    public String getKey() {
        return realmGet$key();
    }

    public void setKey(String key) {
        this.realmSet$key(key);
    }

    public String getUpdateToken() {
        return realmGet$updateToken();
    }

    public void setUpdateToken(String updateToken) {
        this.realmSet$updateToken(updateToken);
    }

    public String getData() {
        return realmGet$data();
    }

    public void setData(String data) {
        this.realmSet$data(data);
    }

    public void setDataLength(long dataLength) {
        this.realmSet$dataLength(dataLength);
    }

    public void setLastLoaded(Date lastLoaded) {
        this.realmSet$lastLoaded(lastLoaded);
    }

    public void setLoadedFrom(String loadedFrom) {
        this.realmSet$loadedFrom(loadedFrom);
    }

    public void setName(String name) {
        this.realmSet$name(name);
    }

    public void setType(String type) {
        this.realmSet$type(type);
    }

    @Override
    public boolean equals(Object obj) {
        if(obj != null && obj instanceof ConfigurationEntity) {
            ConfigurationEntity item = (ConfigurationEntity)obj;
            // Two entities with the same id are equal even if their key or data differ; null and
            // other types use the inherited equals.
            return item.realmGet$id() == realmGet$id();
        }
        else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Returns the id so that equal entities share a hash, as equals requires.
        return realmGet$id();
    }

    @Override
    public void delete(DeleteRulesVisitor visitor) {
        // Calls back into the visitor with this object, so its ConfigurationEntity overload
        // decides how deletion proceeds.
        visitor.delete(this);
    }

    @Override
    public String realmGet$data() {
        return data;
    }

    @Override
    public long realmGet$dataLength() {
        return dataLength;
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
    public Date realmGet$lastLoaded() {
        return lastLoaded;
    }

    @Override
    public String realmGet$loadedFrom() {
        return loadedFrom;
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
    public String realmGet$updateToken() {
        return updateToken;
    }

    @Override
    public void realmSet$data(String data) {
        this.data = data;
    }

    @Override
    public void realmSet$dataLength(long dataLength) {
        this.dataLength = dataLength;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$lastLoaded(Date lastLoaded) {
        this.lastLoaded = lastLoaded;
    }

    @Override
    public void realmSet$loadedFrom(String loadedFrom) {
        this.loadedFrom = loadedFrom;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$updateToken(String updateToken) {
        this.updateToken = updateToken;
    }
}
