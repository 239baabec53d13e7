package app.download.list

import app.core.http.RequestExecutor
import app.network.request.ApiErrors
import com.quavolio.ebook.fourth.api.request.ReqGetDRMLicense
import com.quavolio.ebook.fourth.api.response.ResLicenseDRM
import io.reactivex.Observable

/**
 * The licence call as the download chain names it: sends a [ReqGetDRMLicense] through
 * RequestExecutor and answers with the licence string. A refused licence (any result code but
 * 100) ends the stream with the API error, so no file is fetched.
 */
class ApiReqGetDRMLicense {

    fun by(request: ReqGetDRMLicense): Observable<ApiRespGetDRMLicense?> {
        return RequestExecutor.request<ReqGetDRMLicense, ResLicenseDRM>(request)
            .map { res ->
                if (res.resultCode != 100 || res.license == null) throw ApiErrors.getError()
                ApiRespGetDRMLicense(res.license)
            }
    }

    /** The licence the server granted. */
    class ApiRespGetDRMLicense(val data: String)
}
