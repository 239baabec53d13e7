/*
 * Builds the annotation sync-up request for one purchase key. It opens the default Realm,
 * refreshes it, loads the purchase, and asks RequestBuilder for the request using the isOpen flag
 * from the incoming pair plus a string converter and a double-to-int converter. The Realm is
 * closed on both the success and the failure path.
 */
package app.note.viewmodel;

import com.quavolio.ebook.fourth.api.request.ReqAnnotationSyncUp;
import com.quavolio.ebook.fourth.api.request.RequestBuilder;
import com.quavolio.ebook.fourth.db.data.Purchase;

import app.data.model.DataRepositories;
import app.network.request.ApiErrors;

import io.reactivex.functions.Function;
import io.realm.Realm;

import kotlin.Pair;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public final class SyncRequestFactory implements Function<Pair<? extends String, ? extends Boolean>, ReqAnnotationSyncUp> {
    public final String pk;
    /**
     * The key passed here, not the pair's first element, selects the purchase.
     */
    public SyncRequestFactory(String pk){
        this.pk = pk;
    }

    @Override
    public final ReqAnnotationSyncUp apply(Pair<? extends String, ? extends Boolean> it) throws Exception {
        Intrinsics.checkParameterIsNotNull(it, "it");

        Realm defaultRealm;
        ReqAnnotationSyncUp request;

        defaultRealm = Realm.getDefaultInstance();
        try {
            Realm realm = defaultRealm;

            // Refresh so that writes committed on other threads are visible to this instance on
            // the io thread before reading.
            realm.refresh();
            Purchase purchase = DataRepositories.INSTANCE.getPurchase().select(pk, defaultRealm);

            // A missing purchase throws ApiErrors' generic error, which ends the sync stream with
            // an error.
            if (purchase == null) {
                throw ApiErrors.INSTANCE.getError();
            }
            RequestBuilder requestBuilder = RequestBuilder.INSTANCE;
            request = requestBuilder.annotaionRequest(purchase, it.getSecond().booleanValue(), ToStringMapper.INSTANCE, DoubleToIntMapper.INSTANCE);
        } catch (Throwable th) {
            // Closes the Realm and adds any close failure to th as a suppressed exception before
            // rethrowing.
            CloseableKt.closeFinally(defaultRealm, th);
            throw th;
        }
        CloseableKt.closeFinally(defaultRealm, null);
        return request;
    }
}
