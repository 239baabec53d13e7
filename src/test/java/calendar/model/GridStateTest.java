package calendar.model;

import static org.junit.Assert.assertEquals;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;
import java.util.List;

import org.junit.Test;

/** A calendar month page: whole weeks from the first day of the week, neighbouring months' days marked. */
public class GridStateTest
{
    @Test
    public void aMonthFillsWholeWeeksStartingOnSunday()
    {
        GridState month = new GridState(YearMonth.of(2026, 3), DayOfWeek.SUNDAY);
        List<List<PageState>> weeks = month.getWeekDays();

        assertEquals(5, weeks.size());
        assertEquals(new PageState(LocalDate.of(2026, 3, 1), MonthOffset.THIS_MONTH), weeks.get(0).get(0));
        assertEquals(new PageState(LocalDate.of(2026, 4, 4), MonthOffset.NEXT_MONTH), weeks.get(4).get(6));
        assertEquals(3, month.getMonth());
    }

    @Test
    public void daysBeforeTheFirstBelongToThePreviousMonth()
    {
        List<PageState> firstWeek = new GridState(YearMonth.of(2026, 4), DayOfWeek.SUNDAY).getWeekDays().get(0);

        assertEquals(new PageState(LocalDate.of(2026, 3, 29), MonthOffset.PREVIOUS_MONTH), firstWeek.get(0));
        assertEquals(MonthOffset.THIS_MONTH, firstWeek.get(3).getOwner());
    }
}
