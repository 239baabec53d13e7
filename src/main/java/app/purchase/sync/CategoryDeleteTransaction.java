package app.purchase.sync;

import com.quavolio.ebook.fourth.db.data.Category;

import io.realm.Realm;

/**
 * Empties the Category table; the given realm must be the realm running this transaction.
 */
public final class CategoryDeleteTransaction implements Realm.Transaction {
    public final Realm realm;

    public CategoryDeleteTransaction(Realm realm) {
        this.realm = realm;
    }

    @Override
    public final void execute(Realm transactionRealm) {
        this.realm.where(Category.class).findAll().deleteAllFromRealm();
    }
}
