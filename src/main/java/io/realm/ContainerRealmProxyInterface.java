/*
 * Accessor contract for a container: a getter-only integer id, plus key and name strings.
 */
package io.realm;

public interface ContainerRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
}
