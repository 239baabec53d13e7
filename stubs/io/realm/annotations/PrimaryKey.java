// Stands for Realm Java's @PrimaryKey: marks the field whose value is unique in its class; the io.realm stand-in
// looks rows up by it in copyToRealmOrUpdate / insertOrUpdate / createObject.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
