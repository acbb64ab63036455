package io.realm;

/**
 * Field accessors for Tenant. id is the primary key and has a getter only.
 */
public interface TenantRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$imageName();
    public void realmSet$imageName(String value);
}
