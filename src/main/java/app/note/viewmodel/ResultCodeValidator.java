/*
 * Filter step of the annotation sync chain that passes a response only when its result code is
 * 100. Any other code throws an ApiErrors exception carrying the server message, or an empty
 * string when that is null, plus the code. As a result, the stream fails instead of quietly
 * dropping the response.
 */
package app.note.viewmodel;

import com.quavolio.ebook.fourth.api.response.ResAnnotatePageSync;

import app.network.request.ApiErrors;

import io.reactivex.functions.Predicate;

import kotlin.jvm.internal.Intrinsics;

public final class ResultCodeValidator implements Predicate<ResAnnotatePageSync> {
    public static final ResultCodeValidator INSTANCE = new ResultCodeValidator();

    public ResultCodeValidator() { }

    @Override
    public final boolean test(ResAnnotatePageSync it) throws Exception {
        Intrinsics.checkParameterIsNotNull(it, "it");
        if (it.getResultCode() == 100) {
            return true;
        }
        ApiErrors apiErrors = ApiErrors.INSTANCE;

        String str = it.getResultMessage();

        throw apiErrors.responseMessage(str != null ? str : "", it.getResultCode());
    }
}
