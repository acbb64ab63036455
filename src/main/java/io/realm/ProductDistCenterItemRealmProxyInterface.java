/*
 * Declares a link between a product and a DistCenterItem, held as two int ids, plus a read-only
 * id.
 */
package io.realm;

public interface ProductDistCenterItemRealmProxyInterface {
    public int realmGet$id();
    public int realmGet$productId();
    public void realmSet$productId(int value);
    public int realmGet$distCenterItemId();
    public void realmSet$distCenterItemId(int value);
}
