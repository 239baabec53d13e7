package com.quavolio.ebook.fourth.ui.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.NumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.LocalDate;

import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.ui.life.report.BDBReportTargetSetActivity;
import com.quavolio.ebook.fourth.ui.life.report.RecentReadListDetailActivity;
import com.quavolio.ebook.fourth.ui.setting.ShopTestSupport;

/** The reading report: the year's goal set on its screen, then shown month by month in the year's reading. */
@RunWith(RobolectricTestRunner.class)
public class ReadLifeReportTest {
    private ShopTestSupport shop;

    @Before
    public void start() throws Exception {
        shop = new ShopTestSupport();
        shop.signIn();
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
}
