/*
 * Checks a delete-review response: an unsuccessful one is turned into the error built by ApiErrors
 * and thrown, which fails the stream, so the filter never returns false.
 */
package app.category2;

import com.quavolio.ebook.fourth.api.response.ResDeleteMyReview;

import app.network.request.ApiErrors;

import io.reactivex.functions.Predicate;

public final class DeleteReviewSuccessFilter implements Predicate<ResDeleteMyReview> {
    public static final DeleteReviewSuccessFilter INSTANCE = new DeleteReviewSuccessFilter();

    @Override
    public boolean test(ResDeleteMyReview it) throws Exception {
        if (!it.getSuccess()) {
            throw ApiErrors.INSTANCE.responseMessage(it.getMessage(), it.getSuccess());
        }
        return true;
    }
}
