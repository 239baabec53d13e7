/*
 * Places a note at a screen x position. In double-page view it first switches the active page when
 * the tap falls on the other half, then shifts right-half positions into that page's own
 * coordinates. It then posts AddNoteUiTask with the adjusted x.
 */
package udk.android.reader.view.pdf;

import app.util.UtilsKt;
import animation.AnnotationData;

class AddNoteTask implements Runnable {
    final PDFView view;
    final int screenX;
    final String title;
    final String content;
    final int colorIndex;
    final AnnotationData data;
    final Runnable onAdded;

    AddNoteTask(PDFView view, int screenX, String title, String content, int colorIndex, AnnotationData data, Runnable onAdded) {
        this.view = view;
        this.screenX = screenX;
        this.title = title;
        this.content = content;
        this.colorIndex = colorIndex;
        this.data = data;
        this.onAdded = onAdded;
    }

    @Override
    public void run() {
        int x = screenX;

        if (view.isDoublePageViewing()) {
            // The halves split at the midpoint of the rendered width: with width 1000 and screenX
            // 700, the tap is on the right page.
            boolean isOnLeftPage = screenX < PDFView.getPdfInfo(view).width() * 0.5f;
            // 좌 <-> 우 변환 체크
            boolean endOfLeft = PDFView.getDocument(view).isLeftInDoublePageView();
            if(isOnLeftPage != endOfLeft ){
                // 좌우 변환
                view.checkAndActivateCurrentPageInDoublePageView( PDFView.getPdfInfo(view).pdfX2rsX(screenX) );
            }

            // 우측면일 경우 이동
            if(!isOnLeftPage){
                // Example: 700 - 1000 * 0.5 gives x = 200, the offset within the right page.
                x = (int)(x - (PDFView.getPdfInfo(view).width() * 0.5f));
            }
        }

        // The note is added on the UI thread, after any page switch above has happened.
        view.post(new AddNoteUiTask(this, x));
    }

}
