/*
 * Declares two uiSignature entry points, one taking a hidden signature annotation and one taking a
 * bitmap with a page, zoom and rectangle in the page, plus uiVerify for a SignField. Both
 * uiSignature calls report back through a Callback.
 */
package form.field;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import annotation.HiddenAnnotation;
import app.util3.Callback;

public interface SignatureUi {

    /**
     *
     * @param context
     * @param annotation 서명 Annotation.
     * @param callback
     */
    void uiSignature(final Context context, final HiddenAnnotation annotation, final Callback callback);

    void uiSignature(final Context context, final Bitmap bitmap, int page, float zoom, RectF dragRectInPage, final Callback callback);

    void uiVerify(final Context context, final SignField signField);



}
