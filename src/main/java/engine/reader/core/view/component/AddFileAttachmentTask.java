package engine.reader.core.view.component;


import udk.android.reader.view.pdf.PDFView;

/**
 * The context menu's file attachment item: starts placing a file attachment.
 */
public class AddFileAttachmentTask implements Runnable {
    public final PDFView view;

    public AddFileAttachmentTask(PDFView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (!view.isOpened()) {
            return;
        }
        // Text selection, the selected annotation and the context menu are cleared before the new
        // mode starts.
        view.disposeTextSelection();
        view.deselectAnnotation();
        view.deactivateContextMenu();

        view.addAnnotationFileAttachmentStart();
    }
}
