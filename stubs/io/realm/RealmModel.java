// Stands for Realm Java's io.realm.RealmModel (Realm's native library does not load on this JVM): the marker of a
// model class kept by the io.realm stand-in in this folder.
package io.realm;

public interface RealmModel {
}
