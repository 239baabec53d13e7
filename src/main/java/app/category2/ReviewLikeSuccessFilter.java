/*
 * Checks a review-like response: an unsuccessful one is turned into the error built by ApiErrors
 * and thrown, which fails the stream, so the filter never returns false.
 */
package app.category2;

import com.quavolio.ebook.fourth.api.response.ResReviewLike;

import app.network.request.ApiErrors;

import io.reactivex.functions.Predicate;

public final class ReviewLikeSuccessFilter implements Predicate<ResReviewLike> {
    public static final ReviewLikeSuccessFilter INSTANCE = new ReviewLikeSuccessFilter();

    @Override
    public boolean test(ResReviewLike it) throws Exception {
        if (!it.getSuccess()) {
            throw ApiErrors.INSTANCE.responseMessage(it.getMessage(), it.getSuccess());
        }
        return true;
    }
}
