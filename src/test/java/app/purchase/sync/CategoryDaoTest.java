/*
 * Renews categories in Realm through CategoryDao and reads them by level, which the helper stores
 * as the length of the category number: "001" is level 3 and "001001" level 6. A second renew that
 * names one category replaces that one by number and leaves the rest. The second test copies the
 * Realm file and points the default configuration at the copy, so the read comes from the file on
 * disk. deleteAll then empties the store.
 */
package app.purchase.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quavolio.ebook.fourth.db.data.Category;
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library's category list: renewed from the sync, read by level in name order, kept across a restart. */
@RunWith(RobolectricTestRunner.class)
public class CategoryDaoTest {

    @Before
    public void openStore() {
        Realm.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeStore() {
        RealmRepo.INSTANCE.realm().close();
    }

    private static Category category(String no, String name) {
        Category category = new Category();
        category.setCategoryNo(no);
        category.setCategoryName(name);
        // The level is the number's length, so a sub-category of 001 such as 001001 is level 6.
        category.setCategoryNoLength(no.length());
        return category;
    }

    private static List<String> names(List<Category> categories) {
        List<String> names = new ArrayList<>();
        for (Category category : categories) {
            names.add(category.getCategoryName());
        }
        return names;
    }

    @Test
    public void renewedCategoriesAreReadByLevelInNameOrder() {
        CategoryDao dao = new CategoryDao();
        try (Realm realm = Realm.getDefaultInstance()) {
            // Given out of number order, with one sub-category among them.
            dao.renewCategoryList(Arrays.asList(category("002", "Poetry"), category("001", "Novels"),
                    category("001001", "Crime"), category("003", "Essays")), realm);
            // The next sync renames one and keeps the others.
            dao.renewCategoryList(Arrays.asList(category("003", "Art")), realm);
        }
        // Level 3 only, in name order: Art, now number 003, comes first even though its number is
        // last.
        assertEquals(Arrays.asList("Art", "Novels", "Poetry"), names(dao.getCagetoryList(3)));
        assertEquals(Arrays.asList("Crime"), names(dao.getCagetoryList(6)));
        // Still four, because the second renew kept 001, 002 and 001001.
        assertEquals(4, dao.allCateogoryList().size());
        assertEquals("Crime", dao.getCategory("001001").getCategoryName());
        // An unknown number gives null.
        assertNull(dao.getCategory("009"));
    }

    @Test
    public void categoriesSurviveARestartOfTheStoreAndDeleteAllEmptiesIt() throws Exception {
        CategoryDao dao = new CategoryDao();
        try (Realm realm = Realm.getDefaultInstance()) {
            dao.renewCategoryList(Arrays.asList(category("001", "Novels")), realm);
        }
        // A new process reads the Realm file anew: here a copy of it, which no store has loaded yet.
        File file = new File(Realm.getDefaultConfiguration().getPath());
        Files.copy(file.toPath(), new File(file.getParentFile(), "restarted.realm").toPath());
        // RealmRepo's instance is closed before the default configuration changes; the read that
        // follows then finds Novels in the copy.
        RealmRepo.INSTANCE.realm().close();
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("restarted.realm").build());
        assertEquals("Novels", dao.getCategory("001").getCategoryName());

        dao.deleteAll();
        // After deleteAll the copied store holds no categories.
        assertEquals(0, dao.allCateogoryList().size());
    }
}
