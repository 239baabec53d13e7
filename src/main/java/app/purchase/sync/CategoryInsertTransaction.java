/*
 * Upserts the given categories into the realm that runs the transaction, leaving stored categories
 * absent from the list in place.
 */
package app.purchase.sync;

import com.quavolio.ebook.fourth.db.data.Category;

import io.realm.Realm;

import java.util.List;

public final class CategoryInsertTransaction implements Realm.Transaction {
    public final List<? extends Category> data;

    public CategoryInsertTransaction(List<? extends Category> data) {
        this.data = data;
    }

    @Override
    public final void execute(Realm realm) {
        realm.insertOrUpdate(data);
    }
}
