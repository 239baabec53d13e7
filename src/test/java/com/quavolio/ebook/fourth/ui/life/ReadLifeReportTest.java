/*
 * Drives the reading-life report screens under Robolectric against a shop signed in through
 * ShopTestSupport. Each test builds one activity with the extras it reads, clicks its views and
 * waits with ShopTestSupport.waitUntil for the shop's asynchronous answer. It then checks either
 * the finishing activity's result intent or what the shop now returns. The shared fields are set
 * afresh by start before each test and released by stop after it. The private helpers cell and
 * shown force a layout so RecyclerView rows exist before they are read or clicked.
 */
package com.quavolio.ebook.fourth.ui.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.threeten.bp.LocalDate;

import app.calendar.model.DisplayCategory;
import app.calendar.model.ReadingRepository;
import app.calendar.model.ReviewItem;
import app.calendar.model.ReviewSummary;
import app.report.adapter.TasteCategoryAdapter;
import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.db.data.User;
import com.quavolio.ebook.fourth.ui.life.note.BDBNoteDetailActivity;
import com.quavolio.ebook.fourth.ui.life.review.BDBReadLifeBookReviewDetailActivity;
import com.quavolio.ebook.fourth.ui.life.report.BDBReadLifeReportTasteActivity;
import com.quavolio.ebook.fourth.ui.life.report.BDBReportTargetSetActivity;
import com.quavolio.ebook.fourth.ui.life.report.RecentReadListDetailActivity;
import com.quavolio.ebook.fourth.ui.setting.ShopTestSupport;

/**
 * Reading life's own screens: the year's goal set and shown month by month; a book's notes in its note detail; a star
 * group's reviews (the reader's own) with their books and texts; the report's favourite categories (at most three
 * chosen, kept at the shop).
 */
@RunWith(RobolectricTestRunner.class)
public class ReadLifeReportTest {
    /**
     * Created in start and stopped in stop; tests sign in and post to the shop through it.
     */
    private ShopTestSupport shop;
    /**
     * The signed-in account, whose number and auth token address the shop calls the tests make
     * directly.
     */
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
        // The activity starts with targetCnt 12, the same key its result intent carries back once
        // the goal is changed to 24.
        BDBReportTargetSetActivity goal = Robolectric.buildActivity(BDBReportTargetSetActivity.class,
                new Intent().putExtra("targetCnt", 12)).setup().get();
        // The goal is typed into the picker's field.
        EditText field = goal.findViewById(R.id.np_life_target).findViewById(Resources.getSystem().getIdentifier("numberpicker_input", "id", "android"));
        field.requestFocus();
        field.setText("24");
        goal.findViewById(R.id.btn_life_target_save).performClick();
        // Saving finishes the activity, so the result code and intent are read only after
        // isFinishing turns true.
        ShopTestSupport.waitUntil(goal::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(goal).getResultCode());
        // The fallback of 0 makes a missing extra fail the check instead of passing by accident.
        assertEquals(24, shadowOf(goal).getResultIntent().getIntExtra("targetCnt", 0));

