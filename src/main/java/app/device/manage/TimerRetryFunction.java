/*
 * Decides for each error whether the auth status poll is retried. OneTimeAuthProcessingException
 * yields a 3-second timer, whose emission makes retryWhen resubscribe. Any other throwable is
 * rethrown, so the stream fails with it.
 */
package app.device.manage;

import app.network.request.OneTimeAuthProcessingException;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

public final class TimerRetryFunction<T, R> implements Function {
    public static final TimerRetryFunction INSTANCE = new TimerRetryFunction();

    public final Observable<Long> apply(Throwable error) {
        Intrinsics.checkParameterIsNotNull(error, "error");
        if (error instanceof OneTimeAuthProcessingException) {
            return Observable.timer(3, TimeUnit.SECONDS);
        }
        // rethrow throws by itself and never returns; the throw here only lets the method compile
        // without a return value.
        throw rethrow(error);
    }

    @Override
    public Object apply(Object o) {
        return apply((Throwable) o);
    }

    // Throws the given throwable unchanged without declaring it
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
