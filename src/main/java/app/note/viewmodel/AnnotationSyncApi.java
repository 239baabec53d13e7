/*
 * Declares two annotation sync calls: one yields an offer flag, prompt text and jump action for
 * the viewer, the other the server's last-read position for a purchase key.
 */
package app.note.viewmodel;

import android.content.Context;

import app.reader.viewer.ViewerViewModel;

import com.quavolio.ebook.fourth.api.response.LastRead;

import io.reactivex.Single;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface AnnotationSyncApi {
    Single<Triple<Boolean, String, Function0<Unit>>> syncAnnotation(Context context, ViewerViewModel viewerViewModel, boolean isOpen);
    Single<LastRead> syncAnnotation(String pk, boolean isOpen);
}
