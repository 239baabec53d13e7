/*
 * Final map step of the keyed sync, which stores each non-null part of the parsed response in the
 * default Realm under the purchase key: ebook info into sync info, the last-read position as the
 * default, and annotations through renew. It then emits the last-read position. A response without
 * one errors, but only after the other parts are written. The Realm is closed on every path.
 */
package app.note.viewmodel;

import com.quavolio.ebook.fourth.api.response.Ebook;
import com.quavolio.ebook.fourth.api.response.LastRead;
import com.quavolio.ebook.fourth.db.data.Annotation;

import app.data.model.DataRepositories;
import app.purchase.sync.AnnotationRepo;
import app.purchase.sync.SyncInfoDao;
import app.network.request.ApiErrors;

import io.reactivex.functions.Function;
import io.realm.Realm;

import java.util.List;

import kotlin.Triple;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public final class SyncResultSaver implements Function<Triple<? extends Ebook, ? extends LastRead, ? extends List<? extends Annotation>>, LastRead> {
    public final String pk;
    public SyncResultSaver(String pk){
        this.pk = pk;
    }

    @Override
    public final LastRead apply(Triple<? extends Ebook, ? extends LastRead, ? extends List<? extends Annotation>> pair) throws Exception {
        Intrinsics.checkParameterIsNotNull(pair, "it");
        Realm defaultRealm;
        LastRead result;
        defaultRealm = Realm.getDefaultInstance();
        try {
            Realm realm = defaultRealm;
            Ebook ebook = pair.getFirst();
            if (ebook != null) {
                SyncInfoDao sycnInfo = DataRepositories.INSTANCE.getSycnInfo();
                Intrinsics.checkExpressionValueIsNotNull(realm, "realm");
                sycnInfo.update(this.pk, ebook, realm);
            }
            LastRead lastRead = pair.getSecond();
            if (lastRead != null) {
                SyncInfoDao sycnInfo = DataRepositories.INSTANCE.getSycnInfo();
                Intrinsics.checkExpressionValueIsNotNull(realm, "realm");
                sycnInfo.updateLastReadDefault(this.pk, lastRead, realm);
            }
            List<? extends Annotation> annotations = pair.getThird();
            // A null or empty list skips renew, so the stored annotations stay as they were.
            if (!(annotations == null || annotations.isEmpty())) {
                AnnotationRepo annotation = DataRepositories.INSTANCE.getAnnotation();
                Intrinsics.checkExpressionValueIsNotNull(realm, "realm");
                annotation.renew(annotations, realm);
            }
            // Checked after the writes, so the ebook and annotation updates persist even when this
            // throws.
            LastRead it = pair.getSecond();
            if (it == null) {
                throw ApiErrors.INSTANCE.getResponseNoLastReadInfo();
            }
            result = it;
        } catch (Throwable th) {
            // Closes the Realm and attaches any close failure to th as suppressed before
            // rethrowing.
            CloseableKt.closeFinally(defaultRealm, th);
            throw th;
        }
        CloseableKt.closeFinally(defaultRealm, null);
        return result;
    }
}
