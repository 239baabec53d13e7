/*
 * Reads blog articles from the shared realm held by RealmRepo and writes them through a
 * transaction on a short-lived default realm. Each read returns null when RealmRepo has no realm,
 * otherwise results bound to that realm.
 */
package app.purchase.sync;

import com.quavolio.ebook.fourth.db.data.BlogArt;
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo;

import app.data.model.HelpType;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.List;

public final class BlogArtDao {
    /**
     * 블로그 글 목록 조회 (type이 있으면 해당 타입만)
     *
     * @param type
     */
    public final List<BlogArt> getBlogArtList(HelpType type) {
        Realm realm = RealmRepo.INSTANCE.realm();
        if (realm != null) {
            RealmQuery<BlogArt> query = realm.where(BlogArt.class);
            if (type != null) {
                // With no type every article is returned; otherwise only those whose blogType
                // equals type.getType().
                query.equalTo("blogType", Integer.valueOf(type.getType()));
            }
            return query.findAll();
        }
        return null;
    }

    public final BlogArt getBlogArt(String pk) {
        Realm realm = RealmRepo.INSTANCE.realm();
        if (realm != null) {
            BlogArt blogArt = realm.where(BlogArt.class).equalTo("pk", pk).findFirst();
            if (blogArt == null) {
                // A pk with no stored article throws NullPointerException instead of returning
                // null.
                throw new NullPointerException();
            }
            return blogArt;
        }
        return null;
    }

    public final List<BlogArt> allBlogArtList() {
        Realm realm = RealmRepo.INSTANCE.realm();
        if (realm != null) {
            return realm.where(BlogArt.class).findAll();
        }
        return null;
    }

    public final boolean renewBlogArtList(List<? extends BlogArt> data) {
        // The default instance is closed on exit, and any failure in the upsert is reported as
        // false.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new BlogArtInsertTransaction(realm, data));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
