/*
 * Stores in Realm where a product sits at a location and at what position, together with a hidden
 * flag and an optional default position. The product is found through productId. Copies of product
 * facts (lower-case name, disabled and inactive state), the category id and the location's
 * position are set by callers through setters and are not kept in step here. getProduct runs a
 * query by productId through the RealmService singleton on each call. The public accessors go
 * through the realmGet$ and realmSet$ methods, and deletion is passed to a DeleteRulesVisitor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;
import com.bridabex.goops.subventory.realm.RealmService;

import io.realm.LocationItemRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model placing one product at one location, with its position there. The product is kept
 * by id (productId), together with copies of the product fields that location lists sort and
 * filter on.
 */
public class LocationItem extends RealmObject implements DeleteRules, LocationItemRealmProxyInterface {
    /**
     * As primary key, id must be unique among the stored LocationItem objects.
     */
    @PrimaryKey
    private int id;
    /**
     * The position is a double, unlike Location's int position, so fractional values can be
     * stored.
     */
    private double position;
    /**
     * locationPosition has no public getter or setter; only its realm accessors touch it.
     */
    private int locationPosition;
    private int categoryId;
    /**
     * The id getProduct looks up; setProductId changes which Product that call returns.
     */
    private int productId;
    /**
     * Stored as given; nothing here lowercases the name, so callers must pass it already
     * lower-cased.
     */
    private String productLowerCaseName;
    /**
     * productDisabled is a short and productInactive a nullable Boolean, so "inactive" can also be
     * unknown (null).
     */
    private short productDisabled;
    private Boolean productInactive;
    private boolean isStoreConfigured;
    private boolean isHidden;
    /**
     * defaultPosition is a nullable Double, so "no default" stays null instead of 0.0.
     */
    private Double defaultPosition;
    private Location location;
    /**
     * getProduct does not read this link, so setting it through realmSet$product alone does not
     * change what getProduct returns.
     */
    private Product product;

    public LocationItem() {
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

    public double getPosition() {
        return realmGet$position();
    }

    public void setPosition(double position) {
        realmSet$position(position);
    }

    public void setCategoryId(int categoryId) {
        realmSet$categoryId(categoryId);
    }

    public void setProductId(int productId) {
        realmSet$productId(productId);
    }

    public void setProductLowerCaseName(String productLowerCaseName) {
        realmSet$productLowerCaseName(productLowerCaseName);
    }

    public void setProductDisabled(short productDisabled) {
        realmSet$productDisabled(productDisabled);
    }

    public void setProductInactive(Boolean productInactive) {
        realmSet$productInactive(productInactive);
    }

    public void setIsStoreConfigured(boolean isStoreConfigured) {
        realmSet$isStoreConfigured(isStoreConfigured);
    }

    public boolean isHidden() {
        return realmGet$isHidden();
    }

    /**
     * Takes the same value that isHidden reads back.
     */
    public void setHidden(boolean isHidden) {
        realmSet$isHidden(isHidden);
    }

    public Double getDefaultPosition() {
        return realmGet$defaultPosition();
    }

    public void setDefaultPosition(Double defaultPosition) {
        realmSet$defaultPosition(defaultPosition);
    }

    public Location getLocation() {
        return realmGet$location();
    }

    public void setLocation(Location location) {
        realmSet$location(location);
    }

    /**
     * Each call queries Product by "id" against productId, so the returned object reflects the
     * stored product at that moment.
     */
    public Product getProduct() {
        // Looked up by productId on every call, like ProductMeasure.getProduct.
        return RealmService.getInstance().find("id", realmGet$productId(), Product.class);
    }

    @Override
    public void delete(DeleteRulesVisitor visitor) {
        // Calls the visitor overload for LocationItem, chosen at compile time from the type of
        // this.
        visitor.delete(this);
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    /**
     * Changing id on a stored object also changes its primary key.
     */
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public double realmGet$position() {
        return position;
    }

    @Override
    public void realmSet$position(double position) {
        this.position = position;
    }

    @Override
    public int realmGet$locationPosition() {
        return locationPosition;
    }

    @Override
    public void realmSet$locationPosition(int locationPosition) {
        this.locationPosition = locationPosition;
    }

    @Override
    public int realmGet$categoryId() {
        return categoryId;
    }

    @Override
    public void realmSet$categoryId(int categoryId) {
        this.categoryId = categoryId;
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
    public String realmGet$productLowerCaseName() {
        return productLowerCaseName;
    }

    @Override
    public void realmSet$productLowerCaseName(String productLowerCaseName) {
        this.productLowerCaseName = productLowerCaseName;
    }

    @Override
    public short realmGet$productDisabled() {
        return productDisabled;
    }

    @Override
    public void realmSet$productDisabled(short productDisabled) {
        this.productDisabled = productDisabled;
    }

    @Override
    public Boolean realmGet$productInactive() {
        return productInactive;
    }

    @Override
    public void realmSet$productInactive(Boolean productInactive) {
        this.productInactive = productInactive;
    }

    @Override
    public boolean realmGet$isStoreConfigured() {
        return isStoreConfigured;
    }

    @Override
    public void realmSet$isStoreConfigured(boolean isStoreConfigured) {
        this.isStoreConfigured = isStoreConfigured;
    }

    @Override
    public boolean realmGet$isHidden() {
        return isHidden;
    }

    @Override
    public void realmSet$isHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    @Override
    public Double realmGet$defaultPosition() {
        return defaultPosition;
    }

    @Override
    public void realmSet$defaultPosition(Double defaultPosition) {
        this.defaultPosition = defaultPosition;
    }

    @Override
    public Location realmGet$location() {
        return location;
    }

    @Override
    public void realmSet$location(Location location) {
        this.location = location;
    }

    @Override
    public Product realmGet$product() {
        return product;
    }

    @Override
    public void realmSet$product(Product product) {
        this.product = product;
    }
}
