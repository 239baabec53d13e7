/*
 * Checks a finish-info response: an unsuccessful one is turned into the error built by ApiErrors
 * and thrown, which fails the stream, so the filter never returns false.
 */
package app.category2;

import com.quavolio.ebook.fourth.api.response.ResGetEbookFinishInfo;

import app.network.request.ApiErrors;

import io.reactivex.functions.Predicate;

public final class FinishInfoSuccessFilter implements Predicate<ResGetEbookFinishInfo> {
    public static final FinishInfoSuccessFilter INSTANCE = new FinishInfoSuccessFilter();

    @Override
    public boolean test(ResGetEbookFinishInfo it) throws Exception {
        if (!it.getSuccess()) {
            throw ApiErrors.INSTANCE.responseMessage(it.getMessage(), it.getSuccess());
        }
        return true;
    }
}
