/*
 * Reads categories from RealmRepo's realm, returning null when it has none, and writes them in
 * transactions. deleteAll empties the table on its own default realm, while renewCategoryList only
 * upserts into a realm the caller supplies and keeps open, so replacing the whole list takes both
 * calls.
 */
package app.purchase.sync;

import com.quavolio.ebook.fourth.db.data.Category;
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo;

import io.realm.Realm;
import io.realm.Sort;

import java.util.List;

public final class CategoryDao {

    public final List<Category> allCateogoryList() {
        Realm realm = RealmRepo.INSTANCE.realm();
        if (realm != null) {
            return realm.where(Category.class).findAll();
        }
        return null;
    }

    public final List<Category> getCagetoryList(int categoryNoLength) {
        Realm realm = RealmRepo.INSTANCE.realm();
        if (realm != null) {
            // Only categories whose categoryNoLength matches are kept, ordered by categoryName
            // ascending.
            return realm.where(Category.class)
                    .equalTo("categoryNoLength", Integer.valueOf(categoryNoLength))
                    .findAll().sort("categoryName", Sort.ASCENDING);
        }
        return null;
    }

    /**
     * PK 조회
     */
    public final Category getCategory(String dispNo) {
        Realm realm = RealmRepo.INSTANCE.realm();
        if (realm != null) {
            // findFirst yields null when no categoryNo matches dispNo.
            return realm.where(Category.class).equalTo("categoryNo", dispNo).findFirst();
        }
        return null;
    }

    public final boolean deleteAll() {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new CategoryDeleteTransaction(realm));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 카테고리 리스트 갱신
     *
     * @param realm
     * @param data
     */
    public final boolean renewCategoryList(List<? extends Category> data, Realm realm) {
        // Failures are not caught here, so they reach the caller; true comes back only once the
        // transaction commits.
        realm.executeTransaction(new CategoryInsertTransaction(data));
        return true;
    }
}
