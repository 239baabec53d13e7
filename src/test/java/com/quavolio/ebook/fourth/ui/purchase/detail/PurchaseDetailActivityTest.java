/*
 * Tests the purchase detail screen against a shop server started locally by ShopTestSupport.
 * Before each test an account is signed in, the library is synced into Realm, and the primary key
 * of one audio title is picked out of the synced purchases. Each test opens the screen with that
 * key in the KEY_PK extra, presses a menu item or button, and runs the main looper until the app's
 * background request has answered. One test checks the text of the share chooser. The other checks
 * that a read status picked in the dialog appears again on a newly opened screen.
 */
package com.quavolio.ebook.fourth.ui.purchase.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.data.model.DataRepositories;
import app.purchase.list.PurchaseListViewModel;
import app.shelf.purchase.ReadStatusDialog;
import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.api.request.RequestBuilder;
import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo;
import com.quavolio.ebook.fourth.ui.setting.ShopTestSupport;

import io.realm.Realm;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A bought book's detail screen (opened from the library with its pk), signed in against the shop's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseDetailActivityTest {
    private ShopTestSupport shop;
    private String pk;

    @Before
    public void aSyncedLibrary() throws Exception {
        // Realm has to be initialised before RealmRepo or the repositories touch the store,
        // because the sync below writes the purchases into it.
        Realm.init(RuntimeEnvironment.getApplication());
        shop = new ShopTestSupport();
        shop.signIn();
        // Blocks for up to 20 seconds. If no purchase below has the wanted title, pk stays null
        // and the screen is then opened without a usable key.
        new PurchaseListViewModel().sync(true).timeout(20, TimeUnit.SECONDS).blockingGet();
        // refresh brings this thread's Realm up to date with the sync's writes, so that all()
        // below sees the new purchases.
        RealmRepo.INSTANCE.realm().refresh();
        // If several purchases share the title, the last one iterated is the one kept.
        for (Purchase purchase : DataRepositories.purchase.all()) if ("Quiet Hours (audio)".equals(purchase.getTitle())) pk = purchase.getPk();
    }

    @After
    public void stop() {
        shop.stop();
    }

    private PurchaseDetailActivity open() {
        PurchaseDetailActivity detail = Robolectric.buildActivity(PurchaseDetailActivity.class, new Intent().putExtra("KEY_PK", pk)).setup().get();
        // setup() runs the screen through create to resume. Idling then runs the work it posted to
        // the main looper.
        ShadowLooper.idleMainLooper();
        return detail;
    }

    @Test
    public void shareOpensTheSystemsShareSheetWithTheBooksShopPage() {
        PurchaseDetailActivity detail = open();
        shadowOf(detail).clickMenuItem(R.id.action_share);

        // The chooser is started only after asynchronous work, so the test waits for it rather
        // than reading right after the click.
        ShopTestSupport.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must begin with the title line and the author line, and end with the
        // last path segment of the book's shop page.
        assertTrue(text, text.startsWith("Quiet Hours (audio)\nLee Han\n") && text.endsWith("/104"));
    }

    @Test
    public void theReadStatusChosenStaysAfterReopening() {
        PurchaseDetailActivity detail = open();
        detail.findViewById(R.id.btn_read_status).performClick();
        ShadowLooper.idleMainLooper();
        ReadStatusDialog dialog = null;
        // If no ReadStatusDialog is among the fragments, dialog stays null and the next line
        // throws.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) if (f instanceof ReadStatusDialog) dialog = (ReadStatusDialog) f;
        dialog.getView().findViewById(R.id.rb_read_all).performClick();
        // The shop answers the status it was sent.
        ShopTestSupport.waitUntil(() -> "Read".equals(((Button) detail.findViewById(R.id.btn_read_status)).getText().toString()));

        // Reopened, the screen asks the shop for the book's reading state again.
        RequestBuilder.INSTANCE.getEbookSync(pk).timeout(20, TimeUnit.SECONDS).blockingFirst();
        // The newly opened screen has to take the status from what the sync stored, not from the
        // first screen's button.
        assertEquals("Read", ((Button) open().findViewById(R.id.btn_read_status)).getText().toString());
    }
}
