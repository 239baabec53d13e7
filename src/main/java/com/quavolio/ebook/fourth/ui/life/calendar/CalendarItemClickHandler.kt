/*
 * Handles a tap on a calendar book: it shows the loading overlay and asks the server through the
 * activity's lifeAPI to set that book's calendar image for the selected day. The result is
 * delivered on the main thread to SetImageSuccessConsumer or SetImageErrorConsumer, and both of
 * them dismiss the overlay.
 */
package com.quavolio.ebook.fourth.ui.life.calendar

import app.constants.AppLogger as AppLogger2
import app.ui.LoadingOverlay
import app.calendar.model.EbookItem as CalendarBook
import app.rx.disposeBy
import io.reactivex.android.schedulers.AndroidSchedulers

class CalendarItemClickHandler(val activity: BDBReadLifeCalBookListActivity) :
    (CalendarBook) -> Unit {

    override fun invoke(book: CalendarBook) {
        AppLogger2.d("setAdapter().....${book.itemName}, ${book.seq}, ${book.ebookSeq}")
        LoadingOverlay.show(activity)
        var imageInsertYn = "0"
        var date = ""
        // The insert flag is "1" only when the activity is not in read mode.
        if (!activity.isRead) imageInsertYn = "1"
        // The success consumer receives this same string and parses it with ISO_DATE, so the
        // selected year, month and day must produce a yyyy-MM-dd form.
        date = String.format(
            "%s-%s-%s",
            activity.selectedYear,
            activity.selectedMonth,
            activity.selectedDay
        )
        activity.lifeAPI.run {
            this.SetEbookCalendarImage(
                userNo = activity.userNo, //사용자 번호
                ebookId = book.ebookId!!,
                date = date,
                finishImageYn = book.finishImageYn!!,
                imageInsertYn = imageInsertYn
            )
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                SetImageSuccessConsumer(this, date),
                SetImageErrorConsumer(this)
            ).disposeBy(activity.disposeBag)
    }
}
