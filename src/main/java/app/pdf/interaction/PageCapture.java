/*
 * Renders a PDF page into a Bitmap, scaled so that the page width fills `size` pixels, optionally
 * cropped to a region, and can save the result as a compressed image file. Every overload ends in
 * the nine-argument capturePage. That method computes the width-fit zoom, clamps the crop
 * rectangle to the page, and picks BASIC or THUMBNAIL render mode. An OutOfMemoryError becomes an
 * undeclared checked Exception after a garbage-collection request.
 */
package app.pdf.interaction;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import udk.android.reader.pdf.PDF;

public class PageCapture {

    public static Bitmap capturePage(PDF pdf, int page, int size) {
        // Full-page capture: the region starts at 0,0, is `size` wide, and is as tall as the page
        // at the width-fit zoom, so it matches the whole page.
        return capturePage(pdf, page, size, 0, 0, size, pdf.getPageHeight(page, pdf.calcurateZoomForWidthFit(page, size)));
    }

    public static Bitmap capturePage(PDF pdf, int page, int size, int sx, int sy, int swidth, int sheight) {
        return capturePage(pdf, page, size, sx, sy, swidth, sheight, false, false);
    }

    public static Bitmap capturePage(PDF pdf, int page, int size, int sx, int sy, int swidth, int sheight, boolean basicQuality, boolean singlePage) {
        try {
            // The zoom is chosen so that the page width equals `size`. The page dimensions below
            // are measured at that same zoom, and the crop region is in those pixels.
            float calcurateZoomForWidthFit = pdf.calcurateZoomForWidthFit(page, (float) size);
            int pageWidth = pdf.getPageWidth(page, calcurateZoomForWidthFit);
            int pageHeight = pdf.getPageHeight(page, calcurateZoomForWidthFit);
            // Only the right and bottom edges are clamped. For example, with a page 800 px wide,
            // sx = 100 and swidth = 800 gives 100 + 800 > 800, so swidth becomes 700.
            if (sx + swidth > pageWidth) {
                swidth = pageWidth - sx;
            }
            if (sy + sheight > pageHeight) {
                sheight = pageHeight - sy;
            }
            // In singlePage mode the crop region is ignored and the whole page is rendered.
            // basicQuality picks RenderMode.BASIC, and otherwise THUMBNAIL is used.
            return singlePage ? pdf.getRenderedSinglePageBitmap(page, calcurateZoomForWidthFit, basicQuality ? PDF.RenderMode.BASIC : PDF.RenderMode.THUMBNAIL) : pdf.getRenderedBitmap(page, calcurateZoomForWidthFit, sx, sy, swidth, sheight, basicQuality ? PDF.RenderMode.BASIC : PDF.RenderMode.THUMBNAIL);
        } catch (OutOfMemoryError e) {
            System.gc();
            // sneakyThrow throws the checked Exception without this method declaring it. A caller
            // that catches only RuntimeException will not catch it; it must catch Exception to see
            // the "need more memory" failure.
            throw PageCapture.<RuntimeException>sneakyThrow(new Exception("need more memory"));
        }
    }

    public static Bitmap capturePage(PDF pdf, int page, int size, boolean basicQuality, boolean singlePage) {
        return capturePage(pdf, page, size, 0, 0, size, pdf.getPageHeight(page, pdf.calcurateZoomForWidthFit(page, size)), basicQuality, singlePage);
    }

    public static void capturePage(PDF pdf, int pageNo, Bitmap.CompressFormat format, String path, int size) throws FileNotFoundException {
        // A FileNotFoundException from opening the path is thrown before the try, so no stream is
        // left open in that case.
        Bitmap bitmap = capturePage(pdf, pageNo, size);
        FileOutputStream out = new FileOutputStream(new File(path));
        try {
            // The quality is fixed at 50. Android ignores this value for lossless PNG. The finally
            // block closes the stream even if compress throws.
            bitmap.compress(format, 50, out);
        } finally {
            closeQuietly(out);
        }
    }

    public static void capturePage(PDF pdf, int pageNo, Bitmap.CompressFormat format, String path, int size, int sx, int sy, int swidth, int sheight) throws FileNotFoundException {
        Bitmap bitmap = capturePage(pdf, pageNo, size, sx, sy, swidth, sheight);
        FileOutputStream out = new FileOutputStream(new File(path));
        try {
            bitmap.compress(format, 50, out);
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(FileOutputStream out) {
        try {
            out.close();
        } catch (IOException e) {
            // The bitmap has already been written; nothing more to do.
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable is rethrown
        // unchanged. The RuntimeException return type lets callers write `throw sneakyThrow(...)`,
        // which makes the compiler treat the call site as the end of the method.
        throw (T) throwable;
    }
}
