/*
 * Syncs a purchase's annotations and reading position with the server. The keyed overload runs an
 * RxJava chain: it wraps the key and isOpen flag, builds the request from the stored purchase,
 * sends it, rejects non-success result codes by throwing, parses the reply into ebook info,
 * last-read position and annotations, saves them, and emits the last-read position. The viewer
 * overload reads the local last-read date, chapter, start path and EPUB flag from the purchase
 * first, calls the keyed overload, and maps the server position through SyncResultMapper. A static
 * slot, reached through Companion, holds an AnnotationSyncApi.
 */
package app.note.viewmodel;

import android.content.Context;

import app.reader.viewer.ViewerViewModel;
import app.util2.AppExtensionsKt;

import com.quavolio.ebook.fourth.api.response.LastRead;
import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.data.SyncInfo;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AnnotationSyncRepository implements AnnotationSyncApi {
    /**
     * Process-wide static, read and written only through the Companion accessors; it starts null.
     */
    public static AnnotationSyncApi ebookPackageInterface;
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    @Override
    public Single<Triple<Boolean, String, Function0<Unit>>> syncAnnotation(Context context, ViewerViewModel viewModel, boolean isOpen) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(viewModel, "viewModel");
        Purchase purchase = viewModel.getPurchase();
        String lastDate = purchase.getLastReadDate();
        SyncInfo syncInfo = purchase.getSyncInfo();
        // Null when the purchase has no SyncInfo; SyncResultMapper then treats the chapter as
        // differing from the server's.
        Integer serverChapterNo = syncInfo != null ? syncInfo.getSyncLastPage_chapterNo() : null;
        String syncPagePath = purchase.getSyncInfo() != null ? purchase.getSyncInfo().getSyncLastPage_startPath() : null;
        boolean isEpub = AppExtensionsKt.isEpub(purchase);

        // The local values are captured before the request runs, so the mapper compares the server
        // reply against the state at call time, not after the save step updates it.
        Single map = syncAnnotation(purchase.getPk(), isOpen)
              .map(new SyncResultMapper(lastDate, isEpub, serverChapterNo, syncPagePath, this, isOpen, context, viewModel));

        Intrinsics.checkExpressionValueIsNotNull(map, "syncAnnotation(pk, isOpe\u2026 doing)\n                }");
        Intrinsics.checkExpressionValueIsNotNull(map, "viewModel.purchase.run {\u2026              }\n        }");
        return map;

    }

    @Override
    public Single<LastRead> syncAnnotation(String pk, boolean isOpen) {
        Intrinsics.checkParameterIsNotNull(pk, "pk");
        // Build the request from the stored purchase, send it, check the result code, then parse and store the reply.
        Single map = Observable.just(new Pair<>(pk, Boolean.valueOf(isOpen))).observeOn(Schedulers.io()).map(new SyncRequestFactory(pk)).flatMap(SyncRequestSender.INSTANCE).filter(ResultCodeValidator.INSTANCE).map(SyncResponseParser.INSTANCE).map(new SyncResultSaver(pk)).singleOrError();
        Intrinsics.checkExpressionValueIsNotNull(map, "Observable.just(Pair( pk\u2026         .singleOrError()");
        return map;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final AnnotationSyncApi getEbookPackageInterface() {
            return AnnotationSyncRepository.ebookPackageInterface;
        }

        public final void setEbookPackageInterface(AnnotationSyncApi annotationSyncApi) {
            AnnotationSyncRepository.ebookPackageInterface = annotationSyncApi;
        }
    }
}
