/*
 * Builds the one-time-auth status request from the authentication number fixed at construction, in
 * the same way as the auth-number mapper.
 */
package app.device.manage;

import com.quavolio.ebook.fourth.api.request.ReqGetOneTimeAuthStatus;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

public final class AuthStatusRequestMapper<T, R> implements Function {
    public final int authNo;

    public AuthStatusRequestMapper(int authNo) {
        this.authNo = authNo;
    }

    /**
     * Only the null check uses the emitted Integer; the number sent is this.authNo, not num.
     */
    public final ReqGetOneTimeAuthStatus apply(Integer num) {
        Intrinsics.checkParameterIsNotNull(num, "it");
        ReqGetOneTimeAuthStatus reqGetOneTimeAuthStatus = new ReqGetOneTimeAuthStatus();
        reqGetOneTimeAuthStatus.setAuthNo(this.authNo);
        return reqGetOneTimeAuthStatus;
    }

    @Override
    public Object apply(Object o) {
        return apply((Integer) o);
    }
}
