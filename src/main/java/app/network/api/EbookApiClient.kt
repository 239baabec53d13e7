/*
 * Turns app requests into Retrofit calls over one shared OkHttp client and returns each response
 * as an RxJava Observable. The methods that take an ApiRequest pick one of three untyped service
 * interfaces and send form fields or a JSON body according to the HTTP method. A nested Function
 * class then maps the raw response into a map, a typed object, XML or a string. The requestObject
 * overloads instead switch on the request's runtime class and call the matching EbookApiService
 * method, through a Retrofit built with a Gson converter on each call. Every path uses the
 * companion's client, so its timeouts, TLS setup and interceptors apply to all calls.
 */
package app.network.api

import com.quavolio.ebook.fourth.api.request.ReqAnnotationSyncUp
import com.quavolio.ebook.fourth.api.request.ReqBookClubCouponInsert
import com.quavolio.ebook.fourth.api.request.ReqBookshelfSync
import com.quavolio.ebook.fourth.api.request.ReqDeleteMyQa
import com.quavolio.ebook.fourth.api.request.ReqDeleteMyReview
import com.quavolio.ebook.fourth.api.request.ReqDeviceBookClubCouponInsert
import com.quavolio.ebook.fourth.api.request.ReqDownloadSuccess
import com.quavolio.ebook.fourth.api.request.ReqEbookAppLogin
import com.quavolio.ebook.fourth.api.request.ReqEbookBookClubUserInfo
import com.quavolio.ebook.fourth.api.request.ReqEbookReadList
import com.quavolio.ebook.fourth.api.request.ReqGetAwordReviewInfo
import com.quavolio.ebook.fourth.api.request.ReqGetAwordReviewList
import com.quavolio.ebook.fourth.api.request.ReqGetAwordReviewMoreList
import com.quavolio.ebook.fourth.api.request.ReqGetBestSeller
import com.quavolio.ebook.fourth.api.request.ReqGetContentsText
import com.quavolio.ebook.fourth.api.request.ReqGetDRMLicense
import com.quavolio.ebook.fourth.api.request.ReqGetEbookFinishInfo
import com.quavolio.ebook.fourth.api.request.ReqGetEbookFlatRateList
import com.quavolio.ebook.fourth.api.request.ReqGetLifePurchaseCalendar
import com.quavolio.ebook.fourth.api.request.ReqGetLifeReadCalendar
import com.quavolio.ebook.fourth.api.request.ReqGetLoginPurchaseList
import com.quavolio.ebook.fourth.api.request.ReqGetMyQaDetail
import com.quavolio.ebook.fourth.api.request.ReqGetMyQaDetailList
import com.quavolio.ebook.fourth.api.request.ReqGetMyReviewList
import com.quavolio.ebook.fourth.api.request.ReqGetNoteBookDetailList
import com.quavolio.ebook.fourth.api.request.ReqGetNoteBookList
import com.quavolio.ebook.fourth.api.request.ReqGetNoteDateList
import com.quavolio.ebook.fourth.api.request.ReqGetOneTimeAuthNumber
import com.quavolio.ebook.fourth.api.request.ReqGetOneTimeAuthStatus
import com.quavolio.ebook.fourth.api.request.ReqGetPurchaseList
import com.quavolio.ebook.fourth.api.request.ReqGetPurchaseSelect
import com.quavolio.ebook.fourth.api.request.ReqGetReadBookGoal
import com.quavolio.ebook.fourth.api.request.ReqGetReadBookGoalMore
import com.quavolio.ebook.fourth.api.request.ReqGetTasteBookList
import com.quavolio.ebook.fourth.api.request.ReqGetTasteCategoryList
import com.quavolio.ebook.fourth.api.request.ReqGetUserBlogInfo
import com.quavolio.ebook.fourth.api.request.ReqGetUserFlatRateList
import com.quavolio.ebook.fourth.api.request.ReqHiddenProduct
import com.quavolio.ebook.fourth.api.request.ReqInsertMyQaDetail
import com.quavolio.ebook.fourth.api.request.ReqInsertMyReview
import com.quavolio.ebook.fourth.api.request.ReqLotReadingCategory
import com.quavolio.ebook.fourth.api.request.ReqRdAuthorBookList
import com.quavolio.ebook.fourth.api.request.ReqReviewLike
import com.quavolio.ebook.fourth.api.request.ReqSetEbookB2bNotify
import com.quavolio.ebook.fourth.api.request.ReqSetEbookCalendarImage
import com.quavolio.ebook.fourth.api.request.ReqSetFileUpload
import com.quavolio.ebook.fourth.api.request.ReqSetReadBookGoal
import com.quavolio.ebook.fourth.api.request.ReqSetTasteCategoryList
import com.quavolio.ebook.fourth.api.request.ReqSetVersionUpdate
import com.quavolio.ebook.fourth.api.request.ReqTypingErrorReport
import com.quavolio.ebook.fourth.api.request.ReqUpdateMyQaDetail
import com.quavolio.ebook.fourth.api.request.ReqUserDeviceAuth
import com.quavolio.ebook.fourth.api.request.ReqUserDeviceCheck
import com.quavolio.ebook.fourth.api.request.ReqUserDeviceDelete
import com.quavolio.ebook.fourth.api.request.ReqUserDeviceUpdate
import com.quavolio.ebook.fourth.api.request.RequestCremaCouponRegist

