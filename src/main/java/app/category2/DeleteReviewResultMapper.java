/*
 * Maps any delete-review response to true; in the review model the success filter before it has
 * already turned failures into errors.
 */
package app.category2;

import com.quavolio.ebook.fourth.api.response.ResDeleteMyReview;

import io.reactivex.functions.Function;

public final class DeleteReviewResultMapper implements Function<ResDeleteMyReview, Boolean> {
    public static final DeleteReviewResultMapper INSTANCE = new DeleteReviewResultMapper();

    @Override
    public Boolean apply(ResDeleteMyReview it) {
        return true;
    }
}