        // The year screen takes the current year as a string, such as "2026", rather than as an
        // int.
        RecentReadListDetailActivity year = Robolectric.buildActivity(RecentReadListDetailActivity.class,
                new Intent().putExtra("yearNow", String.valueOf(LocalDate.now().getYear()))).setup().get();
        // Twelve entries mean every month has its text; with a goal of 24 spread over 12 months,
        // each month expects 24 / 12 = 2 books.
        ShopTestSupport.waitUntil(() -> year.getMonths().size() == 12);
        for (String month : year.getMonths()) assertTrue(month, month.endsWith(" of 2 books"));
    }

    @Test
    public void aStarGroupListsItsReviewsWithTheirBooksAndTexts() {
        // The Star extra picks the four-star group, in which the signed-in account has one review.
        BDBReadLifeBookReviewDetailActivity fourStars = Robolectric.buildActivity(BDBReadLifeBookReviewDetailActivity.class,
                new Intent().putExtra("Star", 4)).setup().get();
        ShopTestSupport.waitUntil(() -> fourStars.getReviews().size() == 1);
        // cell lays the list out first, so row 0's holder and views exist.
        View row = cell(fourStars.findViewById(R.id.rv_review_detail), 0);
        assertEquals("Field Notes on Birds", ((TextView) row.findViewById(R.id.tv_reviewDetail_Title)).getText().toString());
        assertEquals("Science", ((TextView) row.findViewById(R.id.tv_reviewDetail_Category)).getText().toString());
        // Clicking the row opens a dialog with the review's text, read back from the latest
        // dialog's message view.
        row.performClick();
        Dialog text = ShadowDialog.getLatestDialog();
        assertEquals("Took it on every walk this spring.", ((TextView) text.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aBooksNotesAreListedInItsNoteDetail() throws Exception {
        // Syncs book 101 with one memo to the shop, so the note detail has a note to load for that
        // book.
        shop.post("RequestEbookPackageList", "{\"userNo\": " + user.getUserNo() + ", \"syncEbookList\": [{\"ebookId\": \"101\", "
                + "\"syncMemoList\": [{\"selectedText\": \"the harbour at dawn\", \"memo\": \"reread\", \"regDt\": \"2026-02-03\"}]}]}");
        // ebookId chooses whose notes are loaded; goodsNm carries the book's title.
        BDBNoteDetailActivity notes = Robolectric.buildActivity(BDBNoteDetailActivity.class,
                new Intent().putExtra("ebookId", "101").putExtra("goodsNm", "Harbour")).setup().get();
        ShopTestSupport.waitUntil(() -> notes.getNotes().size() == 1);
        // Each note is one string: the selected text, the memo and the registration date, joined
        // by newlines.
        assertEquals("the harbour at dawn\nreread\n2026-02-03", notes.getNotes().get(0));
        // The header is compared with the life_note_count format filled with 1, not with fixed
        // text, so it holds in any locale.
        assertEquals(notes.getString(R.string.life_note_count, 1), ((TextView) notes.findViewById(R.id.tv_life_list_header)).getText().toString());
    }

    @Test
    public void threeCategoriesAtMostAreChosenAndSaved() {
        // Saves categories 20 and 40 as favourites at the shop before the screen opens, so those
        // two start chosen.
        new ReadingRepository().SetTasteCategory(user.getAuth_Token(), "20,40").blockingGet();
        BDBReadLifeReportTasteActivity taste = Robolectric.buildActivity(BDBReadLifeReportTasteActivity.class,
                new Intent().putExtra("cateNo", "20")).setup().get();
        RecyclerView grid = taste.findViewById(R.id.rv_life_list);
        // Four category cells are expected once the shop's list arrives.
        ShopTestSupport.waitUntil(() -> grid.getChildCount() == 4);
        // The report hands over the most read category's number; the header names it.
        assertEquals("Most read category: Science", ((TextView) taste.findViewById(R.id.tv_life_list_header)).getText().toString());
        // Numbers 20 (Science) and 40 (Essays) start chosen, as saved above; "(chosen)" marks a
        // visible cover mark.
        assertEquals("Novels Science(chosen) Comics Essays(chosen)", shown(grid));

        // Novels becomes the third choice; Comics would be a fourth, so its click leaves it
        // unchosen.
        cell(grid, 0).performClick();
        cell(grid, 2).performClick();
        assertEquals("Novels(chosen) Science(chosen) Comics Essays(chosen)", shown(grid));

        // Saving sends the three choices to the shop and finishes with TASTE_CHANGE set in the
        // result.
        taste.findViewById(R.id.btn_life_list_save).performClick();
        ShopTestSupport.waitUntil(taste::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(taste).getResultCode());
        assertTrue(shadowOf(taste).getResultIntent().getBooleanExtra("TASTE_CHANGE", false));
        List<String> saved = new ArrayList<>();
        // The shop is asked afresh, and each category with selectYn "Y" is collected by its
        // display number.
        for (DisplayCategory c : new ReadingRepository().GetTasteCategoryList(user.getAuth_Token()).blockingGet()) {
            if ("Y".equals(c.getSelectYn())) saved.add(c.getDispNo());
        }
        // Novels is number 10 here, so the saved set is 10, 20 and 40.
        assertEquals("[10, 20, 40]", saved.toString());
    }

    @Test
    public void chosenCategoriesCountBeforeTheirRowsAreShown() {
        // The taste screen makes the adapter first and fills its list when the shop answers.
        List<DisplayCategory> categories = new ArrayList<>();
        // The adapter gets an empty list first, as the screen makes it; the click callback does
        // nothing.
        TasteCategoryAdapter adapter = new TasteCategoryAdapter(RuntimeEnvironment.getApplication(), categories, (c, m) -> Unit.INSTANCE);
        DisplayCategory chosen = new DisplayCategory();
        chosen.setDispNo("40");
        chosen.setSelectYn("Y");
        // The chosen category enters the adapter's list only after construction, so just the
        // notifyDataSetChanged call below can make the adapter see it.
        categories.add(chosen);
        adapter.notifyDataSetChanged();
        // The selection map must hold 40 after the change notice alone, before any row has been
        // bound.
        assertEquals("[40]", adapter.getCateSelectList().keySet().toString());
    }

    /**
     * Measures and lays the list out at 1080 by 1920 before looking up a holder, because a list
     * that was never laid out has no holders. A position outside the laid-out area still gives
     * null, and .itemView then throws.
     */
    private static View cell(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Builds one line from the grid's cells in adapter order, separated by spaces, each title
     * followed by "(chosen)" when its cover image is visible. For example, Novels and Science with
     * Science chosen give "Novels Science(chosen)".
     */
    private static String shown(RecyclerView grid) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View cell = cell(grid, i);
            text.append(i == 0 ? "" : " ").append(((TextView) cell.findViewById(R.id.tv_taste_title_grid)).getText());
            if (cell.findViewById(R.id.iv_taste_cover_grid).getVisibility() == View.VISIBLE) text.append("(chosen)");
        }
        return text.toString();
    }
}