import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.functions.Function

import app.core.http.ApiRequest
import app.core.http.ApiResponse
import app.network.request.ApiErrors
import app.core.http.ShopServer
import app.util2.toJson

import java.io.InputStreamReader
import java.util.concurrent.TimeUnit

import kotlin.reflect.KClass

import okhttp3.logging.HttpLoggingInterceptor

import okhttp3.ConnectionSpec
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.TlsVersion

import org.simpleframework.xml.core.Persister

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url

/**
 * Implements NetworkRequest and keeps no instance state; everything shared lives in the companion
 * object.
 */
class EbookApiClient: NetworkRequest {

    /**
     * Sends form-encoded fields and decodes the JSON response with Gson into classOfT.
     */
    override fun <T : Any> requestFormObject(request: ApiRequest, classOfT: KClass<T>): Observable<T> {
        // The URL goes through @Url. An absolute URL from absoluteString replaces the builder's
        // base URL, while a relative one would be resolved against that base.
        val absoluteURL = request.absoluteString()
        // A new Retrofit and service proxy is built on every call. No converter factory is needed
        // because MapApiService only returns Response<ResponseBody>, which Retrofit handles by
        // itself.
        val service = Retrofit.Builder()
            .baseUrl("https://service.example/")
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .build()
            .create(MapApiService::class.java)
        // The cast checks only that parameters is a Map, because generic types are erased.
        // Retrofit's default string conversion turns each value into a form field value.
        val parameter = request.parameters as Map<String, Any>
        // The when covers all four HttpMethod cases. getRequest takes no parameter map, so a GET
        // sends only what the URL and headers carry.
        val responseObservable = when (request.method) {
            ApiRequest.HttpMethod.post -> service.postRequest(absoluteURL, parameter, request.headers)
            ApiRequest.HttpMethod.get -> service.getRequest(absoluteURL, request.headers)
            ApiRequest.HttpMethod.delete -> service.deleteRequest(absoluteURL, parameter, request.headers)
            ApiRequest.HttpMethod.put -> service.putRequest(absoluteURL, parameter, request.headers)
        }

        // observeOn moves the Gson mapping onto the io scheduler instead of the OkHttp thread that
        // emits the response under createAsync.
        return responseObservable
            .observeOn(Schedulers.io())
            .map(TypedBodyMapper(classOfT))
    }

