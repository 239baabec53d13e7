/*
 * Passes an insert-review response through unchanged; unlike delete and like, no success check
 * comes before it, so callers receive failures as values.
 */
package app.category2;

import com.quavolio.ebook.fourth.api.response.ResInsertMyReview;

import io.reactivex.functions.Function;

public final class InsertReviewResultMapper implements Function<ResInsertMyReview, ResInsertMyReview> {
    public static final InsertReviewResultMapper INSTANCE = new InsertReviewResultMapper();

    @Override
    public ResInsertMyReview apply(ResInsertMyReview it) {
        return it;
    }
}
