/*
 * Builds the one-time-auth-number request from the user number captured at construction.
 * reqAccountAuthentication creates a new instance per call, so the number travels with the mapper.
 */
package app.device.manage;

import com.quavolio.ebook.fourth.api.request.ReqGetOneTimeAuthNumber;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

public final class AuthNumberRequestMapper<T, R> implements Function {
    public final int userNo;

    public AuthNumberRequestMapper(int userNo) {
        this.userNo = userNo;
    }

    /**
     * The emitted Integer is only null-checked; the request takes this.userNo, not num.
     */
    public final ReqGetOneTimeAuthNumber apply(Integer num) {
        Intrinsics.checkParameterIsNotNull(num, "it");
        ReqGetOneTimeAuthNumber reqGetOneTimeAuthNumber = new ReqGetOneTimeAuthNumber();
        reqGetOneTimeAuthNumber.setUserNo(this.userNo);
        return reqGetOneTimeAuthNumber;
    }

    @Override
    public Object apply(Object o) {
        return apply((Integer) o);
    }
}