    /**
     * Sends the parameters as a JSON body and yields the status, URL and headers together with the
     * body parsed as a generic map.
     */
    override fun requestJSON(request: ApiRequest): Observable<Pair<ApiResponse, Map<String, Any>>> {
        val absoluteURL = request.absoluteString()
        val service = Retrofit.Builder()
            .baseUrl("https://service.example/")
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .build()
            .create(BodyApiService::class.java)
        // params turns null parameters into an empty body and anything else into JSON. The same
        // body is then used for POST, PUT and DELETE, and ignored for GET.
        val data = params(request.parameters)
        val responseObservable = when (request.method) {
            ApiRequest.HttpMethod.post -> service.postRequest(absoluteURL, data, request.headers)
            ApiRequest.HttpMethod.get -> service.getRequest(absoluteURL, request.headers)
            ApiRequest.HttpMethod.delete -> service.deleteRequest(absoluteURL, data, request.headers)
            ApiRequest.HttpMethod.put -> service.putRequest(absoluteURL, data, request.headers)
        }

        // MapResponseParser receives the absolute URL so it can record it in the ApiResponse
        // metadata.
        return responseObservable
            .observeOn(Schedulers.io())
            .map(MapResponseParser(absoluteURL))
    }

    /**
     * Uses the same transport as requestJSON, but TypedJsonMapper decodes the body straight into
     * classOfT instead of a map.
     */
    override fun <T : Any> requestJsonObject(request: ApiRequest, classOfT: KClass<T>): Observable<T> {
        val absoluteURL = request.absoluteString()
        val service = Retrofit.Builder()
            .baseUrl("https://service.example/")
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .build()
            .create(BodyApiService::class.java)
        val data = params(request.parameters)
        val responseObservable = when (request.method) {
            ApiRequest.HttpMethod.post -> service.postRequest(absoluteURL, data, request.headers)
            ApiRequest.HttpMethod.get -> service.getRequest(absoluteURL, request.headers)
            ApiRequest.HttpMethod.delete -> service.deleteRequest(absoluteURL, data, request.headers)
            ApiRequest.HttpMethod.put -> service.putRequest(absoluteURL, data, request.headers)
        }

        return responseObservable
            .observeOn(Schedulers.io())
            .map(TypedJsonMapper(classOfT))
    }

    // Each request type is sent to its own endpoint of the typed service
    @Suppress("UNCHECKED_CAST")
    override fun <T, U> requestJsonObject(requestObject: T): Observable<U> {
        // Each branch builds a fresh Gson-enabled Retrofit for the host that request uses, then
        // calls the service method for the same request class. The U cast only checks that the
        // result is an Observable, so the caller's U must match that method's element type, or a
        // ClassCastException appears later where items are used. A request class with no branch
        // throws retrofitNotImplementedObject at call time instead of emitting an error.
        return when(requestObject) {
            is ReqGetLifeReadCalendar -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doGetSyncEbookReadList(requestObject) as Observable<U>
            is ReqGetLifePurchaseCalendar -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doGetEbookCalPurchaseList(requestObject) as Observable<U>
            is ReqSetEbookCalendarImage -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doInsertEbookCalImage(requestObject) as Observable<U>
            is ReqGetReadBookGoal -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doSelectUserReadTarget(requestObject) as Observable<U>
            is ReqGetReadBookGoalMore -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doSelectUserReadTargetMore(requestObject) as Observable<U>
            is ReqSetReadBookGoal -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doInserteBookUserTarget(requestObject) as Observable<U>
            is ReqRdAuthorBookList -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doSelectUserReadAuthorList(requestObject) as Observable<U>
            is ReqLotReadingCategory -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doSelectUserReadDispList(requestObject) as Observable<U>
            is ReqGetNoteBookList -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doGetUserNoteList(requestObject) as Observable<U>
            is ReqGetNoteBookDetailList -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doGetUserNoteDetailList(requestObject) as Observable<U>
            is ReqGetNoteDateList -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doGetUserNoteDateList(requestObject) as Observable<U>
            is ReqGetUserFlatRateList -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doGetUserFlatRateList(requestObject) as Observable<U>
            is ReqGetEbookFlatRateList -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doGetEbookFlatRateList(requestObject) as Observable<U>
            is ReqGetPurchaseSelect -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doGetPurchaseSelect(requestObject) as Observable<U>
            is ReqUserDeviceCheck -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doCheckDevice(requestObject) as Observable<U>
            is ReqUserDeviceDelete -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doDeleteDevice(requestObject) as Observable<U>
            is ReqUserDeviceUpdate -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doUpdateDevice(requestObject) as Observable<U>
            is ReqUserDeviceAuth -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doAuthDevice(requestObject) as Observable<U>
            is ReqGetPurchaseList -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doGetPurchaseList(requestObject) as Observable<U>
            is ReqHiddenProduct -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doHideProduct(requestObject) as Observable<U>
            is ReqBookshelfSync -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doSyncBookshelf(requestObject) as Observable<U>
            is ReqAnnotationSyncUp -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doSyncAnnotation(requestObject) as Observable<U>
            is ReqGetDRMLicense -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doGetDRMLicense(requestObject) as Observable<U>
            is ReqGetLoginPurchaseList -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doGetLoginPurchaseList(requestObject) as Observable<U>
            is RequestCremaCouponRegist -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doCremaCouponRegist(requestObject) as Observable<U>
            is ReqSetVersionUpdate -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doSetVersionUpdate(requestObject) as Observable<U>
            is ReqGetOneTimeAuthNumber -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doSGetOneTimeAuthNumber(requestObject) as Observable<U>
            is ReqGetOneTimeAuthStatus -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doSGetOneTimeAuthStatus(requestObject) as Observable<U>
            is ReqTypingErrorReport -> getService(
                getClient(
                    "https://tracker.example",
                    okHttpClient
                )
            ).doReportErrorTyping(requestObject) as Observable<U>
            is ReqEbookReadList -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doEbookReadList(requestObject) as Observable<U>
            is ReqGetBestSeller -> getService(
                getClient(
                    "https://gateway.example/digital/",
                    okHttpClient
                )
            ).doGetBestSeller(requestObject) as Observable<U>
            is ReqDownloadSuccess -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doDownloadSuccess(requestObject) as Observable<U>
            is ReqGetContentsText -> getService(
                getClient(
                    "https://service.example/",
                    okHttpClient
                )
            ).doGetContentsText(requestObject) as Observable<U>
            is ReqSetEbookB2bNotify -> getService(
                getClient(
                    "https://gateway.example/digital/",
                    okHttpClient
                )
            ).doSetEbookB2bNotify(requestObject) as Observable<U>
            else -> throw ApiErrors.retrofitNotImplementedObject
        }
    }

