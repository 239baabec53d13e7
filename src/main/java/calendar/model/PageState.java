package calendar.model;

import org.threeten.bp.LocalDate;

/**
 * One day cell of the calendar: its date and which month (previous, this, next) it belongs to.
 */
public final class PageState {
    public final LocalDate date;
    public final MonthOffset owner;

    public PageState(LocalDate date, MonthOffset owner) {
        this.date = date;
        this.owner = owner;
    }

    public final LocalDate getDate() {
        return date;
    }

    public final MonthOffset getOwner() {
        return owner;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PageState)) return false;
        PageState other = (PageState) o;
        return date.equals(other.date) && owner == other.owner;
    }

    @Override
    public int hashCode() {
        return date.hashCode() * 31 + owner.hashCode();
    }
}
