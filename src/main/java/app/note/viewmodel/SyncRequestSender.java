/*
 * flatMap step that hands the built sync request to RequestExecutor and returns its response
 * Observable, so the chain continues with each ResAnnotatePageSync it emits. It holds no state and
 * is shared through INSTANCE.
 */
package app.note.viewmodel;

import com.quavolio.ebook.fourth.api.request.ReqAnnotationSyncUp;
import com.quavolio.ebook.fourth.api.response.ResAnnotatePageSync;

import app.core.http.RequestExecutor;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

public final class SyncRequestSender implements Function<ReqAnnotationSyncUp, Observable<? extends ResAnnotatePageSync>> {
    public static final SyncRequestSender INSTANCE = new SyncRequestSender();

    public SyncRequestSender() { }

    @Override
    public final Observable<ResAnnotatePageSync> apply(ReqAnnotationSyncUp it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return RequestExecutor.Companion.request(it);
    }
}
