/*
 * Stand-in for Realm Java 4.x (io.realm.internal.RealmObjectProxy): the interface of the proxy
 * classes that Realm's annotation processor generates. The in-memory stand-in stores the model
 * objects themselves, so no object implements it at run time.
 */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