    /**
     * Works like the overload above, but every branch targets the gateway host and passes the
     * nullable headers on as given.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T, U> requestJsonObject(requestObject: T, headers: Map<String, String>?): Observable<U> {
        // ReqSetFileUpload is the one branch that passes fields of the request, aplNo and the
        // results of getFile0 to getFile2, instead of the request object itself.
        return when(requestObject) {
            is ReqEbookAppLogin -> getService(
                getClient(
                    "https://gateway.example/digital/",
                    okHttpClient
                )
            ).doEbookAppLogin(requestObject, headers ) as Observable<U>
            is ReqGetAwordReviewList -> getService(
                getClient(
                    "https://gateway.example/digital/",
                    okHttpClient
                )
            ).doGetAwordReviewList(requestObject, headers) as Observable<U>
            is ReqGetAwordReviewMoreList -> getService(
                getClient(
                    "https://gateway.example/digital/",
                    okHttpClient
                )
            ).doGetAwordReviewMoreList(requestObject, headers) as Observable<U>
            is ReqGetAwordReviewInfo -> getService(
                getClient(
                    "https://gateway.example/digital/",
                    okHttpClient
                )
            ).doGetAwordReviewInfo(requestObject, headers) as Observable<U>
            is ReqGetTasteCategoryList -> getService(
                getClient(
                    "https://gateway.example/digital/",
                    okHttpClient
                )
            ).doGetTasteCategoryList(requestObject, headers) as Observable<U>
            is ReqSetTasteCategoryList -> getService(
                getClient(
                    "https://gateway.example/digital/",
                    okHttpClient
                )
            ).doSetTasteCategoryList(requestObject, headers) as Observable<U>
            is ReqGetTasteBookList -> getService(
                getClient(
                    "https://gateway.example/digital/",
                    okHttpClient
                )
            ).doGetTasteBookList(requestObject, headers) as Observable<U>
            is ReqInsertMyQaDetail -> getService(
                getClient(
                    "https://gateway.example/digital/",
                    okHttpClient
                )
            ).doInsertMyQaDetail(requestObject, headers) as Observable<U>
            is ReqSetFileUpload -> getService(
                getClient(
                    "https://gateway.example/digital/",
                    okHttpClient
                )
            ).doSetFileUpload(headers, requestObject.aplNo, requestObject.getFile0(), requestObject.getFile1(), requestObject.getFile2()) as Observable<U>
            is ReqGetMyQaDetailList -> getService(
                getClient(
                    "https://gateway.example/digital/",
                    okHttpClient
                )
            ).doGetMyQaDetailList(requestObject, headers) as Observable<U>
            is ReqDeleteMyQa -> getService(
                getClient(
                    "https://gateway.example/digital/",
                    okHttpClient
                )
            ).doDeleteMyQa(requestObject, headers) as Observable<U>
            is ReqGetMyQaDetail -> getService(
                getClient(
                    "https://gateway.example/digital/",
                    okHttpClient
                )
            ).doGetMyQaDetail(requestObject, headers) as Observable<U>
            is ReqUpdateMyQaDetail -> getService(
                getClient(
                    "https://gateway.example/digital/",
                    okHttpClient
                )
            ).doUpdateMyQaDetail(requestObject, headers) as Observable<U>
            is ReqGetMyReviewList -> getService(
                getClient(
                    "https://gateway.example/digital/",
                    okHttpClient
                )
            ).doGetMyReviewList(requestObject, headers) as Observable<U>
            is ReqDeleteMyReview -> getService(
                getClient(
                    "https://gateway.example/digital/",
                    okHttpClient
                )
            ).doDeleteMyReview(requestObject, headers) as Observable<U>
            is ReqReviewLike -> getService(
                getClient(
                    "https://gateway.example/digital/",
                    okHttpClient
                )
            ).doReviewLike(requestObject, headers) as Observable<U>
            is ReqGetUserBlogInfo -> getService(
                getClient(
                    "https://gateway.example/digital/",
                    okHttpClient
                )
            ).doGetUserBlogInfo(requestObject, headers) as Observable<U>
            is ReqInsertMyReview -> getService(
                getClient(
                    "https://gateway.example/digital/",
                    okHttpClient
                )
            ).doInsertMyReview(requestObject, headers) as Observable<U>
            is ReqGetEbookFinishInfo -> getService(
                getClient(
                    "https://gateway.example/digital/",
                    okHttpClient
                )
            ).doGetEbookFinishInfo(requestObject, headers) as Observable<U>
            is ReqEbookBookClubUserInfo -> getService(
                getClient(
                    "https://gateway.example/digital/",
                    okHttpClient
                )
            ).doBookClubUserInfo(requestObject, headers) as Observable<U>
            else -> throw ApiErrors.retrofitNotImplementedObject
        }
    }

    /**
     * The caller supplies a URL, which each branch passes to its service method along with the
     * request and headers. Only the two coupon insert request classes are handled; any other class
     * throws at call time.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T, U> requestJsonObject(url: String, headers: Map<String, String>?,  requestObject: T): Observable<U> {
        return when(requestObject) {
            is ReqBookClubCouponInsert -> getService(
                getClient(
                    "https://gateway.example/digital/",
                    okHttpClient
                )
            ).doBookClubCoupInsert(url, requestObject, headers) as Observable<U>
            is ReqDeviceBookClubCouponInsert -> getService(
                getClient(
                    "https://gateway.example/digital/",
                    okHttpClient
                )
            ).doDeviceBookClubCoupInsert(url, requestObject, headers) as Observable<U>
            else -> throw ApiErrors.retrofitNotImplementedObject
        }
    }

    /**
     * Form-encoded like requestFormObject, but the body comes back as text together with the
     * status, URL and every header value.
     */
    override fun requestString(request: ApiRequest): Observable<Pair<ApiResponse, String>> {
        val service = Retrofit.Builder()
            .baseUrl("https://service.example/")
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .build()
            .create(MapApiService::class.java)
        // This cast is unchecked in the same way as in requestFormObject, and GET again drops the
        // map.
        val parameter = request.parameters as Map<String, Any>
        val responseObservable = when (request.method) {
            ApiRequest.HttpMethod.post -> service.postRequest(request.absoluteString(), parameter, request.headers)
            ApiRequest.HttpMethod.get -> service.getRequest(request.absoluteString(), request.headers)
            ApiRequest.HttpMethod.delete -> service.deleteRequest(request.absoluteString(), parameter, request.headers)
            ApiRequest.HttpMethod.put -> service.putRequest(request.absoluteString(), parameter, request.headers)
        }

        // StringResponseMapper holds the whole request so it can call absoluteString again when
        // building the metadata.
        return responseObservable
                .observeOn(Schedulers.io())
                .map(StringResponseMapper(request))
    }

