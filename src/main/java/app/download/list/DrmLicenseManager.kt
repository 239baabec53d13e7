/*
 * Carries out the download actions for purchased books: getting a DRM license, checking rent
 * expiry, opening the download list screen and reporting a finished download to the server. The
 * license and success flows are each Rx chains of small Function and Predicate objects. A mapper
 * reads the purchase from Realm and builds a request, a sender runs it through RequestExecutor,
 * and a checker or handler reads the response. Both flows write results onto the
 * PurchaseDownloadItem and record failures through DownloadManager.setError.
 */
package app.download.list

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.api.request.ReqDownloadSuccess
import com.quavolio.ebook.fourth.api.request.ReqGetDRMLicense
import com.quavolio.ebook.fourth.api.response.ResDownloadSuccess
import com.quavolio.ebook.fourth.api.response.ResLicenseDRM
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadListActivity
import app.core.http.RequestExecutor
import app.network.request.ApiErrors
import app.data.model.DataRepositories
import app.util2.RentExpiryChecker
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import org.joda.time.DateTime

class DrmLicenseManager : DownloadActions {

    override fun getLicense(pk: String, job: PurchaseDownloadItem?): Observable<String> {

        // The license string comes out only when the server answers with result code 100. Any
        // other code makes the checker throw, so subscribers get an error instead of an empty
        // stream. A null request from the mapper also ends the stream with an error, because
        // RxJava 2 does not allow null items.
        return Observable.just(pk)
            .map(LicenseRequestMapper(pk))
            .flatMap(LicenseRequestSender)
            .filter(LicenseResultChecker(job))
            .map(LicenseExtractor)
    }

    override fun isRentExpire(purchase: Purchase): Boolean {

        // The time is read at call time, so the same purchase can change from valid to expired
        // between calls.
        val now = DateTime.now()
        return RentExpiryChecker.isRentExpire(now, purchase)
    }

    override fun moveDownloadList(activity: FragmentActivity?) {
        // With a null activity this does nothing.
        activity?.let{
            val intent = Intent(it, DownloadListActivity::class.java)
            it.startActivity(intent)
        }
    }

    override fun setDownloadSuccess(job: PurchaseDownloadItem, downloadBookPath: String): Observable<Boolean> {

        // An empty path returns false at once, without calling the server or changing the job's
        // status.
        return if (downloadBookPath.isEmpty())
            Observable.just(false)
        else
            Observable.just(job)
                .observeOn(Schedulers.io())
                .map(DownloadSuccessRequestBuilder(job))
                .flatMap(DownloadSuccessSender)
                .map(DownloadSuccessHandler(job, downloadBookPath))
    }

    private class LicenseRequestMapper(private val pk: String) : Function<String, ReqGetDRMLicense?> {

        override fun apply(it: String): ReqGetDRMLicense? {

            // use closes the Realm instance after the lookup, even if the lookup throws.
            return Realm.getDefaultInstance().use { realm ->

                val purchase = DataRepositories.purchase.select(pk, realm)
                // Not found: refresh the realm and look it up again
                val purchaseEntity = purchase ?: run {

                    // refresh brings this Realm up to the latest committed data, so a purchase
                    // written after this instance was opened can still be found. The retry uses
                    // it, which is the same value as pk.
                    realm.refresh()

                    DataRepositories.purchase.select(it, realm)
                }

                // If the purchase is still missing, this yields null.
                purchaseEntity?.run { DownloadManager.makeDrmLicenseData(this) }
            }
        }
    }

    private object LicenseRequestSender : Function<ReqGetDRMLicense?, Observable<ResLicenseDRM>> {
        override fun apply(it: ReqGetDRMLicense): Observable<ResLicenseDRM> {

            return RequestExecutor.request(it)
        }
    }

    private class LicenseResultChecker(private val job: PurchaseDownloadItem?) : Predicate<ResLicenseDRM> {

        override fun test(it: ResLicenseDRM): Boolean {

            return when (val errorCode = it.resultCode) {
                100 -> {

                    // The whole response is kept on the job, not only the license string that the
                    // chain passes on.
                    job?.licenseDRM = it
                    true
                }

                else -> {

                    FirebaseCrashlytics.getInstance().log("getLicense error")

                    // The server's code and message are recorded on the job before the throw, so
                    // the job holds the failure even though the stream ends with
                    // ApiErrors.getError().
                    DownloadManager.setError(job, errorCode.toLong(), it.resultMessage.orEmpty())
                    throw ApiErrors.getError()
                }
            }
        }
    }

    private object LicenseExtractor : Function<ResLicenseDRM, String> {

        override fun apply(it: ResLicenseDRM): String {

            return it.license
        }
    }

    private class DownloadSuccessRequestBuilder(private val job: PurchaseDownloadItem) : Function<PurchaseDownloadItem, ReqDownloadSuccess> {

        override fun apply(it: PurchaseDownloadItem): ReqDownloadSuccess {

            val request = ReqDownloadSuccess()

            Realm.getDefaultInstance().use {

                // If no purchase matches job.pk, the request is still sent, with no data set.
                DataRepositories.purchase.select(job.pk, it)?.let { purchase ->

                    request.setData(
                        purchase.drmType,
                        purchase.orderDetailSeq,
                        purchase.productCode,
                        purchase.productType,
                        purchase.sellerOrderCd,
                        purchase.ebookCode,
                        purchase.saleType,
                        purchase.rentPeriod,
                        purchase.orderSeq,
                        purchase.purchaseListSeq,
                        purchase.userNo
                    )
                }
            }

            return request
        }
    }

    private object DownloadSuccessSender : Function<ReqDownloadSuccess, Observable<ResDownloadSuccess>> {

        override fun apply(it: ReqDownloadSuccess): Observable<ResDownloadSuccess> {

            return RequestExecutor.request(it)
        }
    }

    private class DownloadSuccessHandler(private val job: PurchaseDownloadItem, private val downloadBookPath: String) : Function<ResDownloadSuccess, Boolean> {

        override fun apply(it: ResDownloadSuccess): Boolean {

            return if (it.isSuccess) {

                // The stored record gets the book path first, then the job is marked SUCCESS, then
                // both subjects emit the same job so listeners see the new status.
                DataRepositories.purchase.updateDownloadStatus(job, downloadBookPath)

                job.downloadStatus = DownloadStatus.SUCCESS

                DownloadManager.statusSubject.onNext(job)
                DownloadManager.downloadSubject.onNext(job)

                true

            } else {

                FirebaseCrashlytics.getInstance().log("setDownloadSuccess error")

                // The failure is recorded on the job with a fixed local code, and both subjects
                // still emit so listeners learn of the failure.
                DownloadManager.setError(job, -105L)
                DownloadManager.statusSubject.onNext(job)
                DownloadManager.downloadSubject.onNext(job)

                false
            }
        }
    }
}
