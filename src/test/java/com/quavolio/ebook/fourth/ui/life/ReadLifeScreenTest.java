package com.quavolio.ebook.fourth.ui.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

import app.calendar.book.list.CalendarBookManager;
import app.calendar.model.EbookItem;
import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.ui.life.calendar.BDBReadLifeCalBookListActivity;
import com.quavolio.ebook.fourth.ui.setting.SettingActivity;
import com.quavolio.ebook.fourth.ui.setting.ShopTestSupport;

/**
 * Reading life: the calendar takes the month's read books from the shop, a day lists them and takes a cover; the notes
 * tab lists the books with notes; its bottom tabs lead to their screens; without a login the screen ends.
 */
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
    public void theCalendarShowsTheMonthsReadBooksAndADayListsThemAndTakesACover() {
        shop.signIn();
        BDBReadLifeActivity life = Robolectric.buildActivity(BDBReadLifeActivity.class).setup().get();
        ShopTestSupport.waitUntil(() -> life.mCalendarFragment != null && life.mCalendarFragment.isResumed());
        // The calendar loads this month 0.7 s after it shows (its hint comes with the answer); then February is chosen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShopTestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        life.setYearMonth(2026, 2, false);
        life.findViewById(R.id.btn_select_date_finish_popup).performClick();
        LocalDate day = LocalDate.of(2026, 2, 3);
        ShopTestSupport.waitUntil(() -> CalendarBookManager.Companion.getInstance().getMapReadCalender().containsKey(day));
        List<EbookItem> books = CalendarBookManager.Companion.getInstance().getMapReadCalender().get(day);
        assertEquals("101", books.get(0).getEbookId());

        // The month's cells are drawn: the day with a book shows its cover, and a tap on it lists the day's books.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View cell = dayCell(life.findViewById(R.id.calendarView), "3");
        assertEquals(View.VISIBLE, cell.findViewById(R.id.calendarDayImg).getVisibility());
        cell.performClick();
        BDBReadLifeCalBookListActivity list = Robolectric.buildActivity(BDBReadLifeCalBookListActivity.class,
                shadowOf(life).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_life_day_books);
        assertEquals(1, rows.getAdapter().getItemCount());

        // The book picked as the day's cover is kept through the shop (InsertEbookCalImage).
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.Cal_Book_ListItem_Select).performClick();
        ShopTestSupport.waitUntil(() -> "Y".equals(CalendarBookManager.Companion.getInstance().getMapReadCalender().get(day).get(0).getFinishImageYn()));

        // The month loaded again from the shop still has the pick.
        List<EbookItem> picked = CalendarBookManager.Companion.getInstance().getMapReadCalender().get(day);
        life.findViewById(R.id.btn_select_date_finish_popup).performClick();
        ShopTestSupport.waitUntil(() -> CalendarBookManager.Companion.getInstance().getMapReadCalender().get(day) != null
                && CalendarBookManager.Companion.getInstance().getMapReadCalender().get(day) != picked);
        assertEquals("Y", CalendarBookManager.Companion.getInstance().getMapReadCalender().get(day).get(0).getFinishImageYn());
    }

    @Test
    public void aNoteRowShowsItsBooksTitleCountsAndIcons() {
        shop.signIn();
        BDBReadLifeActivity life = Robolectric.buildActivity(BDBReadLifeActivity.class).setup().get();
        // The notes tab's page (Robolectric draws nothing, so the pager turns without its scroll).
        ((ViewPager) life.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        RecyclerView books = life.findViewById(R.id.rv_NoteBook);
        ShopTestSupport.waitUntil(() -> books.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, books.getChildCount());
        View row = books.getChildAt(0);
        assertEquals("Field Notes on Birds", ((TextView) row.findViewById(R.id.tv_Note_List_Book_Title)).getText().toString());
        assertEquals("1 2 1", ((TextView) row.findViewById(R.id.tv_Note_List_Book_BookmarkCnt)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_Note_List_Book_TextCnt)).getText() + " " + ((TextView) row.findViewById(R.id.tv_Note_List_Book_MemoCnt)).getText());
        // Each shows on the screen, the counts beside their icons.
        for (int id : new int[] {R.id.tv_Note_List_Book_Title, R.id.iv_Note_List_Book_Bookmark, R.id.tv_Note_List_Book_BookmarkCnt,
                R.id.iv_Note_List_Book_Text, R.id.tv_Note_List_Book_TextCnt, R.id.iv_Note_List_Book_Memo, R.id.tv_Note_List_Book_MemoCnt}) {
            assertTrue(row.findViewById(id).getGlobalVisibleRect(new Rect()));
        }
        assertNotNull(((ImageView) row.findViewById(R.id.iv_Note_List_Book_Memo)).getDrawable());
    }

    /** The shown month's cell of the given day (its number's text on the screen), once the calendar is drawn. */
    private static View dayCell(View v, String day) {
        if (v.getId() == R.id.calendarDayText && ((TextView) v).getText().toString().equals(day) && v.getGlobalVisibleRect(new Rect())) {
            return (View) v.getParent();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = dayCell(((ViewGroup) v).getChildAt(i), day);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aBottomTabLeadsToItsScreen() {
        shop.signIn();
        BDBReadLifeActivity life = Robolectric.buildActivity(BDBReadLifeActivity.class).setup().get();
        life.findViewById(R.id.fl_bottom_set).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(life).getNextStartedActivity().getComponent().getClassName());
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