    /**
     * Sends form fields and decodes an XML response into type with Simple XML.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> requestXmlObject(request: ApiRequest, type: Class<T>): Observable<T> {
        // The Retrofit is kept in a variable because XmlBodyMapper needs it to obtain its
        // converter.
        val retrofit = Retrofit.Builder()
            .baseUrl("https://service.example/")
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .build()
        val service = retrofit
            .create(FormApiService::class.java)
        val parameter = request.parameters as Map<String, Any>
        val responseObservable = when (request.method) {
            ApiRequest.HttpMethod.post -> service.postRequest(request.absoluteString(), parameter, request.headers)
            ApiRequest.HttpMethod.get -> service.getRequest(request.absoluteString(), request.headers)
            ApiRequest.HttpMethod.delete -> service.deleteRequest(request.absoluteString(), parameter, request.headers)
            ApiRequest.HttpMethod.put -> service.putRequest(request.absoluteString(), parameter, request.headers)
        }

        // Unlike the JSON paths there is no observeOn here, so XML parsing runs on whichever
        // thread emits the response.
        return responseObservable
            .map(XmlBodyMapper(type, retrofit))
    }

    /**
     * Rejects failed statuses, copies the headers, takes the charset from Content-Type and parses
     * the body with Gson into a map paired with ApiResponse metadata.
     */
    class MapResponseParser(val url: String) : Function<Response<ResponseBody>, Pair<ApiResponse, Map<String, Any>>> {
        override fun apply(rawResponse: Response<ResponseBody>): Pair<ApiResponse, Map<String, Any>> {
            // A non-2xx status throws with the HTTP message and code before the body is touched.
            // Retrofit leaves body() null in that case anyway.
            if (!rawResponse.isSuccessful) {
                throw ApiErrors.responseMessage(rawResponse.message(), rawResponse.code())
            }
            val body: ResponseBody = rawResponse.body() ?: throw ApiErrors.responseDataIsNull
            val responseData = body.source() ?:  throw ApiErrors.responseDataIsNull
            val inputStream = responseData.inputStream() ?:  throw ApiErrors.responseDataIsNull
            // Keeps one value per header name. A header repeated in the response keeps only the
            // value OkHttp's get returns, which is the last one.
            val responseHeader = mutableMapOf<String, String>()
            // This is the fallback charset. For example, Content-Type "application/json;
            // charset=ISO-8859-1" switches decoding to ISO-8859-1, while plain "application/json"
            // keeps utf-8.
            var encoding = "utf-8"
            rawResponse.headers().let {
                val names = it.names()
                names.forEach { name ->
                    val value = it.get(name)
                    if (value != null) {
                        responseHeader[name] = value
                        // The name match ignores case, so "content-type" also counts. If the media
                        // type cannot be parsed, parse returns null and the current encoding
                        // stays.
                        if (name.equals("Content-Type", ignoreCase = true))
                            encoding = MediaType.parse(value)?.charset()?.name() ?: encoding
                    }
                }
            }
            try {
                // Gson with a raw Map target builds nested maps and lists and reads every JSON
                // number as a Double, so {"count":3} gives 3.0 for count. An empty body makes
                // fromJson return null, and the non-null cast then throws.
                val element: Map<String, Any> = Gson().fromJson(InputStreamReader(inputStream, encoding), MutableMap::class.java) as Map<String, Any>
                val metaData = ApiResponse(rawResponse.code(), url, responseHeader)
                return metaData to element
            } finally {
                inputStream.close()
            }
        }
    }

