/*
 * Declares getter and setter pairs for a unit of measure's two double factors, desc and shortDesc,
 * isDynamic flag, key, posKey and type; id can only be read.
 */
package io.realm;

import com.bridabex.goops.subventory.realm.pojos.UOMConversion;

/**
 * Field accessors for UnitOfMeasure. id has a getter only here; uomConversion links to the
 * conversion the unit belongs to.
 */
public interface UnitOfMeasureRealmProxyInterface {
    public int realmGet$id();
    public double realmGet$baseConvFactor();
    public void realmSet$baseConvFactor(double value);
    public double realmGet$convFactor();
    public void realmSet$convFactor(double value);
    public String realmGet$desc();
    public void realmSet$desc(String value);
    public boolean realmGet$isDynamic();
    public void realmSet$isDynamic(boolean value);
    /**
     * A link to another record rather than a plain value, so the getter may return null when no
     * conversion is set.
     */
    public UOMConversion realmGet$uomConversion();
    public void realmSet$uomConversion(UOMConversion value);
    public String realmGet$key();
    public void realmSet$key(String value);
    public int realmGet$posKey();
    public void realmSet$posKey(int value);
    public String realmGet$shortDesc();
    public void realmSet$shortDesc(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
}
