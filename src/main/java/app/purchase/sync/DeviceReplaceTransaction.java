/*
 * Replaces the whole Device table with the given list in one transaction.
 */
package app.purchase.sync;

import com.quavolio.ebook.fourth.db.data.Device;

import io.realm.Realm;

import java.util.List;

public final class DeviceReplaceTransaction implements Realm.Transaction {
    public final Realm realm;
    public final List<? extends Device> list;

    public DeviceReplaceTransaction(Realm realm, List<? extends Device> list) {
        this.realm = realm;
        this.list = list;
    }

    @Override
    public final void execute(Realm realm) {
        // Deleting first leaves only the new list; both steps use the constructor's realm, which
        // must be the one running this transaction.
        this.realm.where(Device.class).findAll().deleteAllFromRealm();
        this.realm.insert(list);
    }
}
