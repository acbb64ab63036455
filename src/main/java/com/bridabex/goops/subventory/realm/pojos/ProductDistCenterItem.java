/*
 * Records one Realm-persisted pairing of a product id with a distribution-center item id, keyed by
 * its own int id. The setters delegate to the realmSet$ accessors of
 * ProductDistCenterItemRealmProxyInterface, and equality and hashing use the id alone. The class
 * does not implement DeleteRules, so it has no delete(DeleteRulesVisitor) entry point.
 */
package com.bridabex.goops.subventory.realm.pojos;

import io.realm.ProductDistCenterItemRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class ProductDistCenterItem extends RealmObject implements ProductDistCenterItemRealmProxyInterface {

    @PrimaryKey
    private int id;

    private int productId;

    private int distCenterItemId;

    /**
     * Context injection runs only when this is a RealmObjectProxy subclass; a directly constructed
     * object skips it.
     */
    public ProductDistCenterItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public void setProductId(int productId) {
        realmSet$productId(productId);
    }

    public void setDistCenterItemId(int distCenterItemId) {
        realmSet$distCenterItemId(distCenterItemId);
    }

    /**
     * Rows are equal whenever their ids match, even if they pair different products; ids 3 and 3
     * are equal while productId 5 and 9 differ. Other argument types use the inherited equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof ProductDistCenterItem) {
            return ((ProductDistCenterItem) o).realmGet$id() == (realmGet$id());
        }
        return super.equals(o);
    }

    /**
     * Returns the id, so equal rows hash alike.
     */
    @Override
    public int hashCode() {
        return realmGet$id();
    }

    @Override
    public int realmGet$distCenterItemId() {
        return distCenterItemId;
    }

    @Override
    public void realmSet$distCenterItemId(int distCenterItemId) {
        this.distCenterItemId = distCenterItemId;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public int realmGet$productId() {
        return productId;
    }

    @Override
    public void realmSet$productId(int productId) {
        this.productId = productId;
    }
}
