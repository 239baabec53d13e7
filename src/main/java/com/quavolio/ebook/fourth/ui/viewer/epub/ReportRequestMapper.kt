/*
 * Stateless adapter that lets the send chain in ErrorReportClickListener flatMap a typo report
 * request into the Observable returned by RequestExecutor.request.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub

import com.quavolio.ebook.fourth.api.request.ReqTypingErrorReport
import com.quavolio.ebook.fourth.api.response.ResBaseObject
import app.core.http.RequestExecutor
import io.reactivex.Observable
import io.reactivex.functions.Function

object ReportRequestMapper : Function<ReqTypingErrorReport, Observable<ResBaseObject>> {
    override fun apply(it: ReqTypingErrorReport): Observable<ResBaseObject> {
        return RequestExecutor.request(it)
    }
}
