/*
 * Sends the coupon registration request through RequestExecutor's one-argument request and returns
 * the response Observable. The book-club requesters instead pass an explicit endpoint.
 */
package app.device.manage;

import app.core.http.RequestExecutor;

import com.quavolio.ebook.fourth.api.request.RequestCremaCouponRegist;
import com.quavolio.ebook.fourth.api.response.ResCuponRegistration;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

public final class CouponRegistRequester<T, R> implements Function {
    public static final CouponRegistRequester INSTANCE = new CouponRegistRequester();

    public final Observable<ResCuponRegistration> apply(RequestCremaCouponRegist requestCremaCouponRegist) {
        Intrinsics.checkParameterIsNotNull(requestCremaCouponRegist, "it");
        return RequestExecutor.Companion.request(requestCremaCouponRegist);
    }

    @Override
    public Object apply(Object o) {
        return apply((RequestCremaCouponRegist) o);
    }
}
