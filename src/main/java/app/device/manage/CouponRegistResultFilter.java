/*
 * Lets a coupon registration response through only when its result code is 100. For every other
 * code it throws the ApiErrors exception built from the server message and code, so test never
 * returns false.
 */
package app.device.manage;

import app.network.request.ApiErrors;

import com.quavolio.ebook.fourth.api.response.ResCuponRegistration;

import io.reactivex.functions.Predicate;

import kotlin.jvm.internal.Intrinsics;

public final class CouponRegistResultFilter<T> implements Predicate<ResCuponRegistration> {
    public static final CouponRegistResultFilter INSTANCE = new CouponRegistResultFilter();

    @Override
    public final boolean test(ResCuponRegistration resCuponRegistration) throws Exception {
        Intrinsics.checkParameterIsNotNull(resCuponRegistration, "it");
        if (resCuponRegistration.getResultCode() == 100) {
            return true;
        }
        ApiErrors apiErrors = ApiErrors.INSTANCE;
        String resultMessage = resCuponRegistration.getResultMessage();
        // An empty string replaces a null message before it goes to responseMessage.
        if (resultMessage == null) {
            resultMessage = "";
        }
        throw apiErrors.responseMessage(resultMessage, resCuponRegistration.getResultCode());
    }
}
