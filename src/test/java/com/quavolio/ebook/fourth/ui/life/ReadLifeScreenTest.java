package com.quavolio.ebook.fourth.ui.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.threeten.bp.LocalDate;

import app.calendar.book.list.CalendarBookManager;
import app.calendar.model.EbookItem;
import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.ui.life.calendar.BDBReadLifeCalBookListActivity;
import com.quavolio.ebook.fourth.ui.setting.ShopTestSupport;

/** Reading life: the calendar takes the month's read books from the shop and a day lists them; without a login the screen ends. */
@RunWith(RobolectricTestRunner.class)
public class ReadLifeScreenTest {
    private ShopTestSupport shop;

    @Before
    public void start() throws Exception {
        shop = new ShopTestSupport();
    }

    @After
    public void stop() {
        shop.stop();
    }

    @Test
    public void theCalendarShowsTheMonthsReadBooksAndADayListsThem() {
        shop.signIn();
        BDBReadLifeActivity life = Robolectric.buildActivity(BDBReadLifeActivity.class).setup().get();
        ShopTestSupport.waitUntil(() -> life.mCalendarFragment != null && life.mCalendarFragment.isResumed());
        life.setYearMonth(2026, 2, false);
        life.findViewById(R.id.btn_select_date_finish_popup).performClick();
        LocalDate day = LocalDate.of(2026, 2, 3);
        ShopTestSupport.waitUntil(() -> CalendarBookManager.Companion.getInstance().getMapReadCalender().containsKey(day));
        List<EbookItem> books = CalendarBookManager.Companion.getInstance().getMapReadCalender().get(day);
        assertEquals("101", books.get(0).getEbookId());

        BDBReadLifeCalBookListActivity list = Robolectric.buildActivity(BDBReadLifeCalBookListActivity.class,
                new Intent().putExtra("isRead", true).putExtra("date", day.toString())).setup().get();
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.rv_life_day_books)).getAdapter().getItemCount());
    }

    @Test
    public void withoutALoginTheScreenEnds() {
        BDBReadLifeActivity life = Robolectric.buildActivity(BDBReadLifeActivity.class).setup().get();
        ShopTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The not-logged-in alert: its second button declines signing in, and the screen ends.
        dialog.findViewById(android.R.id.button2).performClick();
        ShopTestSupport.waitUntil(life::isFinishing);
        assertTrue(life.isFinishing());
    }
}
