/*
 * Declares the getter and setter pair each stored Category field is reached through. The fields
 * are the int posKey, the isVirtual flag, the wisr_cat, imageName, key, name and posDesc strings,
 * and a long position; id can only be read.
 */
package io.realm;

/**
 * Field accessors for Category. id has a getter only here.
 */
public interface CategoryRealmProxyInterface {
    public int realmGet$id();
    public int realmGet$posKey();
    public void realmSet$posKey(int value);
    public boolean realmGet$isVirtual();
    public void realmSet$isVirtual(boolean value);
    public String realmGet$wisr_cat();
    public void realmSet$wisr_cat(String value);
    public String realmGet$imageName();
    public void realmSet$imageName(String value);
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public long realmGet$position();
    public void realmSet$position(long value);
    public String realmGet$posDesc();
    public void realmSet$posDesc(String value);
}
