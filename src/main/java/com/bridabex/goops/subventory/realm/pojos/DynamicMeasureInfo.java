/*
 * Stores one measure conversion in Realm: sourceMeasureCount of the measure named
 * sourceMeasureName equals targetMeasureCount of the measure named targetMeasureName, and the
 * conversion belongs to the product measure with id productMeasureId. The public getters and
 * setters go through the realmGet$ and realmSet$ accessors rather than the fields. A managed proxy
 * subclass can therefore override those accessors to read and write the database. Deletion is
 * passed to a DeleteRulesVisitor, which decides what else goes with it.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;

import io.realm.DynamicMeasureInfoRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model of a dynamic measure: sourceMeasureCount of the source measure make
 * targetMeasureCount of the target measure.
 */
public class DynamicMeasureInfo extends RealmObject implements DeleteRules, DynamicMeasureInfoRealmProxyInterface {
    /**
     * As primary key, id must be unique among the stored DynamicMeasureInfo objects.
     */
    @PrimaryKey
    private int id;
    /**
     * The product measure is held only as an id, not as a link; this class offers a setter but no
     * getter for it.
     */
    private int productMeasureId;
    private String sourceMeasureName;
    /**
     * The two counts form a ratio: a source count of 12 with a target count of 1 means twelve
     * source units make one target unit.
     */
    private double sourceMeasureCount;
    private String targetMeasureName;
    private double targetMeasureCount;

    public DynamicMeasureInfo() {
        // Only a Realm proxy instance needs its object context injected; a plain new
        // DynamicMeasureInfo() is unmanaged and skips this.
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

    public void setProductMeasureId(int productMeasureId) {
        realmSet$productMeasureId(productMeasureId);
    }

    public String getSourceMeasureName() {
        return realmGet$sourceMeasureName();
    }

    public void setSourceMeasureName(String sourceMeasureName) {
        realmSet$sourceMeasureName(sourceMeasureName);
    }

    public double getSourceMeasureCount() {
        return realmGet$sourceMeasureCount();
    }

    public void setSourceMeasureCount(double sourceMeasureCount) {
        realmSet$sourceMeasureCount(sourceMeasureCount);
    }

    public String getTargetMeasureName() {
        return realmGet$targetMeasureName();
    }

    public void setTargetMeasureName(String targetMeasureName) {
        realmSet$targetMeasureName(targetMeasureName);
    }

    public double getTargetMeasureCount() {
        return realmGet$targetMeasureCount();
    }

    public void setTargetMeasureCount(double targetMeasureCount) {
        realmSet$targetMeasureCount(targetMeasureCount);
    }

    @Override
    public void delete(DeleteRulesVisitor visitor) {
        // Calls the visitor overload for DynamicMeasureInfo, chosen at compile time from the type
        // of this.
        visitor.delete(this);
    }

    /**
     * Plain field access is used only while the object is unmanaged; a proxy subclass overrides
     * these accessors.
     */
    @Override
    public int realmGet$id() {
        return id;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public int realmGet$productMeasureId() {
        return productMeasureId;
    }

    @Override
    public void realmSet$productMeasureId(int productMeasureId) {
        this.productMeasureId = productMeasureId;
    }

    @Override
    public String realmGet$sourceMeasureName() {
        return sourceMeasureName;
    }

    @Override
    public void realmSet$sourceMeasureName(String sourceMeasureName) {
        this.sourceMeasureName = sourceMeasureName;
    }

    @Override
    public double realmGet$sourceMeasureCount() {
        return sourceMeasureCount;
    }

    @Override
    public void realmSet$sourceMeasureCount(double sourceMeasureCount) {
        this.sourceMeasureCount = sourceMeasureCount;
    }

    @Override
    public String realmGet$targetMeasureName() {
        return targetMeasureName;
    }

    @Override
    public void realmSet$targetMeasureName(String targetMeasureName) {
        this.targetMeasureName = targetMeasureName;
    }

    @Override
    public double realmGet$targetMeasureCount() {
        return targetMeasureCount;
    }

    @Override
    public void realmSet$targetMeasureCount(double targetMeasureCount) {
        this.targetMeasureCount = targetMeasureCount;
    }
}
