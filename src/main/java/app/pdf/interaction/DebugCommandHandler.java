/*
 * Applies debug commands given as exact strings. The on/off pairs toggle static LibConfiguration
 * debug flags, and the render commands re-render the current page or clear all render data through
 * the PageViewController. Unrecognised strings change nothing.
 */
package app.pdf.interaction;

import app.dialog.DialogUtil;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.view.pdf.PDFView;

public class DebugCommandHandler {

    public static final String DEBUGCOMMAND_PREFIX = "ezpdfview.debugcommand: \n";

    public PDFView pdfView;
    public PageViewController renderer;

    public DebugCommandHandler(PDFView pdfView, PageViewController renderer) {
        this.pdfView = pdfView;
        this.renderer = renderer;
    }





    public void acceptDebugCommand(String command) {

        // Matching is exact and case-sensitive, so "DebugDraw.on" counts as unknown.
        if ("debugdraw.on".equals(command)) {

            LibConfiguration.DEBUGDRAW = true;

        } else if ("debugdraw.off".equals(command)) {

            LibConfiguration.DEBUGDRAW = false;

        } else if ("lookupedbitmapblur.on".equals(command)) {

            LibConfiguration.DEBUGFLAG_NATIVE_LOOKUPED_BITMAP_BLUR = true;

        } else if ("lookupedbitmapblur.off".equals(command)) {

            LibConfiguration.DEBUGFLAG_NATIVE_LOOKUPED_BITMAP_BLUR = false;

        } else if ("predrawannotationhighlight.on".equals(command)) {

            LibConfiguration.DEBUGFLAG_PREDRAWANNOTATION_HIGHLIGHT = true;

        } else if ("predrawannotationhighlight.off".equals(command)) {

            LibConfiguration.DEBUGFLAG_PREDRAWANNOTATION_HIGHLIGHT = false;

        } else if ("swaprenderpage".equals(command)) {

            // 현재 페이지 다시 렌더링
            renderer.swapRenderPage(pdfView.getPage(), pdfView.getZoom(), false);
        } else if ("swaprenderpagewithnative".equals(command)) {

            // 현재 페이지 다시 렌더링 (Native code 포함)
            renderer.swapRenderPage(pdfView.getPage(), pdfView.getZoom(), true);
        } else if ("clearallrenderdata".equals(command)) {

            // 모든 렌더링 데이터 Clear
            renderer.forceClearAllRenderData(false);
        } else if ("clearallrenderdatawithnative".equals(command)) {

            // 모든 렌더링 데이터 Clear (Native code 포함)
            renderer.forceClearAllRenderData(true);
        }

        // Runs for every command, known or not, echoing the raw command as feedback.
        DialogUtil.shortNotice(pdfView.getContext(), command);

    }

}
