/*
 * Realm write step for FontRepository.updateFont: writes the held font as given, replacing any
 * stored record with the same primary key.
 */
package app.purchase.sync;

import com.quavolio.ebook.fourth.db.data.Font;

import io.realm.Realm;

public final class FontUpdateTransaction implements Realm.Transaction {
    public final Font font;

    public FontUpdateTransaction(Font font) {
        this.font = font;
    }

    @Override
    public final void execute(Realm realm) {
        realm.insertOrUpdate(this.font);
    }
}
