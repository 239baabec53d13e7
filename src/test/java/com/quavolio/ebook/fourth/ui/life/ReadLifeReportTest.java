package com.quavolio.ebook.fourth.ui.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.LocalDate;

import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.db.data.User;
import com.quavolio.ebook.fourth.ui.life.note.BDBNoteDetailActivity;
import com.quavolio.ebook.fourth.ui.life.review.BDBReadLifeBookReviewDetailActivity;
import com.quavolio.ebook.fourth.ui.life.report.BDBReportTargetSetActivity;
import com.quavolio.ebook.fourth.ui.life.report.RecentReadListDetailActivity;
import com.quavolio.ebook.fourth.ui.setting.ShopTestSupport;

/** Reading life's own screens: the year's goal set and shown month by month; a book's notes in its note detail; a star group's reviews. */
@RunWith(RobolectricTestRunner.class)
public class ReadLifeReportTest {
    private ShopTestSupport shop;
    private User user;

    @Before
    public void start() throws Exception {
        shop = new ShopTestSupport();
        user = shop.signIn();
    }

    @After
    public void stop() {
        shop.stop();
    }

    @Test
    public void theGoalSetIsShownInTheYearsReading() {
        BDBReportTargetSetActivity goal = Robolectric.buildActivity(BDBReportTargetSetActivity.class,
                new Intent().putExtra("targetCnt", 12)).setup().get();
        ((NumberPicker) goal.findViewById(R.id.np_life_target)).setValue(24);
        goal.findViewById(R.id.btn_life_target_save).performClick();
        ShopTestSupport.waitUntil(goal::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(goal).getResultCode());
        assertEquals(24, shadowOf(goal).getResultIntent().getIntExtra("targetCnt", 0));

        RecentReadListDetailActivity year = Robolectric.buildActivity(RecentReadListDetailActivity.class,
                new Intent().putExtra("yearNow", String.valueOf(LocalDate.now().getYear()))).setup().get();
        ShopTestSupport.waitUntil(() -> year.getMonths().size() == 12);
        for (String month : year.getMonths()) assertTrue(month, month.endsWith(" of 2 books"));
    }

    @Test
    public void aStarGroupListsItsReviews() {
        BDBReadLifeBookReviewDetailActivity fourStars = Robolectric.buildActivity(BDBReadLifeBookReviewDetailActivity.class,
                new Intent().putExtra("Star", 4)).setup().get();
        ShopTestSupport.waitUntil(() -> fourStars.getReviews().size() == 1);
        assertEquals(Integer.valueOf(102), fourStars.getReviews().get(0).getGoodsNo());
        assertEquals(1, ((RecyclerView) fourStars.findViewById(R.id.rv_review_detail)).getAdapter().getItemCount());
    }

    @Test
    public void aBooksNotesAreListedInItsNoteDetail() throws Exception {
        shop.post("RequestEbookPackageList", "{\"userNo\": " + user.getUserNo() + ", \"syncEbookList\": [{\"ebookId\": \"101\", "
                + "\"syncMemoList\": [{\"selectedText\": \"the harbour at dawn\", \"memo\": \"reread\", \"regDt\": \"2026-02-03\"}]}]}");
        BDBNoteDetailActivity notes = Robolectric.buildActivity(BDBNoteDetailActivity.class,
                new Intent().putExtra("ebookId", "101").putExtra("goodsNm", "Harbour")).setup().get();
        ShopTestSupport.waitUntil(() -> notes.getNotes().size() == 1);
        assertEquals("the harbour at dawn\nreread\n2026-02-03", notes.getNotes().get(0));
        assertEquals(notes.getString(R.string.life_note_count, 1), ((TextView) notes.findViewById(R.id.tv_life_list_header)).getText().toString());
    }
}
