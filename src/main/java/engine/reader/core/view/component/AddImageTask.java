package engine.reader.core.view.component;


import udk.android.reader.view.pdf.PDFView;

/**
 * The context menu's image item: hands over to the add-image handler set on the view.
 */
public class AddImageTask implements Runnable {
    public final PDFView view;

    public AddImageTask(PDFView view) {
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

        Runnable handler = view.getOnAddImageAnnotation();
        if (handler != null) {
            handler.run();
        }
    }
}
