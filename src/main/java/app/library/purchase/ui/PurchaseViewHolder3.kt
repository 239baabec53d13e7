package app.library.purchase.ui

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.download.list.DownloadItem
import app.download.list.DownloadManager
import app.download.list.DownloadStatus
import app.ui.ClickListener
import com.quavolio.ebook.fourth.db.data.Purchase
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A book cell with its title, author and download progress (list mode and the 1-column thumbnails). The cover,
 * badges and clicks are bound by [PurchaseViewHolder] on the same view.
 */
open class PurchaseViewHolder3(view: View) : RecyclerView.ViewHolder(view) {
    private val cell = PurchaseViewHolder(view)
    private val title: TextView? = view.findViewById(R.id.tv_title)
    private val author: TextView? = view.findViewById(R.id.tv_author)
    private val progress: ProgressBar? = view.findViewById(R.id.pb_download)
    /** The progress subscription of the book this recycled holder showed last. */
    private var progressDisposable: Disposable? = null

    fun bind(purchase: Purchase, vm: PurchaseListAdapter.PurchaseListSource, listener: ClickListener, compositeDisposable: CompositeDisposable) {
        cell.bind(purchase, vm, listener)
        progressDisposable?.dispose()
        if (!purchase.isValid) return
        title?.text = purchase.title
        author?.text = purchase.authorName

        val pk = purchase.pk
        showProgress(DownloadManager.getDownloadJob(pk))
        progressDisposable = DownloadManager.downloadSubject
            .mergeWith(DownloadManager.statusSubject)
            .filter { it.pk == pk }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showProgress(it) }, { })
        compositeDisposable.add(progressDisposable!!)
    }

    /** The bar shows while the book is queued or downloading. */
    private fun showProgress(item: DownloadItem?) {
        val bar = progress ?: return
        val running = item != null &&
            (item.downloadStatus == DownloadStatus.DOWNLOADING || item.downloadStatus == DownloadStatus.PENDING)
        bar.visibility = if (running) View.VISIBLE else View.GONE
        if (item != null) bar.progress = item.downloadProgress
    }
}

/** The 2-column thumbnail cell: the same parts as [PurchaseViewHolder3] in the 2-column layout. */
class PurchaseViewHolder2(view: View) : PurchaseViewHolder3(view)
