/*
 * Posts the book-club coupon insert request to its fixed endpoint through RequestExecutor. It
 * returns the response Observable for the repository's flatMap.
 */
package app.device.manage;

import app.core.http.RequestExecutor;

import com.quavolio.ebook.fourth.api.request.ReqBookClubCouponInsert;
import com.quavolio.ebook.fourth.api.response.ResBookClubCouponInsert;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

public final class BookClubCouponInsertRequester<T, R> implements Function {
    public static final BookClubCouponInsertRequester INSTANCE = new BookClubCouponInsertRequester();

    public final Observable<ResBookClubCouponInsert> apply(ReqBookClubCouponInsert reqBookClubCouponInsert) {
        Intrinsics.checkParameterIsNotNull(reqBookClubCouponInsert, "it");
        // The middle argument is a new empty LinkedHashMap on every call, and the request object
        // goes last.
        return RequestExecutor.Companion.request("https://api.ebookstore.example/digital/Coupon/BookClubCoupInsert", new LinkedHashMap(), reqBookClubCouponInsert);
    }

    @Override
    public Object apply(Object o) {
        return apply((ReqBookClubCouponInsert) o);
    }
}
