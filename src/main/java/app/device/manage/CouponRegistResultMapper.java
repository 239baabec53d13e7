/*
 * Maps a coupon registration response to true. It runs only after CouponRegistResultFilter, so
 * each response it sees already had result code 100.
 */
package app.device.manage;

import com.quavolio.ebook.fourth.api.response.ResCuponRegistration;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

public final class CouponRegistResultMapper<T, R> implements Function<T, R> {
    public static final CouponRegistResultMapper INSTANCE = new CouponRegistResultMapper();

    @Override
    public Object apply(Object o) {
        return apply((ResCuponRegistration) o);
    }

    /**
     * Nothing in the response beyond the null check is used.
     */
    public final boolean apply(ResCuponRegistration resCuponRegistration) {
        Intrinsics.checkParameterIsNotNull(resCuponRegistration, "it");
        return true;
    }
}
