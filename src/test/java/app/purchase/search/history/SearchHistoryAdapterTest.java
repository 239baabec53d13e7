/*
 * Fills SearchHistoryAdapter with two history rows, hosts it in a RecyclerView laid out by hand in
 * a Robolectric activity, and clicks a row and a row's remove button. A row click reaches the
 * click callback as a TitleChanged event carrying that row's title. Remove passes the row's pk to
 * the remove callback and drops the row. The last check reads the caller's own rows list and shows
 * that the removal also took the row out of it.
 */
package app.purchase.search.history;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.constants.ViewIds;
import app.ui.UiEvent;
import android.widget.TextView;
import com.quavolio.ebook.fourth.db.data.SearchHistory;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A past search is searched again by a tap, and its remove button deletes it. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryAdapterTest {

    private static SearchHistory history(String pk, String title) {
        SearchHistory history = new SearchHistory();
        history.setPk(pk);
        history.setTitle(title);
        history.setDate(new Date());
        return history;
    }

    @Test
    public void aTapSearchesAgainAndRemoveDeletesTheEntry() {
        List<String> removed = new ArrayList<>();
        List<UiEvent> clicks = new ArrayList<>();
        // The first callback receives the pk of a removed row, the second each UiEvent from a row
        // click.
        SearchHistoryAdapter adapter = new SearchHistoryAdapter(pk -> removed.add(pk), clicks::add);
        List<Object> rows = new ArrayList<>();
        rows.add(history("h1", "garden"));
        rows.add(history("h2", "winter"));
        adapter.setItems(rows);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // A fixed measure and layout make the RecyclerView create and place its row views; without
        // them getChildAt would have no rows to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();

        // Child 1 is the second row, so rows appear in the order given.
        assertEquals("winter", ((TextView) list.getChildAt(1).findViewById(ViewIds.tv_title)).getText().toString());
        list.getChildAt(1).performClick();
        assertEquals("winter", ((UiEvent.TitleChanged) clicks.get(0)).getTitle());

        list.getChildAt(0).findViewById(ViewIds.btn_remove).performClick();
        // Removing row 0 reports "h1" and leaves a single row, "winter".
        assertEquals(List.of("h1"), removed);
        assertEquals(1, adapter.getItemCount());
        assertEquals("winter", ((SearchHistory) rows.get(0)).getTitle());
    }
}
