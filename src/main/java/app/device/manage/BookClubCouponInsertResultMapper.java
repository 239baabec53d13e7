/*
 * Reads the result field of a book-club coupon insert response as a boolean string and maps
 * success to true. Anything else becomes an exception, so bookClubCouponRegister's Single never
 * emits false.
 */
package app.device.manage;

import com.quavolio.ebook.fourth.api.response.ResBookClubCouponInsert;

import app.util.UtilsKt;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

public final class BookClubCouponInsertResultMapper<T, R> implements Function<T, R> {
    public static final BookClubCouponInsertResultMapper INSTANCE = new BookClubCouponInsertResultMapper();

    @Override
    public Object apply(Object o) throws Exception {
        return apply((ResBookClubCouponInsert) o);
    }

    public final boolean apply(ResBookClubCouponInsert resBookClubCouponInsert) throws Exception {
        Intrinsics.checkParameterIsNotNull(resBookClubCouponInsert, "it");
        String result = resBookClubCouponInsert.getResult();
        // Boolean.parseBoolean accepts "true" in any letter case; null, "false" or any other text
        // counts as failure.
        if (!(result != null && Boolean.parseBoolean(result))) {
            // The exception message is a fixed prefix followed by the server's resultMsg.
            StringBuilder startBuilder = UtilsKt.newStringBuilder("쿠폰 등록에 실패 했습니다. : ");
            startBuilder.append(resBookClubCouponInsert.getResultMsg());
            throw new Exception(startBuilder.toString());
        }
        return true;
    }
}
