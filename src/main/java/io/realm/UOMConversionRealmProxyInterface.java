/*
 * Declares getter and setter pairs for a conversion record's alias, double factor, key, type and
 * name; id can only be read.
 */
package io.realm;

/**
 * Field accessors for UOMConversion. id has a getter only here.
 */
public interface UOMConversionRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$alias();
    public void realmSet$alias(String value);
    public double realmGet$factor();
    public void realmSet$factor(double value);
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
}
