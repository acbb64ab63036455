/*
 * Accessor contract linking a barcode and a product measure by integer ids rather than object
 * references, plus a code string and a custom flag.
 */
package io.realm;

public interface BarcodeProductMeasureRealmProxyInterface {
    public int realmGet$id();
    public int realmGet$barcodeId();
    public void realmSet$barcodeId(int value);
    public int realmGet$productMeasureId();
    public void realmSet$productMeasureId(int value);
    public String realmGet$code();
    public void realmSet$code(String value);
    public boolean realmGet$isCustom();
    public void realmSet$isCustom(boolean value);
}
