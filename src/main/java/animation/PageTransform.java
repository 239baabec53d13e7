/*
 * Page-editing facade over a PDF object. Adding, removing, importing, rotating, cropping and
 * punching pages are delegated to the PDF; most operations then save it and report the change to
 * the registered PageListeners through a PageChange that carries either one page or a list of
 * ranges. Rotation and crop state can be exported to, and reapplied from, an XML document of page
 * runs. uiCrop and uiRotate drive the same operations from dialogs, doing the PDF work on daemon
 * threads and returning to the UI thread to dismiss progress dialogs.
 */
package animation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

import app.collaboration.api.RectSelection;
import app.resources2.UiStrings;
import app.pdf.interaction.PageRangeView;
import app.util3.CollectionUtil;
import app.util3.KeyValuePair;
import xml.dom.XmlUtil;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.selection.PDFRectangleList;
import udk.android.util.SystemUtil;

public class PageTransform {
    /**
     * The wrapped document; every operation goes through it, and the crop flow classes reach it
     * via getPdf.
     */
    public udk.android.reader.pdf.PDF pdf;

    /**
     * Receivers of change notifications, called in registration order; addListener keeps each
     * entry unique.
     */
    public List<PageListener> listeners;

    public PageTransform(udk.android.reader.pdf.PDF pdf) {
        // Throws an Error rather than an exception when the page-transform feature is off in
        // LibConfiguration, so an instance can only exist while the feature is enabled.
        if (!LibConfiguration.USE_PAGE_TRANSFORM)
            throw new Error(UiStrings.ERROR_NO_PERMISSION);
        this.pdf = pdf;
        this.listeners = new ArrayList<PageListener>();
    }

    /**
     * Listeners run synchronously on the calling thread, which in the uiCrop and uiRotate flows is
     * a background thread.
     */
    private void notifyPageTransformed(PageChange pageChange) {
        for (PageListener pageListener : listeners)
            pageListener.onPageTransformed(pageChange);
    }

    private void notifyPageAdded(PageChange pageChange) {
        for (PageListener pageListener : listeners)
            pageListener.onPageAdded(pageChange);
    }

    /**
     * On success reports the new page as after + 1, so duplicating after page 3 reports page 4;
     * the PDF is not saved here.
     */
    public boolean addDuplicatePageAfter(int source, int after) {
        final boolean result = pdf.addDuplicatePageAfter(source, after);
        if (result) {
            PageChange pc = new PageChange();
            pc.page = after + 1;
            notifyPageAdded(pc);
        }
        return result;
    }

    /**
     * Reports index before as the added page; the PDF is not saved here.
     */
    public boolean addDuplicatePageBefore(int source, int before) {
        final boolean result = pdf.addDuplicatePageBefore(source, before);
        if (result) {
            PageChange pc = new PageChange();
            pc.page = before;
            notifyPageAdded(pc);
        }
        return result;
    }

    /**
     * Reported like addDuplicatePageAfter, as page after + 1, and not saved.
     */
    public boolean addEmptyPageAfter(int after) {
        final boolean result = pdf.addEmptyPageAfter(after);
        if (result) {
            PageChange pc = new PageChange();
            pc.page = after + 1;
            notifyPageAdded(pc);
        }
        return result;
    }

    public boolean addEmptyPageBefore(int before) {
        final boolean result = pdf.addEmptyPageBefore(before);
        if (result) {
            PageChange pc = new PageChange();
            pc.page = before;
            notifyPageAdded(pc);
        }
        return result;
    }

