/*
 * Accessor contract for a barcode record: a getter-only id, name, code and type strings, a
 * modified Date and a custom flag.
 */
package io.realm;

import java.util.Date;

public interface BarcodeRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$code();
    public void realmSet$code(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public Date realmGet$modifiedDate();
    public void realmSet$modifiedDate(Date value);
    public boolean realmGet$isCustom();
    public void realmSet$isCustom(boolean value);
}
