/*
 * Realm transaction that finds every SyncInfo record and deletes them all; because it holds no
 * state, one shared instance is reused for each call.
 */
package app.purchase.sync;

import com.quavolio.ebook.fourth.db.data.SyncInfo;

import io.realm.Realm;
import io.realm.RealmQuery;

final class DeleteAllSyncInfo implements Realm.Transaction {
    public static final DeleteAllSyncInfo INSTANCE = new DeleteAllSyncInfo();

    DeleteAllSyncInfo() {
    }

    @Override
    public final void execute(Realm realm) {
        RealmQuery realmQuery = realm.where(SyncInfo.class);
        realmQuery.findAll().deleteAllFromRealm();
    }
}
