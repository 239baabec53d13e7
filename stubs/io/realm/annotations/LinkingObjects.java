// Stands for Realm Java's @LinkingObjects: a field that is not stored but names the objects whose field `value`
// links to this one; the io.realm stand-in follows it in a query's dotted field names.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LinkingObjects {
    String value();
}