    /**
     * Decodes a JSON body into classOfT. There is no status check, but Retrofit gives a null body
     * for a non-2xx response, and that null is turned into an error carrying the HTTP message and
     * code.
     */
    class TypedBodyMapper<T : Any>(val classOfT: KClass<T>) : Function<Response<ResponseBody>, T> {
        override fun apply(rawResponse: Response<ResponseBody>): T {
            val body = rawResponse.body() ?: throw ApiErrors.responseMessage(rawResponse.message(), rawResponse.code())
            // use closes the body after parsing or on failure. InputStreamReader without a charset
            // decodes with the platform default, not with the charset Content-Type names.
            return body.use { Gson().fromJson(InputStreamReader(it.byteStream()), classOfT.java) }
        }

    }

    class XmlBodyMapper<T : Any>(val type: Class<T>, val retrofit: Retrofit) : Function<Response<ResponseBody>, T> {
        @Suppress("UNCHECKED_CAST")
        override fun apply(rawResponse: Response<ResponseBody>): T {
            val strategy = org.simpleframework.xml.convert.AnnotationStrategy()
            val persister = Persister(strategy)
            val convertFactory = SimpleXmlConverterFactory.create(persister)
            // Asking the factory directly gives Simple XML's Retrofit body converter for type,
            // outside any Retrofit call chain, with no extra annotations.
            val converter = convertFactory.responseBodyConverter(type, emptyArray(), retrofit)
            val bodyData = rawResponse.body()
            return converter?.convert(bodyData) as T
        }
    }

