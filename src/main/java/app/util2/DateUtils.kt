/*
 * Holds the date patterns used across screens and the helpers that reformat date strings between
 * them, using SimpleDateFormat and, in one helper, Joda-Time. The string helpers parse their input
 * in DEFAULT_DATE_PATTERN or a given source pattern. On failure, getDateString(String) and
 * getOderDateString return the input unchanged, while dateFormatChanger and getPdfDateString
 * return an empty string. Most patterns are mutable vars, so reassigning one changes the output of
 * every later call that uses it.
 */
package app.util2

import android.text.TextUtils
import android.util.Log

import org.joda.time.format.DateTimeFormat

import java.text.SimpleDateFormat
import java.util.Date

object DateUtils {

    /**
     * Serves both as the parse format for string inputs and as the fallback when
     * getDateString(Date) receives an empty format.
     */
    var DEFAULT_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss"
    var PUSH_NOTI_DATE_PATTERN = ""
    /** 주문일  */
    var ORDER_DATE_PATTERN = "yyyy.MM.dd"
    var RENT_DATE_PATTERN = "yyyy.MM.dd HH:mm"
    var DOWNLOAD_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss"
    var BOOK_CLUB_DATE_PATTERN = ""
    /**
     * The "a" field prints an AM/PM marker before a 12-hour clock.
     */
    var DEVICE_REG_DATE_PATTERN = "yyyy-MM-dd a hh:mm:ss"
    var USER_FILE_DATE_PATTERN = "yyyy.MM.dd"
    var USER_FILE_TIME_PATTERN = ""
    var NOTICE_DATE_PATTERN = "yyyy.MM.dd a hh시 mm분"
    var SYNC_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss"
    var QA_DATE_PATTERN = "yyyy.MM.dd"
    var SEARCH_DATE_PATTERN = ""
    var BOOK_CLUB_END_DATE_PATTERN = "yyyy.MM.dd HH:mm:ss"
    var ANNOTATION_DATE_PATTERN : String = "yyyy.MM.dd HH:mm:ss"
    var LAST_READ_PATTERTN : String = ""
    var HISTORY_DATE_PATTERTN : String = ""
    // 리스트 날짜형식
    const val LIB_LIST_DATE_PATTERN = "yyyy.MM.dd (HH:mm)"

    const val STATISTICS_DATE_PATTERN = "yyyy-MM-dd"

    @JvmStatic
    fun getDateString(date: String, pattern: String): String {
        try {
            val oldDate = SimpleDateFormat(DEFAULT_DATE_PATTERN).parse(date)
            return SimpleDateFormat(pattern).format(oldDate)
        } catch (e: Exception) { }
        return date
    }

    @JvmStatic
    fun getPdfDateString(date: String) : String {
        // Single quotes are removed before parsing.
        val dt = date.replace("\'","")
        var result = ""
        try {
            result = DateTimeFormat.forPattern("").parseDateTime(dt).toString("yyyy.MM.dd HH:mm:ss")
        } catch (e: Exception) { }
        return result
    }

    fun dateFormatChanger(date: String, OriFormat: String, ToFormat: String): String {
        var result = ""
        try {
            result = SimpleDateFormat(ToFormat).format(SimpleDateFormat(OriFormat).parse(date))
        } catch (e: java.lang.Exception ) {
            // Logs the error and leaves the result empty.
            Log.e("","toDateFormat", e)
        }
        return result
    }

    /**
     * The current time, formatted with SYNC_DATE_PATTERN.
     */
    val currentSyncDate: String
        get() = getDateString(Date(), SYNC_DATE_PATTERN)

    fun getDateString(date: Date?, format: String): String {
        // A null date yields an empty string rather than an exception.
        if (date == null) {
            return ""
        }

        val pattern: String = if (TextUtils.isEmpty(format)) DEFAULT_DATE_PATTERN else format

        return SimpleDateFormat(pattern).format(date)
    }

    fun getOderDateString(date: String, pattern: String): String {
        try {
            val oldDate = SimpleDateFormat(DEFAULT_DATE_PATTERN).parse(date)
            return SimpleDateFormat(pattern).format(oldDate)
        } catch (e: java.lang.Exception) { }
        return date
    }

    val pushNotiDate: String
        get() = getDateString(Date(), PUSH_NOTI_DATE_PATTERN)
}
