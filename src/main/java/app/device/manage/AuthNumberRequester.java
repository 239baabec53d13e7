/*
 * Sends a one-time-auth-number request through RequestExecutor and returns its response
 * Observable. The repository's flatMap uses that Observable to splice the network call into the
 * chain.
 */
package app.device.manage;

import app.core.http.RequestExecutor;

import com.quavolio.ebook.fourth.api.request.ReqGetOneTimeAuthNumber;
import com.quavolio.ebook.fourth.api.response.ResGetOneTimeAuthNumber;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

public final class AuthNumberRequester<T, R> implements Function {
    public static final AuthNumberRequester INSTANCE = new AuthNumberRequester();

    public final Observable<ResGetOneTimeAuthNumber> apply(ReqGetOneTimeAuthNumber reqGetOneTimeAuthNumber) {
        Intrinsics.checkParameterIsNotNull(reqGetOneTimeAuthNumber, "it");
        return RequestExecutor.Companion.request(reqGetOneTimeAuthNumber);
    }

    @Override
    public Object apply(Object o) {
        return apply((ReqGetOneTimeAuthNumber) o);
    }
}