    /**
     * Decodes the body the same way as TypedBodyMapper, including the null-body error for failed
     * statuses. requestJsonObject uses it for JSON-body requests.
     */
    class TypedJsonMapper<T : Any>(val classOfT: KClass<T>) : Function<Response<ResponseBody>, T> {
        override fun apply(rawResponse: Response<ResponseBody>): T {
            val body = rawResponse.body() ?: throw ApiErrors.responseMessage(rawResponse.message(), rawResponse.code())
            return body.use { Gson().fromJson(InputStreamReader(it.byteStream()), classOfT.java) }
        }
    }

    /**
     * Pairs the status, the request's URL and the headers as a multimap with the body text. Unlike
     * MapResponseParser, repeated headers keep all their values.
     */
    class StringResponseMapper(val request:ApiRequest) : Function<Response<ResponseBody>, Pair<ApiResponse, String>> {
        override fun apply(rawResponse: Response<ResponseBody>): Pair<ApiResponse, String> {
            val responseHeader = rawResponse.headers()
            val responseMetaData = ApiResponse(
                rawResponse.code(),
                request.absoluteString(),
                responseHeader.toMultimap()
            )
            // bytes reads the whole body into memory and closes it. A null body, as Retrofit gives
            // for a non-2xx status, throws with the HTTP message and code.
            val responseData = (rawResponse.body() ?: throw ApiErrors.responseMessage(rawResponse.message(), rawResponse.code())).bytes()
            // The body is decoded as UTF-8 no matter which charset Content-Type names.
            val responseString = String(responseData, Charsets.UTF_8)
            return responseMetaData to responseString
        }
    }

