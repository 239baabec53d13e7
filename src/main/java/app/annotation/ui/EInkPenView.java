/*
 * Holds a pen view's freehand state and listener reference. addAnnotationFreehandStart sets the
 * freehand flag, either end call clears it, and isNowCreatingAnnotationFreehand reports it. The
 * pen, eraser and history methods keep no state, and their queries return false.
 */
package app.annotation.ui;

import android.content.Context;
import android.view.View;

import udk.android.reader.view.pdf.PDFView;

public class EInkPenView extends View
{
    public interface EInkPenListener {}

    public EInkPenListener listener;
    /**
     * True between addAnnotationFreehandStart and either end call. The reset call leaves it
     * unchanged.
     */
    public boolean freehandActive;

    public EInkPenView(Context context, PDFView pdfView)
    {
        super(context);
    }

    public void addAnnotationFreehandStart()
    {
        freehandActive = true;
    }

    public void addAnnotationFreehandReset() {}
    public void addAnnotationFreehandEndConfirm(Runnable onConfirm) { freehandActive = false; }
    public void addAnnotationFreehandEndCancel(Runnable onCancel) { freehandActive = false; }

    public boolean isNowCreatingAnnotationFreehand()
    {
        return freehandActive;
    }

    public void setOnEInkPenViewListener(EInkPenListener listener)
    {
        this.listener = listener;
    }

    public EInkPenListener getOnEInkPenViewListener()
    {
        return listener;
    }

    public void setPenMode(boolean enable) {}
    public void setEraserMode(boolean enable) {}
    public void setAutoPenModeChange(boolean enable) {}
    public boolean isEraserMode()
    {
        return false;
    }
    public boolean canUndo()
    {
        return false;
    }
    public boolean canRedo()
    {
        return false;
    }
    public void undo() {}
    public void redo() {}
    public void refreshView() {}
}
