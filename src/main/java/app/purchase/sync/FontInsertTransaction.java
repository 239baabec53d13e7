/*
 * Realm write step, run by FontRepository.addFont inside executeTransaction, that inserts the held
 * font as a new record.
 */
package app.purchase.sync;

import com.quavolio.ebook.fourth.db.data.Font;

import io.realm.Realm;

public final class FontInsertTransaction implements Realm.Transaction {
    public final Font font;

    public FontInsertTransaction(Font font) {
        this.font = font;
    }

    @Override
    public final void execute(Realm realm) {
        realm.insert(this.font);
    }
}
