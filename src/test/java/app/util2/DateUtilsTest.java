/*
 * Reads a date in the server form and writes it in the pattern asked for, and returns input that
 * is not in the server form unchanged.
 */
package app.util2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The annotation lists show the server's "yyyy-MM-dd HH:mm:ss" dates through DateUtils.getDateString. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void serverDateIsShownInTheListPattern() {
        assertEquals("2024.03.05 14:07:09", DateUtils.getDateString("2024-03-05 14:07:09", "yyyy.MM.dd HH:mm:ss"));
        // ORDER_DATE_PATTERN keeps only the date part, here 2024.03.05.
        assertEquals("2024.03.05", DateUtils.getDateString("2024-03-05 14:07:09", DateUtils.INSTANCE.getORDER_DATE_PATTERN()));
    }

    @Test
    public void aDateInAnotherFormIsShownAsItCame() {
        // This string does not parse as a server date, so it comes back unchanged rather than
        // failing.
        assertEquals("05/03/2024", DateUtils.getDateString("05/03/2024", "yyyy.MM.dd"));
    }
}
