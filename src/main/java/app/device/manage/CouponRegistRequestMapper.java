/*
 * Maps a (user number, coupon number) pair onto a coupon registration request. It is the first
 * step of couponRegister after the pair moves to the io scheduler.
 */
package app.device.manage;

import com.quavolio.ebook.fourth.api.request.RequestCremaCouponRegist;

import io.reactivex.functions.Function;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class CouponRegistRequestMapper<T, R> implements Function {
    public static final CouponRegistRequestMapper INSTANCE = new CouponRegistRequestMapper();

    public final RequestCremaCouponRegist apply(Pair<Integer, String> pair) {
        Intrinsics.checkParameterIsNotNull(pair, "it");
        RequestCremaCouponRegist requestCremaCouponRegist = new RequestCremaCouponRegist();
        // Unboxes the user number; a null first element would throw a NullPointerException here.
        requestCremaCouponRegist.setUserNo(pair.getFirst().intValue());
        requestCremaCouponRegist.setCouponNo(pair.getSecond());
        return requestCremaCouponRegist;
    }

    @Override
    public Object apply(Object o) {
        return apply((Pair) o);
    }
}
