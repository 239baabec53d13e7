/*
 * Realm write step for FontRepository.updateFontPath: sets the path inside the transaction, where
 * managed Realm objects accept changes, then inserts or updates the font.
 */
package app.purchase.sync;

import com.quavolio.ebook.fourth.db.data.Font;

import io.realm.Realm;

public final class FontPathUpdateTransaction implements Realm.Transaction {
    public final Font font;
    public final String path;

    public FontPathUpdateTransaction(Font font, String path) {
        this.font = font;
        this.path = path;
    }

    @Override
    public final void execute(Realm realm) {
        this.font.setPath(this.path);
        realm.insertOrUpdate(this.font);
    }
}
