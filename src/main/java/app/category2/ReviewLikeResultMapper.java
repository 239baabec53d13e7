/*
 * Maps any review-like response to true; in the review model the success filter before it has
 * already turned failures into errors.
 */
package app.category2;

import com.quavolio.ebook.fourth.api.response.ResReviewLike;

import io.reactivex.functions.Function;

public final class ReviewLikeResultMapper implements Function<ResReviewLike, Boolean> {
    public static final ReviewLikeResultMapper INSTANCE = new ReviewLikeResultMapper();

    @Override
    public Boolean apply(ResReviewLike it) {
        return true;
    }
}
