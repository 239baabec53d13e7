/*
 * Updates the cached calendar lists after the server accepts an image change, then dismisses the
 * loading overlay. In read mode it edits that day's list in mapReadCalender; otherwise it edits
 * curDayList and stores it in mapPurchaseCalender. Books whose ebookId matches the result take its
 * imageInsertYn, and every other book that day gets "N".
 */
package com.quavolio.ebook.fourth.ui.life.calendar

import app.constants.AppLogger as AppLogger2
import app.ui.LoadingOverlay
import app.calendar.model.EbookItem as CalendarBook
import app.calendar.model.CalendarRequest
import io.reactivex.functions.Consumer
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class SetImageSuccessConsumer(
    private val handler: CalendarItemClickHandler,
    private val date: String
) :
    Consumer<CalendarRequest> {

    override fun accept(result: CalendarRequest?) {
        AppLogger2.d("캘린더 대표 이미지 설정")
        // The date was built by CalendarItemClickHandler, and ISO_DATE accepts only a form like
        // "2024-03-05".
        val transTime = LocalDate.parse(date, DateTimeFormatter.ISO_DATE)
        if (handler.activity.isRead) {
            // If there is no list for that day, nothing changes in read mode.
            handler.activity.listMgr!!.mapReadCalender!!.get(transTime)?.let {
                // The cast assumes the stored list is a mutable ArrayList; items are changed in
                // place.
                for ((i, item) in (it as ArrayList<CalendarBook>).withIndex()) {
                    if (item.ebookId.equals(result!!.ebookId)) {
                        item.finishImageYn = result.imageInsertYn
                    } else {
                        item.finishImageYn = "N"
                    }
                    it[i] = item
                }
                handler.activity.listMgr!!.mapReadCalender!!.put(transTime, it)
            }
        } else {
            // In purchase mode the visible day list is the one being updated.
            for ((i, item) in handler.activity.curDayList.withIndex()) {
                if (item.ebookId.equals(result!!.ebookId)) {
                    item.finishImageYn = result.imageInsertYn
                } else {
                    item.finishImageYn = "N"
                }
                handler.activity.curDayList[i] = item
            }
            handler.activity.listMgr!!.mapPurchaseCalender!!.put(
                transTime,
                handler.activity.curDayList as ArrayList<CalendarBook>
            )
        }

        // The overlay is dismissed only after the cached lists have been updated.
        LoadingOverlay.dismiss(handler.activity)

    }
}
