/*
 * Realm write step for FontRepository.deleteFont that removes a stored font matched by font family
 * rather than by object, so a detached copy with the same family also works.
 */
package app.purchase.sync;

import com.quavolio.ebook.fourth.db.data.Font;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;

import kotlin.jvm.internal.Intrinsics;

public final class FontDeleteTransaction implements Realm.Transaction {
    public final Font font;

    public FontDeleteTransaction(Font font) {
        this.font = font;
    }

    @Override
    public final void execute(Realm realm) {
        RealmQuery query = realm.where(Font.class);
        Intrinsics.checkExpressionValueIsNotNull(query, "this.where(T::class.java)");
        query.equalTo("fontFamily", this.font.getFontFamily());
        // Only the first match is deleted; with no match the transaction does nothing and still
        // commits.
        RealmObject findFirst = (Font) query.findFirst();
        if (findFirst != null) {
            findFirst.deleteFromRealm();
        }
    }
}
