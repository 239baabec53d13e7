/*
 * Shared stateless transaction used by UserRealmStore.logout; it acts on the realm handed to
 * execute, so one instance serves every call.
 */
package app.purchase.sync;

import com.quavolio.ebook.fourth.db.data.User;

import io.realm.Realm;

/**
 * Deletes every stored user.
 */
public final class ClearUsersTransaction implements Realm.Transaction {
    @Override
    public final void execute(Realm realm) {
        realm.where(User.class).findAll().deleteAllFromRealm();
    }

    public static final ClearUsersTransaction INSTANCE;

    static {
        INSTANCE = new ClearUsersTransaction();
    }
}
