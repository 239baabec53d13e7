/*
 * Queues purchased e-books for download, runs at most RUNNING_COUNT of them at a time, and reports
 * each item's state through Rx subjects. download and downloadAll add items to `data` and the
 * queue through addJob, then nextQueue moves one item into runningJob and starts a chain: fetch a
 * DRM license, initialise the DRM helper, stream the file to disk, run the DRM auth step, and
 * store the resulting path. When a chain ends, next frees the slot and nextQueue starts the
 * following item; once the queue is empty and a slot is free, notification hands off the batch
 * summary. Failures set the item to ERROR with a message picked from a numeric code, and
 * statusSubject carries these changes, while SUCCESS items are marked downloaded in Realm. The
 * same write helpers also serve plain file and font downloads that bypass the queue.
 */
package app.download.list

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import android.util.Log
import app.constants.AppConstants
import app.constants.StringIds
import app.core.http.DownloadClient
import app.data.model.DataRepositories
import app.network.request.ApiErrors
import app.note.viewmodel.DataChangeEvent
import app.purchase.filter.PurchaseFilter
import app.purchase.sort.PurchaseSort
import app.rx.disposeBy
import app.util2.CommonUtil
import app.util2.DeviceInfo2
import app.util2.NetworkChecker
import app.util2.RentExpiryChecker
import app.util2.StoragePaths
import app.util2.TraceInfoProvider
import com.lanbevia.UnDrmAuthHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.api.request.ReqGetDRMLicense
import com.quavolio.ebook.fourth.api.request.RequestBuilder
import com.quavolio.ebook.fourth.db.data.Purchase
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.apache.http.conn.ConnectTimeoutException
import retrofit2.Response
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.ConnectException
import java.net.MalformedURLException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URISyntaxException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Queue
import java.util.UUID
import kotlin.math.ceil

/**
 * Holds all download state as process-wide fields; first access runs the init block below, which
 * starts the public IP lookup, registers the network callback and subscribes the success handler.
 */
@Suppress("ClassName")
object DownloadManager {
    var downloadInterface: DownloadActions? = null
    /**
     * Set true by startDownload; cleared by clear and cancelAll, and by the notification updater
     * according to its comment.
     */
    var isDownloading = false
    /**
     * Filled asynchronously by getPublicIp, so reading it before the first lookup finishes throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var ipAddress: String

    /**
     * FIFO of items waiting to start; entries are the same instances stored in `data`, so a status
     * change made through one is seen through the other.
     */
    private var queue: Queue<PurchaseDownloadItem?> = LinkedList()
    /**
     * Items currently downloading, keyed by pk; nextQueue compares its size with RUNNING_COUNT to
     * cap concurrent chains.
     */
    private var runningJob = mutableMapOf<String, PurchaseDownloadItem>()
    /**
     * Every item added since the last clear, in insertion order, including finished and failed
     * ones; download and downloadAll look here to decide whether an item may be added again.
     */
    var data = linkedMapOf<String, PurchaseDownloadItem>()
        private set

    /**
     * Size of the current batch: raised only by addJob for new items, lowered by cancel, reset by
     * cancelAll and clear; getCurrentIndex derives the position from it.
     */
    var totalCount = 0
    /**
     * Only reset by clear; nothing in this object increments it.
     */
    var failCount = 0
    /**
     * Concurrency limit: with 1, one chain runs and every other item waits in the queue.
     */
    private var RUNNING_COUNT = 1
    /**
     * Set by NextOnSuccess when a chain ends without completing, read by isAllSuccess, and reset
     * only by clear.
     */
    internal var errorOccur = false

    /**
     * Receives per-chunk progress from writeFile and the failed item from downloadDone.
     */
    val downloadSubject = PublishSubject.create<DownloadItem>()
    /**
     * A BehaviorSubject so each new subscriber gets the latest event at once; it starts with
     * dataChanged.
     */
    val dataChange = BehaviorSubject.createDefault<DataChangeEvent>(DataChangeEvent.dataChanged)
    /**
     * Carries item state changes; the init subscription picks only SUCCESS items from it.
     */
    val statusSubject = PublishSubject.create<PurchaseDownloadItem>()

    /**
     * Holds the init subscription and the sync requests; finalize clears it.
     */
    var disposeBag = CompositeDisposable()

    /**
     * Runs on the main thread for each SUCCESS item: opens a Realm for this call only (use closes
     * it), marks the purchase downloaded with the current app version and sets the saved flag.
     * Items without a pk are skipped.
     */
    private val consumer = Consumer<DownloadItem> {
        (it as PurchaseDownloadItem).pk?.let { pk ->
            Realm.getDefaultInstance().use {
                DataRepositories.purchase.setDownloaded(pk, TraceInfoProvider.appVersion(), it)
                PurchaseDownloadItem.setSaved(pk, true)
            }
        }
    }

