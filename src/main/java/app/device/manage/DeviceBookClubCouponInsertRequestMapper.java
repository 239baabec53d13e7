/*
 * Builds the device book-club coupon insert request straight from an (user number, coupon number)
 * pair of Integers, using the request's two-int constructor. Unlike
 * BookClubCouponInsertRequestMapper, this mapper sets no device fields.
 */
package app.device.manage;

import com.quavolio.ebook.fourth.api.request.ReqDeviceBookClubCouponInsert;

import io.reactivex.functions.Function;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceBookClubCouponInsertRequestMapper<T, R> implements Function {
    public static final DeviceBookClubCouponInsertRequestMapper INSTANCE = new DeviceBookClubCouponInsertRequestMapper();

    public final ReqDeviceBookClubCouponInsert apply(Pair<Integer, Integer> pair) {
        Intrinsics.checkParameterIsNotNull(pair, "it");
        return new ReqDeviceBookClubCouponInsert(pair.getFirst().intValue(), pair.getSecond().intValue());
    }

    @Override
    public Object apply(Object o) {
        return apply((Pair) o);
    }
}
