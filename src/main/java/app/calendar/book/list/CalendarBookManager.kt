/*
 * Keeps one lazily created shared instance that holds two mutable maps from a date to its ebooks,
 * one for the read calendar and one for the purchase calendar.
 */
package app.calendar.book.list

import app.calendar.model.EbookItem
import org.threeten.bp.LocalDate
import java.util.ArrayList

class CalendarBookManager private constructor() {
    companion object {
        private var instance: CalendarBookManager? = null
        /**
         * Creates the instance on the first call and returns that same instance afterwards.
         */
        fun getInstance(): CalendarBookManager {
            if (null == instance) instance = CalendarBookManager()

            return instance as CalendarBookManager

        }
    }
    var mapReadCalender: MutableMap<LocalDate, ArrayList<EbookItem>> = mutableMapOf()
    var mapPurchaseCalender: MutableMap<LocalDate, ArrayList<EbookItem>> = mutableMapOf()
}
