/*
 * Declares the realmGet$ and realmSet$ accessor pairs for reading and writing each field of a
 * DistCenterItem record. Every field has both a getter and a setter except id, which has only a
 * getter. The fields cover pack and each sizes with their unit strings, several price variants,
 * tax, code and flag strings, a date, and the ids of related items. Primitive fields such as
 * eachSize, packSize and tax always return a value. Boxed fields such as dynamicPackSize and the
 * prices can return null.
 */
package io.realm;

import java.util.Date;

public interface DistCenterItemRealmProxyInterface {
    public String realmGet$copyId();
    public void realmSet$copyId(String value);
    public String realmGet$key();
    public void realmSet$key(String value);
    public int realmGet$distCenterId();
    public void realmSet$distCenterId(int value);
    /**
     * No realmSet$id is declared, so code that holds this interface can read the id but cannot
     * reassign it.
     */
    public int realmGet$id();
    public double realmGet$eachSize();
    public void realmSet$eachSize(double value);
    public String realmGet$eachUOM();
    public void realmSet$eachUOM(String value);
    public double realmGet$packSize();
    public void realmSet$packSize(double value);
    public String realmGet$packUOM();
    public void realmSet$packUOM(String value);
    public double realmGet$packPerCase();
    public void realmSet$packPerCase(double value);
    public double realmGet$displayPackSize();
    public void realmSet$displayPackSize(double value);
    /**
     * Unlike the primitive packSize and displayPackSize next to it, this is a boxed Double and may
     * return null, so unboxing it straight into a double throws NullPointerException when it is
     * null.
     */
    public Double realmGet$dynamicPackSize();
    public void realmSet$dynamicPackSize(Double value);
    public String realmGet$displayPackUOM();
    public void realmSet$displayPackUOM(String value);
    public String realmGet$displayPackKey();
    public void realmSet$displayPackKey(String value);
    public String realmGet$zyInvKey();
    public void realmSet$zyInvKey(String value);
    public String realmGet$spc();
    public void realmSet$spc(String value);
    public int realmGet$subExInventoryItemId();
    public void realmSet$subExInventoryItemId(int value);
    /**
     * listPrice, customNetPrice, configNetPrice, invoiceNetPrice and discount are all boxed Double
     * and may be null. tax, below, is a primitive double and always has a value.
     */
    public Double realmGet$listPrice();
    public void realmSet$listPrice(Double value);
    public Double realmGet$customNetPrice();
    public void realmSet$customNetPrice(Double value);
    public Double realmGet$configNetPrice();
    public void realmSet$configNetPrice(Double value);
    public Double realmGet$invoiceNetPrice();
    public void realmSet$invoiceNetPrice(Double value);
    public Double realmGet$discount();
    public void realmSet$discount(Double value);
    public double realmGet$tax();
    public void realmSet$tax(double value);
    public String realmGet$codes();
    public void realmSet$codes(String value);
    public String realmGet$flags();
    public void realmSet$flags(String value);
    public String realmGet$replaces();
    public void realmSet$replaces(String value);
    public Date realmGet$date();
    public void realmSet$date(Date value);
    public String realmGet$excludeAreas();
    public void realmSet$excludeAreas(String value);
    public String realmGet$splitInfo();
    public void realmSet$splitInfo(String value);
    /**
     * Primitive boolean, so this getter cannot return null, unlike the boxed Boolean flags on
     * other records.
     */
    public boolean realmGet$isParent();
    public void realmSet$isParent(boolean value);
    public String realmGet$active();
    public void realmSet$active(String value);
    public String realmGet$itemDescription();
    public void realmSet$itemDescription(String value);
    public String realmGet$zyDescription();
    public void realmSet$zyDescription(String value);
    public String realmGet$productId();
    public void realmSet$productId(String value);
    public String realmGet$subShopProductKey();
    public void realmSet$subShopProductKey(String value);
    /**
     * Related items are held here as plain int ids, not as object links, so turning them into item
     * objects takes a separate lookup by id.
     */
    public int realmGet$replacesItemId();
    public void realmSet$replacesItemId(int value);
    public int realmGet$replacedByItemId();
    public void realmSet$replacedByItemId(int value);
}
