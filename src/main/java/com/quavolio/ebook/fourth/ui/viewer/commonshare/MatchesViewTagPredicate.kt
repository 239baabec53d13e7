/*
 * Lets through only those download updates whose pk equals the tag currently set on the holder's
 * row view.
 */
package com.quavolio.ebook.fourth.ui.viewer.commonshare

import androidx.recyclerview.widget.RecyclerView
import app.download.list.DownloadItem
import app.device.manage.FontListModel
import io.reactivex.functions.Predicate

class MatchesViewTagPredicate<T>(val adapter: SharedByImageActivity.FontAdapter, val holder: RecyclerView.ViewHolder, val position: Int, val item: FontListModel.FontListItem) :
    Predicate<DownloadItem> {

    /**
     * The tag is read on each emission, so retagging a recycled row changes which downloads pass
     * from then on.
     */
    override fun test(download: DownloadItem): Boolean = download.pk == (holder as SharedByImageActivity.FontAdapter.FontViewHolder).mView.tag

}
