/*
 * Declares accessors that pair a source measure name and double count with a target measure name
 * and double count, tied to a product measure only by the int productMeasureId; id is read-only.
 */
package io.realm;

public interface DynamicMeasureInfoRealmProxyInterface {
    public int realmGet$id();
    public int realmGet$productMeasureId();
    public void realmSet$productMeasureId(int value);
    public String realmGet$sourceMeasureName();
    public void realmSet$sourceMeasureName(String value);
    public double realmGet$sourceMeasureCount();
    public void realmSet$sourceMeasureCount(double value);
    public String realmGet$targetMeasureName();
    public void realmSet$targetMeasureName(String value);
    public double realmGet$targetMeasureCount();
    public void realmSet$targetMeasureCount(double value);
}
