package com.quavolio.ebook.fourth.ui.life.calendar

import app.calendar.model.CalendarRequest
import app.calendar.model.ReadingRepository
import io.reactivex.Single

/**
 * The reading-life calls of the day's book list, named as CalendarItemClickHandler names them, over
 * ReadingRepository. finishImageYn is the picked book's new cover flag (Y or N), sent as the
 * server's imageInsertYn; imageInsertYn here is the calendar it belongs to (0 read, 1 purchased),
 * sent as calGb.
 */
class ReadLifeApi(private val repository: ReadingRepository = ReadingRepository()) {
    fun SetEbookCalendarImage(userNo: Int, ebookId: String, date: String, finishImageYn: String, imageInsertYn: String): Single<CalendarRequest> =
        repository.SetEbookCalendarImage(userNo, ebookId, date, finishImageYn, imageInsertYn)
}
