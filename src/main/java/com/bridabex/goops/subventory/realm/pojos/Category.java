/*
 * Describes a category as a Realm entity keyed by an int id, with a key, a name, an image name, a
 * position, a posKey and posDesc, a virtual flag and a wisr_cat string. Public accessors delegate
 * to realmGet$/realmSet$ methods, and the shown bodies of those read or write the field directly.
 * Equality and hashing depend only on the id, and deletion goes through a DeleteRulesVisitor.
 * AllowedMeasures holds a Category link.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.google.gson.annotations.Expose;
import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;

import io.realm.CategoryRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class Category extends RealmObject implements DeleteRules, CategoryRealmProxyInterface {

    @Expose
    @PrimaryKey
    private int id;

    @Expose
    private int posKey;

    @Expose
    private boolean isVirtual;

    @Expose
    private String wisr_cat;

    @Expose
    private String imageName;

    @Expose
    private String key;

    @Expose
    private String name;

    /**
     * This is a long, unlike the int id and posKey; setPosition also takes a long, so no narrowing
     * happens on the way in.
     */
    @Expose
    private long position;

    @Expose
    private String posDesc;

    public Category() {
        // A managed RealmObjectProxy instance gets its object context injected here; a plain
        // constructor call does not.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int value) {
        realmSet$id(value);
    }

    public void setImageName(String value) {
        realmSet$imageName(value);
    }

    public String getKey() {
        return realmGet$key();
    }

    public void setKey(String key) {
        realmSet$key(key);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setPosition(long value) {
        realmSet$position(value);
    }

    public void setWisr_cat(String value) {
        realmSet$wisr_cat(value);
    }

    public void setPosKey(int value) {
        realmSet$posKey(value);
    }

    public boolean isVirtual() {
        return realmGet$isVirtual();
    }

    public void setIsVirtual(boolean value) {
        realmSet$isVirtual(value);
    }

    @Override
    public boolean equals(Object obj) {
        if(obj != null && obj instanceof Category) {
            Category item = (Category)obj;
            // Categories match by id alone, so two with id 3 but different names are equal. Null
            // or any other type goes to the inherited equals.
            return item.realmGet$id() == realmGet$id();
        }
        else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Consistent with equals, because equal categories share an id.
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
    public String realmGet$imageName() {
        return imageName;
    }

    @Override
    public boolean realmGet$isVirtual() {
        return isVirtual;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    /**
     * posDesc has no public accessor and is reached only through realmGet$posDesc and
     * realmSet$posDesc.
     */
    @Override
    public String realmGet$posDesc() {
        return posDesc;
    }

    @Override
    public int realmGet$posKey() {
        return posKey;
    }

    @Override
    public long realmGet$position() {
        return position;
    }

    @Override
    public String realmGet$wisr_cat() {
        return wisr_cat;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$imageName(String imageName) {
        this.imageName = imageName;
    }

    @Override
    public void realmSet$isVirtual(boolean isVirtual) {
        this.isVirtual = isVirtual;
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
    public void realmSet$posDesc(String posDesc) {
        this.posDesc = posDesc;
    }

    @Override
    public void realmSet$posKey(int posKey) {
        this.posKey = posKey;
    }

    @Override
    public void realmSet$position(long position) {
        this.position = position;
    }

    @Override
    public void realmSet$wisr_cat(String wisr_cat) {
        this.wisr_cat = wisr_cat;
    }
}
