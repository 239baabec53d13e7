// Stands for Realm Java's io.realm.ProxyState (what a generated proxy keeps: its Realm and its row). The io.realm
// stand-in makes no proxies: a ProxyState here holds a Realm and one of its model objects, and its row answers from
// the store: the table is the model class's, the index the object's place among that class's objects (-1 if absent).
package io.realm;

import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.List;

public final class ProxyState<E extends RealmModel> {
    private final Realm realm;
    private final E model;

    public ProxyState(Realm realm, E model) {
        this.realm = realm;
        this.model = model;
    }

    public Realm getRealm$realm() {
        return realm;
    }

    public Row getRow$realm() {
        List<? extends RealmModel> rows = realm.store().rows(model.getClass());
        int index = -1;
        for (int i = 0; i < rows.size() && index < 0; i++) {
            if (rows.get(i) == model) {
                index = i;
            }
        }
        return new Row(new Table(Table.TABLE_PREFIX + model.getClass().getSimpleName()), index);
    }
}
