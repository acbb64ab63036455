/*
 * Declares accessors for a key and its pluralFormat string, plus a read-only id.
 */
package io.realm;

public interface PluralRealmProxyInterface {
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$pluralFormat();
    public void realmSet$pluralFormat(String value);
    public int realmGet$id();
}
