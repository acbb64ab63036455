/*
 * Stand-in for Realm Java 4.x (io.realm.annotations.PrimaryKey): marks the primary key field of a
 * model class. Kept at run time, because the in-memory stand-in reads it by reflection.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
