/*
 * Realm-persisted unit of measure with an int primary key, two conversion factors, text
 * descriptors, a dynamic flag, a position key and an optional link to a UOMConversion. Accessors
 * pass through realmGet$/realmSet$ so that a managed proxy can serve values from the database. The
 * constructor injects the object context only for such proxies. The product measures that use this
 * unit are not stored on it; getProductMeasures queries them by this id on each call. Identity is
 * the id, and deletion goes through a DeleteRulesVisitor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;
import com.bridabex.goops.subventory.realm.RealmService;

import io.realm.annotations.PrimaryKey;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.UnitOfMeasureRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class UnitOfMeasure extends RealmObject implements DeleteRules, UnitOfMeasureRealmProxyInterface {

    /**
     * Primary key. It is the value matched against unitOfMeasure.id in getProductMeasures and the
     * only input to equals and hashCode.
     */
    @PrimaryKey
    private int             id;
    private double          baseConvFactor;
    private double          convFactor;
    private String          desc;
    private boolean         isDynamic;
    /**
     * To-one link that may be null; getUomConversion returns whatever is stored here, with no
     * default.
     */
    private UOMConversion   uomConversion;
    private String          key;
    private int             posKey;
    private String          shortDesc;
    private String          type;

    public UnitOfMeasure() {
        // Only managed proxy subclasses created by Realm take this branch. A unit built with new
        // stays unmanaged until it is copied into a realm.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public double getConvFactor() {
        return realmGet$convFactor();
    }

    public void setConvFactor(double convFactor) {
        realmSet$convFactor(convFactor);
    }

    public String getDesc() {
        return realmGet$desc();
    }

    public void setDesc(String desc) {
        realmSet$desc(desc);
    }

    public String getKey() {
        return realmGet$key();
    }

    public void setKey(String key) {
        realmSet$key(key);
    }

    public void setShortDesc(String shortDesc) {
        realmSet$shortDesc(shortDesc);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public void setBaseConvFactor( double baseConvFactor){ realmSet$baseConvFactor(baseConvFactor); }

    public UOMConversion getUomConversion() {
        return realmGet$uomConversion();
    }

    public void setUomConversion(UOMConversion uom) {
        realmSet$uomConversion(uom);
    }

    public RealmResults<ProductMeasure> getProductMeasures() {
        // Runs a query through the RealmService singleton over ProductMeasure, matching the nested
        // field path unitOfMeasure.id against this unit's id. The collection is rebuilt from the
        // store on every call rather than kept on this object, so it reflects what the database
        // holds at that moment.
        return RealmService.getInstance().findAll("unitOfMeasure.id", realmGet$id(), ProductMeasure.class);
    }

    @Override
    public void delete(DeleteRulesVisitor visitor)
    {
        // Hands itself to the visitor; the overload for UnitOfMeasure is chosen from this static
        // type.
        visitor.delete(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof UnitOfMeasure) {
            UnitOfMeasure otherInstance = ((UnitOfMeasure)obj);

            // Two units are equal when their ids match. The ids are read through the accessor so
            // that managed proxies compare stored values. Null or other types fall back to the
            // superclass's equals.
            return (otherInstance.realmGet$id() == this.realmGet$id());
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // The id serves as the hash, so it agrees with equals.
        return this.realmGet$id();
    }

    @Override
    public double realmGet$baseConvFactor() {
        return baseConvFactor;
    }

    @Override
    public double realmGet$convFactor() {
        return convFactor;
    }

    @Override
    public String realmGet$desc() {
        return desc;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isDynamic() {
        return isDynamic;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public int realmGet$posKey() {
        return posKey;
    }

    @Override
    public String realmGet$shortDesc() {
        return shortDesc;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public UOMConversion realmGet$uomConversion() {
        return uomConversion;
    }

    @Override
    public void realmSet$baseConvFactor(double baseConvFactor) {
        this.baseConvFactor = baseConvFactor;
    }

    @Override
    public void realmSet$convFactor(double convFactor) {
        this.convFactor = convFactor;
    }

    @Override
    public void realmSet$desc(String desc) {
        this.desc = desc;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$isDynamic(boolean isDynamic) {
        this.isDynamic = isDynamic;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$posKey(int posKey) {
        this.posKey = posKey;
    }

    @Override
    public void realmSet$shortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$uomConversion(UOMConversion uom) {
        this.uomConversion = uom;
    }
}
