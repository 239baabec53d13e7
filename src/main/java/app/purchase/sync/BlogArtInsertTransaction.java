package app.purchase.sync;

import com.quavolio.ebook.fourth.db.data.BlogArt;

import io.realm.Realm;

import java.util.List;

/**
 * Inserts or updates the given articles; stored articles absent from the list stay. The given realm must be
 * the realm running this transaction.
 */
public final class BlogArtInsertTransaction implements Realm.Transaction {
    public final Realm realm;
    public final List<? extends BlogArt> data;

    public BlogArtInsertTransaction(Realm realm, List<? extends BlogArt> data) {
        this.realm = realm;
        this.data = data;
    }

    @Override
    public final void execute(Realm realm) {
        this.realm.insertOrUpdate(data);
    }
}
