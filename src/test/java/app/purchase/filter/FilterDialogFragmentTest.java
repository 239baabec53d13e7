/*
 * Shows FilterDialogFragment over a bare AppCompatActivity, listens on its static filterSubject
 * and taps its buttons by id. Taps only change which buttons are selected. Apply emits one pair
 * holding the caller key given to newInstance and the built filter, while the toolbar close emits
 * nothing.
 */
package app.purchase.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import app.constants.ViewIds;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The filter sheet hands the chosen filter to the screen that opened it, on apply only. */
@RunWith(RobolectricTestRunner.class)
public class FilterDialogFragmentTest {
    /**
     * Subscription to the static subject, made in open and disposed after each test so that a
     * later test's dialog does not add to an earlier test's list.
     */
    private Disposable listening;

    @After
    public void stopListening() {
        listening.dispose();
    }

    private FilterDialogFragment open(List<Pair<String, PurchaseFilter>> sent) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup so it is in place when the activity is created; Material
        // widgets need a MaterialComponents theme to inflate.
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light);
        AppCompatActivity activity = controller.setup().get();
        // Subscribed before the dialog is shown, so no emission can be missed.
        listening = FilterDialogFragment.filterSubject.subscribe(sent::add);
        FilterDialogFragment dialog = FilterDialogFragment.newInstance("library", new PurchaseFilter());
        dialog.show(activity.getSupportFragmentManager(), "filter");
        // show commits its fragment transaction later on the main looper; idling the looper
        // creates the dialog's view before any tap.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static void tap(FilterDialogFragment dialog, int id) {
        View button = dialog.getView().findViewById(id);
        button.performClick();
        // Runs the work the click posted, so the assertions see its effect.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theChosenFilterGoesToTheCallerOnApply() {
        List<Pair<String, PurchaseFilter>> sent = new ArrayList<>();
        FilterDialogFragment dialog = open(sent);
        tap(dialog, ViewIds.btn_order_rent);
        tap(dialog, ViewIds.btn_not_download);
        tap(dialog, ViewIds.btn_view_normal);
        tap(dialog, ViewIds.btn_contents_pdf);
        assertTrue(dialog.getView().findViewById(ViewIds.btn_order_rent).isSelected());
        // Four taps and still nothing sent: selection alone never emits.
        assertTrue(sent.isEmpty());

        tap(dialog, ViewIds.btn_apply);
        assertEquals(1, sent.size());
        assertEquals("library", sent.get(0).getFirst());
        // No reading-status button was tapped, so ALL here is what the dialog kept from the filter
        // it was given.
        assertEquals(new PurchaseFilter(OrderType.RENT, DownloadType.NOT_DOWNLOAD, ViewType.NORMAL, ContentsType.PDF,
                ReadingStatus.ALL), sent.get(0).getSecond());
    }

    @Test
    public void closingSendsNothing() {
        List<Pair<String, PurchaseFilter>> sent = new ArrayList<>();
        FilterDialogFragment dialog = open(sent);
        tap(dialog, ViewIds.btn_order_buy);
        // Closes after a selection has been made, and still nothing is sent.
        tap(dialog, ViewIds.iv_toolbar_close);
        assertTrue(sent.isEmpty());
    }
}