    /**
     * Error handler of the status subscription; it shows the failure toast only while something
     * still observes statusSubject, and runCatching keeps the check itself from throwing. Per Rx
     * rules the subscription ends after this, so later SUCCESS items are no longer marked.
     */
    private val errorConsumer = Consumer<Throwable?> {
        runCatching {
            statusSubject.hasObservers()
        }.onSuccess {
            if (it) {
                BravoApp.instance.toast(BravoApp.instance.getString(StringIds.download_fail_snackbar_msg))
            }
        }
    }

    init {
        val cm = BravoApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // registerDefaultNetworkCallback needs API 24, so older devices only get the single lookup
        // made at startup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                // Each time a default network becomes available, the network state goes to the
                // Crashlytics log and the public IP is looked up again, as it can change with the
                // network.
                override fun onAvailable(network: Network) {
                    FirebaseCrashlytics.getInstance().log("network onAvailable ${network.hashCode()} isNetworkStat = ${NetworkChecker.isNetworkStat(
                        BravoApp.instance)} isAvailableNetworkType = ${NetworkChecker.getAvailableNetworkType(BravoApp.instance)}  connectedNetworkType = ${NetworkChecker.getConnectedNetworkType(BravoApp.instance)}")
                    getPublicIp()
                }

                override fun onLost(network: Network) {
                    FirebaseCrashlytics.getInstance().log("network onLost ${network.hashCode()} isNetworkStat = ${NetworkChecker.isNetworkStat(BravoApp.instance)} isAvailableNetworkType = ${NetworkChecker.getAvailableNetworkType(BravoApp.instance)} connectedNetworkType = ${NetworkChecker.getConnectedNetworkType(BravoApp.instance)}")
                }
            })
        }

        // Initial lookup, made on every API level.
        getPublicIp()

        // Delivers on the main thread, so the Realm write in consumer and the toast in
        // errorConsumer run there.
        statusSubject
            .observeOn(AndroidSchedulers.mainThread())
            .filter { obj: DownloadItem? -> obj?.downloadStatus === DownloadStatus.SUCCESS }
            .subscribe(consumer, errorConsumer)
            .disposeBy(disposeBag)
    }

    /**
     * Error path of a download chain: logs the pk and calls next, which frees the running slot and
     * starts the next queued item. The item's status is not touched here; error paths inside the
     * chain such as initDrmProcess set it before throwing.
     */
    private class DownloadErrorHandler(private val item: DownloadItem) : Consumer<Throwable?> {
        override fun accept(throwable: Throwable?) {
            FirebaseCrashlytics.getInstance().log("DownloadErrorHandler accept ${item.pk}")
            next(item as PurchaseDownloadItem)
        }
    }

    /**
     * Success path of a download chain: a true result on an item that is not disposed moves on to
     * the next item. Otherwise it only flags errorOccur and logs; next is not called on this path.
     */
    private class NextOnSuccess(val item: PurchaseDownloadItem) : Consumer<Boolean> {
        override fun accept(isComplete: Boolean) {
            if (isComplete && !item.isDisposed) {
                next(item)
            } else {
                errorOccur = true
                FirebaseCrashlytics.getInstance().log("NextOnSuccess not Complete puchase = ${item.pk}")
            }
        }
    }

    fun getDownloadJob(pk: String): PurchaseDownloadItem? {
        return data[pk]
    }

    /**
     * Number of items already taken from the queue; e.g. totalCount 5 with 3 still queued gives 2.
     */
    fun getCurrentIndex(): Int {
        return totalCount - queue.size
    }

    /**
     * An existing entry whose disposable is still live is queued again as the same instance,
     * without counting it. Otherwise (no entry, no disposable, or a disposed one, as after a
     * failed or cancelled run) a new item replaces the map entry and totalCount rises by one.
     */
    private fun addJob(book: Purchase) {
        if (data[book.pk] != null && data[book.pk]?.disposable != null && data[book.pk]?.disposable?.isDisposed != true) {
            queue.offer(data[book.pk])
        } else {
            val job = PurchaseDownloadItem(book.pk, book)
            data[book.pk] = job
            totalCount++
            queue.offer(data[book.pk])
        }
    }

    /**
     * A running item has its chain disposed and its slot freed (next also starts the next item); a
     * queued item is only removed from the queue. Either way it is then marked ERROR with
     * USER_CANCEL and emitted.
     */
    fun cancel(purchase: Purchase) {
        var job: PurchaseDownloadItem? = null
        var queueJobRemoved = false
        if (runningJob[purchase.pk] != null) {
            job = runningJob[purchase.pk]
            job?.disposable?.dispose()
            next(job)
            queueJobRemoved = true
        } else {
            job = data[purchase.pk]
            queueJobRemoved = queue.remove(job)
        }
        // For a running item the disposable is now disposed, so setErrorInfo replaces the message
        // with download_cancel.
        setError(job, AppConstants.USER_CANCEL)
        // totalCount only drops when something was actually running or removed, and never below
        // zero; an item that had already finished is marked cancelled but not subtracted.
        if (totalCount > 0 && queueJobRemoved) totalCount--
    }

    /**
     * Disposes and marks every running and queued item as cancelled through setErrorInfo, which
     * does not emit on statusSubject; listeners learn of it through notification. The items stay
     * in `data` as ERROR, so download can add them again.
     */
    fun cancelAll() {
        for (entry in runningJob.entries) {
            entry.value.disposable?.dispose()
            setErrorInfo(entry.value, AppConstants.USER_CANCEL)
        }
        for (entry in queue) {
            entry?.disposable?.dispose()
            setErrorInfo(entry, AppConstants.USER_CANCEL)
        }
        queue.clear()
        runningJob.clear()
        totalCount = 0
        isDownloading = false
        notification()
    }

    /**
     * Forgets all items and counters and emits dataChanged; running chains are not disposed here.
     */
    fun clear() {
        queue.clear()
        runningJob.clear()
        data.clear()
        errorOccur = false
        totalCount = 0
        failCount = 0
        isDownloading = false
        dataChange.onNext(DataChangeEvent.dataChanged)
    }

    /**
     * Acts as a toggle: an item that is new or in ERROR is added and started; any other item is
     * cancelled when `cancel` is true. dataChange is emitted in both cases.
     */
    fun download(purchase: Purchase, cancel: Boolean = true) {
        when {
            data[purchase.pk] == null || data[purchase.pk]?.downloadStatus == DownloadStatus.ERROR ->{
                addJob(purchase)
                nextQueue()
            }
            else -> {
                if (cancel) this.cancel(purchase)
            }
        }
        dataChange.onNext(DataChangeEvent.dataChanged)
    }

    /**
     * Queries the not-yet-downloaded purchases matching the list filters and sends them through
     * downloadAll.
     */
    fun downloadAll(purchaseFilter: PurchaseFilter, purchaseSort: PurchaseSort, searchText: String?, userNo: Int, categoryNo: String) {
        downloadAll(DataRepositories.purchase.getPurchaseNotDownloaded(purchaseFilter, purchaseSort, searchText, userNo, categoryNo))
    }

    /**
     * Same as downloadAll, but for the not-yet-downloaded children of the given purchase.
     */
    fun downloadChildAll(purchase: Purchase, purchaseFilter: PurchaseFilter, purchaseSort: PurchaseSort, searchText: String?, userNo: Int, categoryNo: String) {
        downloadAll(DataRepositories.purchase.getChildPurchaseNotDownloaded(purchase, purchaseFilter, purchaseSort, searchText, userNo, categoryNo))
    }

    /**
     * Adds every qualifying book, then calls nextQueue once, so the first item starts after the
     * whole batch is queued. A null list still triggers nextQueue and the event.
     */
    fun downloadAll(books: List<Purchase>?) {
        books?.let {
            for (b in it) {
                // As written, && binds tighter than ||: a book is added when it is not
                // rent-expired and not in `data`, or when its existing item is in ERROR regardless
                // of the rent check.
                if (!RentExpiryChecker.isRentExpire(b) && data[b.pk] == null || data[b.pk]?.downloadStatus == DownloadStatus.ERROR) {
                    addJob(b)
                }
            }
        }
        nextQueue()
        dataChange.onNext(DataChangeEvent.dataChanged)
    }

    /**
     * Fire-and-forget sync request with no result or error handler; the subscription is kept in
     * disposeBag.
     */
    private fun startSync(job: PurchaseDownloadItem) {
        RequestBuilder.getEbookSync(job.pk)
            .subscribe()
            .disposeBy(disposeBag)
    }

    /**
     * Fills the error fields and emits the item on statusSubject; a null item is ignored. A call
     * with a Long code, as in initDrmProcess, resolves to this overload.
     */
    fun setError(item: PurchaseDownloadItem?, errorCode: Long, authErrorMsg: String = "") {
        item?.let {
            setErrorInfo(item, errorCode, authErrorMsg)
            statusSubject.onNext(it)
        }
    }

    /**
     * Uses one fixed message resource whatever msg holds; msg only goes to the error logger, run
     * on a main-thread coroutine.
     */
    internal fun setError(item: PurchaseDownloadItem?, msg: String?) {
        item?.let {
            it.downloadStatus = DownloadStatus.ERROR
            it.downloadProgress = 0

            it.failMessage = BravoApp.res.getString(StringIds.error_drm_c112040a)

            CoroutineScope(Dispatchers.Main).launch {
                DownloadErrorLogger.log(it, msg ?: "")
            }

            statusSubject.onNext(it)
        }
    }

    /**
     * Sets ERROR and the message without emitting anything. If the chain's disposable is disposed,
     * the message becomes download_cancel whatever the code; if it is live, the error is logged;
     * items never started (no disposable) are not logged. Exceptions are printed and swallowed.
     */
    private fun setErrorInfo(item: PurchaseDownloadItem?, errorCode: Long, authErrorMsg: String = "") {
        item?.let {
            try {
                it.downloadStatus = DownloadStatus.ERROR
                it.downloadProgress = 0

                it.failMessage = getErrorMessage(errorCode, authErrorMsg)
                if (it.disposable != null) {
                    if (it.disposable?.isDisposed == true) {
                        it.failMessage = BravoApp.res.getString(StringIds.download_cancel)
                    } else {
                        CoroutineScope(Dispatchers.Main).launch {
                            DownloadErrorLogger2(it, errorCode, authErrorMsg)()
                        }
                    }
                }
           } catch (e : IllegalStateException) {
                e.printStackTrace()
            } catch (e : Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Maps an error code to a display string; -103 passes the auth helper's own message through.
     * Unknown codes show the lower 32 bits in upper-case hex plus "L", e.g. 255 gives "FFL" and -1
     * gives "FFFFFFFFL".
     */
    private fun getErrorMessage(errorCode: Long, authErrorMsg: String): String {
        return when (errorCode) {
            AppConstants.USER_CANCEL -> BravoApp.res.getString(StringIds.download_cancel)
            -100L -> BravoApp.res.getString(StringIds.error_license_server)
            -101L, -102L -> BravoApp.res.getString(StringIds.error_license_invalid)
            -103L -> authErrorMsg
            -104L -> BravoApp.res.getString(StringIds.error_license_unauth)
            -105L -> BravoApp.res.getString(StringIds.error_setdownload_success, errorCode.toString() + "L")
            // These values are above the Int range, so they are written as Long literals and
            // matched exactly; writeFile returns two of them.
            3239182353L -> BravoApp.res.getString(StringIds.error_drm_c1120011)
            3239183370L -> BravoApp.res.getString(StringIds.error_drm_c112040a)
            3239182351L -> BravoApp.res.getString(StringIds.error_drm_c112000f)
            3239182350L -> BravoApp.res.getString(StringIds.error_drm_c112000e)
            3239183367L -> BravoApp.res.getString(StringIds.error_drm_c1120407)
            3239184392L -> BravoApp.res.getString(StringIds.error_drm_c1120808)
            else -> BravoApp.res.getString(StringIds.error_default_msg, Integer.toHexString(errorCode.toInt()).uppercase() + "L")
        }
    }

    internal fun downloadFile(job: PurchaseDownloadItem, authHelper: UnDrmAuthHelper): Observable<Pair<Boolean, UnDrmAuthHelper>> {
        val baseUrl = authHelper.downURL.substring(0, authHelper.downURL.indexOf("/", 10) + 1)
        val fileUrl = authHelper.downURL.substring(authHelper.downURL.indexOf("/", 10) + 1)

        return DownloadClient.getAPIService(baseUrl).doDownloadFile(fileUrl).subscribeOn(Schedulers.io())
                .map(app.download.list.FileWriteMapper(authHelper, job))
                .map(app.download.list.DownloadResultMapper(authHelper, job))
    }

    /**
     * On a successful download, runs the DRM auth step on the file with a fresh UUID, then deletes
     * the DRM working directory whatever the result. Returns the book path when the result is 0,
     * and "" on auth failure or when the download itself failed.
     */
    internal fun downloadDone(job: PurchaseDownloadItem, result: Pair<Boolean, UnDrmAuthHelper>): String {
        if (result.first) {
            // return inside use is a non-local return from this inline block, and use still closes
            // the Realm.
            Realm.getDefaultInstance().use { realm ->
                val book = DataRepositories.purchase.select(job.pk, realm)

                val isEpub = CommonUtil.isEpub(book?.contentsType)

                val authResult = result.second.startAuthDRMProcess(
                    result.second.getDownloadFilePath(),
                    UUID.randomUUID().toString(),
                    false,
                    isEpub
                )

                val dir = File(StoragePaths.uNDRMBasePath)
                if (dir.exists()) {
                    dir.deleteRecursively()
                }

                Log.e(">>>>", "authResult = $authResult")

                if (authResult == 0L) {
                    return result.second.getDownloadBookPath()
                } else {
                    FirebaseCrashlytics.getInstance().log("startAuthDRMProcess error")
                    // setError already emits the job on statusSubject; the lines below emit it
                    // there again and on downloadSubject.
                    setError(job, authResult, result.second.getErrorMessage() ?: "")
                    statusSubject.onNext(job)
                    downloadSubject.onNext(job)
                    return ""
                }
            }
        } else {
            return ""
        }
    }

    /**
     * The item's pk is itself the URL and is split at its last "/", e.g. a pk ending in
     * "/files/a.zip" gives a base ending in "/files/" and the file part "a.zip". The status turns
     * DOWNLOADING when this is called, before anyone subscribes.
     */
    fun downloadFile(job: DownloadItem, path: String): Observable<Boolean> {
        val baseUrl = job.pk.substring(0, job.pk.lastIndexOf("/") + 1)
        val fileUrl = job.pk.substring(job.pk.lastIndexOf("/") + 1)

        job.downloadStatus = DownloadStatus.DOWNLOADING

        return DownloadClient.getAPIService(baseUrl).doDownloadFile(fileUrl).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(app.download.list.PathWriteMapper(path, job))
                .map(app.download.list.DownloadCompletionMapper(job))
    }

    /**
     * Streams the body to path in 8 KB chunks, updating progress and emitting the item on
     * downloadSubject after each chunk. Returns 0 on success or a code for getErrorMessage. The
     * specific network catches must stay above the IOException catch, since most of them are
     * IOException subclasses and would never be reached below it.
     */
    @Throws(IOException::class)
    internal fun writeFile(body: ResponseBody, path: String, item: DownloadItem): Long {
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null

        return try {
            val fileReader = ByteArray(8192)
            val fileSize = body.contentLength()
            var fileSizeDownloaded: Long = 0

            inputStream = body.byteStream()
            outputStream = FileOutputStream(path)

            while (true) {
                val read: Int = inputStream!!.read(fileReader)
                if (read == -1) {
                    break
                }
                outputStream.write(fileReader, 0, read)
                fileSizeDownloaded += read.toLong()

                // Rounds up, e.g. 4096 of 10000 bytes gives 40.96, so 41; the last chunk brings it
                // to 100.
                item.downloadProgress = ceil((fileSizeDownloaded.toDouble() / fileSize) * 100).toInt()

                downloadSubject.onNext(item)
            }
            // Flushes before reporting success; finally closes both streams on every path, and a
            // failing close propagates, as @Throws declares.
            outputStream.flush()
            0L
        } catch (e: MalformedURLException) {
            FirebaseCrashlytics.getInstance().log("writeFile MalformedURLException ${e.message} " +
                    "isNetworkStat = ${NetworkChecker.isNetworkStat(BravoApp.instance)} " +
                    "isAvailableNetworkType = ${NetworkChecker.getAvailableNetworkType(BravoApp.instance)} " +
                    "connectedNetworkType = ${NetworkChecker.getConnectedNetworkType(BravoApp.instance)}")
            3239183370
        } catch (e: ConnectException) {
            FirebaseCrashlytics.getInstance().log("writeFile ConnectException ${e.message} " +
                    "isNetworkStat = ${NetworkChecker.isNetworkStat(BravoApp.instance)} " +
                    "isAvailableNetworkType = ${NetworkChecker.getAvailableNetworkType(BravoApp.instance)} " +
                    "connectedNetworkType = ${NetworkChecker.getConnectedNetworkType(BravoApp.instance)}")
            3239183370
        } catch (e: ConnectTimeoutException) {
            FirebaseCrashlytics.getInstance().log("writeFile ConnectTimeoutException ${e.message}")
            FirebaseCrashlytics.getInstance().log("writeFile ConnectTimeoutException ${e.message} " +
                    "isNetworkStat = ${NetworkChecker.isNetworkStat(BravoApp.instance)} " +
                    "isAvailableNetworkType = ${NetworkChecker.getAvailableNetworkType(BravoApp.instance)} " +
                    "connectedNetworkType = ${NetworkChecker.getConnectedNetworkType(BravoApp.instance)}")
            3239183370
        } catch (e: SocketTimeoutException) {
            FirebaseCrashlytics.getInstance().log("writeFile SocketTimeoutException ${e.message}")
            FirebaseCrashlytics.getInstance().log("writeFile SocketTimeoutException ${e.message} " +
                    "isNetworkStat = ${NetworkChecker.isNetworkStat(BravoApp.instance)} " +
                    "isAvailableNetworkType = ${NetworkChecker.getAvailableNetworkType(BravoApp.instance)} " +
                    "connectedNetworkType = ${NetworkChecker.getConnectedNetworkType(BravoApp.instance)}")
            3239183370
        } catch (e: URISyntaxException) {
            FirebaseCrashlytics.getInstance().log("writeFile URISyntaxException ${e.message} " +
                    "isNetworkStat = ${NetworkChecker.isNetworkStat(BravoApp.instance)} " +
                    "isAvailableNetworkType = ${NetworkChecker.getAvailableNetworkType(BravoApp.instance)} " +
                    "connectedNetworkType = ${NetworkChecker.getConnectedNetworkType(BravoApp.instance)}")
            3239183370
        } catch (e: SocketException) {
            FirebaseCrashlytics.getInstance().log("writeFile SocketException ${e.message} " +
                    "isNetworkStat = ${NetworkChecker.isNetworkStat(BravoApp.instance)} " +
                    "isAvailableNetworkType = ${NetworkChecker.getAvailableNetworkType(BravoApp.instance)} " +
                    "connectedNetworkType = ${NetworkChecker.getConnectedNetworkType(BravoApp.instance)}")
            3239183370
        } catch (e: IOException) {
            FirebaseCrashlytics.getInstance().log("writeFile IOException ${e.message} " +
                    "isNetworkStat = ${NetworkChecker.isNetworkStat(BravoApp.instance)} " +
                    "isAvailableNetworkType = ${NetworkChecker.getAvailableNetworkType(BravoApp.instance)} " +
                    "connectedNetworkType = ${NetworkChecker.getConnectedNetworkType(BravoApp.instance)}")
            // Plain IOException and any other exception give a different code from the network
            // failures above.
            3239182353
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log("writeFile Exception ${e.message} " +
                    "isNetworkStat = ${NetworkChecker.isNetworkStat(BravoApp.instance)} " +
                    "isAvailableNetworkType = ${NetworkChecker.getAvailableNetworkType(BravoApp.instance)} " +
                    "connectedNetworkType = ${NetworkChecker.getConnectedNetworkType(BravoApp.instance)}")
            3239182353
        } finally {
            inputStream?.close()
            outputStream?.close()
        }
    }

    /**
     * Same flow as the URL-keyed downloadFile, but the URL comes from the font and completion uses
     * the font mappers.
     */
    fun downloadFont(job: FontDownloadItem, path: String): Observable<Boolean> {
        val baseUrl = job.font.url.substring(0, job.font.url.lastIndexOf("/") + 1)
        val fileUrl = job.font.url.substring(job.font.url.lastIndexOf("/") + 1)

        job.downloadStatus = DownloadStatus.DOWNLOADING

        return DownloadClient.getAPIService(baseUrl).doDownloadFile(fileUrl).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(app.download.list.JobWriteMapper(path, job))
                .map(app.download.list.JobCompletionMapper(job))
    }

    /**
     * Clears all state, then disposes everything in disposeBag, including the init subscription;
     * init does not run again, so SUCCESS items are no longer marked in Realm afterwards.
     */
    fun finalize() {
        clear()
        disposeBag.clear()
    }

    /**
     * True when nothing is running and no chain ended without completing since the last clear.
     */
    fun isAllSuccess(): Boolean {
        return runningJob.isEmpty() && !errorOccur
    }

    fun isQueueEmpty() = queue.isEmpty()

    /**
     * Starts the head of the queue when a slot is free, or triggers notification when a slot is
     * free and the queue is empty. The item is put in runningJob before its chain starts so next
     * can find and remove it, and its disposable is stored once subscribe returns so cancel can
     * stop it.
     */
    private fun nextQueue() {
        if (runningJob.size < RUNNING_COUNT) {
            if (queue.isEmpty()) {
                notification()
            } else {
                val job = queue.poll()
                job?.let {
                    it.downloadStatus = (DownloadStatus.DOWNLOADING)
                    runningJob[it.pk] = it
                    statusSubject.onNext(it)
                    startSync(it)
                    it.disposable = startDownload(it)
                }
            }
        } else if (queue.isNotEmpty()) {
            // queue.last() is the tail, the most recently added item; downloadAll calls nextQueue
            // once after adding a batch, so only the batch's last item is marked PENDING here.
            val peekJob = queue.last()
            peekJob?.let {
                it.downloadStatus = DownloadStatus.PENDING
                statusSubject.onNext(it)
            }
        }
    }

    /**
     * Frees the item's slot (a null job removes nothing) and tries to start the next queued item.
     */
    internal fun next(job: PurchaseDownloadItem?) {
        runningJob.remove(job?.pk)
        nextQueue()
    }

    private fun notification() {
        CoroutineScope(Dispatchers.Main).launch {
            // The batch summary; it also clears isDownloading and tells listeners.
            NotificationUpdater.update()
        }
    }

    /**
     * Flags the manager as downloading and subscribes the chain; the success handler and the error
     * handler both lead to next.
     */
    private fun startDownload(job: PurchaseDownloadItem): Disposable {
        isDownloading = true
        return startDownloadObservable(job).subscribe(app.download.list.NextOnSuccess(job), app.download.list.DownloadErrorHandler(job))
    }

    /**
     * The pk only seeds the chain: license request, DRM init (which throws on failure), file
     * download, DRM auth step, then the path is stored and true is emitted. A "" path from
     * downloadDone still reaches DownloadSuccessMarker.
     */
    fun startDownloadObservable(job: PurchaseDownloadItem): Observable<Boolean> {
        return Observable.just(job.pk)
                .subscribeOn(Schedulers.io())
                .flatMap(app.download.list.LicenseFetcher(job))
                .map(app.download.list.DrmInitializer(job))
                .flatMap(app.download.list.FileDownloader(job))
                .map(app.download.list.DownloadDoneMapper(job))
                .flatMap(app.download.list.DownloadSuccessMarker(job))
    }

    /**
     * Builds the license request from the purchase; a missing rental start or end date is replaced
     * by the current local time, so a purchase with no rental dates gets the same value for both.
     */
    fun makeDrmLicenseData(purchase: Purchase): ReqGetDRMLicense {
        val license = ReqGetDRMLicense()

        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))

        val startTime = if (purchase.rentStartDate.isNullOrEmpty()) {
            time
        } else {
            purchase.rentStartDate
        }

        val endTime = if (purchase.rentEndDate.isNullOrEmpty()) {
            time
        } else {
            purchase.rentEndDate
        }

        license.setData(
                purchase.userNo,
                purchase.drmType,
                purchase.productType,
                purchase.productCode,
                purchase.ebookCode,
                purchase.orderDetailSeq,
                purchase.purchaseListSeq,
                purchase.rentPeriod,
                startTime,
                endTime,
                purchase.saleType,
                purchase.sellerOrderCd
        )
        return license
    }

    /**
     * Configures a new helper with the app context, device id and license, making sure the DRM
     * working directory exists. Paths are passed without a trailing separator because
     * initDrmProcess joins them with File.separator.
     */
    fun initAuthHelper(license: String): UnDrmAuthHelper{
        val authHelper = UnDrmAuthHelper()
        authHelper.setContext(BravoApp.instance.applicationContext)
        authHelper.setDeviceID(DeviceInfo2.deviceId)
        authHelper.setBaseInfo(license)

        val path = StoragePaths.uNDRMBasePath
        val bookPath = StoragePaths.bookBasePath

        val mFile = File(path)
        if (!mFile.exists()) {
            mFile.mkdirs()
        }

        authHelper.setDownloadPath(StoragePaths.getPathWithoutLastFileSeparator(path))
        authHelper.setBookBasePath(StoragePaths.getPathWithoutLastFileSeparator(bookPath))

        return authHelper
    }

    /**
     * Runs the helper's init and compares the result's hex form, ignoring case, with one fixed
     * expected value; any other result marks the item ERROR with that code and throws, which ends
     * the chain in DownloadErrorHandler.
     */
    @Throws(Exception::class)
    internal fun initDrmProcess(job: PurchaseDownloadItem?, license: String): UnDrmAuthHelper {
        val authHelper = initAuthHelper(license)
        val initResult = authHelper.initDRMProcess()

        if (!"1120C00".equals(java.lang.Long.toHexString(initResult), ignoreCase = true)) {
            FirebaseCrashlytics.getInstance().log("initDrmProcess error")
            setError(job, initResult)
            throw ApiErrors.getError()
        }

        // initDrmProcess 성공 후 사용
        val fileType = authHelper.getFileType()
        val fileName = "${authHelper.getUUID()}.$fileType"
        // E.g. download path D, UUID U and file type T give "D/U.T".
        val decryptFilePath = "${authHelper.getDownloadPath()}${File.separator}$fileName"
        authHelper.setDownloadFilePath(decryptFilePath)

        return authHelper
    }

    @Throws(MalformedURLException::class)
    private fun getExternalIpAddress(): String {
        val url = URL(app.core.http.ShopServer.url("https://checkip.amazonaws.com"))
        var `in`: BufferedReader? = null
        var ip = ""
        try {
            `in` = BufferedReader(InputStreamReader(url.openStream()))
            ip = `in`.readLine()
        } catch (e: Exception) {
            ip = ""
        } finally {
            if (`in` != null) {
                try {
                    `in`.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        return ip
    }

    /**
     * Runs the lookup on an IO coroutine; ipAddress is assigned whenever it finishes.
     */
    private fun getPublicIp(){
        CoroutineScope(Dispatchers.IO).launch {
            ipAddress = getExternalIpAddress()
        }
    }

    /**
     * Writes the body through writeFile and passes on its result code; a missing body throws at !!
     * and fails the chain.
     */
    private class PathWriteMapper(val path: String, val item: DownloadItem) : io.reactivex.functions.Function<Response<ResponseBody>, Long> {
        @Throws(java.lang.Exception::class)
        override fun apply(response: Response<ResponseBody>): Long {
            var result = -1L

            if (response !== null) {
                result = writeFile(response.body()!!, path, item)
            }

            return result
        }
    }

    /**
     * Code 0 sets SUCCESS and progress 100; any other code sets ERROR and keeps the last progress.
     * Only 0 yields true.
     */
    private class DownloadCompletionMapper(val item: DownloadItem) : io.reactivex.functions.Function<Long, Boolean> {
        @Throws(java.lang.Exception::class)
        override fun apply(resultCode: Long): Boolean {
            item.downloadStatus = if(resultCode == 0L) DownloadStatus.SUCCESS else DownloadStatus.ERROR
            item.downloadProgress = if(resultCode == 0L) 100 else item.downloadProgress
            return resultCode == 0L
        }
    }

    /**
     * Font variant of PathWriteMapper, without the response check.
     */
    private class JobWriteMapper(val path: String, val item: FontDownloadItem) : io.reactivex.functions.Function<Response<ResponseBody>, Long> {
        @Throws(java.lang.Exception::class)
        override fun apply(response: Response<ResponseBody>): Long {
            return writeFile(response.body()!!, path, item)
        }
    }

    /**
     * Font variant of DownloadCompletionMapper, with the same mapping of code 0 to SUCCESS and
     * true.
     */
    private class JobCompletionMapper(val item: FontDownloadItem) : io.reactivex.functions.Function<Long, Boolean> {
        @Throws(java.lang.Exception::class)
        override fun apply(resultCode: Long): Boolean {
            item.downloadStatus = if(resultCode == 0L) DownloadStatus.SUCCESS else DownloadStatus.ERROR
            item.downloadProgress = if(resultCode == 0L) 100 else item.downloadProgress
            return resultCode == 0L
        }
    }

    /**
     * Ignores the incoming pk and builds the license request from the item's purchase.
     */
    private class LicenseFetcher(val item: PurchaseDownloadItem) : io.reactivex.functions.Function<String, ObservableSource<ApiReqGetDRMLicense.ApiRespGetDRMLicense?>> {
        @Throws(java.lang.Exception::class)
        override fun apply(pk: String): ObservableSource<ApiReqGetDRMLicense.ApiRespGetDRMLicense?> {
            return ApiReqGetDRMLicense().by(makeDrmLicenseData(item.purchase))
        }
    }

    /**
     * Hands the license data to initDrmProcess; a failed init throws here and fails the chain.
     */
    private class DrmInitializer(val item: PurchaseDownloadItem) : Function<ApiReqGetDRMLicense.ApiRespGetDRMLicense?, UnDrmAuthHelper?> {
        override fun apply(t: ApiReqGetDRMLicense.ApiRespGetDRMLicense): UnDrmAuthHelper? {
            return initDrmProcess(item, t!!.data)
        }
    }

    /**
     * Starts the file download for the initialised helper; its result pair feeds
     * DownloadDoneMapper.
     */
    private class FileDownloader(val item: PurchaseDownloadItem) : Function<UnDrmAuthHelper?, ObservableSource<Pair<Boolean, UnDrmAuthHelper>>> {
        @Throws(java.lang.Exception::class)
        override fun apply(t: UnDrmAuthHelper): ObservableSource<Pair<Boolean, UnDrmAuthHelper>> {
            return downloadFile(item, t!!)
        }

    }

    /**
     * Runs downloadDone, turning the download result into the book path or "".
     */
    private class DownloadDoneMapper(val item: PurchaseDownloadItem) : io.reactivex.functions.Function<Pair<Boolean, UnDrmAuthHelper>, String> {
        override fun apply(t: Pair<Boolean, UnDrmAuthHelper>): String {
            return downloadDone(item, t)
        }

    }

    /**
     * Stores the path on the item, calls postDownload with it and emits true so NextOnSuccess
     * moves on; it does so for a "" path as well.
     */
    private class DownloadSuccessMarker(val item: PurchaseDownloadItem) : io.reactivex.functions.Function<String, ObservableSource<Boolean>> {
        override fun apply(path: String): ObservableSource<Boolean> {
            item.filePath = path
            item.postDownload(path)
            return Observable.just(true)
        }

    }

}
