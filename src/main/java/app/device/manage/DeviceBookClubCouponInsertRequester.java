/*
 * Posts the device book-club coupon insert request to its own fixed endpoint through
 * RequestExecutor and returns the response Observable. The response is read as
 * ResBookClubCouponInsert, the type the book-club path also uses, so both are checked through its
 * result field.
 */
package app.device.manage;

import app.core.http.RequestExecutor;

import com.quavolio.ebook.fourth.api.request.ReqDeviceBookClubCouponInsert;
import com.quavolio.ebook.fourth.api.response.ResBookClubCouponInsert;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceBookClubCouponInsertRequester<T, R> implements Function {
    public static final DeviceBookClubCouponInsertRequester INSTANCE = new DeviceBookClubCouponInsertRequester();

    public final Observable<ResBookClubCouponInsert> apply(ReqDeviceBookClubCouponInsert reqDeviceBookClubCouponInsert) {
        Intrinsics.checkParameterIsNotNull(reqDeviceBookClubCouponInsert, "it");
        return RequestExecutor.Companion.request("https://api.ebookstore.example/digital/Coupon/DeviceBookClubCoupInsert", new LinkedHashMap(), reqDeviceBookClubCouponInsert);
    }

    @Override
    public Object apply(Object o) {
        return apply((ReqDeviceBookClubCouponInsert) o);
    }
}
