/*
 * Runs the two steps of one-time account authentication: requesting an auth number for a user,
 * then checking that number's status. Each step is a Single built from a one-item Observable that
 * moves onto the io scheduler.
 */
package app.device.manage;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

public final class OneTimeAuthRepository {
    public final Single<Integer> reqAccountAuthentication(int userNo) {
        Single<Integer> singleOrError = Observable.just(Integer.valueOf(userNo)).observeOn(Schedulers.io()).map(new AuthNumberRequestMapper(userNo)).flatMap(AuthNumberRequester.INSTANCE).filter(AuthNumberResultFilter.INSTANCE).map(AuthNumberExtractor.INSTANCE).singleOrError();
        Intrinsics.checkExpressionValueIsNotNull(singleOrError, "Observable.just(userNo)\n…         .singleOrError()");
        return singleOrError;
    }

    public final Single<Boolean> selectAccountAuthentication(int authNo) {
        // retryWhen sits after the filter, so the filter's errors reach RetryDelayFunction. On a
        // processing error, the chain from just() is resubscribed after the delay and the status
        // request is sent again.
        Single<Boolean> singleOrError = Observable.just(Integer.valueOf(authNo)).observeOn(Schedulers.io()).map(new AuthStatusRequestMapper(authNo)).flatMap(AuthStatusRequester.INSTANCE).filter(AuthStatusResultFilter.INSTANCE).retryWhen(RetryDelayFunction.INSTANCE).map(AuthStatusResultMapper.INSTANCE).singleOrError();
        Intrinsics.checkExpressionValueIsNotNull(singleOrError, "Observable.just(authNo)\n…         .singleOrError()");
        return singleOrError;
    }
}
