/*
 * Turns auth status responses into a pass or an error: 100 passes, and -100, -105 and -106 each
 * map to their own ApiErrors exception. Any other code carries the server message and code. The
 * thrown error reaches the retryWhen in selectAccountAuthentication, which polls again only for
 * OneTimeAuthProcessingException.
 */
package app.device.manage;

import app.network.request.ApiErrors;

import com.quavolio.ebook.fourth.api.response.ResGetOneTimeAuthNumber;

import io.reactivex.functions.Predicate;

import kotlin.jvm.internal.Intrinsics;

public final class AuthStatusResultFilter<T> implements Predicate<ResGetOneTimeAuthNumber> {
    public static final AuthStatusResultFilter INSTANCE = new AuthStatusResultFilter();

    @Override
    public final boolean test(ResGetOneTimeAuthNumber resGetOneTimeAuthNumber) throws Exception {
        Intrinsics.checkParameterIsNotNull(resGetOneTimeAuthNumber, "it");
        String resultMessage = resGetOneTimeAuthNumber.getResultMessage();
        // A null message becomes an empty string so the default branch never passes null to
        // responseMessage.
        if (resultMessage == null) {
            resultMessage = "";
        }
        if (resGetOneTimeAuthNumber.getResultCode() == 100) {
            return true;
        } else if (resGetOneTimeAuthNumber.getResultCode() == -100) {
            throw ApiErrors.INSTANCE.getAuthNumberExpire();
        } else if (resGetOneTimeAuthNumber.getResultCode() == -105) {
            throw ApiErrors.INSTANCE.getOneTimeAuthStatusProcessing();
        } else if (resGetOneTimeAuthNumber.getResultCode() == -106) {
            throw ApiErrors.INSTANCE.getAuthNumberTimeOut();
        } else {
            throw ApiErrors.INSTANCE.responseMessage(resultMessage, resGetOneTimeAuthNumber.getResultCode());
        }
    }
}
