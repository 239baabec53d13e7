/*
 * Binds a PurchaseListAdapter to a real RecyclerView in a Robolectric activity and inspects the
 * bound rows. The rows list mixes a PurchaseGroup header with Purchase items. After a forced
 * layout, each child view is read for its header text, title, author and cover color filter, and a
 * click on a book is captured through the adapter's event callback.
 */
package app.library.purchase.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.constants.AppConstants;
import app.constants.ViewIds;
import app.ui.UiEvent;
import com.quavolio.ebook.fourth.db.data.Purchase;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The library list shows its count header and the books (title, author), dims an expired
 * rental, and a tap on a book reaches the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseListAdapterTest {

    /**
     * Fixed answers for the adapter's source: an ALL header, no child books, no bookmarks and no
     * last-order child.
     */
    private static final PurchaseListAdapter.PurchaseListSource SOURCE = new PurchaseListAdapter.PurchaseListSource() {
        @Override public PurchaseListAdapter.HeaderType getHeaderType() { return PurchaseListAdapter.HeaderType.ALL; }
        @Override public int getCountOfChildren(Purchase purchase) { return 0; }
        @Override public boolean getBookmarkExist(Purchase purchase) { return false; }
        @Override public Purchase getLastOrderChild(Purchase purchase) { return null; }
    };

    private static Purchase book(int ebookCode, String title, int saleType, String rentEndDate) {
        Purchase purchase = new Purchase();
        purchase.setEbookCode(ebookCode);
        purchase.setTitle(title);
        purchase.setAuthorName("Kim");
        purchase.setSaleType(saleType);
        purchase.setRentEndDate(rentEndDate);
        // Each book is marked downloaded, with a contents change date earlier than its download
        // date.
        purchase.setDownload(true);
        purchase.setContentsModDate("2020-01-01 00:00:00");
        purchase.setDownloadDate("2024-01-01 00:00:00");
        purchase.setPrimaryKey();
        return purchase;
    }

    @Test
    public void theListShowsItsHeaderAndBooksAndDimsAnExpiredRental() {
        List<UiEvent> clicks = new ArrayList<>();
        PurchaseListAdapter adapter = new PurchaseListAdapter(SOURCE, clicks::add, new CompositeDisposable());
        List<Object> rows = new ArrayList<>();
        rows.add(new PurchaseGroup(2));
        rows.add(book(1, "Bought novel", 1, null));
        // A rental whose end date has already passed; this is the row expected to get a color
        // filter on its cover.
        rows.add(book(2, "Rental, over", AppConstants.SALE_TYPE_RENT, "2020-01-01 00:00:00"));
        adapter.setItems(rows, AppConstants.LIST_MODE_ITEM);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // RecyclerView adds children during layout, so the list is measured and laid out at 1080
        // by 1920, and the main looper is idled before the children are counted.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();

        // Three children: the header row and both books, in the order of the rows list.
        assertEquals(3, list.getChildCount());
        // The header label is the purchase_all_header string formatted with the group's count of
        // 2.
        assertEquals(activity.getString(com.quavolio.ebook.fourth.R.string.purchase_all_header, "2"),
                ((TextView) list.getChildAt(0).findViewById(ViewIds.tv_header_label)).getText().toString());
        View bought = list.getChildAt(1);
        assertEquals("Bought novel", ((TextView) bought.findViewById(ViewIds.tv_title)).getText().toString());
        assertEquals("Kim", ((TextView) bought.findViewById(app.R.id.tv_author)).getText().toString());
        assertNull(((ImageView) bought.findViewById(ViewIds.iv_cover)).getColorFilter());
        assertNotNull(((ImageView) list.getChildAt(2).findViewById(ViewIds.iv_cover)).getColorFilter());

        // The click reaches clicks::add, which must receive a PurchaseFinished carrying the tapped
        // book.
        bought.performClick();
        assertTrue(clicks.get(0) instanceof UiEvent.PurchaseFinished);
        assertEquals("Bought novel", ((UiEvent.PurchaseFinished) clicks.get(0)).getPurchase().getTitle());
    }
}
