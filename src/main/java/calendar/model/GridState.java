package calendar.model;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;
import java.util.ArrayList;
import java.util.List;

/**
 * One month page of the calendar: its YearMonth and its weeks of day cells, each week starting on
 * the first day of the week given. Days of the neighbouring months fill the first and last rows
 * (MonthDisplayMode.ALL_MONTHS / GridEdge.END_OF_ROW).
 */
public final class GridState {
    public final YearMonth yearMonth;
    public final List<List<PageState>> weekDays;

    public GridState(YearMonth yearMonth, DayOfWeek firstDayOfWeek) {
        this.yearMonth = yearMonth;
        this.weekDays = new ArrayList<>();
        LocalDate first = yearMonth.atDay(1);
        int lead = (first.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + 7) % 7;
        int cells = MathUtil.roundDiv(lead + yearMonth.lengthOfMonth(), 7) * 7;
        LocalDate day = first.minusDays(lead);
        List<PageState> week = null;
        for (int i = 0; i < cells; i++, day = day.plusDays(1)) {
            if (i % 7 == 0) { week = new ArrayList<>(); weekDays.add(week); }
            MonthOffset owner = day.isBefore(first) ? MonthOffset.PREVIOUS_MONTH
                    : YearMonth.from(day).equals(yearMonth) ? MonthOffset.THIS_MONTH : MonthOffset.NEXT_MONTH;
            week.add(new PageState(day, owner));
        }
    }

    public final YearMonth getYearMonth() {
        return yearMonth;
    }

    public final List<List<PageState>> getWeekDays() {
        return weekDays;
    }

    public final int getYear() {
        return yearMonth.getYear();
    }

    public final int getMonth() {
        return yearMonth.getMonthValue();
    }
}
