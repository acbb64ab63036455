/*
 * Holds one Realm-persisted row of alternate product details, keyed by an int id. It refers to a
 * product and a sub-inventory item by plain int ids rather than by object links. Each row carries
 * a name, two conversion factors, pack-per-case and pack-size numbers, and several unit and label
 * strings. Public getters and setters delegate to the realmGet$/realmSet$ accessors of
 * ProductAltInfoRealmProxyInterface. Equality and hashing use only the id, and delete passes the
 * object to a DeleteRulesVisitor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;

import io.realm.ProductAltInfoRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

@SuppressWarnings("unused")
public class ProductAltInfo extends RealmObject implements DeleteRules, ProductAltInfoRealmProxyInterface {

    @PrimaryKey
    private int id;

    /**
     * Stored as a bare int and not as a link, so this class never resolves the sub-inventory item;
     * callers must look it up by this value.
     */
    private int subExInventoryItemId;

    /**
     * Product reference kept as an int id; nothing in this class loads the Product it names.
     */
    private int productId;

    private String name;

    /**
     * The conversion factors are doubles stored exactly as given, with no check for zero or sign,
     * so code that divides by them must guard its own inputs.
     */
    private double standardConvFactor;

    private String standardOverrideUOM;

    private String wisr;

    private double uomConvFactor;

    private double packPerCase;

    private double packSize;

    private String packUOM;

    private String subShopIngredient;

    public ProductAltInfo() {
        // Only a RealmObjectProxy subclass passes this test and gets its object context injected;
        // new ProductAltInfo() builds a plain instance that skips the call.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Writes the id that equals and hashCode compare, so changing it on an object already held in
     * a HashSet or HashMap leaves it in the wrong bucket and lookups miss it.
     */
    public void setId(int id) {
        realmSet$id(id);
    }

    /**
     * Reads through realmGet$ instead of the field, so an override of that accessor in a subclass
     * decides the returned value.
     */
    public int getSubExInventoryItemId() {
        return realmGet$subExInventoryItemId();
    }

    public void setSubExInventoryItemId(int subExInventoryItemId) {
        realmSet$subExInventoryItemId(subExInventoryItemId);
    }

    public void setPackPerCase(double packPerCase) {
        realmSet$packPerCase(packPerCase);
    }

    public void setPackSize(double packSize) {
        realmSet$packSize(packSize);
    }

    public String getPackUOM() {
        return realmGet$packUOM();
    }

    public void setPackUOM(String packUOM) {
        realmSet$packUOM(packUOM);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setStandardOverrideUOM(String standardOverrideUOM) {
        realmSet$standardOverrideUOM(standardOverrideUOM);
    }

    public void setStandardConvFactor(double standardConvFactor) {
        realmSet$standardConvFactor(standardConvFactor);
    }

    public String getWisr() {
        return realmGet$wisr();
    }

    public void setWisr(String wisr) {
        realmSet$wisr(wisr);
    }

    public void setUomConvFactor(double uomConvFactor) {
        realmSet$uomConvFactor(uomConvFactor);
    }

    public void setProductId(int productId) {
        realmSet$productId(productId);
    }

    /**
     * Objects of this type compare equal exactly when their ids match, so two rows with id 12 but
     * different names are equal. Any other argument falls back to the inherited equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof ProductAltInfo) {
            return ((ProductAltInfo) o).realmGet$id() == (realmGet$id());
        }
        return super.equals(o);
    }

    /**
     * The hash is the id itself, which keeps it consistent with equals; id 12 hashes to 12.
     */
    @Override
    public int hashCode() {
        return realmGet$id();
    }

    /**
     * Java picks the visitor's delete overload from the static type ProductAltInfo, so the rules
     * applied are the ones the visitor defines for this type.
     */
    @Override
    public void delete(DeleteRulesVisitor visitor) {
        visitor.delete(this);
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

    @Override
    public double realmGet$uomConvFactor() {
        return uomConvFactor;
    }

    @Override
    public void realmSet$uomConvFactor(double uomConvFactor) {
        this.uomConvFactor = uomConvFactor;
    }

    @Override
    public String realmGet$wisr() {
        return wisr;
    }

    @Override
    public void realmSet$wisr(String wisr) {
        this.wisr = wisr;
    }

    @Override
    public String realmGet$standardOverrideUOM() {
        return standardOverrideUOM;
    }

    @Override
    public void realmSet$standardOverrideUOM(String standardOverrideUOM) {
        this.standardOverrideUOM = standardOverrideUOM;
    }

    @Override
    public double realmGet$standardConvFactor() {
        return standardConvFactor;
    }

    @Override
    public void realmSet$standardConvFactor(double standardConvFactor) {
        this.standardConvFactor = standardConvFactor;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public int realmGet$subExInventoryItemId() {
        return subExInventoryItemId;
    }

    @Override
    public void realmSet$subExInventoryItemId(int subExInventoryItemId) {
        this.subExInventoryItemId = subExInventoryItemId;
    }

    /**
     * The ingredient string has only these accessors, so it is read and written through the
     * realmGet$/realmSet$ pair directly.
     */
    @Override
    public String realmGet$subShopIngredient() {
        return subShopIngredient;
    }

    @Override
    public void realmSet$subShopIngredient(String subShopIngredient) {
        this.subShopIngredient = subShopIngredient;
    }

    @Override
    public double realmGet$packPerCase() {
        return packPerCase;
    }

    @Override
    public void realmSet$packPerCase(double packPerCase) {
        this.packPerCase = packPerCase;
    }

    @Override
    public double realmGet$packSize() {
        return packSize;
    }

    @Override
    public void realmSet$packSize(double packSize) {
        this.packSize = packSize;
    }

    @Override
    public String realmGet$packUOM() {
        return packUOM;
    }

    @Override
    public void realmSet$packUOM(String packUOM) {
        this.packUOM = packUOM;
    }
}
