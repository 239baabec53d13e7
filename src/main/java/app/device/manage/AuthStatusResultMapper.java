/*
 * Maps a status response that passed AuthStatusResultFilter to true. Failures never reach it,
 * because that filter throws on them, so selectAccountAuthentication's Single either succeeds with
 * true or errors.
 */
package app.device.manage;

import com.quavolio.ebook.fourth.api.response.ResGetOneTimeAuthNumber;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

public final class AuthStatusResultMapper<T, R> implements Function<T, R> {
    public static final AuthStatusResultMapper INSTANCE = new AuthStatusResultMapper();

    @Override
    public Object apply(Object o) {
        return apply((ResGetOneTimeAuthNumber) o);
    }

    public final boolean apply(ResGetOneTimeAuthNumber resGetOneTimeAuthNumber) {
        Intrinsics.checkParameterIsNotNull(resGetOneTimeAuthNumber, "it");
        return true;
    }
}
