/*
 * Pulls the authentication number out of a one-time-auth response, as the last map step of
 * reqAccountAuthentication. By then AuthNumberResultFilter has already turned every result code
 * other than 100 into an error.
 */
package app.device.manage;

import com.quavolio.ebook.fourth.api.response.ResGetOneTimeAuthNumber;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

public final class AuthNumberExtractor<T, R> implements Function<T, R> {
    public static final AuthNumberExtractor INSTANCE = new AuthNumberExtractor();

    public final int apply(ResGetOneTimeAuthNumber resGetOneTimeAuthNumber) {
        Intrinsics.checkParameterIsNotNull(resGetOneTimeAuthNumber, "it");
        return resGetOneTimeAuthNumber.getAuthNo();
    }

    @Override
    public Object apply(Object o) {
        return apply((ResGetOneTimeAuthNumber) o);
    }
}
