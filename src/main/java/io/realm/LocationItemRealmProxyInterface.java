/*
 * Declares accessors for a LocationItem record, which ties a Location to a Product and holds
 * positioning and visibility values. Some product values are copied in as plain fields, such as
 * productId, the lower-case name and the disabled and inactive flags, alongside the product link
 * itself. id is read-only.
 */
package io.realm;

import com.bridabex.goops.subventory.realm.pojos.Location;
import com.bridabex.goops.subventory.realm.pojos.Product;

public interface LocationItemRealmProxyInterface {
    public int realmGet$id();
    /**
     * position is a primitive double here, while locationPosition below is an int and
     * defaultPosition is a boxed Double.
     */
    public double realmGet$position();
    public void realmSet$position(double value);
    public int realmGet$locationPosition();
    public void realmSet$locationPosition(int value);
    public int realmGet$categoryId();
    public void realmSet$categoryId(int value);
    public int realmGet$productId();
    public void realmSet$productId(int value);
    public String realmGet$productLowerCaseName();
    public void realmSet$productLowerCaseName(String value);
    /**
     * productDisabled is a short and productInactive is a boxed Boolean that may be null, so the
     * two flags need different checks.
     */
    public short realmGet$productDisabled();
    public void realmSet$productDisabled(short value);
    public Boolean realmGet$productInactive();
    public void realmSet$productInactive(Boolean value);
    public boolean realmGet$isStoreConfigured();
    public void realmSet$isStoreConfigured(boolean value);
    public boolean realmGet$isHidden();
    public void realmSet$isHidden(boolean value);
    /**
     * Boxed Double, so it can return null, whereas position above always has a value.
     */
    public Double realmGet$defaultPosition();
    public void realmSet$defaultPosition(Double value);
    public Location realmGet$location();
    public void realmSet$location(Location value);
    public Product realmGet$product();
    public void realmSet$product(Product value);
}
