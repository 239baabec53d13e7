/*
 * Decides from a purchase's sale type and its end-date string whether a rented or book-club book
 * has expired, and how much time it has left. Each call takes the current time as an argument, so
 * the fixed NOW keeps the results the same on every run.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.constants.AppConstants;
import com.quavolio.ebook.fourth.db.data.Purchase;
import org.joda.time.DateTime;
import org.junit.Test;

/** When rented and book-club books stop opening (RentExpiryChecker). */
public class RentExpiryCheckerTest {

    /**
     * A fixed instant in the default time zone, used by every comparison below.
     */
    private static final DateTime NOW = new DateTime(2026, 6, 20, 12, 0, 0);

    private static Purchase purchase(int saleType, String rentEndDate) {
        Purchase p = new Purchase();
        p.setSaleType(saleType);
        p.setRentEndDate(rentEndDate);
        return p;
    }

    @Test
    public void rentalExpiresAtItsEndDate() {
        Purchase rent = purchase(AppConstants.SALE_TYPE_RENT, "2026-06-22 20:10:00");
        assertFalse(RentExpiryChecker.isRentExpire(NOW, rent));
        // The exact end instant already counts as expired.
        assertTrue(RentExpiryChecker.isRentExpire(new DateTime(2026, 6, 22, 20, 10, 0), rent));
        assertTrue(RentExpiryChecker.isRentExpire(new DateTime(2026, 7, 1, 0, 0, 0), rent));
    }

    @Test
    public void serverTwelveHourFormIsRead() {
        // The server's "PM 01:30:00" form is read as 13:30, so 12:00 is before the end and
        // 13:30:01 is after it.
        Purchase club = purchase(AppConstants.SALE_TYPE_BOOK_CLUB, "2026-06-20 PM 01:30:00");
        assertFalse(RentExpiryChecker.isRentExpire(NOW, club));
        assertTrue(RentExpiryChecker.isRentExpire(new DateTime(2026, 6, 20, 13, 30, 1), club));
    }

    @Test
    public void boughtBookNeverExpiresButFakeRentDoes() {
        // A plain order with no end date never expires.
        assertFalse(RentExpiryChecker.isRentExpire(NOW, purchase(AppConstants.SALE_TYPE_ORDER, null)));
        // When an order does carry an end date in the past, it is treated as expired like a
        // rental.
        assertTrue(RentExpiryChecker.isRentExpire(NOW, purchase(AppConstants.SALE_TYPE_ORDER, "2026-06-01 00:00:00")));
    }

    @Test
    public void rentalWithoutReadableEndDateIsExpired() {
        // A missing or unreadable end date counts as expired.
        assertTrue(RentExpiryChecker.isRentExpire(NOW, purchase(AppConstants.SALE_TYPE_RENT, null)));
        assertTrue(RentExpiryChecker.isRentExpire(NOW, purchase(AppConstants.SALE_TYPE_BOOK_CLUB, "next week")));
    }

    @Test
    public void remainingTimeInDaysThenHours() {
        // From 06-20 12:00 to 06-22 20:10 is 2 days 8 h 10 min, shown as whole days: "2 days".
        assertEquals("2 days", RentExpiryChecker.getRentRemainDate(NOW, purchase(AppConstants.SALE_TYPE_RENT, "2026-06-22 20:10:00")));
        // Less than a day left (5 h 30 min) falls back to whole hours: "5 hours".
        assertEquals("5 hours", RentExpiryChecker.getRentRemainDate(NOW, purchase(AppConstants.SALE_TYPE_RENT, "2026-06-20 17:30:00")));
        // An end date already past shows "0 hours", not a negative count.
        assertEquals("0 hours", RentExpiryChecker.getRentRemainDate(NOW, purchase(AppConstants.SALE_TYPE_RENT, "2026-06-19 00:00:00")));
    }

    @Test
    public void nowIsWrittenInTheFormItReads() {
        // now() writes seconds precision in the same form parse reads, so the value survives a
        // round trip unchanged.
        String now = RentExpiryChecker.now();
        assertTrue(now, now.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(now, RentExpiryChecker.parse(now).toString("yyyy-MM-dd HH:mm:ss"));
    }
}
