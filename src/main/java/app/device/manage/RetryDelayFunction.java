/*
 * Supplies the handler for retryWhen: each error from the status stream goes through
 * TimerRetryFunction. A timer emission triggers a resubscribe, and a rethrown error ends the
 * stream.
 */
package app.device.manage;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

public final class RetryDelayFunction<T, R> implements Function<Observable<Throwable>, ObservableSource<?>> {
    public static final RetryDelayFunction INSTANCE = new RetryDelayFunction();

    @Override
    public final Observable<Long> apply(Observable<Throwable> errors) {
        Intrinsics.checkParameterIsNotNull(errors, "it");
        return errors.flatMap(TimerRetryFunction.INSTANCE);
    }
}
