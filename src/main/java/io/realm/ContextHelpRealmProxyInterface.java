/*
 * Accessor contract for a help entry: key, type, prompt and link strings, and an int displayCount
 * with both getter and setter, while id is getter-only.
 */
package io.realm;

public interface ContextHelpRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$prompt();
    public void realmSet$prompt(String value);
    public String realmGet$link();
    public void realmSet$link(String value);
    public int realmGet$displayCount();
    public void realmSet$displayCount(int value);
}
