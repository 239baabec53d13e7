/*
 * Wraps the signed-in user's inquiry API as RxJava Observables: the order list, the inquiry list,
 * an inquiry's detail and its messages, and posting, editing, finishing and deleting an inquiry.
 * Each call carries the token given at construction, either through authTokenRequest or as a
 * Bearer Authorization header. Response checks are small Predicate and Function objects that throw
 * an ApiErrors exception when success is false, so a failure reaches the subscriber's onError
 * instead of being dropped quietly. Posting or editing sends the text first, then uploads up to
 * three entries of attachFiles under the inquiry number the server returned. The companion keeps
 * one shared instance per token, so screens share qaType, orderData, attachFiles and detailList.
 */
package app.setting.qa.viewmodel

import android.net.Uri

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.quavolio.ebook.fourth.api.request.ReqDeleteMyQa
import com.quavolio.ebook.fourth.api.request.ReqGetMyQaDetail
import com.quavolio.ebook.fourth.api.request.ReqGetMyQaDetailList
import com.quavolio.ebook.fourth.api.request.ReqInsertMyQaDetail
import com.quavolio.ebook.fourth.api.request.ReqSetFileUpload
import com.quavolio.ebook.fourth.api.request.ReqUpdateMyQaDetail
import com.quavolio.ebook.fourth.api.response.ResEbook
import com.quavolio.ebook.fourth.api.response.ResGetMyOrderList
import com.quavolio.ebook.fourth.api.response.ResGetMyQaDetail
import com.quavolio.ebook.fourth.api.response.ResGetMyQaDetailList
import com.quavolio.ebook.fourth.api.response.ResGetMyQaList
import com.quavolio.ebook.fourth.api.response.ResInsertMyQaDetail

