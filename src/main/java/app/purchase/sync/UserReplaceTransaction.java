package app.purchase.sync;

import com.quavolio.ebook.fourth.db.data.User;

import io.realm.Realm;

/**
 * Deletes every stored user and inserts the given one, on the realm it was created with.
 */
public final class UserReplaceTransaction implements Realm.Transaction {
    public UserReplaceTransaction(Realm realm, User user) {
        this.realm = realm;
        this.user = user;
    }

    @Override
    public final void execute(Realm it) {
        // Works on the realm passed to the constructor, not the argument; deleting first leaves
        // the given user as the only one.
        realm.where(User.class).findAll().deleteAllFromRealm();
        realm.insert(user);

    }

    public final Realm realm;
    public final User user;
}
