/*
 * Declares accessors for a ProductMeasure record. It refers to a product and to a component
 * measure only by int ids. It holds a name, a type, a position and a group, and links to two
 * UnitOfMeasure objects and two DynamicMeasureInfo objects. It also has entry flags, an export
 * name, a nullable catch-weight flag and a warning limit. id is read-only.
 */
package io.realm;

import com.bridabex.goops.subventory.realm.pojos.DynamicMeasureInfo;
import com.bridabex.goops.subventory.realm.pojos.UnitOfMeasure;

public interface ProductMeasureRealmProxyInterface {
    public int realmGet$id();
    public int realmGet$productId();
    public void realmSet$productId(int value);
    public int realmGet$componentMeasureId();
    public void realmSet$componentMeasureId(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    /**
     * position is a long here, while the position fields on Location and LocationItem are int or
     * double.
     */
    public long realmGet$position();
    public void realmSet$position(long value);
    public String realmGet$group();
    public void realmSet$group(String value);
    /**
     * unitOfMeasure and displayUOM, further down, are separate UnitOfMeasure links, so each has to
     * be set on its own.
     */
    public UnitOfMeasure realmGet$unitOfMeasure();
    public void realmSet$unitOfMeasure(UnitOfMeasure value);
    public boolean realmGet$entryAllowed();
    public void realmSet$entryAllowed(boolean value);
    public boolean realmGet$isDisabledEntry();
    public void realmSet$isDisabledEntry(boolean value);
    /**
     * customDynamicMeasureInfo and dynamicMeasureInfo are two independent DynamicMeasureInfo links
     * with separate getters and setters.
     */
    public DynamicMeasureInfo realmGet$customDynamicMeasureInfo();
    public void realmSet$customDynamicMeasureInfo(DynamicMeasureInfo value);
    public DynamicMeasureInfo realmGet$dynamicMeasureInfo();
    public void realmSet$dynamicMeasureInfo(DynamicMeasureInfo value);
    public UnitOfMeasure realmGet$displayUOM();
    public void realmSet$displayUOM(UnitOfMeasure value);
    public String realmGet$exportName();
    public void realmSet$exportName(String value);
    /**
     * Boxed Boolean, so it can be null as well as true or false. entryAllowed and isDisabledEntry
     * above are primitive and cannot be null.
     */
    public Boolean realmGet$useCatchWeight();
    public void realmSet$useCatchWeight(Boolean value);
    public double realmGet$warningLimit();
    public void realmSet$warningLimit(double value);
}
