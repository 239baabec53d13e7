package app.util2

import app.constants.AppConstants
import com.quavolio.ebook.fourth.db.data.Purchase
import org.joda.time.DateTime
import org.joda.time.Hours
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import java.util.Locale

/**
 * When a rented or book-club book stops opening: at its rentEndDate. A bought book (sale type 1)
 * never expires unless it carries rent dates. A rental whose end date is missing or unreadable
 * counts as expired, so a damaged row never opens a book it may not.
 */
object RentExpiryChecker {

    /** The form of the dates this class writes (now()); sorts in time order as text. */
    private val WRITE_FORMAT: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")

    /** The forms the shop's server sends rent dates in: the app's own, and 12-hour with a marker. */
    private val READ_FORMATS: List<DateTimeFormatter> = listOf(
        WRITE_FORMAT,
        DateTimeFormat.forPattern("yyyy-MM-dd a hh:mm:ss"),
        DateTimeFormat.forPattern("yyyy-MM-dd a hh:mm:ss").withLocale(Locale.US),
        DateTimeFormat.forPattern("yyyyMMddHHmmss")
    )

    /** The current time in the form of the app's stored dates. */
    @JvmStatic
    fun now(): String = WRITE_FORMAT.print(DateTime.now())

    /** The date parsed in any of the server's forms; null when it is empty or in none of them. */
    @JvmStatic
    fun parse(date: String?): DateTime? {
        if (date.isNullOrBlank()) return null
        for (format in READ_FORMATS) {
            try {
                return format.parseDateTime(date.trim())
            } catch (e: IllegalArgumentException) {
                // try the next form
            }
        }
        return null
    }

    @JvmStatic
    fun isRentExpire(purchase: Purchase): Boolean = isRentExpire(DateTime.now(), purchase)

    @JvmStatic
    fun isRentExpire(now: DateTime, purchase: Purchase): Boolean {
        val limited = purchase.saleType == AppConstants.SALE_TYPE_RENT ||
                purchase.saleType == AppConstants.SALE_TYPE_BOOK_CLUB ||
                !purchase.rentEndDate.isNullOrEmpty()
        if (!limited) return false
        val end = parse(purchase.rentEndDate) ?: return true
        return !now.isBefore(end)
    }

    /** What is left of the rental: "N days", or "N hours" in its last day ("0 hours" once over). */
    @JvmStatic
    fun getRentRemainDate(purchase: Purchase): String = getRentRemainDate(DateTime.now(), purchase)

    @JvmStatic
    fun getRentRemainDate(now: DateTime, purchase: Purchase): String {
        val end = parse(purchase.rentEndDate) ?: return "0 hours"
        val hours = if (now.isBefore(end)) Hours.hoursBetween(now, end).hours else 0
        return if (hours >= 24) "${hours / 24} days" else "$hours hours"
    }
}
