// Stands for Realm Java's io.realm.RealmList: a list of values or of model objects held in a model's field. Objects
// added to a managed object's list are taken into the store when the write transaction commits.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;

public class RealmList<E> extends ArrayList<E> {
    private static final long serialVersionUID = 1L;

    public RealmList() {
        super();
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(Arrays.asList(objects));
    }

    public boolean isManaged() {
        return false;
    }

    public boolean isValid() {
        return true;
    }

    /** Deletes every model object in this list from its store, and empties the list. */
    public boolean deleteAllFromRealm() {
        ArrayList<RealmObject> managed = new ArrayList<>();
        for (E e : this) {
            if (e instanceof RealmObject && ((RealmObject) e).realm$store != null) {
                managed.add((RealmObject) e);
            }
        }
        if (!managed.isEmpty()) {
            managed.get(0).realm$store.delete(managed);
        }
        boolean hadAny = !isEmpty();
        clear();
        return hadAny;
    }
}
