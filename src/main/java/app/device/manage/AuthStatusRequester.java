/*
 * Sends the auth status request through RequestExecutor and returns the response Observable. The
 * response is read as ResGetOneTimeAuthNumber, the same type that AuthStatusResultFilter tests.
 */
package app.device.manage;

import app.core.http.RequestExecutor;

import com.quavolio.ebook.fourth.api.request.ReqGetOneTimeAuthStatus;
import com.quavolio.ebook.fourth.api.response.ResGetOneTimeAuthNumber;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

public final class AuthStatusRequester<T, R> implements Function {
    public static final AuthStatusRequester INSTANCE = new AuthStatusRequester();

    public final Observable<ResGetOneTimeAuthNumber> apply(ReqGetOneTimeAuthStatus reqGetOneTimeAuthStatus) {
        Intrinsics.checkParameterIsNotNull(reqGetOneTimeAuthStatus, "it");
        return RequestExecutor.Companion.request(reqGetOneTimeAuthStatus);
    }

    @Override
    public Object apply(Object o) {
        return apply((ReqGetOneTimeAuthStatus) o);
    }
}
