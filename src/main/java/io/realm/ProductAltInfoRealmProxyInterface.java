/*
 * Declares accessors for a ProductAltInfo record. It refers to a product and an inventory item
 * only by int ids. It also holds name, ingredient and wisr strings, pack counts, a size and a
 * unit, two conversion factors, and a standardOverrideUOM string. id has only a getter.
 */
package io.realm;

public interface ProductAltInfoRealmProxyInterface {
    public int realmGet$id();
    public int realmGet$productId();
    public void realmSet$productId(int value);
    public int realmGet$subExInventoryItemId();
    public void realmSet$subExInventoryItemId(int value);
    public String realmGet$subShopIngredient();
    public void realmSet$subShopIngredient(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$wisr();
    public void realmSet$wisr(String value);
    public double realmGet$packPerCase();
    public void realmSet$packPerCase(double value);
    public double realmGet$packSize();
    public void realmSet$packSize(double value);
    public String realmGet$packUOM();
    public void realmSet$packUOM(String value);
    /**
     * uomConvFactor and standardConvFactor are primitive doubles, so neither can be null. Code
     * that divides by them has to guard against zero itself.
     */
    public double realmGet$uomConvFactor();
    public void realmSet$uomConvFactor(double value);
    public double realmGet$standardConvFactor();
    public void realmSet$standardConvFactor(double value);
    public String realmGet$standardOverrideUOM();
    public void realmSet$standardOverrideUOM(String value);
}
