package com.quavolio.ebook.fourth.ui.viewer.epub

import com.quavolio.ebook.fourth.api.request.ReqTypingErrorReport
import com.quavolio.ebook.fourth.api.response.ResBaseObject
import app.core.http.RequestExecutor
import h.b.b0
import io.reactivex.functions.Function

/**
 * Stateless. It runs inside flatMap, so RequestExecutor.request executes on the io scheduler.
 */
object ReportRequestMapper : Function<ReqTypingErrorReport, b0<ResBaseObject>> {
    override fun apply(it: ReqTypingErrorReport): b0<ResBaseObject> {
        return RequestExecutor.request(it)
    }
}
