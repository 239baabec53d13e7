/*
 * Gates one-time-auth-number responses: result code 100 lets the response through, and every other
 * code becomes an error built by ApiErrors. test therefore never returns false, so the filter
 * either passes the element on or fails the stream.
 */
package app.device.manage;

import app.network.request.ApiErrors;

import com.quavolio.ebook.fourth.api.response.ResGetOneTimeAuthNumber;

import io.reactivex.functions.Predicate;

import kotlin.jvm.internal.Intrinsics;

public final class AuthNumberResultFilter<T> implements Predicate<ResGetOneTimeAuthNumber> {
    public static final AuthNumberResultFilter INSTANCE = new AuthNumberResultFilter();

    @Override
    public final boolean test(ResGetOneTimeAuthNumber resGetOneTimeAuthNumber) throws Exception {
        Intrinsics.checkParameterIsNotNull(resGetOneTimeAuthNumber, "it");
        String resultMessage = resGetOneTimeAuthNumber.getResultMessage();
        // A missing server message becomes an empty string, so responseMessage gets non-null text.
        if (resultMessage == null) {
            resultMessage = "";
        }
        if (resGetOneTimeAuthNumber.getResultCode() == 100) {
            return true;
        } else if (resGetOneTimeAuthNumber.getResultCode() == -100) {
            // For -100 a fixed client-side message replaces the server's message; the result code
            // is still passed along.
            throw ApiErrors.INSTANCE.responseMessage("인증번호 요청에 실패하였습니다.", resGetOneTimeAuthNumber.getResultCode());
        } else if (resGetOneTimeAuthNumber.getResultCode() == -103) {
            // For -103, -104 and every other code, the server message and code are passed on
            // unchanged.
            throw ApiErrors.INSTANCE.responseMessage(resultMessage, resGetOneTimeAuthNumber.getResultCode());
        } else if (resGetOneTimeAuthNumber.getResultCode() == -104) {
            throw ApiErrors.INSTANCE.responseMessage(resultMessage, resGetOneTimeAuthNumber.getResultCode());
        } else {
            throw ApiErrors.INSTANCE.responseMessage(resultMessage, resGetOneTimeAuthNumber.getResultCode());
        }
    }
}
