/*
 * Map step that turns a validated sync response into a Triple of ebook info, last-read position
 * and annotation list, using a new AnnotationSyncParser for each call. The next step,
 * SyncResultSaver, checks each of the three parts for null before storing it.
 */
package app.note.viewmodel;

import com.quavolio.ebook.fourth.api.response.Ebook;
import com.quavolio.ebook.fourth.api.response.LastRead;
import com.quavolio.ebook.fourth.api.response.ResAnnotatePageSync;
import com.quavolio.ebook.fourth.db.data.Annotation;

import app.ebook.parser.AnnotationSyncParser;

import io.reactivex.functions.Function;

import java.util.List;

import kotlin.Triple;
import kotlin.jvm.internal.Intrinsics;

public final class SyncResponseParser implements Function<ResAnnotatePageSync, Triple<? extends Ebook, ? extends LastRead, ? extends List<? extends Annotation>>> {
    public static final SyncResponseParser INSTANCE = new SyncResponseParser();

    public SyncResponseParser() { }

    @Override
    public final Triple<Ebook, LastRead, List<Annotation>> apply(ResAnnotatePageSync it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return new AnnotationSyncParser().parse(it);
    }
}
