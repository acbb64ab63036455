/*
 * Records a code and a custom flag against a barcode id and a product-measure id, as a Realm
 * entity keyed by its own int id. The two references are plain ints rather than object links, so
 * nothing here checks that either id exists. Only the realmGet$/realmSet$ methods, id-based
 * equality and hashing, and visitor-driven deletion are exposed.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;

import io.realm.BarcodeProductMeasureRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class BarcodeProductMeasure extends RealmObject implements DeleteRules, BarcodeProductMeasureRealmProxyInterface {
    @PrimaryKey
    private int id;

    private String code;
    private boolean isCustom;
    /**
     * Holds the id of a barcode record, not the Barcode itself; a value of 0 cannot be told apart
     * from a field that was never set.
     */
    private int barcodeId;
    private int productMeasureId;

    public BarcodeProductMeasure() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if(obj != null && obj instanceof BarcodeProductMeasure) {
            BarcodeProductMeasure item = (BarcodeProductMeasure)obj;
            // Compares ids only; other types and null use the inherited equals, and hashCode
            // returns the same id.
            return item.realmGet$id() == realmGet$id();
        }
        else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        return realmGet$id();
    }

    @Override
    public void delete(DeleteRulesVisitor visitor) {
        // Hands this object to the visitor's overload for this type.
        visitor.delete(this);
    }

    @Override
    public int realmGet$barcodeId() {
        return barcodeId;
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
    public int realmGet$productMeasureId() {
        return productMeasureId;
    }

    @Override
    public void realmSet$barcodeId(int barcodeId) {
        this.barcodeId = barcodeId;
    }

    @Override
    public void realmSet$code(String code) {
        this.code = code;
    }

    @Override
    public void realmSet$isCustom(boolean isCustom) {
        this.isCustom = isCustom;
    }

    @Override
    public void realmSet$productMeasureId(int productMeasureId) {
        this.productMeasureId = productMeasureId;
    }
}