import app.core.http.ApiRequest
import app.core.http.RequestExecutor
import app.core.http.RequestFactory
import app.network.request.ApiErrors
import app.util2.getBytes
import app.util2.getType

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class QaViewModel(val token:String) : ViewModel(){
    /**
     * Pairs a string code with a display title for each inquiry category.
     */
    enum class QaType(val value:String, val title:String){
        EBOOK("46","eBook 문의"),
        BOOK_CLUB("59","크레마클럽 문의")
    }

    var disposeBag = CompositeDisposable()

    var qaType = MutableLiveData<QaType>()
    var orderData = MutableLiveData<OrderInfo>()
    /**
     * Attachments to upload after the next insert or update; only indexes 0 to 2 are ever read, so
     * a fourth entry or later is never sent.
     */
    var attachFiles = mutableListOf<Uri>()
    val detailList = MutableLiveData<List<ResGetMyQaDetailList.MyQa>>()
    // 주문내역 가져와
    fun getMyOrderList() : Observable<ArrayList<ResGetMyOrderList.EbookMyOrder>>{
        // Downstream operators run on the io scheduler, so observers must switch threads before
        // touching views.
        return RequestExecutor.request(
            RequestFactory.authTokenRequest(
                "https://api.ebookstore.example/digital/eBookApp/GetMyOrderList",
                null,
                ApiRequest.HttpMethod.post,
                null,
                token
            ),
            ResGetMyOrderList::class
        )
            .observeOn(Schedulers.io())
            .filter(OrderListFilter)
            .map(OrderListMapper)
    }
    // 주문내역 확인
    object OrderListFilter : Predicate<ResGetMyOrderList>{
        /**
         * Never returns false: a failed response throws, turning the stream into an error instead
         * of an empty one.
         */
        override fun test(it: ResGetMyOrderList): Boolean {
            if(!it.success){
                throw ApiErrors.responseMessage(it.message,it.success)
            }
            return true
        }
    }

    // 주문내역 가져와
    object OrderListMapper : Function<ResGetMyOrderList,ArrayList<ResGetMyOrderList.EbookMyOrder>>{
        override fun apply(it: ResGetMyOrderList): ArrayList<ResGetMyOrderList.EbookMyOrder> {
            // A successful response with no order list is still treated as an error, so
            // subscribers never receive null.
            return it.orderList ?: throw ApiErrors.getResponseDataIsNull()
        }

    }
    /**
     * Kept in orderData so the selected order is shared across screens through the shared
     * instance.
     */
    class OrderInfo(val oderId:String, val oderNo:Int)

    // 리스트 가져와
    fun getMyQaList() : Observable<ArrayList<ResGetMyQaList.EbookMyQa>>{
        return RequestExecutor.request(
            RequestFactory.authTokenRequest(
                "https://api.ebookstore.example/digital/eBookApp/GetMyQaList",
                null,
                ApiRequest.HttpMethod.post,
                null,
                token
            ),
            ResGetMyQaList::class
        )
            .observeOn(Schedulers.io())
            .filter(QaListFilter)
            .map(QaListMapper)
    }
    // 리스트 확인
    object QaListFilter : Predicate<ResGetMyQaList>{
        /**
         * Same contract as OrderListFilter: it throws the server's message on failure and
         * otherwise lets the item through.
         */
        override fun test(it: ResGetMyQaList): Boolean {
            if(!it.success){
                throw ApiErrors.responseMessage(it.message,it.success)
            }
            return true
        }
    }
    // 리스트 확인
    object QaListMapper : Function<ResGetMyQaList,ArrayList<ResGetMyQaList.EbookMyQa>>{
        override fun apply(it: ResGetMyQaList): ArrayList<ResGetMyQaList.EbookMyQa> {
            // A null qaList becomes a data-is-null error; an empty list passes through as an empty
            // result.
            return it.qaList ?: throw ApiErrors.getResponseDataIsNull()
        }
    }

    // 상세문의 요청
    fun getMyQaDetail(aplNo: Int) : Observable<ResGetMyQaDetail>{
       // The number is wrapped in just() so building the request and the later checks run on the
       // io scheduler as part of the stream.
       return Observable.just(aplNo)
            .observeOn(Schedulers.io())
            .map(QaDetailRequestMapper(aplNo))
            .flatMap{RequestExecutor.request<ReqGetMyQaDetail, ResGetMyQaDetail>(it,
                mutableMapOf("Authorization" to "Bearer $token")
            )}
            .map(QaDetailResultMapper)
    }
    // 상세문의 요청 세팅
    class QaDetailRequestMapper(val aplNo:Int) : Function<Int,ReqGetMyQaDetail>{
        /**
         * Uses the number passed to the constructor and ignores the emitted one; in this class
         * both are the same value.
         */
        override fun apply(it: Int): ReqGetMyQaDetail {
            val req = ReqGetMyQaDetail()
            req.aplNo = aplNo
            return req
        }
    }
    // 상세문의 요청
    object QaDetailResultMapper : Function<ResGetMyQaDetail,ResGetMyQaDetail>{
        /**
         * Returns the response unchanged when success is true, so the caller gets the full detail
         * object.
         */
        override fun apply(it: ResGetMyQaDetail): ResGetMyQaDetail {
            if(!it.success){
                throw ApiErrors.responseMessage(it.message,it.success)
            }
            return it
        }
    }

    // 문의내용 리스트 가져오기 요청
    fun getMyQaDetailList(aplNo:Int): Observable<Boolean> {
        return Observable.just(aplNo)
            .observeOn(Schedulers.io())
            .map(QaDetailListRequestMapper(aplNo))
            .flatMap{RequestExecutor.request<ReqGetMyQaDetailList, ResGetMyQaDetailList>(it,
                mutableMapOf("Authorization" to "Bearer $token")
            )}
            .map {
                // Only a successful, non-empty list updates detailList; on either error branch the
                // previous value stays in place.
                when{
                    // Unlike the other checks, a failure here yields a generic error and does not
                    // carry the server's message.
                    !it.success -> throw ApiErrors.getResponseFailWithUnknownProblem()
                    it.qaList.isNullOrEmpty() -> throw ApiErrors.getResponseDataIsNull()
                    else -> {
                        // postValue is used because this runs on an io thread; observers receive
                        // the list later on the main thread, and the stream itself only emits
                        // true.
                        detailList.postValue(it.qaList)
                        true
                    }
                }
            }
    }

    // 상세문의 요청 세팅
    class QaDetailListRequestMapper(val aplNo:Int) : Function<Int,ReqGetMyQaDetailList>{
        override fun apply(it: Int): ReqGetMyQaDetailList {
            val req = ReqGetMyQaDetailList()
            req.aplNo = aplNo
            return req
        }
    }

    // 문의내용 달기 요청
    fun insertMyQaDetail(data: ReqInsertMyQaDetail) : Observable<Boolean>{
        // Two requests in sequence: the text is inserted first, and only if it succeeds is the
        // file upload sent, tagged with the returned inquiry number.
        return Observable.just(data)
            .observeOn(Schedulers.io())
            .flatMap{RequestExecutor.request<ReqInsertMyQaDetail, ResInsertMyQaDetail>(it,
                mutableMapOf("Authorization" to "Bearer $token")
            )}
            .filter(InsertQaFilter)
            .flatMap{
                // 받은 문의번호로 첨부파일(최대 3개) 업로드
                val apiRequest = ReqSetFileUpload()
                // The inquiry number comes from the insert response, not from the request data, so
                // the upload is tied to the record the server created.
                apiRequest.aplNo = RequestBody.create(MediaType.parse("multipart/form-data"), it.aplNo.toString())
                // attachFiles is read when this step runs, after the insert response, not when
                // insertMyQaDetail is called. With two URIs, for example, file0 and file1 are set
                // and file2 stays unset.
                val file0 = attachFiles.getOrNull(0)
                if(file0 != null){
                    // The media type comes from each URI, but every part is sent under the fixed
                    // name fileN.jpg for its slot.
                    val reqBody = RequestBody.create(MediaType.parse(file0.getType()), file0.getBytes())
                    apiRequest.file0 = MultipartBody.Part.createFormData("file0","file0.jpg",reqBody)
                }
                val file1 = attachFiles.getOrNull(1)
                if(file1 != null){
                    val reqBody = RequestBody.create(MediaType.parse(file1.getType()), file1.getBytes())
                    apiRequest.file1 = MultipartBody.Part.createFormData("file1","file1.jpg",reqBody)
                }
                val file2 = attachFiles.getOrNull(2)
                if(file2 != null){
                    val reqBody = RequestBody.create(MediaType.parse(file2.getType()), file2.getBytes())
                    apiRequest.file2 = MultipartBody.Part.createFormData("file2","file2.jpg",reqBody)
                }
                // The upload is sent even when attachFiles is empty, carrying only the inquiry
                // number.
                RequestExecutor.request<ReqSetFileUpload, ResEbook>(apiRequest,
                    mutableMapOf("Authorization" to "Bearer $token"))
            }
            .map(InsertQaMapper)
    }
    // 문의내용 달기 요청 확인
    object InsertQaFilter : Predicate<ResInsertMyQaDetail>{
        /**
         * Throwing here stops the stream before any upload is attempted.
         */
        override fun test(it: ResInsertMyQaDetail): Boolean {
            if(!it.success){
                throw ApiErrors.responseMessage(it.message,it.success)
            }
            return true
        }
    }
    // 문의내용 달기 요청 결과
    object InsertQaMapper : Function<ResEbook,Boolean>{
        /**
         * The final Boolean reflects the upload's success; the text request has already passed
         * InsertQaFilter by this point.
         */
        override fun apply(it: ResEbook): Boolean {
            if(!it.success){
                throw ApiErrors.responseMessage(it.message,it.success)
            }
            return true
        }
    }

    // 문의내용 수정 요청
    fun updateMyQaDetail(data: ReqUpdateMyQaDetail) : Observable<Boolean>{
        // Follows the same two-step flow as insertMyQaDetail, and the update response is read as a
        // ResInsertMyQaDetail to get the inquiry number for the upload.
        return Observable.just(data)
            .observeOn(Schedulers.io())
            .flatMap{RequestExecutor.request<ReqUpdateMyQaDetail, ResInsertMyQaDetail>(it,
                mutableMapOf("Authorization" to "Bearer $token")
            )}
            .filter(UpdateQaFilter)
            .flatMap{
                // 받은 문의번호로 첨부파일(최대 3개) 업로드
                val apiRequest = ReqSetFileUpload()
                // As with insert, the upload uses the inquiry number from the update response.
                apiRequest.aplNo = RequestBody.create(MediaType.parse("multipart/form-data"), it.aplNo.toString())
                val file0 = attachFiles.getOrNull(0)
                if(file0 != null){
                    val reqBody = RequestBody.create(MediaType.parse(file0.getType()), file0.getBytes())
                    apiRequest.file0 = MultipartBody.Part.createFormData("file0","file0.jpg",reqBody)
                }
                val file1 = attachFiles.getOrNull(1)
                if(file1 != null){
                    val reqBody = RequestBody.create(MediaType.parse(file1.getType()), file1.getBytes())
                    apiRequest.file1 = MultipartBody.Part.createFormData("file1","file1.jpg",reqBody)
                }
                val file2 = attachFiles.getOrNull(2)
                if(file2 != null){
                    val reqBody = RequestBody.create(MediaType.parse(file2.getType()), file2.getBytes())
                    apiRequest.file2 = MultipartBody.Part.createFormData("file2","file2.jpg",reqBody)
                }
                RequestExecutor.request<ReqSetFileUpload, ResEbook>(apiRequest,
                    mutableMapOf("Authorization" to "Bearer $token"))
            }
            .map(UpdateQaMapper)
    }
    // 문의내용 수정 요청 확인
    object UpdateQaFilter : Predicate<ResInsertMyQaDetail>{
        /**
         * A failed update throws with the server's message, so no files are uploaded.
         */
        override fun test(it: ResInsertMyQaDetail): Boolean {
            if(!it.success){
                throw ApiErrors.responseMessage(it.message,it.success)
            }
            return true
        }
    }
    // 문의내용 수정 요청 결과
    object UpdateQaMapper : Function<ResEbook,Boolean>{
        /**
         * Success of the whole update is judged only by this upload response.
         */
        override fun apply(it: ResEbook): Boolean {
            if(!it.success){
                throw ApiErrors.responseMessage(it.message,it.success)
            }
            return true
        }
    }

    // 문의하기 처리 끝
    fun updateQaProc(): Observable<ResEbook> {
        // No success check is applied, so the subscriber receives the raw response and must
        // inspect success itself.
        return RequestExecutor.request(
            RequestFactory.authTokenRequest(
                "https://api.ebookstore.example/digital/eBookApp/updateQaProc",
                null,
                ApiRequest.HttpMethod.post,
                null,
                token),
            ResEbook::class)
            .observeOn(Schedulers.io())
    }

    class DeleteQaRequestMapper(val aplNo: Int) : Function<Int,ReqDeleteMyQa>{
        override fun apply(it: Int): ReqDeleteMyQa {
            return ReqDeleteMyQa().apply {
                // The qualified this is needed because, inside apply, a plain this.aplNo would
                // refer to the request's own field, not the mapper's.
                this.aplNo = this@DeleteQaRequestMapper.aplNo
            }
        }
    }

    object DeleteQaResultMapper : Function<ResEbook,Boolean>{
        /**
         * A failed delete throws with the server's message; otherwise the stream emits true.
         */
        override fun apply(it: ResEbook): Boolean {
            if(!it.success){
                throw ApiErrors.responseMessage(it.message,it.success)
            }
            return true
        }

    }


    fun deleteMyQa(aplNo : Int) : Observable<Boolean>{
        // Same pattern as getMyQaDetail: the number travels through just() so the request is built
        // on the io scheduler.
        return Observable.just(aplNo)
            .observeOn(Schedulers.io())
            .map(DeleteQaRequestMapper(aplNo))
            .flatMap{RequestExecutor.request<ReqDeleteMyQa, ResEbook>(it,
                mutableMapOf("Authorization" to "Bearer $token")
            )}
            .map(DeleteQaResultMapper)
    }

    companion object{
        /**
         * Written only through create, so callers can read the shared instance but cannot set it.
         */
        var instance :QaViewModel? = null
            private set
        /**
         * Later calls with the same token return the same instance; a different token replaces
         * it with a new instance that uses that token.
         */
        fun create(token:String) : QaViewModel {
            if(instance == null || instance?.token != token){
                instance = QaViewModel(token)
            }
            // The cast is needed because instance is a mutable nullable property and is not
            // smart-cast after the assignment.
            return instance as QaViewModel
        }
        /**
         * Resets shared state but keeps the instance and its token. The LiveData fields become
         * null asynchronously, while attachFiles empties at once.
         */
        fun clear(){
            instance?.qaType?.postValue(null)
            instance?.orderData?.postValue(null)
            instance?.attachFiles?.clear()
            instance?.detailList?.postValue(null)
        }
    }
}
