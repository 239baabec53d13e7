/*
 * Tests the shelf-creation screen against the Realm store through ShelfRepo. Each test counts
 * purchase-source shelves, fills the name field and lock box, clicks create, then compares the new
 * count and the last shelf. A blank name must leave the screen open and the count unchanged.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import app.constants.BookSource;
import app.purchase.sync.ShelfRepo;

import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.db.data.Shelf;

import io.realm.Realm;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A shelf made on the create screen is stored after the others with its name and lock; a shelf needs a name.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfCreateActivityTest {

    @Before
    public void openStore() {
        // Realm must be initialised with the app context before any getDefaultInstance call,
        // including the one in shelves().
        Realm.init(RuntimeEnvironment.getApplication());
    }

    private List<Shelf> shelves() {
        // Lists only the shelves of the purchase source.
        return new ShelfRepo().allShelfList(BookSource.PURCHASE.getType(), Realm.getDefaultInstance());
    }

    @Test
    public void aNamedShelfIsStoredAfterTheOthers() {
        // The list may be null when no shelf exists yet, so null counts as zero.
        int before = shelves() == null ? 0 : shelves().size();
        ShelfCreateActivity activity = Robolectric.buildActivity(ShelfCreateActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_shelf_name)).setText("Novels");
        ((CheckBox) activity.findViewById(R.id.cb_shelf_lock)).setChecked(true);
        activity.findViewById(R.id.btn_shelf_create).performClick();

        assertTrue(activity.isFinishing());
        List<Shelf> after = shelves();
        assertEquals(before + 1, after.size());
        // Expects the new shelf last, which relies on allShelfList returning shelves in the order
        // they were made.
        Shelf made = after.get(after.size() - 1);
        assertEquals("Novels", made.getName());
        assertTrue(made.getLock());
    }

    @Test
    public void aShelfWithoutANameIsNotMade() {
        int before = shelves() == null ? 0 : shelves().size();
        ShelfCreateActivity activity = Robolectric.buildActivity(ShelfCreateActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_shelf_name)).setText("   ");
        // A name of only spaces is expected to count as empty, so the click must be refused.
        activity.findViewById(R.id.btn_shelf_create).performClick();

        // An activity that is not finishing shows that the create was refused.
        assertFalse(activity.isFinishing());
        assertEquals(before, shelves() == null ? 0 : shelves().size());
    }
}
