// Stands for Realm Java's io.realm.RealmObject (Realm's native library does not load on this JVM). The io.realm
// stand-in keeps model objects as they are (no generated proxies): an object is "managed" while the store holds it.
package io.realm;

import java.io.Serializable;

public abstract class RealmObject implements RealmModel, Serializable {
    private static final long serialVersionUID = 1L;

    /** The store that holds this object, or null while it is unmanaged. */
    transient RealmStore realm$store;
    /** Set once the object was deleted from its store. */
    transient boolean realm$deleted;

    public final boolean isManaged() {
        return realm$store != null;
    }

    public final boolean isValid() {
        return !realm$deleted;
    }

    public final void deleteFromRealm() {
        deleteFromRealm(this);
    }

    public static <E extends RealmModel> boolean isManaged(E object) {
        return object instanceof RealmObject && ((RealmObject) object).isManaged();
    }

    public static <E extends RealmModel> boolean isValid(E object) {
        return object != null && (!(object instanceof RealmObject) || ((RealmObject) object).isValid());
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        if (!(object instanceof RealmObject) || ((RealmObject) object).realm$store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        RealmObject managed = (RealmObject) object;
        if (managed.realm$deleted) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
        managed.realm$store.delete(java.util.Collections.singletonList(managed));
    }
}
