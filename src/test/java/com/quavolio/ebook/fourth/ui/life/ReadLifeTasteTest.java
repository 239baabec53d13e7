package com.quavolio.ebook.fourth.ui.life;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.calendar.model.DisplayCategory;
import app.calendar.model.ReadingRepository;
import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.db.data.User;
import com.quavolio.ebook.fourth.ui.life.report.BDBReadLifeReportTasteActivity;
import com.quavolio.ebook.fourth.ui.setting.ShopTestSupport;

/** The report's favourite categories: the shop's categories in the grid, at most three chosen, Save keeps them at the shop. */
@RunWith(RobolectricTestRunner.class)
public class ReadLifeTasteTest {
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
    public void threeCategoriesAtMostAreChosenAndSaved() {
        new ReadingRepository().SetTasteCategory(user.getAuth_Token(), "20,40").blockingGet();
        BDBReadLifeReportTasteActivity taste = Robolectric.buildActivity(BDBReadLifeReportTasteActivity.class,
                new Intent().putExtra("cateNo", "Science")).setup().get();
        RecyclerView grid = taste.findViewById(R.id.rv_life_list);
        ShopTestSupport.waitUntil(() -> grid.getChildCount() == 4);
        assertEquals("Novels Science(chosen) Comics Essays(chosen)", shown(grid));

        cell(grid, 0).performClick();
        cell(grid, 2).performClick();
        assertEquals("Novels(chosen) Science(chosen) Comics Essays(chosen)", shown(grid));

        taste.findViewById(R.id.btn_life_list_save).performClick();
        ShopTestSupport.waitUntil(taste::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(taste).getResultCode());
        List<String> saved = new ArrayList<>();
        for (DisplayCategory c : new ReadingRepository().GetTasteCategoryList(user.getAuth_Token()).blockingGet()) {
            if ("Y".equals(c.getSelectYn())) saved.add(c.getDispNo());
        }
        assertEquals("[10, 20, 40]", saved.toString());
    }

    private static View cell(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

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
