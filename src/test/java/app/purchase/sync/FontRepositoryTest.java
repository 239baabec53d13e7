/*
 * Builds FontRepository against Realm and checks the font list it seeds: one in-app font, with
 * every other font counted as not downloaded until updateFontPath gives it a path. Adding a font
 * whose family is already stored throws. deleteFont by family removes that font from both the
 * stored list and the map.
 */
package app.purchase.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.data.model.PurchaseType;
import com.quavolio.ebook.fourth.db.data.Font;
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo;
import io.realm.Realm;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The viewer's font list: the built-in fonts written once, downloads found by their empty path, a font added twice. */
@RunWith(RobolectricTestRunner.class)
public class FontRepositoryTest {

    @Before
    public void openStore() {
        Realm.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeStore() {
        RealmRepo.INSTANCE.realm().close();
    }

    @Test
    public void builtInFontsAreWrittenOnceAndDownloadsWaitForAPath() throws Exception {
        // Constructed twice; the list size matching the map's, whose keys are font families, shows
        // the second construction added no duplicate family.
        new FontRepository();
        FontRepository fonts = new FontRepository();
        int all = fonts.allFontList().size();
        assertEquals(all, fonts.getFontMap().size());
        List<Font> inApp = fonts.getFontList(PurchaseType.INAPP);
        assertEquals(1, inApp.size());
        assertEquals("yes24", inApp.get(0).getFontFamily());
        // Every font but the in-app one has no path yet.
        assertEquals(all - 1, fonts.getNotDownloadFont().size());

        Font downloaded = fonts.getFont("KoPubBatangMedium");
        assertTrue(fonts.updateFontPath(downloaded, "/fonts/KoPubBatangMedium.ttf"));
        // One more font now has a path, so the count drops from all - 1 to all - 2.
        assertEquals(all - 2, fonts.getNotDownloadFont().size());
        assertEquals("/fonts/KoPubBatangMedium.ttf", fonts.getFont("KoPubBatangMedium").getPath());
    }

    @Test
    public void aFontAddedTwiceIsRefusedAndADeletedOneIsGone() throws Exception {
        FontRepository fonts = new FontRepository();
        Font font = new Font();
        // Only the family is set; it matches a seeded font, which is why addFont throws.
        font.setFontFamily("YES24GothicR");
        try {
            fonts.addFont(font);
            fail("a second font of one family was stored");
        } catch (Exception e) {
            // The exception's message is compared word for word.
            assertEquals("이미 추가된 글꼴입니다.", e.getMessage());
        }
        // The object passed was never stored, yet the seeded font of its family is deleted.
        assertTrue(fonts.deleteFont(font));
        assertNull(fonts.getFont("YES24GothicR"));
        assertFalse(fonts.getFontMap().containsKey("YES24GothicR"));
    }
}
