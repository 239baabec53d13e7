/*
 * Maps a coupon insert response to true when its result field parses as boolean true. Otherwise it
 * throws an Exception whose message is only the server's resultMsg, without the prefix the
 * book-club mapper adds.
 */
package app.device.manage;

import com.quavolio.ebook.fourth.api.response.ResBookClubCouponInsert;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceBookClubCouponInsertResultMapper<T, R> implements Function<T, R> {
    public static final DeviceBookClubCouponInsertResultMapper INSTANCE = new DeviceBookClubCouponInsertResultMapper();

    @Override
    public Object apply(Object o) throws Exception {
        return apply((ResBookClubCouponInsert) o);
    }

    public final boolean apply(ResBookClubCouponInsert resBookClubCouponInsert) throws Exception {
        Intrinsics.checkParameterIsNotNull(resBookClubCouponInsert, "it");
        String result = resBookClubCouponInsert.getResult();
        if (!(result != null && Boolean.parseBoolean(result))) {
            // String.valueOf turns a null resultMsg into the text "null" rather than throwing.
            throw new Exception(String.valueOf(resBookClubCouponInsert.getResultMsg()));
        }
        return true;
    }
}
