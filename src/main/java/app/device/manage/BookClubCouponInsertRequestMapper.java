/*
 * Turns a (user number, coupon code) pair into a book-club coupon insert request. The request also
 * identifies this device by its serial number and model name.
 */
package app.device.manage;

import android.os.Build;

import app.util2.CommonUtil;

import com.quavolio.ebook.fourth.api.request.ReqBookClubCouponInsert;

import io.reactivex.functions.Function;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class BookClubCouponInsertRequestMapper<T, R> implements Function {
    public static final BookClubCouponInsertRequestMapper INSTANCE = new BookClubCouponInsertRequestMapper();

    public final ReqBookClubCouponInsert apply(Pair<Integer, String> pair) {
        String deviceNo;
        Intrinsics.checkParameterIsNotNull(pair, "it");
        ReqBookClubCouponInsert reqBookClubCouponInsert = new ReqBookClubCouponInsert();
        // The member number is sent as its decimal string; for example, user 1234 becomes "1234".
        reqBookClubCouponInsert.setMemNo(String.valueOf(pair.getFirst().intValue()));
        reqBookClubCouponInsert.setCoupPubNo(pair.getSecond());
        String deviceSerialNumber = CommonUtil.INSTANCE.getDeviceSerialNumber();
        // When no serial number is available, deviceNo is sent as an empty string rather than
        // null.
        if (deviceSerialNumber == null) {
            deviceNo = "";
        } else {
            deviceNo = deviceSerialNumber;
        }
        reqBookClubCouponInsert.setDeviceNo(deviceNo);
        String model = Build.MODEL;
        // Checks that the platform's model string is non-null before it becomes the device name.
        Intrinsics.checkExpressionValueIsNotNull(model, "Build.MODEL");
        reqBookClubCouponInsert.setDeviceNm(model);
        return reqBookClubCouponInsert;
    }

    @Override
    public Object apply(Object o) {
        return apply((Pair) o);
    }
}