    /**
     * Holds the single OkHttpClient that every service in the class uses, plus helpers that build
     * JSON bodies and typed services.
     */
    companion object {

        /**
         * Starts from COMPATIBLE_TLS and limits the protocol versions to TLS 1.0 through 1.2.
         */
        @JvmField
        val connectionSpec = ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                .tlsVersions(
                        TlsVersion.TLS_1_0,
                        TlsVersion.TLS_1_1,
                        TlsVersion.TLS_1_2
                )
                .build()
        /**
         * Every Retrofit in this class is given this instance, so they share its connection pool
         * and dispatcher. CLEARTEXT in connectionSpecs also lets plain http URLs through.
         * Interceptors run in the order they are added, so the logger sees each request after
         * ShopServer.interceptor has handled it.
         */
        @JvmField
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .connectionSpecs(listOf(connectionSpec, ConnectionSpec.CLEARTEXT))
            .readTimeout(30, TimeUnit.SECONDS)     // read timeout
            .writeTimeout(30, TimeUnit.SECONDS)    // write timeout
            .addInterceptor(ShopServer.interceptor)
            .addInterceptor(
                HttpLoggingInterceptor().also {
                    // At Level NONE the logging interceptor passes calls through without logging.
                    // Raising the level here would log every call made by the class.
                    it.level = HttpLoggingInterceptor.Level.NONE
                }
            )
            .build()

        // JSON request body; an empty body when there are no parameters
        fun params(params: Any?): RequestBody {
            // A null value gives a zero-length body with no content type, which is what a POST
            // without parameters sends.
            if (params == null) {
                return RequestBody.create(null, "")
            } else {
                // Any other value is serialized by toJson and sent as application/json in UTF-8.
                return RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), params.toJson()
                )
            }
        }

        /**
         * Builds a Retrofit for url with the async RxJava2 adapter and the Gson converter, so
         * EbookApiService methods return deserialized objects. Each dispatch branch calls it
         * again, so a new instance is made per request.
         */
        private fun getClient(url:String, okHttpClient: OkHttpClient): Retrofit {
            return Retrofit.Builder()
                    .baseUrl(url)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build()
        }

        private fun getService(retrofit:Retrofit): EbookApiService {

            // Because getClient supplies a new Retrofit each time, the method parsing that
            // Retrofit caches per instance is done again for every request.
            return retrofit.create(EbookApiService::class.java)
        }
    }

    interface MapApiService {
        @POST
        @FormUrlEncoded
        fun postRequest(@Url url: String, @FieldMap parameters: Map<String, Any>, @HeaderMap headers: Map<String, String>): Observable<Response<ResponseBody>>
        @PUT
        @FormUrlEncoded
        fun putRequest(@Url url: String, @FieldMap parameters: Map<String, Any>, @HeaderMap headers: Map<String, String>): Observable<Response<ResponseBody>>
        @GET
        fun getRequest(@Url url: String, @HeaderMap headers: Map<String, String>): Observable<Response<ResponseBody>>
        @HTTP(method = "DELETE", hasBody = true)
        @FormUrlEncoded
        fun deleteRequest(@Url url: String, @FieldMap parameters: Map<String, Any>, @HeaderMap headers: Map<String, String>): Observable<Response<ResponseBody>>
    }

    /**
     * Sends a prebuilt RequestBody, which params supplies either as JSON or as an empty body.
     */
    interface BodyApiService {
        @POST
        fun postRequest(@Url url: String, @Body body: RequestBody, @HeaderMap headers: Map<String, String>): Observable<Response<ResponseBody>>
        @PUT
        fun putRequest(@Url url: String, @Body body: RequestBody, @HeaderMap headers: Map<String, String>): Observable<Response<ResponseBody>>
        @GET
        fun getRequest(@Url url: String, @HeaderMap headers: Map<String, String>): Observable<Response<ResponseBody>>
        @HTTP(method = "DELETE", hasBody = true)
        fun deleteRequest(@Url url: String, @Body body: RequestBody, @HeaderMap headers: Map<String, String>): Observable<Response<ResponseBody>>
    }

    /**
     * Has the same methods and annotations as MapApiService; requestXmlObject is the one that uses
     * it.
     */
    interface  FormApiService {
        @POST
        @FormUrlEncoded
        fun postRequest(@Url url: String, @FieldMap parameters: Map<String, Any>, @HeaderMap headers: Map<String, String>): Observable<Response<ResponseBody>>
        @PUT
        @FormUrlEncoded
        fun putRequest(@Url url: String, @FieldMap parameters: Map<String, Any>, @HeaderMap headers: Map<String, String>): Observable<Response<ResponseBody>>
        @GET
        fun getRequest(@Url url: String, @HeaderMap headers: Map<String, String>): Observable<Response<ResponseBody>>
        /**
         * The DELETE form body is declared here the same way as in MapApiService.
         */
        @HTTP(method = "DELETE", hasBody = true)
        @FormUrlEncoded
        fun deleteRequest(@Url url: String, @FieldMap parameters: Map<String, Any>, @HeaderMap headers: Map<String, String>): Observable<Response<ResponseBody>>
    }
}