    /**
     * A listener that is already registered is ignored, so each one is notified once per change.
     */
    public void addListener(PageListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /**
     * Applies one crop box, four PDF-point values in the order getPgPts returns, to every valid
     * page in the ranges, then saves once and sends one notification with the ranges as given. A
     * range starts at offset and counts length pages, so offset 3 with length 2 covers pages 3 and
     * 4.
     */
    public void crop(List<PageRange> ranges, double[] cropBox) {
        // With no ranges nothing is changed, saved or notified.
        if (CollectionUtil.isEmpty(ranges))
            return;
        for (PageRange pageRange : ranges)
            for (int i = pageRange.offset; i < pageRange.offset + pageRange.length; i++)
                if (pdf.isValidPage(i))
                    pdf.setPageCropBoxSL(i, cropBox);
        pdf.save();
        PageChange pc = new PageChange();
        pc.pageRanges = ranges;
        notifyPageTransformed(pc);
    }

    /**
     * Writes a pdfPageTransform document that holds the file name, the two trailer document IDs
     * and, when requested, run-length lists of page rotations and crops.
     */
    public void exportToXML(Writer writer, boolean rotate, boolean crop) throws IOException, TransformerException {
        final String filePath = pdf.getFilePath();
        // Only the file name is stored, not the directory; it is empty when no path is assigned.
        final String pdfFileName = CollectionUtil.isAssigned(filePath) ? new File(filePath).getName() : "";
        StringBuffer xmlBuffer = new StringBuffer();
        // Skeleton with empty rotations and crops containers that the DOM code below fills; the
        // file name goes through escapeXml, the IDs are concatenated unchanged.
        xmlBuffer
                .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                .append("<pdfPageTransform>")
                .append("<rotations/>")
                .append("<crops/>")
                .append("<f href=\"" + FdfXfdfExporter.escapeXml(pdfFileName) + "\"/>")
                .append("<ids original=\"" + pdf.lookupOriginalDocumentIDInTrailer() + "\" modified=\"" + pdf.lookupModifiedDocumentIDInTrailer() + "\"/>")
                .append("</pdfPageTransform>");
        XmlUtil xmlUtil = new XmlUtil(xmlBuffer.toString(), "UTF-8");
        if (rotate) {
            Element rotations = xmlUtil.getFirstElementByTagNameFromRootElement("rotations");
            int pageCount = pdf.getPageCount();
            // Starting from -1 makes page 1 open the first run for any non-negative rotation.
            int lastPageRotate = -1;
            List<int[]> pages = new ArrayList<int[]>();
            // Records only the pages whose rotation differs from the page before: rotations
            // 0,0,90,90,0 over five pages give entries (1,0), (3,90) and (5,0).
            for (int i = 1; i <= pageCount; i++) {
                final int rotate1 = pdf.getPageRotate(i);
                if (rotate1 != lastPageRotate) {
                    pages.add(new int[]{i, rotate1});
                    lastPageRotate = rotate1;
                }
            }
            for (int i = 0; i < pages.size(); i++) {
                int[] unit = pages.get(i);
                int rotatePageIndex = unit[0];
                int page1 = rotatePageIndex;
                // Each run ends one page before the next run starts, and the last run ends at
                // pageCount; the example above becomes 1-2:0, 3-4:90 and 5-5:0.
                int page2 = (i < pages.size() - 1) ? (pages.get(i + 1)[0] - 1) : pageCount;
                int rotateValue = unit[1];
                Element rotation = xmlUtil.getDocument().createElement("rotation");
                rotation.setAttribute("pageFrom", "" + page1);
                rotation.setAttribute("pageTo", "" + page2);
                rotation.setAttribute("value", "" + rotateValue);
                rotations.appendChild(rotation);
            }
        }
        if (crop) {
            Element crops = xmlUtil.getFirstElementByTagNameFromRootElement("crops");
            int pageCount = pdf.getPageCount();
            // Same run-length scheme for crops, comparing the four values as one comma-joined
            // string; that string is never empty, so page 1 always opens the first run.
            String lastCropPDFAreaValue = "";
            List<KeyValuePair> pages = new ArrayList<KeyValuePair>();
            for (int i = 1; i <= pageCount; i++) {
                double[] pdfArea = pdf.getPageCropBoxSL(i).getPgPts();
                // Uses Java's default double formatting, for example 0.0,0.0,612.0,792.0, which
                // importFromXML splits back apart on commas.
                String area = pdfArea[0] + "," + pdfArea[1] + "," + pdfArea[2] + "," + pdfArea[3];
                if (!area.equals(lastCropPDFAreaValue)) {
                    pages.add(new KeyValuePair(i, area));
                    lastCropPDFAreaValue = area;
                }
            }
            for (int i = 0; i < pages.size(); i++) {
                KeyValuePair pair = pages.get(i);
                int cropPageIndex = (Integer) pair.getKey();
                int page1 = cropPageIndex;
                int page2 = (i < pages.size() - 1) ? ((Integer) pages.get(i + 1).getKey() - 1) : pageCount;
                String cropValue = (String) pair.getValue();
                Element crop1 = xmlUtil.getDocument().createElement("crop");
                crop1.setAttribute("pageFrom", "" + page1);
                crop1.setAttribute("pageTo", "" + page2);
                crop1.setAttribute("value", "" + cropValue);
                crops.appendChild(crop1);
            }
        }
        // A default, identity Transformer serialises the DOM to the writer; the writer is flushed
        // but left open for the caller.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.transform(new DOMSource(xmlUtil.getDocument()), new StreamResult(writer));
        writer.flush();
    }

    public double[] getPageCropBox(int page) {
        return pdf.getPageCropBoxSL(page).getPgPts();
    }

    public int getPageRotate(int page) {
        return pdf.getPageRotate(page);
    }

    /**
     * Reads a document in the exportToXML format and reapplies its rotations and crops. Each run
     * is clamped to pages 1 through the page count and invalid pages are skipped; the PDF is then
     * saved once and one notification lists every run, rotations before crops. The notification
     * keeps the file's unclamped bounds: a run 0-12 on a 10-page PDF changes pages 1-10 but is
     * reported as offset 0, length 13.
     */
    public void importFromXML(InputStream inputStream) {
        List<PageRange> rotatedPages = new ArrayList<PageRange>();
        XmlUtil xmlUtil = new XmlUtil(inputStream);
        Element rotations = xmlUtil.getFirstElementByTagNameFromRootElement("rotations");
        List<PageRange> rotatedPages1 = null;
        // A missing rotations element leaves page rotations untouched; a missing crops element
        // below does the same for crops.
        if (rotations != null) {
            rotatedPages1 = new ArrayList<PageRange>();
            Element[] rotationElements = XmlUtil.getChildElementsByTagName(rotations, "rotation");
            for (Element rotation : rotationElements) {
                // A missing or non-numeric attribute reads as a string parseInt rejects, and the
                // resulting NumberFormatException ends the import before the save and
                // notification.
                int pageFrom = Integer.parseInt(rotation.getAttribute("pageFrom"));
                int pageTo = Integer.parseInt(rotation.getAttribute("pageTo"));
                int value = Integer.parseInt(rotation.getAttribute("value"));
                int lastPage = Math.min(pageTo, pdf.getPageCount());
                for (int i = Math.max(pageFrom, 1); i <= lastPage; i++)
                    if (pdf.isValidPage(i))
                        pdf.setPageRotate(i, value);
                PageRange unit = new PageRange();
                unit.offset = pageFrom;
                unit.length = pageTo - pageFrom + 1;
                rotatedPages1.add(unit);
            }
        }
        if (CollectionUtil.isAssigned(rotatedPages1))
            rotatedPages.addAll(rotatedPages1);
        Element crops = xmlUtil.getFirstElementByTagNameFromRootElement("crops");
        List<PageRange> croppedPages1 = null;
        if (crops != null) {
            croppedPages1 = new ArrayList<PageRange>();
            Element[] cropElements = XmlUtil.getChildElementsByTagName(crops, "crop");
            for (Element crop : cropElements) {
                int pageFrom = Integer.parseInt(crop.getAttribute("pageFrom"));
                int pageTo = Integer.parseInt(crop.getAttribute("pageTo"));
                String valuePDFArea = crop.getAttribute("value");
                // The value holds the l, b, r and t numbers, separated by commas and in that
                // order; fewer than four parts throws ArrayIndexOutOfBoundsException.
                String[] splits = valuePDFArea.split(",");
                double value_l = Double.parseDouble(splits[0]);
                double value_b = Double.parseDouble(splits[1]);
                double value_r = Double.parseDouble(splits[2]);
                double value_t = Double.parseDouble(splits[3]);
                final double[] cropBox = new double[]{value_l, value_b, value_r, value_t};
                int lastPage = Math.min(pageTo, pdf.getPageCount());
                for (int i = Math.max(pageFrom, 1); i <= lastPage; i++)
                    if (pdf.isValidPage(i))
                        pdf.setPageCropBoxSL(i, cropBox);
                PageRange unit = new PageRange();
                unit.offset = pageFrom;
                unit.length = pageTo - pageFrom + 1;
                croppedPages1.add(unit);
            }
        }
        if (CollectionUtil.isAssigned(croppedPages1))
            rotatedPages.addAll(croppedPages1);
        pdf.save();
        PageChange pc = new PageChange();
        pc.pageRanges = rotatedPages;
        notifyPageTransformed(pc);
    }

    /**
     * Passes the source page, scale and area to importPDFSL; on success saves and reports
     * coverPage as transformed.
     */
    public boolean importPDF(int sourcePage, float scale, RectF area, String coverPDFFilePath, int coverPage) {
        final boolean result = pdf.importPDFSL(sourcePage, scale, area, coverPDFFilePath, coverPage);
        if (result) {
            pdf.save();
            PageChange pc = new PageChange();
            pc.page = coverPage;
            notifyPageTransformed(pc);
        }
        return result;
    }

    /**
     * Uses the whole source page at scale 1, with an area from 0,0 to the width and height given
     * by getPageWidth100 and getPageHeight100.
     */
    public boolean importPDF(int sourcePage, String coverPDFFilePath, int coverPage) {
        float width = pdf.getPageWidth100(sourcePage);
        float height = pdf.getPageHeight100(sourcePage);
        return importPDF(sourcePage, 1f, new RectF(0, 0, width, height), coverPDFFilePath, coverPage);
    }

    public boolean importPagesAfter(int after, String pdfPath, int add_before, int add_after, boolean import_forms, boolean flatten) {
        final boolean result = pdf.importPagesAfter(after, pdfPath, add_before, add_after, import_forms, flatten);
        if (result) {
            PageChange pc = new PageChange();
            pc.page = after;
            for (PageListener pageListener : listeners)
                pageListener.onPageRemoved(pc);
        }
        return result;
    }

    public boolean isAddedPage(int page) {
        return pdf.isAddedPage(page);
    }

    public boolean mergeFiles(String[] inputPDFPaths, String outputPDFPath, String password) {
        return pdf.mergeFiles(inputPDFPaths, outputPDFPath, password);
    }

    /**
     * Returns false and does nothing when punching is disabled. The selection is wrapped as a
     * one-rectangle PDFRectangleList that returns its page points; only a result of 1 counts as a
     * change, and a change saves the PDF and invalidates that page's contents for listeners.
     */
    public boolean punch(final RectSelection sl) {
        if (!LibConfiguration.USE_PAGE_TRANSFORM_PUNCH)
            return false;

        boolean changed = false;
        final int result = pdf.punch(sl.getPage(), new PDFRectangleList() {
            @Override
            public int getRectangleCount() {
                return 1;
            }

            @Override
            public double[] getPDFRectangle(int i) {
                return sl.getPgPts();
            }
        });
        if (1 == result)
            changed = true;
        if (changed) {
            pdf.save();
            PageChange pc = new PageChange();
            pc.page = sl.getPage();
            for (PageListener pageListener : listeners)
                pageListener.onPageContentsInvalidated(pc);
        }
        return changed;
    }

    /**
     * Uses the same feature switch as punch; on success saves and sends onPageContentsInvalidated
     * for the page.
     */
    public boolean punchText(int page, WordPosition start, WordPosition end) {
        if (!LibConfiguration.USE_PAGE_TRANSFORM_PUNCH)
            return false;

        final boolean result = pdf.punchText(page, start, end);
        if (result) {
            pdf.save();
            PageChange pc = new PageChange();
            pc.page = page;
            for (PageListener pageListener : listeners)
                pageListener.onPageContentsInvalidated(pc);
        }
        return result;
    }

    public void removeListener(PageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Nothing is saved here; on success listeners get onPageRemoved with the removed page's index.
     */
    public boolean removePage(int page) {
        final boolean result = pdf.removePageSL(page);
        if (result) {
            PageChange pc = new PageChange();
            pc.page = page;
            for (PageListener pageListener : listeners)
                pageListener.onPageRemoved(pc);
        }
        return result;
    }

    /**
     * Adds degree to each valid page's current rotation. A zero degree or no ranges returns before
     * any save.
     */
    public void rotateBy(List<PageRange> ranges, int degree) {
        if (degree == 0)
            return;
        if (CollectionUtil.isEmpty(ranges))
            return;
        // The % and / operators keep the sign and truncate toward zero: 450 gives 90, 100 gives
        // 90, -270 gives -270, and 45 gives 0, which still saves and notifies because the zero
        // check ran earlier.
        degree = (degree % 360) / 90 * 90; // align to 90 degree unit
        for (PageRange pageRange : ranges) {
            for (int i = pageRange.offset; i < pageRange.offset + pageRange.length; i++) {
                if (pdf.isValidPage(i))
                    pdf.setPageRotate(i, pdf.getPageRotate(i) + degree);
            }
        }
        pdf.save();
        PageChange pc = new PageChange();
        pc.pageRanges = ranges;
        notifyPageTransformed(pc);
    }

    /**
     * Sets an absolute rotation instead of adding; unlike rotateBy, a zero degree is applied and
     * resets the pages.
     */
    public void rotateTo(List<PageRange> ranges, int degree) {
        if (CollectionUtil.isEmpty(ranges))
            return;
        degree = (degree % 360) / 90 * 90; // align to 90 degree unit
        for (PageRange pageRange : ranges)
            for (int i = pageRange.offset; i < pageRange.offset + pageRange.length; i++)
                if (pdf.isValidPage(i))
                    pdf.setPageRotate(i, degree);
        pdf.save();
        PageChange pc = new PageChange();
        pc.pageRanges = ranges;
        notifyPageTransformed(pc);
    }

    /**
     * True only when the PDF reports 1; any other code becomes false.
     */
    public boolean scrap(int page, PDFRectangleList pdfRectangles, String password) {
        final int result = pdf.scrap(page, pdfRectangles, password);
        return (1 == result);
    }

    public boolean scrap2(int page, double[] pdfRectangle, String password) {
        final int result = pdf.scrap2(page, pdfRectangle, password);
        return (1 == result);
    }

    /**
     * The bounds are inclusive, so pages 2 to 5 become offset 2, length 4. A toPage below fromPage
     * gives a non-positive length, so crop changes no page but still saves and notifies.
     */
    public void setPageCropBox(int fromPage, int toPage, double[] cropBox) {
        List<PageRange> ranges = new ArrayList<PageRange>();
        PageRange range = new PageRange();
        range.offset = fromPage;
        range.length = toPage - fromPage + 1;
        ranges.add(range);
        crop(ranges, cropBox);
    }

    /**
     * Starts the interactive crop flow: shows a non-cancelable progress dialog and hands the rest
     * to CropPreviewThread. The call returns at once; runnable, when not null, runs on the UI
     * thread only after a confirmed crop has been applied.
     */
    public void uiCrop(final View parentView, final Runnable runnable) {
        final Context context = parentView.getContext();
        final ProgressDialog dialog = ProgressDialog.show(context, null, UiStrings.PROCESSING, true, false);
        Thread thread = new CropPreviewThread(this, parentView, dialog, context, runnable);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Shows a PageRangeView built with true, where the crop flow passes false; on confirm it
     * rotates the chosen ranges by the view's degree on a daemon thread.
     */
    public void uiRotate(final Context context) {
        final PageRangeView rangeView = new PageRangeView(context, pdf, true);
        if (SystemUtil.needWhiteBackgroundForTheme(context))
            rangeView.setBackgroundColor(Color.WHITE);
        new AlertDialog.Builder(context)
                .setTitle(UiStrings.ROTATE_PAGE)
                .setView(rangeView)
                .setPositiveButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        final int degree = rangeView.getDegree();
                        final List<PageRange> ranges = rangeView.getRanges();
                        // With no ranges selected the dialog just closes without work.
                        if (CollectionUtil.isEmpty(ranges))
                            return;
                        final ProgressDialog progressDialog = ProgressDialog.show(context, null, UiStrings.PROCESSING, true, false);
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                rotateBy(ranges, degree);
                                // Dismissal is posted to the progress dialog's own window so it
                                // happens on the UI thread, while rotateBy and the listener
                                // notification run on the background thread.
                                progressDialog.getWindow().getDecorView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                    }
                                });
                            }
                        };
                        thread.setDaemon(true);
                        thread.start();
                    }
                })
                .setNegativeButton(UiStrings.CANCEL, null)
                .show();
    }

    /**
     * Static accessor through which the crop flow classes reach the wrapped PDF.
     */
    public static PDF getPdf(PageTransform transform) {
        return transform.pdf;
    }
}
