/*
 * Caches each page's annotations read from the PDF object and routes creation, editing, removal,
 * flattening and XFDF import and export through that cache. Most mutators follow one order: change
 * the annotation object, push the change with the matching pdf add or update call, save when
 * LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY is set, then notify the registered
 * AnnotationListener objects. Drawn shapes use a start call that creates and caches the object,
 * then a confirm call that writes it to the document or a cancel call that only drops it from the
 * cache. The cache belongs to the document's caching uid and is emptied when that uid changes;
 * pageCache is locked before any page collection, and renderLock serializes temporary alpha
 * changes with slice rendering.
 */
package annotation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.action.Action;
import udk.android.util.RegexUtil;
import udk.android.util.SystemUtil;
import udk.android.util.ThreadUtil;

import app.config.ReaderConstants;
import animation.AnnotationCollection;
import animation.AnnotationData;
import animation.DocumentListener;
import animation.PageState;
import animation.WordPosition;
import form.field.FieldWidget;
import app.collaboration.api.QuadSelection;
import app.collaboration.api.RectSelection;
import app.resources2.UiStrings;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import app.util3.GeometryUtil;
import app.util3.Holder;
import app.util3.PdfUtils;
import app.util3.ResultCallback;
import xml.dom.XmlUtil;

/**
 * The constructor registers each instance with its PDF as a DocumentListener, so document open and
 * page status changes reach the cache reset in onOpen and the deselection in onStatusChanging.
 */
public class AnnotationManager implements DocumentListener {

    /**
     * Caching uid of the document state the page cache was filled for.
     * isAnnotationsLookupProcessed, lookupAnnotations, registAnnotationToCacheList and onOpen
     * compare it with pdf.getUnsafeUidForCurrentStateCaching() and empty pageCache when the two
     * differ.
     */
    public String cacheUid;
    /**
     * Uid last seen by toggleHighlightLinks; when the document's uid differs, highlightedPages is
     * emptied before the toggle, so highlight state does not carry across document states.
     */
    public String highlightLinksUid;
    /**
     * Changed only through select, which lets listeners veto the change. The removal and flatten
     * paths compare against it and deselect before an annotation leaves the cache.
     */
    public Annotation2 selectedAnnotation;
    /**
     * The ink annotation between addFreehandStart and its confirm or cancel; addPolygonEndConfirm
     * also clears it on success.
     */
    public Annotation2 nowCreatingFreehand;
    /**
     * Optional filter applied to a page's collection right after it is read from the PDF and
     * before it is put in the cache.
     */
    public AnnotationFilter annotationLookupFilter;
    public LinkedList<String> instantHistory;
    /**
     * Decides which markup annotations isScreenDisplayed reports as shown; null shows all of them.
     */
    public DisplayFilter markupScreenFilter;
    public float measureCoefficient;
    public String measureExtraStr;
    public PDF pdf;
    /**
     * Page number to cached annotation collection. Also the monitor that is taken before any page
     * collection's own monitor.
     */
    public SparseArray<AnnotationCollection> pageCache;
    /**
     * Page numbers whose links currently carry the highlight color; toggleHighlightLinks uses it
     * to flip each page's state.
     */
    public List<Integer> highlightedPages;
    /**
     * Notified by the notify and fire methods in insertion order, on the caller's thread;
     * addListener skips duplicates.
     */
    public List<AnnotationListener> listeners;
    /**
     * Held while getRenderRenderAnnotSlice temporarily forces an annotation opaque, and by the
     * transparency and visibility updates, so neither runs in the middle of the other.
     */
    public Object renderLock;

    /**
     * Registering as a listener lets onOpen reset the cache when another document state opens and
     * lets onStatusChanging drop the selection on page events.
     */
    public AnnotationManager(PDF pdf) {
        this.pdf = pdf;
        pdf.addListener(this);

        pageCache = new SparseArray<AnnotationCollection>();
        highlightedPages = new ArrayList<Integer>();
        listeners = new ArrayList<AnnotationListener>();

        renderLock = new Object();
    }

    /**
     * <p>
     * link annotations of the page as xml fragment
     * </p>
     *
     * @param pageNumber
     * @return null if no links
     */
    private String linksToXml(int pageNumber) {
        // getLinks looks the page up first when it is not cached, so this also works on pages the
        // viewer has not visited.
        List<Annotation2> links = getLinks(pageNumber);
        if (CollectionUtil.isEmpty(links)) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        for (Annotation2 link : links) {
            // The press action is preferred and the release action is the fallback; a link with
            // neither action is skipped without output.
            Action action = Action.fromAnnotation(pdf, link, Action.ADDITIONAL_ACTION_DOWN);
            if (action == null) {
                action = Action.fromAnnotation(pdf, link, Action.ADDITIONAL_ACTION_UP);
            }
            if (action == null) {
                continue;
            }

            // Only go-to and URI actions produce a link element; other kinds are disposed without
            // writing anything.
            if (CollectionUtil.in(action.getKind(), new int[] { Action.KIND_GOTO, Action.KIND_URI })) {
                // & is escaped first so the entities added after it are not escaped twice.
                // Example: a&b<c gives a&amp;b&lt;c. A null URI is written as the text "null".
                String destURI = String.valueOf(action.getDestURI()).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
                sb.append("<link ");
                sb.append("page=\"" + pageNumber + "\" ");
                sb.append("type=\"" + action.getKind() + "\" ");
                sb.append("destPage=\"" + action.getDestPage() + "\" ");
                sb.append("destURI=\"" + destURI + "\" ");
                double[] pgPts = link.getPgPts();
                // rect holds the four page-space values of getPgPts joined by commas, for example
                // rect="10.0,20.0,110.0,40.0".
                sb.append("rect=\"" + pgPts[0] + "," + pgPts[1] + "," + pgPts[2] + "," + pgPts[3] + "\" ");
                sb.append("/>");
            }
            // Each non-null action is disposed once, whether or not it was written.
            action.dispose();
        }
        return sb.toString();
    }

    /**
     * Writes a stamp's image as PNG to os and reports whether anything was written;
     * getImageAnnotationToXFDF calls it when the PDF could not supply the image data itself.
     */
    private boolean writeImagePng(StampAnnotation stamp, OutputStream os) {
        // When this configuration flag is off, nothing is written and false is returned.
        if (!LibConfiguration.USE_ANNOTATION_CREATE_IMAGE_EXTRA_PNG) {
            return false;
        }

        boolean written = false;

        // The in-memory bitmap is tried first; a recycled bitmap can no longer be compressed, so
        // it is passed over.
        Bitmap src = stamp.getSrc();
        if (src != null && !src.isRecycled()) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            written = src.compress(Bitmap.CompressFormat.PNG, 100, os);
        }

        // Falls back to decoding the file at the stamp's source path when the bitmap was missing,
        // recycled or failed to compress.
        if (!written) {
            String srcPath = stamp.getSrcPath();
            if (!TextUtils.isEmpty(srcPath)) {
                Bitmap fileBitmap = BitmapFactory.decodeFile(srcPath);
                if (fileBitmap != null && !fileBitmap.isRecycled()) {
                    written = fileBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                }
            }
        }

        return written;
    }

    /**
     * <p>
     * import one XFDF annotation element, creating or updating the annotation
     * </p>
     *
     * @param annotationElement
     * @return imported annotation, or null if skipped
     */
    private Annotation2 importAnnotation(Element annotationElement) {
        // basic
        String tagName = annotationElement.getTagName();
        // Elements are matched to existing annotations by page and name, so both attributes are
        // read before anything else.
        String pageIndexString = annotationElement.getAttribute("page");
        String nm = annotationElement.getAttribute("name");
        // Without both a page and a name the element could not be found again, so it is skipped
        // and null returned.
        if (CollectionUtil.isEmpty(new String[] { pageIndexString, nm })) {
            return null;
        }

        // XFDF pages are zero-based: page="0" gives pageNumber 1. A page outside the document
        // skips the element.
        int pageIndex = Integer.parseInt(pageIndexString);
        int pageNumber = pageIndex + 1;
        if (!pdf.isValidPage(pageNumber)) {
            return null;
        }

        // check reply
        boolean isReply = false;
        // A Text element counts as a reply only when inreplyto names a parent and replyType is
        // absent or "reply"; any other reply type is imported as an ordinary annotation.
        String replyTo = annotationElement.getAttribute("inreplyto");
        String replyType = annotationElement.getAttribute("replyType");
        if (tagName.equalsIgnoreCase("Text")) {
            if (CollectionUtil.isAssigned(replyTo)) {
                if (CollectionUtil.isEmpty(replyType)) {
                    isReply = true;
                } else if (replyType.equals("reply")) {
                    isReply = true;
                }
            }
        }

        // ensure lookuped annotations
        if (!isAnnotationsLookupProcessed(pageNumber)) {
            // The page must be cached before findFromLookuped can match the element by name; this
            // lookup fires no event.
            lookupAnnotations(pageNumber, false);
        }

        // add new annotation
        Annotation2 annot = null;
        if (isReply) {
            // try reply finding
            String creationDate = annotationElement.getAttribute("creationdate");
            // The parent is resolved from its name to a refNo, then its replies are read from the
            // PDF so a reply imported earlier with the same name is reused instead of duplicated.
            int refNoTo = pdf.annotGetRefNumFromNm(pageNumber, replyTo);
            List<ReplyAnnotation> replies = pdf.getAnnotationReplies(pageNumber, refNoTo, true);
            if (CollectionUtil.isAssigned(replies)) {
                // find by nm
                for (ReplyAnnotation reply : replies) {
                    if (nm.equals(reply.getNm())) {
                        annot = reply;
                        break;
                    }
                }

                // insert middle
                if (annot == null) {
                    // A new reply goes before the first existing reply created later than it,
                    // which keeps the thread in creation order. Example: replies at 10:00 and
                    // 12:00 and a new one at 11:00 put it before the 12:00 reply. A date that
                    // fails to parse is logged and the reply is appended instead.
                    try {
                        Date creationDateDate = PdfUtils.toDate(creationDate);
                        long creationDateMs = creationDateDate.getTime();
                        for (ReplyAnnotation reply : replies) {
                            Date replyCreationDate = PdfUtils.toDate(reply.getCreationDate());
                            long replyCreationDateMs = replyCreationDate.getTime();
                            if (replyCreationDateMs > creationDateMs) {
                                int siblingRefNo = reply.getRefNo();
                                annot = insertReplyBefore(pageNumber, refNoTo, siblingRefNo, null, null, null);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        DebugLog.e(e);
                    }
                }
            }

            // append new reply
            if (annot == null) {
                // Appended at the end when no later sibling was found or the parent had no
                // replies. Author and contents are null here; the steps below set them from the
                // element.
                annot = addReply(pageNumber, refNoTo, null, null, null);
            }

            if (annot != null) {
                // append nm
                annot.setNm(nm);
                // The element's name replaces the random UUID that initAnnotation gave the new
                // reply, so a later import of the same element finds it.
                pdf.updateAnnotationNM(annot);
            }
        } else {
            // try markups finding and update
            annot = findFromLookuped(pageNumber, nm);
            if (annot == null) {
                if (tagName.equalsIgnoreCase("Square")) {
                    // Shapes are created through the same start and confirm calls the drawing UI
                    // uses, with a fixed drag from 0,0 to 100,100 at zoom 1; the rect and
                    // type-specific steps below then overwrite that geometry with the element's
                    // values. false keeps the confirm from notifying listeners for each element.
                    SquareAnnotation squareAnnot = addRectangleStart(pageNumber);
                    annot = squareAnnot;
                    squareAnnot.newDrawStart(0, 0, 1);
                    squareAnnot.newDrawUpdate(100, 100, 1);
                    addClosedFigureEndConfirm(squareAnnot, false);
                } else if (tagName.equalsIgnoreCase("Circle")) {
                    CircleAnnotation circleAnnot = addOvalStart(pageNumber);
                    annot = circleAnnot;
                    circleAnnot.newDrawStart(0, 0, 1);
                    circleAnnot.newDrawUpdate(100, 100, 1);
                    addClosedFigureEndConfirm(circleAnnot, false);
                } else if (tagName.equalsIgnoreCase("Line")) {
                    LineAnnotation lineAnnot = addLineStart(pageNumber);
                    annot = lineAnnot;
                    lineAnnot.newDrawStart(0, 0, 1);
                    lineAnnot.newDrawUpdate(100, 100, 1);
                    addClosedFigureEndConfirm(lineAnnot, false);
                } else if (tagName.equalsIgnoreCase("FreeText")) {
                    FreeTextAnnotation freeTextAnnot = null;
                    // A FreeText element becomes a typewriter annotation only when typewriter
                    // support is enabled and its intent equals FreeTextTypeWriter, ignoring case;
                    // otherwise a text box is created.
                    boolean isTypeWriterAnnotation = LibConfiguration.USE_ANNOTATION_TYPEWRITER && "FreeTextTypeWriter".equalsIgnoreCase(annotationElement.getAttribute("intent"));
                    if (isTypeWriterAnnotation) {
                        freeTextAnnot = addTypeWriterStart(pageNumber);
                    } else {
                        freeTextAnnot = addTextBoxStart(pageNumber);
                    }
                    annot = freeTextAnnot;
                    freeTextAnnot.newDrawStart(0, 0, 1);
                    freeTextAnnot.newDrawUpdate(100, 100, 1);
                    addClosedFigureEndConfirm(freeTextAnnot, false);
                } else if (tagName.equalsIgnoreCase("Ink")) {
                    InkAnnotation inkAnnot = addFreehandStart(pageNumber);
                    annot = inkAnnot;
                    // A one-point stroke at 0,0 is created; the inklist gestures below replace its
                    // points.
                    inkAnnot.newLineStart(0, 0, 1);
                    inkAnnot.newLineAppend(0, 0, 1);
                    inkAnnot.newLineEnd();
                    addFreehandEndConfirm(inkAnnot, false);
                } else if (tagName.equalsIgnoreCase("Text")) {
                    // Notes are added at 100,100 at zoom 1 without notification; the rect
                    // attribute below moves them.
                    annot = addNote(null, null, pageNumber, 1.0F, 100, 100, false);
                } else if (tagName.equalsIgnoreCase("Highlight")) {
                    // Text markups are created over the word range (0,0) to (0,1) of the page; the
                    // coords attribute below then sets their quad points.
                    annot = addHihglight(pageNumber, new WordPosition(0, 0), new WordPosition(0, 1), false);
                } else if (tagName.equalsIgnoreCase("Underline")) {
                    annot = addUnderline(pageNumber, new WordPosition(0, 0), new WordPosition(0, 1), false);
                } else if (tagName.equalsIgnoreCase("StrikeOut")) {
                    annot = addStrikeOut(pageNumber, new WordPosition(0, 0), new WordPosition(0, 1), false);
                } else if (tagName.equalsIgnoreCase("Stamp")) {
                    // The stamp image travels as base64 text in the appearance child, decoded with
                    // NO_WRAP, the same flag getImageAnnotationToXFDF writes with.
                    String appearance = XmlUtil.getTextValueOfFirstChildElementByTagName(annotationElement, "appearance");
                    Bitmap bitmap = null;
                    if (!CollectionUtil.isEmpty(appearance)) {
                        try {
                            ByteArrayInputStream bis = new ByteArrayInputStream(appearance.getBytes("UTF-8"));
                            bitmap = BitmapFactory.decodeStream(new Base64InputStream(bis, Base64.NO_WRAP));
                        } catch (Exception e) {
                            DebugLog.e(e);
                        }
                    }
                    // A stamp whose image is missing or cannot be decoded is not created, so annot
                    // stays null and the element ends up skipped.
                    if (!CollectionUtil.isEmpty(bitmap)) {
                        StampAnnotation stampAnnot = addImageStart(pageNumber, bitmap);
                        annot = stampAnnot;
                        stampAnnot.newDrawStart(0, 0, 1);
                        stampAnnot.newDrawUpdate(100, 100, 1);
                        stampAnnot.newDrawEnd(100, 100, 1);
                        addImageEndConfirm(stampAnnot, false);
                    }
                } else if (tagName.equalsIgnoreCase("Polygon")) {
                    // Polygons start with three vertices; the vertices elements below replace
                    // them.
                    PolygonAnnotation polygonAnnot = addPolygonStart(pageNumber, 3);
                    annot = polygonAnnot;
                    polygonAnnot.newDrawStart(0, 0, 1);
                    polygonAnnot.newDrawUpdate(100, 100, 1);
                    polygonAnnot.newDrawEnd(100, 100, 1);
                    addPolygonEndConfirm(polygonAnnot, false);
                }

                if (annot != null) {
                    // Giving the new annotation the element's name keeps later imports and exports
                    // matched to it.
                    annot.setNm(nm);
                    pdf.updateAnnotationNM(annot);
                }
            }

            // check valid annotation
            if (annot instanceof FieldWidget
                || annot instanceof StickerAnnotation
                || annot instanceof LockedAnnotation
                || annot instanceof LinkAnnotation
                || annot instanceof UnknownAnnotation
                || annot.isQuizToggleLayer()) { // quiz word blocks too
                // Form widgets, stickers, locked, link and unknown annotations and quiz toggle
                // layers are left untouched by import, even when a cached one carries the same
                // name.
                annot = null;
            }

            // update lookup detail
            if (annot != null) {
                // Loads the full detail of the matched annotation so the comparisons below see its
                // current subject, contents and other fields.
                lookupAnnotationDetail(annot);
            }
        }

        if (annot == null) {
            return null;
        }

        // update rect
        String rect = annotationElement.getAttribute("rect");
        if (CollectionUtil.isAssigned(rect)) {
            // rect is x1,y1,x2,y2 in page space, for example "10,20,110,60"; it is written to the
            // PDF only when one of the four values differs from the annotation's.
            String[] sarr = rect.split(",");
            double[] darr = { Double.parseDouble(sarr[0]), Double.parseDouble(sarr[1]), Double.parseDouble(sarr[2]), Double.parseDouble(sarr[3]) };
            double[] pgPtsOrigin = annot.getPgPts();
            if (pgPtsOrigin[0] != darr[0] ||
                pgPtsOrigin[1] != darr[1] ||
                pgPtsOrigin[2] != darr[2] ||
                pgPtsOrigin[3] != darr[3]) {
                annot.setPgPts(darr);
                pdf.updateAnnotationRect(annot);
            }
        }

        // update subject
        String subject = annotationElement.getAttribute("subject");
        // A missing subject clears the stored one instead of leaving it; the PDF is updated only
        // when the text differs.
        if (CollectionUtil.isEmpty(subject)) {
            subject = "";
        }
        if (!subject.equals(annot.getSubject())) {
            annot.setSubject(subject);
            pdf.updateAnnotationSubject(annot);
        }

        // empty text nodes become line breaks, except for free text
        boolean contents_outside_field = !(annot instanceof FreeTextAnnotation);

        // update contents
        // rich contents first
        String contents = null;
        // Rich contents win over plain contents when both are present; extractText joins their
        // nested elements with line breaks.
        Element contentsRichtextElement = XmlUtil.getFirstChildElementByTagName(annotationElement, "contents-richtext");
        if (contentsRichtextElement != null) {
            String breakForEmptyString = "\n";
            contents = extractText(contentsRichtextElement, breakForEmptyString, contents_outside_field);
        } else {
            Element contentsElement = XmlUtil.getFirstChildElementByTagName(annotationElement, "contents");
            if (contentsElement != null) {
                contents = XmlUtil.getTextValue(contentsElement);
            }
        }
        // Missing contents clear the annotation's contents; the PDF is written only when the text
        // changed.
        if (CollectionUtil.isEmpty(contents)) {
            contents = "";
        }
        if (!contents.equals(annot.getContents())) {
            annot.setContents(contents);
            pdf.updateAnnotationContents(annot);
        }

        // update author
        String author = annotationElement.getAttribute("title");
        // The XFDF title attribute carries the author; a missing title clears it.
        if (CollectionUtil.isEmpty(author)) {
            author = "";
        }
        if (!author.equals(annot.getAuthor())) {
            annot.setAuthor(author);
            pdf.updateAnnotationAuthor(annot);
        }

        // update color
        int alpha;
        {
            // opacity runs from 0 to 1; 0.5 gives alpha 127 after truncation and a missing opacity
            // gives 255. The same alpha is applied to both outline and fill colors.
            String attr = annotationElement.getAttribute("opacity");
            double opacity = CollectionUtil.isAssigned(attr) ? Double.parseDouble(attr) : 1;
            alpha = (int) (opacity * 255);
        }
        String colorString = annotationElement.getAttribute("color");
        String defaultAppearance = XmlUtil.getTextValueOfFirstChildElementByTagName(annotationElement, "defaultappearance");
        // For free text the color attribute is the fill, and the text color comes from the rg
        // operator of the default appearance string.
        if (annot instanceof FreeTextAnnotation) {
            int fontColor = 0;
            try {
                // Captures the three numbers before rg, so "/Helv 12 Tf 0 0 1 rg" yields "0 0 1",
                // scaled to 0, 0, 255. Any failure to match or parse leaves the text color at 0.
                String regex = "([\\d\\.]+[\\s]{1}[\\d\\.]+[\\s]{1}[\\d\\.]+)[\\s]{1}rg";
                String rgbString = RegexUtil.findFirst(defaultAppearance, regex, 1);
                String[] colorContentsArray = rgbString.split(" ");
                fontColor = GeometryUtil.getColor24((int) (Double.parseDouble(colorContentsArray[0]) * 0xff),
                    (int) (Double.parseDouble(colorContentsArray[1]) * 0xff),
                    (int) (Double.parseDouble(colorContentsArray[2]) * 0xff));
            } catch (Exception e) {
                DebugLog.e(e);
            }
            annot.setArgb(GeometryUtil.applyAlpha(fontColor, alpha));

            // inner color
            if (annot.isInnerColorUsable()) {
                int innerColor;
                // Without a color attribute the configured figure inner color is used and the fill
                // is marked absent; with one it is marked present.
                if (!CollectionUtil.isAssigned(colorString)) {
                    innerColor = LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER;
                    annot.setHasInnerArgb(false);
                } else {
                    // The hex string without "#" is parsed in base 16, so "#FF8000" gives
                    // 0xFF8000, and the alpha from opacity is applied to it.
                    innerColor = Integer.parseInt(colorString.replace("#", ""), 16);
                    annot.setHasInnerArgb(true);
                }
                annot.setInnerArgb(GeometryUtil.applyAlpha(innerColor, alpha));
            }
        } else if (!isReply) {
            // color, no color means transparent
            if (CollectionUtil.isEmpty(colorString)) {
                // Stored as 0, so the opacity read above has no effect on an annotation without a
                // color.
                annot.setArgb(0);
            } else {
                annot.setArgb(GeometryUtil.applyAlpha(Integer.parseInt(colorString.replace("#", ""), 16), alpha));
            }

            // inner color
            if (annot.isInnerColorUsable()) {
                int innerColor;
                // Shapes take their fill from interior-color, whereas free text takes it from
                // color.
                colorString = annotationElement.getAttribute("interior-color");
                if (!CollectionUtil.isAssigned(colorString)) {
                    innerColor = LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER;
                    annot.setHasInnerArgb(false);
                } else {
                    innerColor = Integer.parseInt(colorString.replace("#", ""), 16);
                    annot.setHasInnerArgb(true);
                }
                annot.setInnerArgb(GeometryUtil.applyAlpha(innerColor, alpha));
            }
        }
        // Replies skip both color writes, so their colors in the PDF stay as they were when
        // created.
        if (!isReply) {
            pdf.updateAnnotationColorAndTransparency(annot);
            pdf.updateAnnotationInnerColor(annot);
        }

        // update font-size
        if (annot instanceof FreeTextAnnotation) {
            FreeTextAnnotation freeTextAnnot = (FreeTextAnnotation) annot;
            // The size is the number before Tf, so "/Helv 12 Tf" gives 12; when it is absent or
            // unparsable the free text default size is used.
            float fontSize = FreeTextAnnotation.DEFAULT_FONTSIZE;
            try {
                String fontSizeString = RegexUtil.findFirst(defaultAppearance, "([\\d\\.]+)[\\s]{1}Tf", 1);
                fontSize = Float.parseFloat(fontSizeString);
            } catch (Exception e) {
                DebugLog.d(e);
            }
            if (fontSize != freeTextAnnot.getFontSize()) {
                freeTextAnnot.setFontSize(fontSize);
                pdf.updateFreeTextAnnotationFontSize(freeTextAnnot);
            }
        }

        // update dash
        if (annot.isBorderWidthUsable()) {
            Boolean updateBorder = Boolean.FALSE;

            // border width
            {
                String widthString = annotationElement.getAttribute("width");
                // A missing width means 1; the border is written to the PDF only when the width
                // changed or dashes are given.
                float borderWidth = 1;
                if (CollectionUtil.isAssigned(widthString)) {
                    borderWidth = Float.parseFloat(widthString);
                }
                if (borderWidth != annot.getBorderWidth()) {
                    annot.setBorderWidth(borderWidth);
                    updateBorder = Boolean.TRUE;
                }
            }

            // dash
            {
                // dashes is a comma list, so "3,2" gives {3.0, 2.0}; its presence alone marks the
                // border for update, even when the pattern is unchanged.
                if (CollectionUtil.isAssigned(annotationElement.getAttribute("dashes"))) {
                    String[] slineDashPattern = annotationElement.getAttribute("dashes").split(",");
                    double[] lineDashPattern = new double[slineDashPattern.length];
                    for (int i = 0; i < slineDashPattern.length; i++) {
                        lineDashPattern[i] = new Double(slineDashPattern[i]);
                    }
                    annot.setLineDashPattern(lineDashPattern);
                    updateBorder = Boolean.TRUE;
                }
            }

            // do update
            if (updateBorder) {
                pdf.updateAnnotationBorder(annot);
            }

            // style cloudy
            if (LibConfiguration.USE_ANNOTATION_EFFCET_CLOUDY && annot.isBorderStyleUsable()) {
                // Any style other than "cloudy" sets a solid border. Only cloudy borders read
                // intensity, and an unparsable intensity keeps the previous one.
                annot.setBorderStyle("cloudy".equals(annotationElement.getAttribute("style")) ? Annotation2.BORDER_STYLE_CLOUDY : Annotation2.BORDER_STYLE_SOLID);
                if (annot.isBorderStyleCloudy()) {
                    String intensity = annotationElement.getAttribute("intensity");
                    if (CollectionUtil.isAssigned(intensity)) {
                        try {
                            annot.setBorderEffectIntensity(Double.parseDouble(intensity));
                        } catch (Exception e) {
                            // invalid intensity is ignored
                        }
                    }
                }
            } else if (annot.isBorderStyleUsable()) {
                annot.isBorderDashUsable();
            }
        }

        // sync from annotation specific property
        if (annot instanceof LineAnnotation) {
            LineAnnotation lineAnnot = (LineAnnotation) annot;

            // head point
            String head = annotationElement.getAttribute("head");
            // A head type that is missing or not among the allowed types falls back to "None";
            // both ends are rewritten together when either one differs.
            if (CollectionUtil.isEmpty(head) || !CollectionUtil.inSilently(head, LineAnnotation.getAllowedtHeadTypes(), true)) {
                head = "None";
            }
            String tail = annotationElement.getAttribute("tail");
            if (CollectionUtil.isEmpty(tail) || !CollectionUtil.inSilently(tail, LineAnnotation.getAllowedtHeadTypes(), true)) {
                tail = "None";
            }
            if (!lineAnnot.getStartHeadType().equals(head) || !lineAnnot.getEndHeadType().equals(tail)) {
                lineAnnot.setStartHeadType(head);
                lineAnnot.setEndHeadType(tail);

                pdf.updateLineAnnotationHead(lineAnnot);
            }

            // start & end point
            String[] sstart = annotationElement.getAttribute("start").split(",");
            String[] send = annotationElement.getAttribute("end").split(",");
            // start and end are "x,y" pairs combined into {x1, y1, x2, y2}, so start="10,20" and
            // end="30,40" give {10,20,30,40}. Both attributes must be present and numeric.
            double[] headPt = { Double.parseDouble(sstart[0]), Double.parseDouble(sstart[1]),
                               Double.parseDouble(send[0]), Double.parseDouble(send[1]), };
            double[] headPtOrigin = lineAnnot.getHeadPts();
            // A line without stored head points is always updated; otherwise only when one of the
            // four values differs.
            if (headPtOrigin == null
                || (headPtOrigin[0] != headPt[0]
                    || headPtOrigin[1] != headPt[1]
                    || headPtOrigin[2] != headPt[2]
                    || headPtOrigin[3] != headPt[3])) {
                lineAnnot.setHeadPts(headPt);

                pdf.updateLineAnnotationTransformAdj(lineAnnot);
            }
        } else if (annot instanceof InkAnnotation) {
            InkAnnotation inkAnnot = (InkAnnotation) annot;

            // gestures
            Element inklistElement = XmlUtil.getFirstChildElementByTagName(annotationElement, "inklist");
            // Each gesture becomes one stroke; the PDF is updated only when the inklist has at
            // least one gesture.
            Element[] gestures = XmlUtil.getChildElementsByTagName(inklistElement, "gesture");
            if (gestures != null && gestures.length > 0) {
                List<double[]> inkList = new ArrayList<double[]>();
                for (Element gestureElement : gestures) {
                    String text = XmlUtil.getTextValue(gestureElement);
                    // Values are separated by commas or semicolons, so "1,2;3,4" gives {1,2,3,4}.
                    String[] sarr = text.split("[,;]{1}");
                    double[] darr = new double[sarr.length];
                    for (int i = 0; i < sarr.length; i++) {
                        darr[i] = Double.parseDouble(sarr[i]);
                    }
                    inkList.add(darr);
                }
                pdf.updateInkAnnotationPoints(inkAnnot, inkList);
            }
        } else if (annot instanceof MarkupAnnotation) {
            MarkupAnnotation markupAnnot = (MarkupAnnotation) annot;

            // points (Quads)
            String coordsValue = annotationElement.getAttribute("coords");
            // coords is the flat comma list of quad points, passed to the PDF as one array.
            String[] scoords = coordsValue.split(",");
            double[] coords = new double[scoords.length];
            for (int i = 0; i < scoords.length; i++) {
                coords[i] = Double.parseDouble(scoords[i]);
            }
            pdf.updateTextMarkupAnnotationPoints(markupAnnot, coords);
        } else if (annot instanceof TextAnnotation) {
            TextAnnotation textAnnot = (TextAnnotation) annot;

            // update icon
            String icon = annotationElement.getAttribute("icon");
            // A missing or unknown icon name falls back to the first entry of
            // TextAnnotation.NAMES; the PDF is written only on a change.
            if (CollectionUtil.isEmpty(icon) || !CollectionUtil.inSilently(icon, TextAnnotation.NAMES, true)) {
                icon = TextAnnotation.NAMES[0];
            }
            if (!textAnnot.getName().equals(icon)) {
                textAnnot.setName(icon);
                pdf.updateTextAnnotationName(textAnnot);
            }

            // user data field
            Element usersDataElement = XmlUtil.getFirstChildElementByTagName(annotationElement, AnnotationData.KEY_ELEMENT_USER_PROPERTIES);
            // Only the five user data keys named here are read from the user properties element.
            if (CollectionUtil.isAssigned(usersDataElement)) {
                importUserData(textAnnot, usersDataElement, AnnotationData.KEY_USER_DATA_ICON);
                importUserData(textAnnot, usersDataElement, AnnotationData.KEY_USER_DATA_ICON_WIDTH);
                importUserData(textAnnot, usersDataElement, AnnotationData.KEY_USER_DATA_ICON_HEIGHT);
                importUserData(textAnnot, usersDataElement, AnnotationData.KEY_USER_DATA_URL);
                importUserData(textAnnot, usersDataElement, AnnotationData.KEY_USER_DATA_IMAGE);
            }
        } else if (annot instanceof PolygonAnnotation) {
            PolygonAnnotation polygonAnnot = (PolygonAnnotation) annot;

            // vertices
            Element[] verticesElements = XmlUtil.getChildElementsByTagName(annotationElement, "vertices");
            // Each vertices element becomes one array of numbers split on commas or semicolons, as
            // with ink gestures.
            List<double[]> verticesValue = new ArrayList<double[]>();
            for (Element gestureElement : verticesElements) {
                String text = XmlUtil.getTextValue(gestureElement);
                String[] sarr = text.split("[,;]{1}");
                double[] darr = new double[sarr.length];
                for (int i = 0; i < sarr.length; i++) {
                    darr[i] = Double.parseDouble(sarr[i]);
                }
                verticesValue.add(darr);
            }
            pdf.updatePolygonAnnotationPoints(polygonAnnot, verticesValue);
        }

        // creation date
        String creationDate = annotationElement.getAttribute("creationdate");
        // Dates are compared as raw PDF date strings, and only a different value is written; a
        // missing date keeps the stored one.
        if (CollectionUtil.isAssigned(creationDate)) {
            if (!creationDate.equals(annot.getCreationDate())) {
                annot.setCreationDate(creationDate);
                pdf.updateAnnotationCreationDate(annot);
            }
        }

        // modified date
        String modifiedDate = annotationElement.getAttribute("date");
        // The XFDF date attribute carries the modification date.
        if (CollectionUtil.isAssigned(modifiedDate)) {
            if (!modifiedDate.equals(annot.getM())) {
                annot.setM(modifiedDate);
                pdf.updateAnnotationModifiedDate(annot);
            }
        }

        return annot;
    }

    /**
     * <p>
     * extract nested text from XML structure
     * </p>
     *
     * @param rootNode root node to search
     * @param breakChar break char, for XHTML linefeed
     * @param newlineForEmpty newline for empty text nodes
     * @return extracted text
     */
    private String extractText(Element rootNode, String breakChar, boolean newlineForEmpty) {
        // Returns the text of rootNode and its descendants depth-first, with breakChar placed
        // before each non-empty part and one leading breakChar stripped at the end. Example with
        // "\n": a parent holding <p>a</p><p>b</p> gives "a\nb".
        StringBuffer sb = new StringBuffer();
        if (rootNode == null) {
            return sb.toString();
        }

        // self
        NodeList children = rootNode.getChildNodes();
        StringBuffer sbtmp = new StringBuffer();
        // Only direct text and CDATA children count as this element's own text; child elements are
        // handled by the recursion below.
        for (int i = 0; i < children.getLength(); i++) {
            Node childNode = children.item(i);
            if (childNode.getNodeType() == Node.TEXT_NODE || childNode.getNodeType() == Node.CDATA_SECTION_NODE) {
                String nodeValue = childNode.getNodeValue();
                if (CollectionUtil.isEmpty(nodeValue)) {
                    // With newlineForEmpty, a text node that CollectionUtil.isEmpty reports empty
                    // adds a line break instead of nothing.
                    nodeValue = newlineForEmpty ? "\n" : "";
                }
                sbtmp.append(nodeValue);
            }
        }
        String currentValue = sbtmp.toString();
        if (CollectionUtil.isAssigned(currentValue)) {
            if (breakChar != null) {
                sb.append(breakChar);
            }
            sb.append(currentValue);
        }

        // children
        Element[] childrenElements = XmlUtil.getChildElements(rootNode);
        if (CollectionUtil.isAssigned(childrenElements)) {
            for (Element childNode : childrenElements) {
                String childValue = extractText(childNode, breakChar, newlineForEmpty);
                if (CollectionUtil.isAssigned(childValue)) {
                    if (breakChar != null) {
                        sb.append(breakChar);
                    }
                    sb.append(childValue);
                }
            }
        }

        String ret = sb.toString();
        // Each part was preceded by breakChar, so dropping one from the front leaves breaks only
        // between parts; with a null or empty breakChar nothing is cut.
        if (ret.length() > 0 && breakChar != null && breakChar.length() > 0) {
            ret = ret.substring(breakChar.length());
        }
        return ret;
    }

    /**
     * Shared tail of addHihglight, addUnderline and addStrikeOut: native add over the word range,
     * caching, optional notification, save and history. Returns null when the PDF rejects the
     * markup, before it is cached.
     */
    private MarkupAnnotation addMarkup(MarkupAnnotation markupAnnotation, WordPosition beginWP, WordPosition endWP, boolean trigger) {
        initAnnotation(markupAnnotation);

        if (!pdf.addTextMarkup(markupAnnotation, beginWP, endWP)) {
            return null;
        }

        registAnnotationToCacheList(markupAnnotation);

        if (trigger) {
            AnnotationSelection annotationSelection = new AnnotationSelection();
            annotationSelection.current = markupAnnotation;
            notifyAnnotationAdded(annotationSelection);
        }

        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }

        instantHistoryRegist(markupAnnotation);

        return markupAnnotation;
    }

    /**
     * Writes each reply of annotation under ownerElement; the replies are read from the PDF
     * through instantLookupAnnotationReplies.
     */
    private void exportReplies(Element ownerElement, Annotation2 annotation) {
        // child replies
        List<ReplyAnnotation> replies = instantLookupAnnotationReplies(annotation);

        if (CollectionUtil.isEmpty(replies)) {
            return;
        }

        for (ReplyAnnotation reply : replies) {
            exportReply(ownerElement, reply);
        }
    }

    /**
     * Writes the reply as a text element, then its own replies depth-first as further siblings
     * under the same owner, so a nested thread comes out as one ordered run of elements.
     */
    private void exportReply(Element ownerElement, ReplyAnnotation reply) {
        Element replyElement = ownerElement.getOwnerDocument().createElement("text");
        ownerElement.appendChild(replyElement);

        reply.exportToXFDF(this, replyElement);

        if (reply.hasReplies()) {
            for (ReplyAnnotation childReply : reply.getReplies()) {
                exportReply(ownerElement, childReply);
            }
        }
    }

    /**
     * Applies the configured border style, and the configured dash pattern only when the type
     * supports dashes, to a shape just created by a start call.
     */
    private void applyDefaultBorder(Annotation2 annotation) {
        if (annotation.isBorderStyleUsable()) {
            annotation.setBorderStyle(LibConfiguration.ANNOTATION_BORDERSTYLE);

            if (annotation.isBorderDashUsable()) {
                annotation.setLineDashPattern(LibConfiguration.ANNOTATION_LINEDASHPATTERN);
            }
        }
    }

    /**
     * Listeners are called in registration order on the caller's thread; this and the other notify
     * and fire methods share that pattern.
     */
    private void notifyAnnotationAdded(AnnotationSelection annotationSelection) {
        for (AnnotationListener listener : listeners) {
            listener.onAnnotationAdded(annotationSelection);
        }
    }

    /**
     * Copies one user data child, converted by its data type attribute, onto the note; a value
     * AnnotationData cannot convert is left out.
     */
    private void importUserData(TextAnnotation textAnnot, Element usersDataElement, String exName) {
        Element exUserDataElement = XmlUtil.getFirstChildElementByTagName(usersDataElement, exName);
        if (CollectionUtil.isAssigned(exUserDataElement)) {
            String datatype = exUserDataElement.getAttribute(AnnotationData.KEY_ELEMENT_DATA_TYPE);
            String value = exUserDataElement.getTextContent();
            Object o = AnnotationData.convertToObjectWithType(datatype, value);
            if (CollectionUtil.isAssigned(o)) {
                textAnnot.setUserData(exName, o);
            }
        }
    }

    /**
     * <p>
     * whether subject, author or contents contains the keyword, case insensitive
     * </p>
     */
    private boolean matchesKeyword(Annotation2 pdfAnnotation, String keyword) {
        // Annotations not drawn by delegation have their detail loaded for the check and released
        // after it.
        boolean needDetail = !pdfAnnotation.isDelegatedDraw();

        // detail
        if (needDetail) {
            lookupAnnotationDetail(pdfAnnotation);
        }

        boolean matched;
        // Case-insensitive substring search: keyword "rev" matches a subject "Review"; null fields
        // never match.
        keyword = keyword.toLowerCase();
        matched =
            (pdfAnnotation.getSubject() != null && pdfAnnotation.getSubject().toLowerCase().indexOf(keyword) > -1) ||
            (pdfAnnotation.getAuthor() != null && pdfAnnotation.getAuthor().toLowerCase().indexOf(keyword) > -1) ||
            (pdfAnnotation.getContents() != null && pdfAnnotation.getContents().toLowerCase().indexOf(keyword) > -1);

        // release
        if (needDetail) {
            releaseAnnotationDetail(pdfAnnotation);
        }

        return matched;
    }

    /**
     * Gives a new annotation its default subject, a random UUID as name and the configured author,
     * and marks its detail as already loaded.
     */
    private void initAnnotation(Annotation2 pdfAnnotation) {
        pdfAnnotation.setDetailLookuped(true);

        // For freehand, a configured custom subject replaces the type's display name.
        String subject = pdfAnnotation instanceof InkAnnotation ? LibConfiguration.ANNOTATION_SUBJECT_FREEHAND_CUSTOM : null;
        pdfAnnotation.setSubject(subject == null ? pdfAnnotation.getDisplayedTypeName() : subject);

        // The UUID name is how findFromLookuped, the instant history and XFDF export find the
        // annotation again.
        pdfAnnotation.setNm(UUID.randomUUID().toString());
        pdfAnnotation.setAuthor(LibConfiguration.ANNOTATION_AUTHOR);
    }

    private void notifyAnnotationFlattened(AnnotationSelection annotationSelection) {
        for (AnnotationListener listener : listeners) {
            listener.onAnnotationFlattened(annotationSelection);
        }
    }

    /**
     * Drops an annotation from its page's cached collection only; the PDF is not touched. A null
     * annotation or an uncached page does nothing.
     */
    private void removeFromCache(Annotation2 pdfAnnotation) {
        if (pdfAnnotation == null) {
            return;
        }

        // Takes the cache lock and then the page collection's lock, the same order
        // registAnnotationToCacheList uses, so the two methods cannot block each other in opposite
        // order.
        synchronized (pageCache) {
            AnnotationCollection pageAnnotations = pageCache.get(pdfAnnotation.getPage());
            if (pageAnnotations != null) {
                synchronized (pageAnnotations) {
                    pageAnnotations.remove(pdfAnnotation);
                }
            }
        }
    }

    private void notifyAnnotationRemoved(AnnotationSelection annotationSelection) {
        for (AnnotationListener listener : listeners) {
            listener.onAnnotationRemoved(annotationSelection);
        }
    }

    public void moveAnnotationToPage(Annotation2 pdfAnnotation, int destinationPageIndex) {
        // The annotation leaves its old collection before its page changes, because
        // removeFromCache finds the collection through getPage().
        removeFromCache(pdfAnnotation);

        // GeometryAnnotation objects only change their page field; other types are moved in the
        // PDF through updateAnnotationPage.
        if (pdfAnnotation instanceof GeometryAnnotation) {
            pdfAnnotation.setPage(destinationPageIndex);
        } else {
            pdf.updateAnnotationPage(pdfAnnotation, destinationPageIndex);
        }

        // Registering again places the annotation in the destination page's collection.
        registAnnotationToCacheList(pdfAnnotation);

        AnnotationSelection annotationSelection = new AnnotationSelection();
        annotationSelection.current = pdfAnnotation;
        fireAnnotationUpdated(annotationSelection);
    }

    /**
     * A line with the configured arrow head types at both ends, confirmed like any line through
     * addClosedFigureEndConfirm.
     */
    public LineAnnotation addArrowStart(int pageIndex) {
        LineAnnotation lineAnnotation = addLineStart(pageIndex);
        lineAnnotation.setStartHeadType(LibConfiguration.DEFAULT_ANNOTATION_ARROW_HEADTYPE_START);
        lineAnnotation.setEndHeadType(LibConfiguration.DEFAULT_ANNOTATION_ARROW_HEADTYPE_END);
        return lineAnnotation;
    }

    /**
     * Cancelling a shape only drops it from the cache, since nothing has been written to the PDF
     * yet.
     */
    public void addClosedFigureEndCancel(ShapeAnnotation shapeAnnnot) {
        removeFromCache(shapeAnnnot);
    }

    public void addClosedFigureEndConfirm(ShapeAnnotation shape) {
        addClosedFigureEndConfirm(shape, true);
    }

    /**
     * Writes a shape created by a start call to the PDF. On failure the shape is dropped from the
     * cache; on success listeners hear of it when trigger is set, the document may be saved and
     * the shape joins the undo history.
     */
    public void addClosedFigureEndConfirm(ShapeAnnotation shape, boolean trigger) {
        if (!pdf.addClosedFigure(shape)) {
            removeFromCache(shape);
            return;
        }

        if (trigger) {
            AnnotationSelection annotationSelection = new AnnotationSelection();
            annotationSelection.current = shape;
            notifyAnnotationAdded(annotationSelection);
        }

        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }

        instantHistoryRegist(shape);
    }

    public FileAttachmentAnnotation addFileAttachment(String fileAttachmentPath, int pageIndex, float zoom, int x, int y) {
        return addFileAttachment(fileAttachmentPath, pageIndex, zoom, x, y, true);
    }

    /**
     * Unlike the shape calls, a file attachment is built, written and cached in one step;
     * registration follows the native add, so a rejected attachment is never cached.
     */
    public FileAttachmentAnnotation addFileAttachment(String fileAttachmentPath, int pageIndex, float zoom, int x, int y, boolean trigger) {
        FileAttachmentAnnotation fileAttachmentAnnotation = new FileAttachmentAnnotation(pdf, pageIndex, null, LibConfiguration.ANNOTATION_FILEATTACHMENT_NAME);
        fileAttachmentAnnotation.setSrcPath(fileAttachmentPath);
        fileAttachmentAnnotation.setArgb(LibConfiguration.ANNOTATION_COLOR_FILEATTACHMENT);
        initAnnotation(fileAttachmentAnnotation);

        if (!pdf.addFileAttachment(fileAttachmentAnnotation, zoom, x, y, false)) {
            return null;
        }

        registAnnotationToCacheList(fileAttachmentAnnotation);

        if (trigger) {
            AnnotationSelection annotationSelection = new AnnotationSelection();
            annotationSelection.current = fileAttachmentAnnotation;
            notifyAnnotationAdded(annotationSelection);
        }

        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }

        instantHistoryRegist(fileAttachmentAnnotation);

        return fileAttachmentAnnotation;
    }

    /**
     * Cancelling drops the stroke from the cache and ends the freehand session.
     */
    public void addFreehandEndCancel(InkAnnotation inkAnnotation) {
        removeFromCache(inkAnnotation);
        nowCreatingFreehand = null;
    }

    public InkAnnotation addFreehandEndConfirm(InkAnnotation inkAnnotation) {
        return addFreehandEndConfirm(inkAnnotation, true);
    }

    /**
     * Writes the finished ink annotation. nowCreatingFreehand is cleared on success; a failed add
     * only drops the stroke from the cache and returns null.
     */
    public InkAnnotation addFreehandEndConfirm(InkAnnotation inkAnnotation, boolean trigger) {
        inkAnnotation.setBitmapLookupTimePredrawing(true);

        if (!pdf.addInk(inkAnnotation)) {
            removeFromCache(inkAnnotation);
            return null;
        }

        if (trigger) {
            AnnotationSelection annotationSelection = new AnnotationSelection();
            annotationSelection.current = inkAnnotation;
            notifyAnnotationAdded(annotationSelection);
        }

        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }

        nowCreatingFreehand = null;

        instantHistoryRegist(inkAnnotation);

        return inkAnnotation;
    }

    /**
     * Starts a freehand stroke with the configured color and width and caches it at once, before
     * anything is written to the PDF; nowCreatingFreehand points at it until confirm or cancel.
     */
    public InkAnnotation addFreehandStart(int pageIndex) {
        InkAnnotation inkAnnotation = new InkAnnotation(pdf, pageIndex, null, false);

        inkAnnotation.setArgb(LibConfiguration.ANNOTATION_COLOR_FREEHAND);
        inkAnnotation.setBorderWidth(LibConfiguration.ANNOTATION_BORDERWIDTH_FREEHAND);
        initAnnotation(inkAnnotation);

        registAnnotationToCacheList(inkAnnotation);

        nowCreatingFreehand = inkAnnotation;
        return inkAnnotation;
    }

    public MarkupAnnotation addHihglight(int pageIndex, WordPosition beginWP, WordPosition endWP) {
        return addHihglight(pageIndex, beginWP, endWP, true);
    }

    /**
     * Highlight over the words between beginWP and endWP in the configured highlight color; null
     * when the PDF rejects it.
     */
    public MarkupAnnotation addHihglight(int pageIndex, WordPosition beginWP, WordPosition endWP, boolean trigger) {
        MarkupAnnotation markupAnnotation = new HighlightAnnotation(pdf, pageIndex, null, null);
        markupAnnotation.setArgb(LibConfiguration.ANNOTATION_COLOR_HIGHLIGHT);
        return addMarkup(markupAnnotation, beginWP, endWP, trigger);
    }

    public void addImageEndCancel(StampAnnotation stampAnnotation) {
        removeFromCache(stampAnnotation);
    }

    public void addImageEndConfirm(StampAnnotation stampAnnotation) {
        addImageEndConfirm(stampAnnotation, true);
    }

    /**
     * Same flow as addClosedFigureEndConfirm, for image stamps.
     */
    public void addImageEndConfirm(StampAnnotation stampAnnotation, boolean trigger) {
        if (!pdf.addImage(stampAnnotation)) {
            removeFromCache(stampAnnotation);
            return;
        }

        if (trigger) {
            AnnotationSelection annotationSelection = new AnnotationSelection();
            annotationSelection.current = stampAnnotation;
            notifyAnnotationAdded(annotationSelection);
        }

        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }

        instantHistoryRegist(stampAnnotation);
    }

    /**
     * A stamp can start from a bitmap in memory or from an image path; writeImagePng later tries
     * the bitmap first and the path second.
     */
    public StampAnnotation addImageStart(int pageIndex, Bitmap bitmap) {
        StampAnnotation stampAnnotation = new StampAnnotation(pdf, pageIndex, null);
        stampAnnotation.setSrc(bitmap);
        initAnnotation(stampAnnotation);

        registAnnotationToCacheList(stampAnnotation);

        return stampAnnotation;
    }

    public StampAnnotation addImageStart(int pageIndex, String imagePath) {
        StampAnnotation stampAnnotation = new StampAnnotation(pdf, pageIndex, null);
        stampAnnotation.setSrcPath(imagePath);
        initAnnotation(stampAnnotation);

        registAnnotationToCacheList(stampAnnotation);

        return stampAnnotation;
    }

    /**
     * Lines start with "None" head types, the figure colors, an inner color carrying the line's
     * current alpha and the configured border.
     */
    public LineAnnotation addLineStart(int pageIndex) {
        LineAnnotation lineAnnotation = new LineAnnotation(pdf, pageIndex, null, null, "None", "None");

        lineAnnotation.setArgb(LibConfiguration.ANNOTATION_COLOR_FIGURE);
        lineAnnotation.setHasInnerArgb(LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER_EXISTS);
        lineAnnotation.setInnerArgb(GeometryUtil.applyAlpha(LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER, lineAnnotation.getAlpha()));
        lineAnnotation.setBorderWidth(LibConfiguration.ANNOTATION_BORDERWIDTH_FIGURE);
        applyDefaultBorder(lineAnnotation);
        initAnnotation(lineAnnotation);

        registAnnotationToCacheList(lineAnnotation);

        return lineAnnotation;
    }

    public void addListener(AnnotationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Measures are created and cached here but not added to the PDF;
     * addMeasureAnnotationEndConfirm syncs them. The standard flag picks between the two
     * configured measure colors.
     */
    public Measure addMeasureAnnotation(int pageIndex, boolean standard, float standardValue, String extraStr) {
        Measure measureAnnotation = new Measure(pdf, pageIndex, null, null, standard, standardValue, extraStr);

        measureAnnotation.setArgb(standard ? LibConfiguration.ANNOTATION_COLOR_MEASURE_STANDARD : LibConfiguration.ANNOTATION_COLOR_MEASURE);
        measureAnnotation.setBorderWidth(LibConfiguration.ANNOTATION_BORDERWIDTH_MEASURE);
        measureAnnotation.setFontSize(LibConfiguration.ANNOTATION_FONTSIZE_MEASURE);
        initAnnotation(measureAnnotation);

        registAnnotationToCacheList(measureAnnotation);

        return measureAnnotation;
    }

    public void addMeasureAnnotationEndConfirm(Measure measureAnnotation, boolean trigger) {
        // The bounds are the on-screen area at zoom 100 converted into page space.
        measureAnnotation.setPgPts(pdf.pgPts(measureAnnotation.getPage(), 100.0F, measureAnnotation.area(100.0F)));
        pdf.syncMeasureAnnotation(measureAnnotation, true);

        // only one standard measure is kept
        if (measureAnnotation.isStandard()) {
            // getStandardMeasureAnnotation skips the new measure, so an older standard one found
            // on any page is dropped from the cache; removal listeners hear of it only when
            // trigger is set.
            Measure oldStandard = getStandardMeasureAnnotation(measureAnnotation);
            if (oldStandard != null) {
                removeFromCache(oldStandard);
                if (trigger) {
                    AnnotationSelection annotationSelection = new AnnotationSelection();
                    annotationSelection.current = oldStandard;
                    notifyAnnotationRemoved(annotationSelection);
                }
            }
        }

        // Recomputed after any older standard measure has left the cache.
        measureAnnotation.updateMeasureValue();

        if (trigger) {
            AnnotationSelection annotationSelection = new AnnotationSelection();
            annotationSelection.current = measureAnnotation;
            notifyAnnotationAdded(annotationSelection);
        }
    }

    public TextAnnotation addNote(String subject, String contents, int pageIndex, float zoom, int x, int y) {
        return addNote(subject, contents, pageIndex, zoom, x, y, true);
    }

    /**
     * Creates a note, copying optional user data from annotationData with its image converted to
     * base64 text. subject is applied after initAnnotation because that call sets the default
     * subject. Contents are written after the native add, without notification.
     */
    public TextAnnotation addNote(String subject, String contents, int pageIndex, float zoom, int x, int y, AnnotationData annotationData, boolean trigger) {
        TextAnnotation textAnnotation = new TextAnnotation(pdf, pageIndex, null, LibConfiguration.ANNOTATION_NOTE_NAME);
        textAnnotation.setArgb(LibConfiguration.ANNOTATION_COLOR_NOTE);
        if (annotationData != null) {
            textAnnotation.setUserData(AnnotationData.KEY_USER_DATA_ICON, annotationData.exIcon);
            textAnnotation.setUserData(AnnotationData.KEY_USER_DATA_ICON_WIDTH, annotationData.exIconWidth);
            textAnnotation.setUserData(AnnotationData.KEY_USER_DATA_ICON_HEIGHT, annotationData.exIconHeight);
            textAnnotation.setUserData(AnnotationData.KEY_USER_DATA_URL, annotationData.exURL);
            textAnnotation.setUserData(AnnotationData.KEY_USER_DATA_IMAGE, AnnotationData.convertBitmapToBase64String(annotationData.exImage));
        }
        initAnnotation(textAnnotation);
        if (subject != null) {
            textAnnotation.setSubject(subject);
        }

        // Returns null before caching when the PDF rejects the note.
        if (!pdf.addNote(textAnnotation, zoom, x, y)) {
            return null;
        }

        if (CollectionUtil.isAssigned(contents)) {
            updateAnnotationContents(textAnnotation, contents, false, false);
        }

        registAnnotationToCacheList(textAnnotation);

        if (trigger) {
            AnnotationSelection annotationSelection = new AnnotationSelection();
            annotationSelection.current = textAnnotation;
            notifyAnnotationAdded(annotationSelection);
        }

        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }

        instantHistoryRegist(textAnnotation);

        return textAnnotation;
    }

    public TextAnnotation addNote(String subject, String contents, int pageIndex, float zoom, int x, int y, boolean trigger) {
        return addNote(subject, contents, pageIndex, zoom, x, y, null, trigger);
    }

    /**
     * Adds an already built note. Unlike the other addNote overloads, this one does not call
     * registAnnotationToCacheList.
     */
    public TextAnnotation addNote(TextAnnotation textAnnotation, boolean trigger) {
        if (!pdf.addNote(textAnnotation)) {
            return null;
        }

        String contents = textAnnotation.getContents();
        if (CollectionUtil.isAssigned(contents)) {
            updateAnnotationContents(textAnnotation, contents, false, false);
        }

        if (trigger) {
            AnnotationSelection annotationSelection = new AnnotationSelection();
            annotationSelection.current = textAnnotation;
            notifyAnnotationAdded(annotationSelection);
        }

        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }

        instantHistoryRegist(textAnnotation);

        return textAnnotation;
    }

    /**
     * Ovals get the same figure defaults and border as rectangles and lines.
     */
    public CircleAnnotation addOvalStart(int pageIndex) {
        CircleAnnotation circleAnnotation = new CircleAnnotation(pdf, pageIndex, null);

        circleAnnotation.setArgb(LibConfiguration.ANNOTATION_COLOR_FIGURE);
        circleAnnotation.setHasInnerArgb(LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER_EXISTS);
        circleAnnotation.setInnerArgb(GeometryUtil.applyAlpha(LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER, circleAnnotation.getAlpha()));
        circleAnnotation.setBorderWidth(LibConfiguration.ANNOTATION_BORDERWIDTH_FIGURE);
        applyDefaultBorder(circleAnnotation);
        initAnnotation(circleAnnotation);

        registAnnotationToCacheList(circleAnnotation);

        return circleAnnotation;
    }

    public PolygonAnnotation addPolygonEndConfirm(PolygonAnnotation polygonAnnotation) {
        return addPolygonEndConfirm(polygonAnnotation, true);
    }

    /**
     * Same flow as addClosedFigureEndConfirm for polygons; success also clears
     * nowCreatingFreehand.
     */
    public PolygonAnnotation addPolygonEndConfirm(PolygonAnnotation polygonAnnotation, boolean trigger) {
        if (!pdf.addPolygon(polygonAnnotation)) {
            removeFromCache(polygonAnnotation);
            return null;
        }

        if (trigger) {
            AnnotationSelection annotationSelection = new AnnotationSelection();
            annotationSelection.current = polygonAnnotation;
            notifyAnnotationAdded(annotationSelection);
        }

        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }

        nowCreatingFreehand = null;

        instantHistoryRegist(polygonAnnotation);

        return polygonAnnotation;
    }

    /**
     * vertexCount sets how many vertices the polygon starts with. The inner color takes the
     * polygon's alpha and the polygon colors and width come from their own configuration values.
     */
    public PolygonAnnotation addPolygonStart(int pageIndex, int vertexCount) {
        PolygonAnnotation polygonAnnotation = new PolygonAnnotation(pdf, pageIndex, null);

        polygonAnnotation.setVertexCount(vertexCount);
        polygonAnnotation.setArgb(LibConfiguration.ANNOTATION_COLOR_POLYGON);
        polygonAnnotation.setHasInnerArgb(LibConfiguration.ANNOTATION_COLOR_POLYGON_INNER_EXISTS);
        polygonAnnotation.setBorderWidth(LibConfiguration.ANNOTATION_BORDERWIDTH_POLYGON);
        applyDefaultBorder(polygonAnnotation);
        polygonAnnotation.setInnerArgb(GeometryUtil.applyAlpha(LibConfiguration.ANNOTATION_COLOR_POLYGON_INNER, polygonAnnotation.getAlpha()));
        initAnnotation(polygonAnnotation);

        registAnnotationToCacheList(polygonAnnotation);

        return polygonAnnotation;
    }

    public SquareAnnotation addRectangleStart(int pageIndex) {
        SquareAnnotation squareAnnotation = new SquareAnnotation(pdf, pageIndex, null);

        squareAnnotation.setArgb(LibConfiguration.ANNOTATION_COLOR_FIGURE);
        squareAnnotation.setHasInnerArgb(LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER_EXISTS);
        squareAnnotation.setInnerArgb(GeometryUtil.applyAlpha(LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER, squareAnnotation.getAlpha()));
        squareAnnotation.setBorderWidth(LibConfiguration.ANNOTATION_BORDERWIDTH_FIGURE);
        applyDefaultBorder(squareAnnotation);
        initAnnotation(squareAnnotation);

        registAnnotationToCacheList(squareAnnotation);

        return squareAnnotation;
    }

    /**
     * Looks the page up when needed and flattens each redact annotation that pdf.punchAnnotation
     * accepts; a failure on one is logged and the rest continue.
     */
    public void addRedactConfirm(int pageNumber, boolean trigger) {
        if (!isAnnotationsLookupProcessed(pageNumber)) {
            lookupAnnotations(pageNumber);
        }

        List<Annotation2> annotations = getAnnotationsFromCached(pageNumber);
        if (CollectionUtil.isEmpty(annotations)) {
            return;
        }

        for (int i = 0; i < annotations.size(); i++) {
            Annotation2 pdfAnnotation = annotations.get(i);
            if (pdfAnnotation instanceof RedactAnnotation && pdf.punchAnnotation(pdfAnnotation)) {
                try {
                    flattenAnnotation(pdfAnnotation, trigger);
                } catch (Exception e) {
                    DebugLog.e(e);
                }
            }
        }
    }

    /**
     * Runs redaction on every page from 1 to the page count.
     */
    public void addRedactConfirm(boolean trigger) {
        for (int pageNumber = 1; pageNumber <= pdf.getPageCount(); pageNumber++) {
            addRedactConfirm(pageNumber, trigger);
        }
    }

    /**
     * Redactions carry a repeat flag, overlay text, text color and black mark color besides the
     * usual colors; the text color takes the annotation's alpha.
     */
    public RedactAnnotation addRedactStart(int pageIndex) {
        RedactAnnotation redactAnnotation = new RedactAnnotation(pdf, pageIndex, null, LibConfiguration.DEFAULT_ANNOTATION_REDACT_REPEAT, LibConfiguration.DEFAULT_ANNOTATION_REDACT_OVERLAY_TEXT);

        redactAnnotation.setArgb(LibConfiguration.ANNOTATION_COLOR_REDACT);
        redactAnnotation.setHasInnerArgb(LibConfiguration.ANNOTATION_COLOR_REDACT_INNER_EXISTS);
        redactAnnotation.setInnerArgb(GeometryUtil.applyAlpha(LibConfiguration.ANNOTATION_COLOR_REDACT_INNER, redactAnnotation.getAlpha()));
        redactAnnotation.setBorderWidth(LibConfiguration.ANNOTATION_BORDERWIDTH_REDACT);
        redactAnnotation.setTextArgb(GeometryUtil.applyAlpha(LibConfiguration.ANNOTATION_COLOR_REDACT_TEXT, redactAnnotation.getAlpha()));
        redactAnnotation.setFontSize(LibConfiguration.ANNOTATION_FONTSIZE_REDACT);
        redactAnnotation.setBlackmarkColor(LibConfiguration.ANNOTATION_COLOR_REDACT_BLACKMARK);

        initAnnotation(redactAnnotation);

        registAnnotationToCacheList(redactAnnotation);

        return redactAnnotation;
    }

    /**
     * Creates a reply under the annotation with refNo srcRefNo. A non-null context makes user the
     * stored default author; importAnnotation passes null, so imports leave that setting alone.
     * Replies are not added to the page cache.
     */
    public ReplyAnnotation addReply(int pageNumber, int srcRefNo, String user, String contents, Context context) {
        ReplyAnnotation replyAnnotation = new ReplyAnnotation(pdf, pageNumber);
        initAnnotation(replyAnnotation);
        replyAnnotation.setAuthor(user);
        replyAnnotation.setContents(contents);

        if (!pdf.addReply(pageNumber, srcRefNo, replyAnnotation)) {
            return null;
        }

        if (context != null) {
            LibConfiguration.ANNOTATION_AUTHOR = user;
            LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_AUTHOR, LibConfiguration.ANNOTATION_AUTHOR);
        }

        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }

        return replyAnnotation;
    }

    /**
     * A missing media file returns null before anything is created. The screen is placed at bounds
     * converted from screen space at zoom into page space, drawn opaque without a border, and
     * listeners are notified regardless of any flag.
     */
    public ScreenAnnotation addScreen(int pageNumber, float zoom, RectF bounds, File mediaFile, String mediaName, Bitmap posterBitmap, int mediaFlags, boolean mediaOption) {
        if (!mediaFile.exists()) {
            return null;
        }

        ScreenAnnotation screenAnnotation = new ScreenAnnotation(pdf, pageNumber, null, null, null, -1);
        initAnnotation(screenAnnotation);
        screenAnnotation.setAlpha(255);
        screenAnnotation.setBorderWidth(0.0F);

        if (!pdf.addScreen(screenAnnotation, mediaFile, mediaName, posterBitmap, mediaFlags, mediaOption, new RectSelection(pdf, pageNumber, pdf.pgPts(pageNumber, zoom, bounds)))) {
            return null;
        }

        registAnnotationToCacheList(screenAnnotation);

        AnnotationSelection annotationSelection = new AnnotationSelection();
        annotationSelection.current = screenAnnotation;
        notifyAnnotationAdded(annotationSelection);

        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }

        return screenAnnotation;
    }

    /**
     * Area selections get page bounds from their zoom-100 area and are announced as added; nothing
     * is written to the PDF.
     */
    public void addSquareAreaSelectionEndConfirm(AreaSelectionAnnotation areaSelection) {
        areaSelection.setPgPts(pdf.pgPts(areaSelection.getPage(), 100.0F, areaSelection.area(100.0F)));

        AnnotationSelection annotationSelection = new AnnotationSelection();
        annotationSelection.current = areaSelection;
        notifyAnnotationAdded(annotationSelection);
    }

    /**
     * At most one area selection stays per page: existing ones among the instant annotations are
     * collected first and removed afterwards, so the list is not changed while it is being walked.
     */
    public AreaSelectionAnnotation2 addSquareAreaSelectionStart(int pageNumber) {
        // remove previous area selections
        AnnotationCollection pageAnnotations = getPageAnnotationsFromCached(pageNumber);
        if (pageAnnotations != null) {
            List<GeometryAnnotation> instantPageGeometryAnnotations = pageAnnotations.getInstantAnnotations();
            if (CollectionUtil.isAssigned(instantPageGeometryAnnotations)) {
                List<Annotation2> areaSelections = new ArrayList<Annotation2>();
                for (Annotation2 pdfAnnotation : instantPageGeometryAnnotations) {
                    if (pdfAnnotation instanceof AreaSelectionAnnotation) {
                        areaSelections.add(pdfAnnotation);
                    }
                }
                for (Annotation2 pdfAnnotation : areaSelections) {
                    removeFromCache(pdfAnnotation);
                }
            }
        }

        AreaSelectionAnnotation2 areaSelection = new AreaSelectionAnnotation2(pdf, pageNumber, null);
        registAnnotationToCacheList(areaSelection);
        return areaSelection;
    }

    public MarkupAnnotation addStrikeOut(int pageIndex, WordPosition beginWP, WordPosition endWP) {
        return addStrikeOut(pageIndex, beginWP, endWP, true);
    }

    public MarkupAnnotation addStrikeOut(int pageIndex, WordPosition beginWP, WordPosition endWP, boolean trigger) {
        MarkupAnnotation markupAnnotation = new StrikeOutAnnotation(pdf, pageIndex, null, null);
        markupAnnotation.setArgb(LibConfiguration.ANNOTATION_COLOR_STRIKEOUT);
        return addMarkup(markupAnnotation, beginWP, endWP, trigger);
    }

    /**
     * Adds a markup built elsewhere, with its own quads and bounds, to the PDF.
     */
    public MarkupAnnotation addTexMarkup(MarkupAnnotation markupAnnotation, boolean trigger) {
        // Quads and bounds are read before the native add, which receives a fixed word range, and
        // are written back to the PDF afterwards.
        List<QuadSelection> quads = markupAnnotation.getQuads();
        double[] pgPts = markupAnnotation.getPgPts();

        if (!pdf.addTextMarkup(markupAnnotation, new WordPosition(0, 0), new WordPosition(0, 1))) {
            return null;
        }

        int size = quads.size();
        if (size < 1) {
            return null;
        }

        // flatten quad points
        int pointCount = 0;
        // Quad point arrays are concatenated in order, so two quads of 8 values give one array of
        // 16.
        for (int i = 0; i < size; i++) {
            pointCount += quads.get(i).getPgPts().length;
        }
        double[] points = new double[pointCount];
        int index = 0;
        for (int i = 0; i < size; i++) {
            double[] quadPts = quads.get(i).getPgPts();
            for (int j = 0; j < quadPts.length; j++) {
                points[index++] = quadPts[j];
            }
        }

        markupAnnotation.setPgPts(pgPts);
        pdf.updateAnnotationRect(markupAnnotation);
        pdf.updateTextMarkupAnnotationPoints(markupAnnotation, points);

        if (trigger) {
            AnnotationSelection annotationSelection = new AnnotationSelection();
            annotationSelection.current = markupAnnotation;
            notifyAnnotationAdded(annotationSelection);
        }

        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }

        instantHistoryRegist(markupAnnotation);

        return markupAnnotation;
    }

    /**
     * Text boxes start with the configured font size, colors and border width; the inner color
     * takes the box's alpha.
     */
    public FreeTextAnnotation addTextBoxStart(int pageIndex) {
        FreeTextAnnotation freeTextAnnotation = new FreeTextAnnotation(pdf, pageIndex, null);

        freeTextAnnotation.setFontSize(LibConfiguration.ANNOTATION_FONTSIZE_TEXTBOX);
        freeTextAnnotation.setArgb(LibConfiguration.ANNOTATION_COLOR_TEXTBOX);
        freeTextAnnotation.setHasInnerArgb(LibConfiguration.ANNOTATION_COLOR_TEXTBOX_INNER_EXISTS);
        freeTextAnnotation.setInnerArgb(GeometryUtil.applyAlpha(LibConfiguration.ANNOTATION_COLOR_TEXTBOX_INNER, freeTextAnnotation.getAlpha()));
        freeTextAnnotation.setBorderWidth(LibConfiguration.ANNOTATION_BORDERWIDTH_TEXTBOX);
        initAnnotation(freeTextAnnotation);

        registAnnotationToCacheList(freeTextAnnotation);

        return freeTextAnnotation;
    }

    /**
     * Returns null when typewriter support is disabled; importAnnotation checks the same flag
     * before calling it.
     */
    public FreeTextTypewriterAnnotation addTypeWriterStart(int pageIndex) {
        if (!LibConfiguration.USE_ANNOTATION_TYPEWRITER) {
            return null;
        }

        FreeTextTypewriterAnnotation typeWriterAnnotation = new FreeTextTypewriterAnnotation(pdf, pageIndex, null);

        typeWriterAnnotation.setFontSize(LibConfiguration.ANNOTATION_FONTSIZE_TEXTBOX);
        typeWriterAnnotation.setArgb(LibConfiguration.ANNOTATION_COLOR_TEXTBOX);
        initAnnotation(typeWriterAnnotation);

        registAnnotationToCacheList(typeWriterAnnotation);

        return typeWriterAnnotation;
    }

    public MarkupAnnotation addUnderline(int pageIndex, WordPosition beginWP, WordPosition endWP) {
        return addUnderline(pageIndex, beginWP, endWP, true);
    }

    public MarkupAnnotation addUnderline(int pageIndex, WordPosition beginWP, WordPosition endWP, boolean trigger) {
        MarkupAnnotation markupAnnotation = new UnderlineAnnotation(pdf, pageIndex, null, null);
        markupAnnotation.setArgb(LibConfiguration.ANNOTATION_COLOR_UNDERLINE);
        return addMarkup(markupAnnotation, beginWP, endWP, trigger);
    }

    /**
     * Empties the cache and drops the selection without asking listeners; with fireEvent each
     * listener is told all cached annotations are invalid.
     */
    public void clearCachedAnnotations(boolean fireEvent) {
        DebugLog.d("## CLEAR CACHED ANNOTATIONS");

        synchronized (pageCache) {
            pageCache.clear();
        }

        selectedAnnotation = null;

        if (fireEvent) {
            for (AnnotationListener listener : listeners) {
                listener.onAnnotationsAllInvalidated();
            }
        }

        DebugLog.d("## CLEAR CACHED ANNOTATIONS DONE");
    }

    /**
     * Shows a dialog with author and contents fields and adds a reply to destAnnotation on
     * confirm. With collaboration enabled the author field cannot take focus, so the configured
     * author stands. doneRunnable runs only when the reply was added.
     */
    public void uiAddReply(final Context context, final Annotation2 destAnnotation, final Runnable doneRunnable) {
        int padding = (int) LibConfiguration.dip2pixel(5);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        final EditText authorAet = new EditText(context);
        authorAet.setHint(UiStrings.AUTHOR);
        authorAet.setText(LibConfiguration.ANNOTATION_AUTHOR);
        authorAet.setSingleLine(true);
        if (LibConfiguration.USE_COLLABORATION) {
            authorAet.setFocusable(false);
            authorAet.setFocusableInTouchMode(false);
        }
        ll.addView(authorAet, llParams);

        final EditText contentsAet = new EditText(context);
        contentsAet.setHint(UiStrings.PLEASE_INPUT_CONTENTS);
        ll.addView(contentsAet, llParams);

        if (SystemUtil.needWhiteBackgroundForTheme(context)) {
            ll.setBackgroundColor(Color.WHITE);
        }

        new AlertDialog.Builder(context)
            .setTitle(UiStrings.REPLY)
            .setView(ll)
            .setPositiveButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SystemUtil.hideSoftInput(authorAet.hasFocus() ? authorAet : contentsAet, null);

                    String authorText = authorAet.getText().toString();
                    // An empty author falls back to the configured author and empty contents to
                    // UiStrings.NONE.
                    if (CollectionUtil.isEmpty(authorText)) {
                        authorText = LibConfiguration.ANNOTATION_AUTHOR;
                    }
                    String contentsText = contentsAet.getText().toString();
                    if (CollectionUtil.isEmpty(contentsText)) {
                        contentsText = UiStrings.NONE;
                    }
                    // Passing the context makes addReply store the entered author as the new
                    // default.
                    if (addReply(destAnnotation.getPage(), destAnnotation.getRefNo(), authorText, contentsText, context) != null) {
                        if (doneRunnable != null) {
                            doneRunnable.run();
                        }
                    }
                }
            })
            .show();
        // Focus starts on the contents field once the dialog is shown.
        contentsAet.requestFocus();
    }

    /**
     * Removal happens only after the user confirms; cancel dismisses the dialog without change.
     */
    public void uiRemoveAnnotationIfConfirm(final Context context, final Annotation2 pdfAnnotation) {
        new AlertDialog.Builder(context)
            .setMessage(UiStrings.WOULDYOU_DELETE_THIS_ANNOTATION)
            .setPositiveButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    removeAnnotation(pdfAnnotation);
                }
            })
            .setNegativeButton(UiStrings.CANCEL, null)
            .show();
    }

    /**
     * <p>
     * create uid for annotation
     * </p>
     *
     * @param pdfAnnotation
     */
    public void createUpdateAnnotationNm(Annotation2 pdfAnnotation) {
        // An annotation that already has a name keeps it; otherwise a random UUID is written to
        // the PDF and saved when immediate saving is on.
        if (CollectionUtil.isAssigned(pdfAnnotation.getNm())) {
            return;
        }

        pdfAnnotation.setNm(UUID.randomUUID().toString());
        pdf.updateAnnotationNM(pdfAnnotation);

        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }
    }

    public void deselect() {
        if (!isSelected()) {
            return;
        }

        select(null);
    }

    /**
     * <p>
     * convert annotations to readable text
     * </p>
     *
     * @param annotations
     * @return
     */
    public String exportToPlainText(List<Annotation2> annotations) {
        // Each annotation becomes a block: a "* * *" separator, subject and "( page page, author
        // )", dates, contents and marked text. Example header: "Comment ( 3 page, reviewer )".
        StringBuffer plainText = new StringBuffer();
        for (Annotation2 annotation : annotations) {
            // Detail is loaded only for annotations that lack it and released again at the end of
            // their block.
            boolean needRelease = !annotation.isDetailLookuped();
            if (needRelease) {
                lookupAnnotationDetail(annotation);
            }

            // annotation
            plainText.append("* * *\n\n");

            // type & subject
            plainText.append((CollectionUtil.isAssigned(annotation.getSubject()) ? annotation.getSubject() : "") + " ");

            // page & author
            plainText.append("( " + annotation.getPage() + " page, " + (CollectionUtil.isAssigned(annotation.getAuthor()) ? annotation.getAuthor() : "") + " )\n");

            // date (creation or modification)
            String creationDate = annotation.getCreationDate();
            String modifyDate = annotation.getM();
            if (CollectionUtil.isAssigned(creationDate) || CollectionUtil.isAssigned(modifyDate)) {
                // A date that fails to parse is logged and the rest of that date line is left out.
                try {
                    if (CollectionUtil.isAssigned(creationDate)) {
                        plainText.append("created : " + PdfUtils.toDate(creationDate).toString() + " ");
                    }
                    if (CollectionUtil.isAssigned(modifyDate)) {
                        plainText.append("modified : " + PdfUtils.toDate(modifyDate).toString());
                    }

                    plainText.append("\n");
                } catch (Exception e) {
                    DebugLog.e(e);
                }
            }

            // contents
            if (CollectionUtil.isAssigned(annotation.getContents())) {
                plainText.append("\n");
                plainText.append(annotation.getContents());
                plainText.append("\n");
            }

            // markup part
            if (annotation instanceof MarkupAnnotation) {
                // Marked text pieces are joined without separators.
                List<String> markedTextList = getMarkedText((MarkupAnnotation) annotation);
                if (CollectionUtil.isAssigned(markedTextList)) {
                    plainText.append("\n");
                    for (String markedText : markedTextList) {
                        plainText.append(markedText);
                    }
                    plainText.append("\n");
                }
            }

            plainText.append("\n");

            if (needRelease) {
                releaseAnnotationDetail(annotation);
            }
        }
        return plainText.toString();
    }

    /**
     * <p>
     * export annotations to xml
     * </p>
     *
     * @return
     */
    public String exportToXFDF(List<Annotation2> annotations) {
        // Fills a new XFDF from the user data service with the given annotations; returns null on
        // any failure.
        try {
            XmlUtil xml = pdf.getUserDataService().newXFDF();
            exportToXFDF(xml, annotations);
            return xml.writeToString();
        } catch (Exception e) {
            DebugLog.e(e);
            return null;
        }
    }

    /**
     * <p>
     * export annotations to xml
     * </p>
     *
     * @param xfdf
     */
    public void exportToXFDF(XmlUtil xfdf, List<Annotation2> annotations) {
        // Writes each exportable annotation as a new element named by its lower-case type,
        // followed by its replies as sibling text elements. The same types as in the filtered
        // export below are skipped, but existing elements are never reused here.
        Element annotsElement = xfdf.getFirstElementByTagNameFromRootElement("annots");
        for (int i=0; i<annotations.size(); i++) {
            Annotation2 pdfAnnotation = annotations.get(i);
            String typeName = pdfAnnotation.getTypeName().toLowerCase();
            if (
                pdfAnnotation instanceof GeometryAnnotation ||
                pdfAnnotation instanceof FieldWidget ||
                pdfAnnotation instanceof StickerAnnotation ||
                pdfAnnotation instanceof LockedAnnotation ||
                pdfAnnotation instanceof LinkAnnotation ||
                pdfAnnotation instanceof FileAttachmentAnnotation ||
                pdfAnnotation instanceof UnknownAnnotation ||
                pdfAnnotation instanceof RedactAnnotation ||
                pdfAnnotation.isQuizToggleLayer() // word block too
            ) {
                continue;
            }

            // detail
            boolean needRelease = !pdfAnnotation.isDetailLookuped();
            if (needRelease) {
                lookupAnnotationDetail(pdfAnnotation);
            }

            // create
            Element anotEl = xfdf.getDocument().createElement(typeName);
            annotsElement.appendChild(anotEl);

            // A failure writing one annotation is logged and the loop moves on.
            try {
                pdfAnnotation.exportToXFDF(this, anotEl);

                // child replies
                exportReplies(annotsElement, pdfAnnotation);
            } catch (Exception e) {
                DebugLog.e(e);
            }

            // release
            if (needRelease) {
                releaseAnnotationDetail(pdfAnnotation);
            }
        }
    }

    /**
     * @param xfdfXmlUtil
     * @param targetPages if no specified, set null or length 0
     * @param targetTypes if no specified, set null or length 0
     */
    public void exportToXFDF(XmlUtil xfdfXmlUtil, int[] targetPages, String[] targetTypes) {
        exportToXFDF(xfdfXmlUtil, targetPages, targetTypes, null);
    }

    /**
     * @param xfdfXmlUtil
     * @param targetPages if no specified, set null or length 0
     * @param targetTypes if no specified, set null or length 0
     * @param targetUsers if no specified, set null or length 0
     */
    public void exportToXFDF(XmlUtil xfdfXmlUtil, int[] targetPages, String[] targetTypes, String[] targetUsers) {
        // turn off this global setting temporarily
        boolean saveAnnotationImmediately = LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY;
        // Stops the update calls made during export from each saving the document; the value is
        // restored before the single save at the end.
        LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY = false;

        // check targets
        boolean hasTargetPages = CollectionUtil.isAssigned(targetPages);
        boolean hasTargetTypes = CollectionUtil.isAssigned(targetTypes);
        boolean hasTargetUsers = CollectionUtil.isAssigned(targetUsers);

        // lookup all first
        if (!(LibConfiguration.XFDF_EXPORTTIME_DONT_LOOKUP_ANNOTATIONS_WITH_FASTOPEN && pdf.getOpenFrom() == PDF.OpenFrom.FastopenStream)) {
            // Every page is looked up so findFromLookuped can match existing elements, unless the
            // configuration skips this for documents opened from a fast-open stream.
            lookupAllAnnotationsSync(false);
        }

        // remove from xml structure first
        Element annotsElement = xfdfXmlUtil.getFirstElementByTagNameFromRootElement("annots");
        // First pass over the existing XFDF: an element stays only if it is on a target page, of a
        // target type, by a target author when given, named, and still present in the document.
        // Replies are removed too and rewritten with their parents.
        Element[] childrenArray = XmlUtil.getChildElements(annotsElement);
        if (CollectionUtil.isAssigned(childrenArray)) {
            for (Element childNode : childrenArray) {
                // skip by page
                int pageNumber = Integer.parseInt(childNode.getAttribute("page")) + 1;
                if (hasTargetPages && !CollectionUtil.in(pageNumber, targetPages)) {
                    annotsElement.removeChild(childNode);
                    continue;
                }

                // is reply?
                boolean isReply = false;
                if (childNode.getTagName().equalsIgnoreCase("Text")) {
                    if (CollectionUtil.isAssigned(childNode.getAttribute("inreplyto"))) {
                        if (CollectionUtil.isEmpty(childNode.getAttribute("replyType"))) {
                            isReply = true;
                        } else if (childNode.getAttribute("replyType").equals("reply")) {
                            isReply = true;
                        }
                    }
                }

                // skip by type
                if (hasTargetTypes && !CollectionUtil.inSilently(childNode.getTagName(), targetTypes, false)) {
                    // Tag names are compared to targetTypes through inSilently with false as its
                    // last argument, as in the write pass below.
                    annotsElement.removeChild(childNode);
                    continue;
                }

                // skip by title
                if (hasTargetUsers && (CollectionUtil.isEmpty(childNode.getAttribute("title")) || !(CollectionUtil.inSilently(childNode.getAttribute("title"), targetUsers)))) {
                    annotsElement.removeChild(childNode);
                    continue;
                }

                // find in existing annotation list
                String nm = childNode.getAttribute("name");
                if (CollectionUtil.isEmpty(nm)) {
                    // ensure found by name only
                    annotsElement.removeChild(childNode);
                    continue;
                }

                // An element whose annotation no longer exists is dropped, so deleted annotations
                // leave the XFDF.
                Annotation2 found = findFromLookuped(pageNumber, nm);
                if (found == null) {
                    // not found in current annotations
                    annotsElement.removeChild(childNode);
                    continue;
                }

                // replies are exported again with their parent
                if (isReply) {
                    annotsElement.removeChild(childNode);
                }
            }
        }

        // find type element list
        Map<String, Element[]> typeElements = new HashMap<String, Element[]>();

        // now iterate all pages
        int pageCount = pdf.getPageCount();
        // Second pass writes cached annotations page by page, applying the same page, type and
        // author filters.
        for (int pageIndex=1; pageIndex<=pageCount; pageIndex++) {
            if (hasTargetPages && !CollectionUtil.in(pageIndex, targetPages)) {
                continue;
            }

            List<Annotation2> annotations = getAnnotationsFromCached(pageIndex);
            if (CollectionUtil.isEmpty(annotations)) {
                // skip empty annotations
                continue;
            }

            for (int i=0; i<annotations.size(); i++) {
                Annotation2 pdfAnnotation = annotations.get(i);
                // The lower-case type is both the element name and the value compared with
                // targetTypes.
                String typeName = pdfAnnotation.getTypeName().toLowerCase();
                if (pdfAnnotation instanceof GeometryAnnotation ||
                    pdfAnnotation instanceof FieldWidget ||
                    pdfAnnotation instanceof StickerAnnotation ||
                    pdfAnnotation instanceof LockedAnnotation ||
                    pdfAnnotation instanceof LinkAnnotation ||
                    pdfAnnotation instanceof FileAttachmentAnnotation ||
                    pdfAnnotation instanceof UnknownAnnotation ||
                    pdfAnnotation instanceof RedactAnnotation ||
                    pdfAnnotation.isQuizToggleLayer() ||
                    hasTargetTypes && !CollectionUtil.inSilently(typeName, targetTypes, false)) {
                    continue;
                }

                // have detail of annotations
                boolean needRelease = !pdfAnnotation.isDetailLookuped();
                if (needRelease) {
                    lookupAnnotationDetail(pdfAnnotation);
                }

                // skip by title
                if (hasTargetUsers && (CollectionUtil.isEmpty(pdfAnnotation.getAuthor()) || !(CollectionUtil.inSilently(pdfAnnotation.getAuthor(), targetUsers)))) {
                    if (needRelease) {
                        releaseAnnotationDetail(pdfAnnotation);
                    }
                    continue;
                }

                // find in specified type node list
                Element[] exists = typeElements.get(typeName);
                if (exists == null) {
                    // this type exists?
                    exists = XmlUtil.getChildElementsByTagName(annotsElement, typeName);
                    if (exists == null) {
                        exists = new Element[] {};
                    }
                    typeElements.put(typeName, exists);
                }

                // find exists item
                Element existedToModification = null;
                if (CollectionUtil.isAssigned(exists)) {
                    for (int j=0; j<exists.length; j++) {
                        // An annotation without a name never matches, so it always gets a new
                        // element.
                        if (CollectionUtil.isAssigned(pdfAnnotation.getNm())) {
                            if (pdfAnnotation.getNm().equals(exists[j].getAttribute("name"))) {
                                existedToModification = exists[j];
                                break;
                            }
                        }
                    }
                }

                // modify existed, or create new
                Element targetElement = null;
                // Writing into the matching element updates it in place instead of adding a
                // duplicate.
                if (existedToModification != null) {
                    targetElement = existedToModification;
                } else {
                    // create
                    targetElement = xfdfXmlUtil.getDocument().createElement(typeName);
                    annotsElement.appendChild(targetElement);
                }

                // write
                try {
                    pdfAnnotation.exportToXFDF(this, targetElement);

                    // child replies
                    exportReplies(annotsElement, pdfAnnotation);
                } catch (Exception e) {
                    DebugLog.e(e);
                }

                // release
                if (needRelease) {
                    releaseAnnotationDetail(pdfAnnotation);
                }
            }
        }

        // restore
        LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY = saveAnnotationImmediately;

        // save
        if (!pdf.isCorruptedAfterSave() && LibConfiguration.SAVE_ANNOTATION_ON_EXPORT) {
            // This saves only when saving on export is enabled and the last save did not leave the
            // document flagged as corrupted.
            pdf.save();
        }
    }

    /**
     * Searches only the page cache; an uncached page or unknown refNo returns null without reading
     * the PDF.
     */
    public Annotation2 findFromLookuped(int pageIndex, int refNo) {
        // find from lookuped first
        List<Annotation2> annotations = getAnnotationsFromCached(pageIndex);
        if (CollectionUtil.isAssigned(annotations)) {
            for (Annotation2 pdfAnnotation : annotations) {
                if (pdfAnnotation.getPage() == pageIndex && pdfAnnotation.getRefNo() == refNo) {
                    return pdfAnnotation;
                }
            }
        }
        return null;
    }

    /**
     * Name lookup in the page cache only; nm must not be null.
     */
    public Annotation2 findFromLookuped(int pageIndex, String nm) {
        // find from lookuped first
        List<Annotation2> annotations = getAnnotationsFromCached(pageIndex);
        if (CollectionUtil.isAssigned(annotations)) {
            for (Annotation2 pdfAnnotation : annotations) {
                if (pdfAnnotation.getPage() == pageIndex && nm.equals(pdfAnnotation.getNm())) {
                    return pdfAnnotation;
                }
            }
        }
        return null;
    }

    public void fireAnnotationAppearenceChanged(AnnotationSelection annotationSelection) {
        for (AnnotationListener listener : listeners) {
            listener.onAnnotationAppearenceChanged(annotationSelection);
        }
    }

    public void fireAnnotationImported(AnnotationSelection annotationSelection) {
        for (AnnotationListener listener : listeners) {
            listener.onAnnotationImported(annotationSelection);
        }
    }

    public void fireAnnotationLookuped(AnnotationSelection annotationSelection) {
        for (AnnotationListener listener : listeners) {
            listener.onAnnotationLookuped(annotationSelection);
        }
    }

    public void fireAnnotationTapped(AnnotationSelection annotationSelection, MotionEvent motionEvent) {
        for (AnnotationListener listener : listeners) {
            listener.onAnnotationTapped(annotationSelection, motionEvent);
        }
    }

    public void fireAnnotationUpdated(AnnotationSelection annotationSelection) {
        for (AnnotationListener listener : listeners) {
            listener.onAnnotationUpdated(annotationSelection);
        }
    }

    public void fireModifiedCallback(AnnotationChange change) {
        for (AnnotationListener listener : listeners) {
            listener.onModifiedCallack(change);
        }
    }

    public void firePredrawnAnnotationBitmapInvalidated(AnnotationSelection annotationSelection) {
        for (AnnotationListener listener : listeners) {
            listener.onPredrawnAnnotationBitmapInvalidated(annotationSelection);
        }
    }

    /**
     * Flattens page by page without per-page flatten lists, then sends one flattened event
     * carrying everything that was flattened.
     */
    public void flattenAllAnnotations(boolean skipFormField) {
        List<Annotation2> flattenedAnnotations = new ArrayList<Annotation2>();
        for (int i=1; i<=pdf.getPageCount(); i++) {
            List<Annotation2> pageFlattenedAnnotations = flattenAnnotations(i, skipFormField, false);
            if (CollectionUtil.isAssigned(pageFlattenedAnnotations)) {
                flattenedAnnotations.addAll(pageFlattenedAnnotations);
            }
        }

        if (CollectionUtil.isAssigned(flattenedAnnotations)) {
            AnnotationSelection annotationSelection = new AnnotationSelection();
            annotationSelection.currents = flattenedAnnotations;
            notifyAnnotationFlattened(annotationSelection);
        }
    }

    /**
     * <p>
     * flatten this annotation
     * </p>
     *
     * @param pdfAnnotation
     */
    public void flattenAnnotation(Annotation2 pdfAnnotation) {
        flattenAnnotation(pdfAnnotation, true);
    }

    /**
     * <p>
     * flatten this annotation
     * </p>
     *
     * @param pdfAnnotation
     * @param trigger
     */
    public void flattenAnnotation(Annotation2 pdfAnnotation, boolean trigger) {
        // A selected annotation is deselected first, so listeners see the selection end before the
        // annotation is gone.
        if (pdfAnnotation == selectedAnnotation) {
            deselect();
        }

        removeFromCache(pdfAnnotation);

        pdf.flattenAnnotation(pdfAnnotation);

        if (trigger) {
            AnnotationSelection annotationSelection = new AnnotationSelection();
            annotationSelection.current = pdfAnnotation;
            notifyAnnotationFlattened(annotationSelection);
        }

        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }
    }

    /**
     * @param pageNumber
     * @param skipFormField
     * @param trigger
     */
    public List<Annotation2> flattenAnnotations(int pageNumber, boolean skipFormField, boolean trigger) {
        // ensure lookup
        if (!isAnnotationsLookupProcessed(pageNumber)) {
            // The page must be cached, since the candidates come from getAnnotationsFromCached.
            lookupAnnotations(pageNumber, false);
        }

        // flatten annotation
        List<Annotation2> flattenedAnnotations = new ArrayList<Annotation2>();
        List<Annotation2> annotations = getAnnotationsFromCached(pageNumber);
        if (CollectionUtil.isAssigned(annotations)) {
            // A copy is walked from the end: skipped types are taken out of the copy, leaving only
            // flattened annotations to return, while flattenAnnotation removes each one from the
            // cache.
            flattenedAnnotations.addAll(annotations);
            int size = flattenedAnnotations.size();
            for (int j = size - 1; j > -1; j--) {
                Annotation2 pdfAnnotation = flattenedAnnotations.get(j);
                // Links, locked annotations, file attachments and notes are not flattened here,
                // and form widgets are kept when skipFormField is set.
                if (pdfAnnotation instanceof LinkAnnotation ||
                    pdfAnnotation instanceof LockedAnnotation ||
                    pdfAnnotation instanceof FileAttachmentAnnotation ||
                    pdfAnnotation instanceof TextAnnotation ||
                    (skipFormField && pdfAnnotation instanceof FieldWidget)) {
                    // skip field
                    flattenedAnnotations.remove(pdfAnnotation);
                } else {
                    // note, removeFromCache processed internal
                    flattenAnnotation(pdfAnnotation);
                }
            }
        }

        // The single-argument flattenAnnotation already notifies for each annotation; this adds
        // one combined event when trigger is set.
        if (trigger && CollectionUtil.isAssigned(flattenedAnnotations)) {
            AnnotationSelection annotationSelection = new AnnotationSelection();
            annotationSelection.currents = flattenedAnnotations;
            notifyAnnotationFlattened(annotationSelection);
        }

        return flattenedAnnotations;
    }

    /**
     * These getters read straight from the PDF by page and name or id, bypassing the cache.
     */
    public String getAnnotationAuthor(int pageNumber, String annotationNm) {
        return pdf.getAnnotationAuthor(pageNumber, annotationNm);
    }

    public RectF getAnnotationBounds(int pageNumber, String id, float zoom) {
        return pdf.getAnnotationBounds(pageNumber, id, zoom);
    }

    public Integer getAnnotationColor(int pageNumber, String annotationNm) {
        return pdf.getAnnotationColor(pageNumber, annotationNm);
    }

    public String getAnnotationContents(int pageNumber, String annotationNm) {
        return pdf.getAnnotationContents(pageNumber, annotationNm);
    }

    public Date getAnnotationCreationDate(int pageNumber, String annotationNm) {
        return pdf.getAnnotationCreationDate(pageNumber, annotationNm);
    }

    /**
     * Matches by refNo only, without the page check findFromLookuped adds.
     */
    public synchronized Annotation2 getAnnotationFromCached(int pageIndex, int refNo) {
        List<Annotation2> annotations = getAnnotationsFromCached(pageIndex);
        if (CollectionUtil.isAssigned(annotations)) {
            for (Annotation2 pdfAnnotation : annotations) {
                if (pdfAnnotation.getRefNo() == refNo) {
                    return pdfAnnotation;
                }
            }
        }
        return null;
    }

    public Integer getAnnotationInnerColor(int pageNumber, String annotationNm) {
        return pdf.getAnnotationInnerColor(pageNumber, annotationNm);
    }

    public AnnotationFilter getAnnotationLookupFilter() {
        return annotationLookupFilter;
    }

    public String getAnnotationMarkedTextString(int pageNumber, String id) {
        // Reads the annotation from the PDF rather than the cache; a non-markup or missing
        // annotation gives null.
        Annotation2 pdfAnnotation = pdf.getAnnotation(pageNumber, id);

        if (pdfAnnotation != null && pdfAnnotation instanceof MarkupAnnotation) {
            return getMarkedTextString((MarkupAnnotation) pdfAnnotation);
        }

        return null;
    }

    public Date getAnnotationModifyDate(int pageNumber, String id) {
        return pdf.getAnnotationModifyDate(pageNumber, id);
    }

    /**
     * <p>
     * Pdf Annotation List 조회
     * </p>
     *
     * @param pageNumber
     * @return
     */
    public List<String> getAnnotationNms(int pageNumber) {
        // Reads from the cache once the page has been looked up, otherwise straight from the PDF
        // without caching the result.
        List<Annotation2> pdfAnnotations;

        // check lookup
        if (isAnnotationsLookupProcessed(pageNumber)) {
            pdfAnnotations = getAnnotationsFromCached(pageNumber);
        } else {
            pdfAnnotations = pdf.getAnnotations(pageNumber);
        }

        // check exists annotations
        List<String> nmList = null;
        if (CollectionUtil.isAssigned(pdfAnnotations)) {
            nmList = new ArrayList<String>();
            for (Annotation2 pdfAnnotation : pdfAnnotations) {
                // An annotation without a name gets one here, which writes to the PDF and may save
                // it, so each returned name is non-empty.
                if (CollectionUtil.isEmpty(pdfAnnotation.getNm())) {
                    // ensure nm
                    createUpdateAnnotationNm(pdfAnnotation);
                }
                nmList.add(pdfAnnotation.getNm());
            }
        }

        // null, not an empty list, when the page has no annotations.
        return nmList;
    }

    /**
     * <p>
     * Annotation Exist Page Count
     * </p>
     *
     * @return
     */
    public int getAnnotationPageCountFromCached() {
        // Counts are the sizes of the page lists below, so they follow the same filters.
        return getAnnotationPagesFromCached().size();
    }

    /**
     * <p>
     * Annotation Exist Page Count
     * </p>
     *
     * @param searchString
     * @return
     */
    public int getAnnotationPageCountFromCached(String searchString) {
        return getAnnotationPagesFromCached(searchString).size();
    }

    /**
     * <p>
     * Annotation Exist Page Count
     * </p>
     *
     * @param searchString
     * @param requiredTypes
     * @return
     */
    public int getAnnotationPageCountFromCached(String searchString, List<Class<? extends Annotation2>> requiredTypes) {
        return getAnnotationPagesFromCached(searchString, requiredTypes).size();
    }

    /**
     * <p>
     * index based page number
     * </p>
     *
     * @param index index in the annotation page list
     * @return
     */
    public int getAnnotationPageFromCached(int index) {
        // index is an index into the sorted page list, not a page number. An index out of
        // range throws.
        return getAnnotationPagesFromCached().get(index);
    }

    /**
     * <p>
     * index based page number
     * </p>
     *
     * @param index index in the annotation page list
     * @param searchString
     * @return
     */
    public int getAnnotationPageFromCached(int index, String searchString) {
        return getAnnotationPagesFromCached(searchString).get(index);
    }

    /**
     * <p>
     * index based page number
     * </p>
     *
     * @param index index in the annotation page list
     * @param searchString
     * @param requiredTypes
     * @return
     */
    public int getAnnotationPageFromCached(int index, String searchString, List<Class<? extends Annotation2>> requiredTypes) {
        return getAnnotationPagesFromCached(searchString, requiredTypes).get(index);
    }

    /**
     * <p>
     * Annotation Exist Page Number List
     * </p>
     *
     * @return
     */
    public synchronized List<Integer> getAnnotationPagesFromCached() {
        // Walks the cache's keys; a cached page with an empty collection is not listed. The result
        // is sorted ascending, so cached pages 7, 2 and 4 give [2, 4, 7].
        List<Integer> pages = new ArrayList<Integer>();

        synchronized (pageCache) {
            for (int i = 0; i < pageCache.size(); i++) {
                int pageNumber = pageCache.keyAt(i);
                AnnotationCollection pdfAnnotations = pageCache.get(pageNumber);
                if (pdfAnnotations == null) {
                    continue;
                }

                if (pdfAnnotations.hasAnnotations()) {
                    pages.add(pageNumber);
                }
            }
        }

        Collections.sort(pages);

        return pages;
    }

    /**
     * <p>
     * Annotation Exist Page Number List
     * </p>
     *
     * @param searchString
     * @return
     */
    public List<Integer> getAnnotationPagesFromCached(String searchString) {
        return getAnnotationPagesFromCached(searchString, null);
    }

    /**
     * <p>
     * Annotation Exist Page Number List
     * </p>
     *
     * @param searchString
     * @param requiredTypes
     * @return
     */
    public synchronized List<Integer> getAnnotationPagesFromCached(String searchString, List<Class<? extends Annotation2>> requiredTypes) {
        // Starts from the pages that have annotations and removes each page where no annotation
        // passes the keyword and exact-class filters.
        List<Integer> pages = getAnnotationPagesFromCached();
        for (int i = 0; i < pages.size(); i++) {
            int pageNumber = pages.get(i);
            AnnotationCollection pdfAnnotations = pageCache.get(pageNumber);
            List<Annotation2> annotations = pdfAnnotations.getAllAnnotations();

            boolean exists = false;
            if (CollectionUtil.isAssigned(annotations)) {
                search: for (Annotation2 pdfAnnotation : annotations) {
                    // An empty search string matches every annotation; requiredTypes compares
                    // exact classes, so subclasses do not match.
                    if (CollectionUtil.isEmpty(searchString) || matchesKeyword(pdfAnnotation, searchString)) {
                        if (requiredTypes != null) {
                            for (Class<? extends Annotation2> type : requiredTypes) {
                                if (pdfAnnotation.getClass() == type) {
                                    exists = true;
                                    break search;
                                }
                            }
                        } else {
                            exists = true;
                            break;
                        }
                    }
                }
            }

            // remove from collection if not found
            if (!exists) {
                // Stepping i back after a removal keeps the following page from being skipped.
                pages.remove(i);
                i--;
            }
        }

        return pages;
    }

    public String getAnnotationSubject(int pageNumber, String id) {
        return pdf.getAnnotationSubject(pageNumber, id);
    }

    public int getAnnotationTransparency(int pageNumber, String id) {
        return pdf.getAnnotationTransparency(pageNumber, id);
    }

    public String getAnnotationType(int pageNumber, String id) {
        return pdf.getAnnotationType(pageNumber, id);
    }

    public Map<String, Object> getAnnotationUserDataList(int pageNumber, String nm) {
        // Reads from the PDF; a missing annotation is not handled here.
        Annotation2 annotation = pdf.getAnnotation(pageNumber, nm);
        return annotation.getUserDataList();
    }

    public synchronized List<Annotation2> getAnnotationsFromCached(int pageNumber) {
        AnnotationCollection pageAnnotations = pageCache.get(pageNumber);
        return pageAnnotations == null ? null : pageAnnotations.getAllAnnotations();
    }

    public List<Annotation2> getAnnotationsFromCached(int pageNumber, String searchString) {
        return getAnnotationsFromCached(pageNumber, searchString, null);
    }

    /**
     * Filters a copy of the page's cached list by keyword and exact class; null for an uncached or
     * empty page, an empty list when nothing matches.
     */
    public synchronized List<Annotation2> getAnnotationsFromCached(int pageNumber, String searchString, List<Class<? extends Annotation2>> requiredTypes) {
        List<Annotation2> result = getAnnotationsFromCached(pageNumber);
        if (CollectionUtil.isEmpty(result)) {
            return null;
        }

        List<Annotation2> matches = new ArrayList<Annotation2>();

        try {
            // protect concurrent exception
            List<Annotation2> annotations = new ArrayList<Annotation2>(result);

            outer: for (Annotation2 pdfAnnotation : annotations) {
                if (CollectionUtil.isEmpty(searchString) || matchesKeyword(pdfAnnotation, searchString)) {
                    if (requiredTypes != null) {
                        for (Class<? extends Annotation2> type : requiredTypes) {
                            if (pdfAnnotation.getClass() == type) {
                                matches.add(pdfAnnotation);
                                // Moving on after the first matching type keeps an annotation from
                                // being added twice.
                                continue outer;
                            }
                        }
                    } else {
                        matches.add(pdfAnnotation);
                    }
                }
            }
        } catch (Exception e) {
            // partial result is returned
        }
        return matches;
    }

    /**
     * <p>
     * area selection of the page
     * </p>
     *
     * @param pageNumber
     * @return
     */
    public AreaSelectionAnnotation getAreaSelection(int pageNumber) {
        // Returns the first area selection among the page's instant annotations, or null.
        AreaSelectionAnnotation areaSelection = null;

        AnnotationCollection pageAnnotations = getPageAnnotationsFromCached(pageNumber);
        if (pageAnnotations != null) {
            List<GeometryAnnotation> instantPageGeometryAnnotations = pageAnnotations.getInstantAnnotations();
            if (CollectionUtil.isAssigned(instantPageGeometryAnnotations)) {
                for (Annotation2 pdfAnnotation : instantPageGeometryAnnotations) {
                    if (pdfAnnotation instanceof AreaSelectionAnnotation) {
                        areaSelection = (AreaSelectionAnnotation) pdfAnnotation;
                        break;
                    }
                }
            }
        }

        return areaSelection;
    }

    public String getFormFieldTitleFromAnnotation(int pageNumber, String annotationNm) {
        // null when form support is off or the named annotation is not a form widget.
        if (!LibConfiguration.USE_FORM) {
            return null;
        }

        String fieldTitle = null;

        Annotation2 pdfAnnotation = pdf.getAnnotation(pageNumber, annotationNm);
        if (pdfAnnotation != null && pdfAnnotation instanceof FieldWidget) {
            FieldWidget fieldWidgetAnnotation = (FieldWidget) pdfAnnotation;
            fieldTitle = fieldWidgetAnnotation.getField().getTitle();
        }

        return fieldTitle;
    }

    public String[] getFormFieldTitlesFormAnnotation(int pageNumber) {
        List<Annotation2> pdfAnnotations;

        // check lookup
        if (isAnnotationsLookupProcessed(pageNumber)) {
            pdfAnnotations = getAnnotationsFromCached(pageNumber);
        } else {
            // always read annotations from native
            pdfAnnotations = pdf.getAnnotations(pageNumber);
        }

        // check exists annotations
        List<String> titleList = null;
        // Every annotation without a name gets one, not only form widgets; titles come from
        // widgets alone, and null is returned when there are none.
        if (CollectionUtil.isAssigned(pdfAnnotations)) {
            titleList = new ArrayList<String>();
            for (Annotation2 pdfAnnotation : pdfAnnotations) {
                if (CollectionUtil.isEmpty(pdfAnnotation.getNm())) {
                    // ensure nm
                    createUpdateAnnotationNm(pdfAnnotation);
                }

                // create
                if (pdfAnnotation instanceof FieldWidget) {
                    titleList.add(((FieldWidget) pdfAnnotation).getField().getTitle());
                }
            }
        }

        return CollectionUtil.isAssigned(titleList) ? titleList.toArray(new String[0]) : null;
    }

    /**
     * Returns the stamp image as base64 text without line breaks for the XFDF appearance element,
     * or null when image data is turned off or nothing could be written.
     */
    public String getImageAnnotationToXFDF(StampAnnotation stampAnnotation) {
        String content = null;

        if (LibConfiguration.XFDF_STAMP_INCLUDE_IMAGE_DATA) {
            ByteArrayOutputStream bosImage = new ByteArrayOutputStream();
            Base64OutputStream bosImageBase64 = new Base64OutputStream(bosImage, Base64.NO_WRAP);
            try {
                // The PDF's own image data is tried first; writeImagePng's bitmap and file
                // fallbacks are used only when that wrote nothing.
                boolean doWrite = pdf.getAnnotationImageData(stampAnnotation, bosImageBase64);
                if (!doWrite) {
                    doWrite = writeImagePng(stampAnnotation, bosImageBase64);
                }
                // Closing the base64 stream flushes its last partial block and padding, so it must
                // happen before the bytes are read.
                bosImageBase64.close();

                if (doWrite) {
                    // Base64 text is ASCII, so reading the bytes as UTF-8 gives the same
                    // characters.
                    content = bosImage.toString("UTF-8");
                }
            } catch (IOException e) {
                DebugLog.e(e);
            } finally {
                try {
                    bosImage.close();
                } catch (Exception e) {
                    DebugLog.e(e);
                }
            }
        }

        return content;
    }

    /**
     * Wraps every page's link fragments in one links document; pages without go-to or URI links
     * add nothing, so a document without them gives just the declaration and "<links></links>".
     */
    public String getLinkListAsXML() {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<links>");

        // now iterate all pages
        int pageCount = pdf.getPageCount();
        for (int pageIndex=1; pageIndex<=pageCount; pageIndex++) {
            String pageLinks = linksToXml(pageIndex);
            if (CollectionUtil.isAssigned(pageLinks)) {
                sb.append(pageLinks);
            }
        }

        sb.append("</links>");
        return sb.toString();
    }

    public String getLinkListAsXML(int pageNumber) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<links>");

        // now process specified page
        String pageLinks = linksToXml(pageNumber);
        if (CollectionUtil.isAssigned(pageLinks)) {
            sb.append(pageLinks);
        }

        sb.append("</links>");
        return sb.toString();
    }

    public List<Annotation2> getLinks(int pageNumber) {
        // check lookup
        if (!isAnnotationsLookupProcessed(pageNumber)) {
            // An uncached page is looked up with events before its links are read.
            lookupAnnotations(pageNumber);
        }

        // find links from cached
        List<Class<? extends Annotation2>> types = new ArrayList<Class<? extends Annotation2>>();
        types.add(LinkAnnotation.class);
        // Exact class match on LinkAnnotation; null when the page has no cached annotations.
        return getAnnotationsFromCached(pageNumber, null, types);
    }

    public List<String> getMarkedText(MarkupAnnotation pdfAnnotation) {
        return pdf.getMarkedText(pdfAnnotation);
    }

    /**
     * @param pageNumber
     * @param targetTypes If null all types list will return
     * @return
     */
    public List<List<String>> getMarkedTextListFromCached(int pageNumber, String[] targetTypes) {
        // Returns a list in every case; an uncached page gives an empty one.
        List<List<String>> markedTextList = new ArrayList<List<String>>();

        List<Annotation2> allAnnotations = getAnnotationsFromCached(pageNumber);
        if (allAnnotations == null) {
            return markedTextList;
        }
        for (Annotation2 pdfAnnotation : allAnnotations) {
            // only markup or specified type
            if (pdfAnnotation instanceof MarkupAnnotation && (targetTypes == null || CollectionUtil.inSilently(pdfAnnotation.getTypeName(), targetTypes, false))) {
                List<String> markedText = getMarkedText((MarkupAnnotation) pdfAnnotation);
                if (CollectionUtil.isAssigned(markedText)) {
                    markedTextList.add(markedText);
                }
            }
        }

        return markedTextList;
    }

    public String getMarkedTextListToXML(int pageNumber) {
        try {
            // Builds <marks> with one element per markup that has marked text, named by the
            // lower-case type and carrying the annotation's name.
            XmlUtil xml = new XmlUtil("<?xml version=\"1.0\" encoding=\"UTF-8\"?><marks/>", "UTF-8");
            Element rootNode = xml.getDocumentElement();

            // check lookup
            if (!isAnnotationsLookupProcessed(pageNumber)) {
                this.lookupAnnotations(pageNumber);
            }

            // find markups from cached
            List<Annotation2> pdfAnnotations = getAnnotationsFromCached(pageNumber);
            if (CollectionUtil.isAssigned(pdfAnnotations)) {
                for (Annotation2 pdfAnnotation : pdfAnnotations) {
                    if (pdfAnnotation instanceof MarkupAnnotation) {
                        List<String> markedText = getMarkedText((MarkupAnnotation) pdfAnnotation);
                        if (CollectionUtil.isAssigned(markedText)) {
                            Element markedTextElement = xml.getDocument().createElement(pdfAnnotation.getTypeName().toLowerCase());

                            StringBuffer pageText = new StringBuffer();
                            for (String lineText : markedText) {
                                // Lines are joined with spaces and trimmed, so "foo" and "bar"
                                // become "foo bar".
                                pageText.append(lineText + " ");
                            }
                            markedTextElement.setTextContent(pageText.toString().trim());
                            markedTextElement.setAttribute("name", pdfAnnotation.getNm());

                            rootNode.appendChild(markedTextElement);
                        }
                    }
                }
            }

            return xml.writeToString();
        } catch (Exception e) {
            DebugLog.e(e);
        }

        // null when building or writing the XML fails.
        return null;
    }

    /**
     * Joins the pieces without separators; null when there is no marked text.
     */
    public String getMarkedTextString(MarkupAnnotation pdfAnnotation) {
        List<String> markedText = getMarkedText(pdfAnnotation);
        if (CollectionUtil.isAssigned(markedText)) {
            StringBuffer sb = new StringBuffer();
            for (String s : markedText) {
                sb.append(s);
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Measures live among the page's instant annotations; exclude is skipped by equals, and
     * onlyStandard keeps standard ones alone.
     */
    public List<Measure> getMeasureAnnotations(int pageNumber, boolean onlyStandard, Measure exclude) {
        List<Measure> measureAnnotations = new ArrayList<Measure>();
        AnnotationCollection pageAnnotations = getPageAnnotationsFromCached(pageNumber);
        if (pageAnnotations != null) {
            List<GeometryAnnotation> instantPageGeometryAnnotations = pageAnnotations.getInstantAnnotations();
            if (CollectionUtil.isAssigned(instantPageGeometryAnnotations)) {
                for (Annotation2 pdfAnnotation : instantPageGeometryAnnotations) {
                    if (pdfAnnotation instanceof Measure) {
                        if (exclude != null && pdfAnnotation.equals(exclude)) {
                            continue;
                        }
                        if (!onlyStandard || ((Measure) pdfAnnotation).isStandard()) {
                            measureAnnotations.add((Measure) pdfAnnotation);
                        }
                    }
                }
            }
        }
        return measureAnnotations;
    }

    /**
     * Collects measures page by page from the cache, in ascending page order.
     */
    public List<Measure> getMeasureAnnotations(boolean onlyStandard, Measure exclude) {
        List<Measure> measureAnnotations = new ArrayList<Measure>();

        int pageCount = pdf.getPageCount();
        for (int i=0; i<=pageCount; i++) {
            List<Measure> pageMeasureAnnotations = getMeasureAnnotations(i, onlyStandard, exclude);
            if (!pageMeasureAnnotations.isEmpty()) {
                measureAnnotations.addAll(pageMeasureAnnotations);
            }
        }
        return measureAnnotations;
    }

    public float getMeasureCoefficient() {
        return measureCoefficient;
    }

    public String getMeasureExtraStr() {
        return measureExtraStr;
    }

    public InkAnnotation getNowCreatingFreehand() {
        Annotation2 freehandAnnot = nowCreatingFreehand;
        return freehandAnnot != null && freehandAnnot instanceof InkAnnotation ? (InkAnnotation) freehandAnnot : null;
    }

    public synchronized AnnotationCollection getPageAnnotationsFromCached(int pageNumber) {
        return pageCache.get(pageNumber);
    }

    /**
     * get quiz dropbox list
     *
     * @param pageNumber
     * @return
     */
    public List<SquareAnnotation> getQuizDropBoxesFromCached(int pageNumber) {
        // Square annotations on a cached page flagged as quiz drop boxes; an empty list otherwise.
        List<SquareAnnotation> targets = new ArrayList<SquareAnnotation>();

        List<Class<? extends Annotation2>> requiredClasses = new ArrayList<Class<? extends Annotation2>>();
        requiredClasses.add(SquareAnnotation.class);
        List<Annotation2> pdfAnnotations = getAnnotationsFromCached(pageNumber, null, requiredClasses);
        if (CollectionUtil.isAssigned(pdfAnnotations)) {
            for (Annotation2 pdfAnnotation : pdfAnnotations) {
                if (pdfAnnotation instanceof SquareAnnotation && ((SquareAnnotation) pdfAnnotation).isQuizDropbox()) {
                    targets.add((SquareAnnotation) pdfAnnotation);
                }
            }
        }

        return targets;
    }

    /**
     * get droppable sticker object list
     *
     * @param pageNumber
     * @param targetId
     * @return
     */
    public List<StickerAnnotation> getQuizDropStickerFromCached(int pageNumber, String targetId) {
        // targetId must not be null; only drag objects whose drop target id equals it are
        // returned.
        List<StickerAnnotation> targets = new ArrayList<StickerAnnotation>();

        List<Class<? extends Annotation2>> requiredClasses = new ArrayList<Class<? extends Annotation2>>();
        requiredClasses.add(StickerAnnotation.class);
        List<Annotation2> pdfAnnotations = getAnnotationsFromCached(pageNumber, null, requiredClasses);
        if (CollectionUtil.isAssigned(pdfAnnotations)) {
            for (Annotation2 pdfAnnotation : pdfAnnotations) {
                if (pdfAnnotation instanceof StickerAnnotation) {
                    StickerAnnotation stickerAnnotation = (StickerAnnotation) pdfAnnotation;
                    // target must sticker, has drop reaction, and drop target must mine
                    if (stickerAnnotation.isQuizDragndropDragObj() && targetId.equals(stickerAnnotation.getQuizDragndropTargetId())) {
                        targets.add(stickerAnnotation);
                    }
                }
            }
        }

        return targets;
    }

    /**
     * <p>
     * Pdf Annotation List 조회
     * </p>
     *
     * @param pageNumber
     * @return
     */
    public List<String> getQuizWordBlockNms(int pageNumber) {
        // Names of quiz word blocks, read from the cache or the PDF as in getAnnotationNms; word
        // blocks without a name get one.
        List<Annotation2> pdfAnnotations;

        // check lookup
        if (isAnnotationsLookupProcessed(pageNumber)) {
            pdfAnnotations = getAnnotationsFromCached(pageNumber);
        } else {
            // always read annotations from native
            pdfAnnotations = pdf.getAnnotations(pageNumber);
        }

        // check exists annotations
        List<String> nmList = null;
        if (CollectionUtil.isAssigned(pdfAnnotations)) {
            nmList = new ArrayList<String>();
            for (Annotation2 pdfAnnotation : pdfAnnotations) {
                if (pdfAnnotation.isQuizToggleLayerWordBlock()) {
                    if (CollectionUtil.isEmpty(pdfAnnotation.getNm())) {
                        // ensure nm
                        createUpdateAnnotationNm(pdfAnnotation);
                    }
                    nmList.add(pdfAnnotation.getNm());
                }
            }
        }

        return nmList;
    }

    /**
     * <p>
     * render the annotation slice at full opacity, restoring its transparency afterwards
     * </p>
     *
     * @return 0 if the annotation is hidden, else renderer result
     */
    public int getRenderRenderAnnotSlice(Annotation2 annotaion, int destX, int destY, int destWidth, int destHeight, double destScaleFactor, Bitmap destImage, int renderTargetX, int renderTargetY, int renderTargetWidth, int renderTargetHeight) {
        // renderLock keeps updateAnnotationTransparency and updateAnnotationVisible from changing
        // the annotation while its alpha is temporarily 255.
        synchronized (renderLock) {
            // A hidden annotation is not rendered and 0 is returned.
            if (pdf.getAnnotationHidden(annotaion)) {
                return 0;
            }

            // The alpha is raised to 255 in the PDF only for the render call and then written
            // back, so an annotation at 128 renders opaque and is stored at 128 again.
            int originTransparency = annotaion.getAlpha();
            annotaion.setAlpha(255);
            pdf.updateAnnotationTransparency(annotaion);

            int errorPos = pdf.getPDFBitmapMultiThreadRenderer().getRenderRenderAnnotSlice(destX, destY, destWidth, destHeight, destScaleFactor, destImage, renderTargetX, renderTargetY, renderTargetWidth, renderTargetHeight);

            annotaion.setAlpha(originTransparency);
            pdf.updateAnnotationTransparency(annotaion);

            return errorPos;
        }
    }

    public Annotation2 getSelected() {
        return selectedAnnotation;
    }

    public Measure getStandardMeasureAnnotation() {
        return getStandardMeasureAnnotation(null);
    }

    public Measure getStandardMeasureAnnotation(Measure excludeMeasureAnnotation) {
        // The first standard measure found in page order, skipping excludeMeasureAnnotation; null
        // when there is none.
        Measure measureAnnotation = null;

        List<Measure> measureAnnotations = getMeasureAnnotations(true, excludeMeasureAnnotation);
        if (measureAnnotations != null && !measureAnnotations.isEmpty()) {
            measureAnnotation = measureAnnotations.get(0);
        }
        return measureAnnotation;
    }

    public boolean hasLinks(int pageNumber) {
        return CollectionUtil.isAssigned(getLinks(pageNumber));
    }

    public void highlight(LinkAnnotation linkAnnotation) {
        // Does nothing unless link highlighting is enabled.
        if (!LibConfiguration.LINK_HIGHLIGHT) {
            return;
        }

        linkAnnotation.setLinkHighlightColor(LibConfiguration.COLOR_32_FOR_LINK);

        AnnotationSelection appearanceChangedAnnotations = new AnnotationSelection();
        appearanceChangedAnnotations.current = linkAnnotation;
        fireAnnotationAppearenceChanged(appearanceChangedAnnotations);
    }

    /**
     * @param pageNumber
     * @param enableHighlight
     */
    public void highlightLinks(int pageNumber, boolean enableHighlight) {
        // Sets or clears the highlight color of every link on the page and records the page in
        // highlightedPages, then sends one appearance event for all of them.
        if (!LibConfiguration.LINK_HIGHLIGHT) {
            return;
        }

        List<Annotation2> links = getLinks(pageNumber);
        if (CollectionUtil.isEmpty(links)) {
            return;
        }

        for (Annotation2 linkAnnotation : links) {
            ((LinkAnnotation) linkAnnotation).setLinkHighlightColor(enableHighlight ? LibConfiguration.COLOR_32_FOR_LINK : 0);
        }

        if (enableHighlight) {
            if (!highlightedPages.contains(pageNumber)) {
                highlightedPages.add(pageNumber);
            }
        } else {
            // Boxing the page number makes remove drop the value; remove(int) would treat it as an
            // index.
            highlightedPages.remove(new Integer(pageNumber));
        }

        AnnotationSelection appearanceChangedAnnotations = new AnnotationSelection();
        appearanceChangedAnnotations.currents = links;
        fireAnnotationAppearenceChanged(appearanceChangedAnnotations);
    }

    /**
     * Imports each child of annots with immediate saving turned off, so the whole import saves at
     * most once at the end. An element that throws is logged and skipped without stopping the
     * rest.
     */
    public void importFromXFDF(XmlUtil xfdfXmlUtil) {
        Element annotationsElement = xfdfXmlUtil.getFirstElementByTagNameFromRootElement("annots");
        Element[] annotationElements = XmlUtil.getChildElements(annotationsElement);
        if (CollectionUtil.isAssigned(annotationElements)) {
            boolean cacheSaveImmediately = LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY;
            LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY = false;

            List<Annotation2> annotations = new ArrayList<Annotation2>(annotationElements.length);
            for (Element annotationElement : annotationElements) {
                try {
                    Annotation2 annotation = importAnnotation(annotationElement);
                    if (annotation != null) {
                        annotations.add(annotation);
                    }
                } catch (Exception e) {
                    DebugLog.e(e);
                }
            }

            // Restored before the event so listeners and the save check below see the caller's
            // setting.
            LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY = cacheSaveImmediately;

            // trigger changed
            AnnotationSelection annotationSelection = new AnnotationSelection();
            annotationSelection.currents = annotations;
            // One imported event carries every annotation that was created or updated.
            fireAnnotationImported(annotationSelection);

            if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
                pdf.save();
            }
        }
    }

    /**
     * Same as addReply, but the reply is placed after the sibling reply siblingRefNo.
     */
    public ReplyAnnotation insertReplyAfter(int pageNumber, int srcRefNo, int siblingRefNo, String user, String contents, Context context) {
        ReplyAnnotation replyAnnotation = new ReplyAnnotation(pdf, pageNumber);
        initAnnotation(replyAnnotation);
        replyAnnotation.setAuthor(user);
        replyAnnotation.setContents(contents);

        if (!pdf.insertReplyAfter(pageNumber, srcRefNo, replyAnnotation, siblingRefNo)) {
            return null;
        }

        if (context != null) {
            LibConfiguration.ANNOTATION_AUTHOR = user;
            LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_AUTHOR, LibConfiguration.ANNOTATION_AUTHOR);
        }

        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }

        return replyAnnotation;
    }

    /**
     * Placed before siblingRefNo; importAnnotation uses this to keep replies in creation order.
     */
    public ReplyAnnotation insertReplyBefore(int pageNumber, int srcRefNo, int siblingRefNo, String user, String contents, Context context) {
        ReplyAnnotation replyAnnotation = new ReplyAnnotation(pdf, pageNumber);
        initAnnotation(replyAnnotation);
        replyAnnotation.setAuthor(user);
        replyAnnotation.setContents(contents);

        if (!pdf.insertReplyBefore(pageNumber, srcRefNo, replyAnnotation, siblingRefNo)) {
            return null;
        }

        if (context != null) {
            LibConfiguration.ANNOTATION_AUTHOR = user;
            LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_AUTHOR, LibConfiguration.ANNOTATION_AUTHOR);
        }

        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }

        return replyAnnotation;
    }

    /**
     * Reads every page straight from the PDF, not the cache, and drops annotations excluded by
     * refNo. With targetTypes only exact type matches remain; without it only annotations passing
     * the keyword remain, and a null keyword keeps them all.
     */
    public List<Annotation2> instantGetAnnotations(List<Annotation2> exceptions, List<Class<? extends Annotation2>> targetTypes, String keyword) {
        List<Annotation2> instantAnnotations = new ArrayList<Annotation2>();

        // iterate all pages
        int pageCount = pdf.getPageCount();
        for (int pageNumber = 1; pageNumber <= pageCount; pageNumber++) {
            List<Annotation2> pageAnnotations = pdf.getAnnotations(pageNumber);
            if (CollectionUtil.isEmpty(pageAnnotations)) {
                // empty annotations
                continue;
            }

            // remove from list
            outer: for (int i = pageAnnotations.size() - 1; i > -1; i--) {
                // Walking from the end means removals by object do not shift the indexes still to
                // be visited.
                Annotation2 pdfAnnotation = pageAnnotations.get(i);

                excluded: {
                    // checking exclude by refno
                    if (CollectionUtil.isAssigned(exceptions)) {
                        for (int j = 0; j < exceptions.size(); j++) {
                            if (pdfAnnotation.getRefNo() == exceptions.get(j).getRefNo()) {
                                // A refNo found in exceptions leaves the block and reaches the
                                // removal below.
                                break excluded;
                            }
                        }
                    }

                    // checking required types, a matching type is kept without keyword check
                    if (CollectionUtil.isAssigned(targetTypes)) {
                        for (int j = 0; j < targetTypes.size(); j++) {
                            if (pdfAnnotation.getClass() == targetTypes.get(j)) {
                                continue outer;
                            }
                        }
                        pageAnnotations.remove(pdfAnnotation);
                    }

                    // checking keyword
                    if (keyword == null || matchesKeyword(pdfAnnotation, keyword)) {
                        // Kept when there is no keyword or it matches; otherwise the removal below
                        // runs.
                        continue;
                    }
                }

                // remove disabled object from collection
                pageAnnotations.remove(pdfAnnotation);
            }

            if (CollectionUtil.isAssigned(pageAnnotations)) {
                instantAnnotations.addAll(pageAnnotations);
            }
        }

        return instantAnnotations;
    }

    public void instantHistoryClear() {
        instantHistory = null;
    }

    public void instantHistoryInit() {
        instantHistory = new LinkedList<String>();
    }

    public void instantHistoryRegist(Annotation2 pdfAnnotation) {
        if (instantHistory == null) {
            return;
        }
        instantHistory.add(pdfAnnotation.getPage() + "#@" + pdfAnnotation.getNm());
    }

    /**
     * Removes the newest recorded annotation: the key is split at "#@" into page and name and
     * found in the cache. An annotation no longer cached is dropped from history without removal,
     * and parse errors are logged.
     */
    public void instantHistoryUndo() {
        try {
            if (CollectionUtil.isEmpty(instantHistory)) {
                return;
            }
            String[] split = instantHistory.removeLast().split("#@");
            Annotation2 annotation = findFromLookuped(Integer.parseInt(split[0]), split[1]);
            if (annotation != null) {
                removeAnnotation(annotation);
            }
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    public List<ReplyAnnotation> instantLookupAnnotationReplies(Annotation2 pdfAnnotation) {
        // false is passed through to pdf.getAnnotationReplies, whereas importAnnotation's own
        // reply lookup passes true.
        return pdf.getAnnotationReplies(pdfAnnotation, false);
    }

    public boolean isAnnotationsLookupProcessed(int pageNumber) {
        // Without a document, a caching uid or a cache, no page counts as looked up.
        if (pdf == null || pdf.getUnsafeUidForCurrentStateCaching() == null || pageCache == null) {
            return false;
        }

        // protect different pdf file
        if (!pdf.getUnsafeUidForCurrentStateCaching().equals(cacheUid)) {
            // A changed uid means the cache belongs to another document state, so it is emptied
            // and the new uid recorded.
            synchronized (pageCache) {
                pageCache.clear();
            }
            cacheUid = pdf.getUnsafeUidForCurrentStateCaching();
        }

        AnnotationCollection pageAnnotations = pageCache.get(pageNumber);
        // A page counts only when its collection exists and reports a complete lookup.
        return pageAnnotations != null && pageAnnotations.isCompleteLookup();
    }

    public boolean isAreaSelectionExists(int pageNumber) {
        return getAreaSelection(pageNumber) != null;
    }

    public boolean isOffscreenMarkupAnnotation(Annotation2 pdfAnnotation) {
        // true only for displayable annotations that the screen filter hides.
        return pdfAnnotation instanceof DisplayableAnnotation && !isScreenDisplayed((DisplayableAnnotation) pdfAnnotation);
    }

    public boolean isQuizKnowledgeTap(int pageNumber, String nm) {
        // Reads the named value EZPDF_TOGGLELAYER.ACTION of the annotation and compares it with
        // "Toggle".
        return "Toggle".equals(pdf.getAnnotationNameValue(pageNumber, nm, "EZPDF_TOGGLELAYER.ACTION"));
    }

    public boolean isScreenDisplayed(DisplayableAnnotation pdfAnnotation) {
        // When pdf.isEdupdf() is true, quiz layers and stickers bypass the filter, as do form
        // widgets in any document. A filter exception is logged and the annotation counts as
        // displayed.
        try {
            // quiz layer and sticker object, always true
            if (pdf.isEdupdf() && (pdfAnnotation.isQuizToggleLayer() || pdfAnnotation instanceof StickerAnnotation)) {
                return true;
            }
            if (pdfAnnotation instanceof FieldWidget) {
                return true;
            }

            // markup filter
            return markupScreenFilter == null || markupScreenFilter.isDisplayed(pdfAnnotation);
        } catch (Exception e) {
            DebugLog.e(e);
        }
        return true;
    }

    public boolean isSelected() {
        return selectedAnnotation != null;
    }

    public boolean isTextMarkupAnnotation(int pageNumber, String id) {
        String typeName = getAnnotationType(pageNumber, id);
        // Compares the PDF type name exactly with the three text markup types.
        return "Highlight".equals(typeName) || "Underline".equals(typeName) || "StrikeOut".equals(typeName);
    }

    /**
     * @param fireEvent
     */
    public void lookupAllAnnotationsAsync(final boolean fireEvent) {
        // A daemon thread does not keep the process alive; fireEvent is passed on to each page
        // lookup.
        Thread thread = new Thread() {

            @Override
            public void run() {
                lookupAllAnnotationsSync(fireEvent);
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * @param fireEvent
     */
    public void lookupAllAnnotationsSync(boolean fireEvent) {
        // simply iterate all pages
        int pageCount = pdf.getPageCount();
        // Pages already looked up are skipped, so repeated calls read only pages still missing.
        for (int i = 1; i <= pageCount; i++) {
            // skip processed
            if (isAnnotationsLookupProcessed(i)) {
                continue;
            }

            // check exist annotations, will be cached internal
            lookupAnnotations(i, fireEvent);
        }
    }

    public void lookupAnnotationDetail(Annotation2 pdfAnnotation) {
        pdf.lookupAnnotationDetail(pdfAnnotation);
    }

    /**
     * <p>
     * Pdf Annotation List 조회
     * </p>
     *
     * @param pageNumber
     * @return true if the page has annotations
     */
    public boolean lookupAnnotations(int pageNumber) {
        return lookupAnnotations(pageNumber, true);
    }

    /**
     * <p>
     * Pdf Annotation List 조회
     * </p>
     *
     * @param pageNumber
     * @return true if the page has annotations
     */
    public boolean lookupAnnotations(int pageNumber, int lookupFlags, boolean fireEvent) {
        // The uid check, read and insert all run under the pageCache lock, so concurrent calls for
        // one page read it from the PDF once.
        synchronized (pageCache) {
            // protect different pdf file
            if (pdf.getUnsafeUidForCurrentStateCaching() != null && !pdf.getUnsafeUidForCurrentStateCaching().equals(cacheUid)) {
                pageCache.clear();
                cacheUid = pdf.getUnsafeUidForCurrentStateCaching();
            }

            // read annotations from native if not cached
            AnnotationCollection pdfAnnotations = pageCache.get(pageNumber);
            // An existing collection is reused even if its lookup is incomplete; only a missing
            // one is read from the PDF with lookupFlags.
            if (pdfAnnotations == null) {
                pdfAnnotations = pdf.getPageAnnotations(pageNumber, lookupFlags);
                if (annotationLookupFilter != null) {
                    pdfAnnotations = annotationLookupFilter.filter(pdfAnnotations);
                }

                // cache it
                pageCache.put(pageNumber, pdfAnnotations);
            }

            // check exists annotations
            if (pdfAnnotations.hasAnnotations()) {
                if (fireEvent) {
                    // The event carries no selection and is sent only when the page has
                    // annotations and fireEvent is set.
                    fireAnnotationLookuped(null);
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * <p>
     * Pdf Annotation List 조회
     * </p>
     *
     * @param pageNumber
     * @return true if the page has annotations
     */
    public boolean lookupAnnotations(int pageNumber, boolean fireEvent) {
        // The default lookup includes every annotation kind.
        return lookupAnnotations(pageNumber, AnnotationCollection.LOOKUP_FLAG_INCLUDE_ALL_ANNOTATIONS, fireEvent);
    }

    /**
     * <p>
     * 존재하지 않는 경우만 조회
     * </p>
     *
     * @param pageNumber
     * @return false if already looked up, else true if the page has annotations
     */
    public boolean lookupAnnotationsWithCheck(int pageNumber, boolean fireEvent) {
        // Returns false both for pages already looked up and for pages without annotations.
        if (isAnnotationsLookupProcessed(pageNumber)) {
            return false;
        }

        return lookupAnnotations(pageNumber, fireEvent);
    }

    public void offscreenAllMarkupAnnotations() {
        // A filter that hides every markup annotation; onscreenAllMarkupAnnotations removes it
        // again.
        setMarkupAnnotationScreenFilter(new DisplayFilter() {

            @Override
            public boolean isDisplayed(DisplayableAnnotation pdfAnnotation) {
                return false;
            }
        });
    }

    @Override
    public void onClose(PageState pageState) {
    }

    @Override
    public void onMemoryLack(PageState pageState) {
    }

    /**
     * <p>
     * 새로운 document 가 열릴 경우 캐시를 삭제한다.
     * </p>
     *
     * @param pageState
     */
    @Override
    public void onOpen(PageState pageState) {
        // Opening another document state empties the cache; highlighted pages and the undo history
        // are reset on every open, and recording stays off until instantHistoryInit.
        if (!pdf.getUnsafeUidForCurrentStateCaching().equals(cacheUid)) {
            synchronized (pageCache) {
                pageCache.clear();
            }
            cacheUid = pdf.getUnsafeUidForCurrentStateCaching();
        }

        highlightedPages.clear();
        instantHistoryClear();
    }

    @Override
    public void onPDFReady(PageState pageState) {
    }

    @Override
    public void onStatusChanged(PageState pageState) {
    }

    @Override
    public void onStatusChanging(PageState pageState) {
        // A page change while something is selected drops the selection first.
        if (pageState.pageEvented && isSelected()) {
            deselect();
        }
    }

    public void onscreenAllMarkupAnnotations() {
        setMarkupAnnotationScreenFilter(null);
    }

    public void registAnnotationToCacheList(Annotation2 pdfAnnotation) {
        // The lookup below locks pageCache again on the same thread, which Java allows because
        // monitors are reentrant.
        synchronized (pageCache) {
            // protect different pdf file
            if (!pdf.getUnsafeUidForCurrentStateCaching().equals(cacheUid)) {
                pageCache.clear();
                cacheUid = pdf.getUnsafeUidForCurrentStateCaching();
            }

            // lookup first
            if (!isAnnotationsLookupProcessed(pdfAnnotation.getPage())) {
                // Reading the page first means its collection also holds the page's existing
                // annotations; lookupAnnotations reads only pages that have no collection yet.
                lookupAnnotations(pdfAnnotation.getPage(), false);
            }

            // retrieve existed list
            AnnotationCollection pageAnnotations = pageCache.get(pdfAnnotation.getPage());
            if (pageAnnotations == null) {
                // Created only when the lookup left no collection for the page.
                pageAnnotations = new AnnotationCollection(AnnotationCollection.LOOKUP_FLAG_INCLUDE_ALL_ANNOTATIONS);

                // add
                pageCache.put(pdfAnnotation.getPage(), pageAnnotations);
            }

            // add to cache
            synchronized (pageAnnotations) {
                // Locks are always taken in the same order, the cache and then the page
                // collection, as in removeFromCache.
                // A lookup after the file changed has read this annotation from the file already:
                // the caller's object takes that copy's place.
                for (Annotation2 copy : new ArrayList<Annotation2>(pageAnnotations.getAllAnnotations())) {
                    if (copy != pdfAnnotation && copy.getRefNo() > 0 && copy.getRefNo() == pdfAnnotation.getRefNo()) pageAnnotations.remove(copy);
                }
                pageAnnotations.addIfValid(pdfAnnotation);
            }
        }
    }

    public void releaseAnnotationDetail(Annotation2 pdfAnnotation) {
        pdf.releaseAnnotationDetail(pdfAnnotation);
    }

    /**
     * @param pageNumber
     * @param authorToRemove only annotations of this author, all if empty
     * @param skipLookup
     * @param sendToServer
     */
    public void removeAllAnnotations(int pageNumber, String authorToRemove, boolean skipLookup, boolean sendToServer) {
        // skipLookup restricts removal to what is already cached.
        if (!skipLookup && !isAnnotationsLookupProcessed(pageNumber)) {
            lookupAnnotations(pageNumber);
        }

        // find annotations and remove all of them
        List<Annotation2> annotations = getAnnotationsFromCached(pageNumber);
        if (CollectionUtil.isEmpty(annotations)) {
            return;
        }

        // remove from pdf itself one by one
        int size;
        List<Annotation2> removedAnnotations = new ArrayList<Annotation2>();

        // don't remove during interation
        synchronized (annotations) {
            size = annotations.size();
            for (int p = size - 1; p > -1; p--) {
                Annotation2 pdfAnnotation = annotations.get(p);

                // skip not removable annotations
                if (!pdfAnnotation.isRemovable()) {
                    continue;
                }

                // An empty authorToRemove removes every removable annotation; otherwise only those
                // whose author equals it exactly.
                if (!CollectionUtil.isEmpty(authorToRemove) && !authorToRemove.equals(pdfAnnotation.getAuthor())) {
                    continue;
                }

                // selected cannot flagged
                if (pdfAnnotation == selectedAnnotation) {
                    deselect();
                }

                // remove from current first
                removeFromCache(pdfAnnotation);

                // Cache first, then the PDF, the same order removeAnnotation uses.
                pdf.removeAnnotation(pdfAnnotation);
                // With sendToServer false the annotation gets update_server set to false in its
                // user data before listeners hear of the removal.
                if (!sendToServer) {
                    pdfAnnotation.setUserData("update_server", Boolean.FALSE);
                }

                removedAnnotations.add(pdfAnnotation);
            }
        }

        // notify remove
        if (CollectionUtil.isAssigned(removedAnnotations)) {
            AnnotationSelection annotationSelection = new AnnotationSelection();
            annotationSelection.currents = removedAnnotations;
            notifyAnnotationRemoved(annotationSelection);
            // One removed event and at most one save for the whole page.
            if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
                pdf.save();
            }
        }
    }

    public void removeAllAnnotations(int pageNumber, boolean skipLookup, boolean sendToServer) {
        removeAllAnnotations(pageNumber, null, skipLookup, sendToServer);
    }

    /**
     * @param authorToRemove only annotations of this author, all if empty
     * @param skipLookup
     * @param sendToServer
     */
    public void removeAllAnnotations(String authorToRemove, boolean skipLookup, boolean sendToServer) {
        // collect all annotations
        int pageCount = pdf.getPageCount();
        // Every page's cached annotations are gathered into a new list first, so removal does not
        // change a list being walked.
        List<Annotation2> annotations = new ArrayList<Annotation2>();
        for (int pageNumber = 1; pageNumber <= pageCount; pageNumber++) {

            if (!skipLookup && !isAnnotationsLookupProcessed(pageNumber)) {
                lookupAnnotations(pageNumber);
            }

            // find annotations and remove all of them
            List<Annotation2> exists = getAnnotationsFromCached(pageNumber);
            if (!CollectionUtil.isEmpty(exists)) {
                annotations.addAll(exists);
            }
        }
        if (CollectionUtil.isEmpty(annotations)) {
            return;
        }

        // remove from pdf itself one by one
        List<Annotation2> removedAnnotations = new ArrayList<Annotation2>();
        for (Annotation2 pdfAnnotation : annotations) {
            // skip not removable annotations
            if (!pdfAnnotation.isRemovable()) {
                continue;
            }

            if (!CollectionUtil.isEmpty(authorToRemove) && !authorToRemove.equals(pdfAnnotation.getAuthor())) {
                continue;
            }

            // selected cannot flagged
            if (pdfAnnotation == selectedAnnotation) {
                deselect();
            }

            // remove from current first
            removeFromCache(pdfAnnotation);

            // remove from pdf itself
            pdf.removeAnnotation(pdfAnnotation);

            if (!sendToServer) {
                pdfAnnotation.setUserData("update_server", Boolean.FALSE);
            }

            removedAnnotations.add(pdfAnnotation);
        }

        // notify remove
        if (CollectionUtil.isAssigned(removedAnnotations)) {
            AnnotationSelection annotationSelection = new AnnotationSelection();
            annotationSelection.currents = removedAnnotations;
            notifyAnnotationRemoved(annotationSelection);
            if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
                pdf.save();
            }
        }
    }

    public void removeAllAnnotations(boolean skipLookup, boolean sendToServer) {
        removeAllAnnotations(null, skipLookup, sendToServer);
    }

    /**
     * Prefers the cached object so the cache entry itself is removed; falls back to reading the
     * annotation from the PDF.
     */
    public void removeAnnotation(int pageNumber, String nm) {
        Annotation2 pdfAnnotation = findFromLookuped(pageNumber, nm);
        if (pdfAnnotation == null) {
            pdfAnnotation = pdf.getAnnotation(pageNumber, nm);
        }
        if (pdfAnnotation != null) {
            removeAnnotation(pdfAnnotation);
        }
    }

    /**
     * Deselects, drops from the cache, removes from the PDF, notifies and saves, in that order.
     */
    public void removeAnnotation(Annotation2 pdfAnnotation) {
        // selected cannot flagged
        if (pdfAnnotation == selectedAnnotation) {
            deselect();
        }

        // remove from current first
        removeFromCache(pdfAnnotation);

        pdf.removeAnnotation(pdfAnnotation);

        AnnotationSelection annotationSelection = new AnnotationSelection();
        annotationSelection.current = pdfAnnotation;
        notifyAnnotationRemoved(annotationSelection);
        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }
    }

    /**
     * One removed event and one save for the whole list.
     */
    public void removeAnnotations(List<Annotation2> pdfAnnotationList) {
        for (Annotation2 pdfAnnotation : pdfAnnotationList) {
            if (pdfAnnotation == selectedAnnotation) {
                deselect();
            }

            // remove from current first
            removeFromCache(pdfAnnotation);

            pdf.removeAnnotation(pdfAnnotation);
        }

        AnnotationSelection annotationSelection = new AnnotationSelection();
        annotationSelection.currents = pdfAnnotationList;
        notifyAnnotationRemoved(annotationSelection);
        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }
    }

    /**
     * Area selections live only in the cache, so removal clears the selection when needed and
     * drops it from the cache.
     */
    public void removeAreaSelection(int pageNumber) {
        AreaSelectionAnnotation areaSelection = getAreaSelection(pageNumber);
        if (areaSelection != null && selectedAnnotation == areaSelection) {
            deselect();
        }

        if (areaSelection != null) {
            // remove from current first
            removeFromCache(areaSelection);
        }
    }

    public void removeListener(AnnotationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Restores each cached annotation's initial visibility: initialHidden 0 leaves it, 1 hides it
     * and any other value shows it. Returns the changed annotations, or null for a page with none.
     */
    public List<Annotation2> resetAnnotationsVisibleInPage(int pageNumber) {
        // find annotations
        if (!isAnnotationsLookupProcessed(pageNumber)) {
            lookupAnnotations(pageNumber);
        }
        List<Annotation2> annotations = getAnnotationsFromCached(pageNumber);
        if (CollectionUtil.isEmpty(annotations)) {
            return null;
        }

        // iterate and reset all annotations
        List<Annotation2> resetList = new ArrayList<>();
        for (int i = 0; i < annotations.size(); i++) {
            Annotation2 annotation = annotations.get(i);
            int initialHidden = annotation.getInitialHidden();
            if (initialHidden != 0) {
                pdf.updateAnnotationVisible(annotation, initialHidden == 1);
                resetList.add(annotation);
            }
        }

        return resetList;
    }

    /**
     * @param pageNumber
     * @param resetDurationMilliseconds 0 for reset all
     * @return
     */
    public List<StickerAnnotation> resetStickerAnnotationsInPage(int pageNumber, int resetDurationMilliseconds) {
        // find annotations
        if (!isAnnotationsLookupProcessed(pageNumber)) {
            lookupAnnotations(pageNumber);
        }
        List<Annotation2> annotations = getAnnotationsFromCached(pageNumber);
        if (CollectionUtil.isEmpty(annotations)) {
            return null;
        }

        // iterate and reset all sticker-annotations
        List<StickerAnnotation> resetList = new ArrayList<>();
        // A duration of 0 or less resets every sticker; a positive one resets only stickers whose
        // auto-reset time equals it, so 3000 resets those set to 3000 ms.
        for (int i = 0; i < annotations.size(); i++) {
            Annotation2 annotation = annotations.get(i);
            if (annotation instanceof StickerAnnotation) {
                StickerAnnotation sticker = (StickerAnnotation) annotation;
                // 0 reset all
                if (resetDurationMilliseconds <= 0 || sticker.getQuizDragndropAnimationAutoReset() == resetDurationMilliseconds) {
                    sticker.reset();
                    resetList.add(sticker);
                }
            }
        }

        // save
        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            // Saves even when no sticker was reset.
            pdf.save();
        }

        return resetList;
    }

    /**
     * @param pdfAnnotation nullable
     */
    public void select(Annotation2 pdfAnnotation) {
        // Selecting the current annotation again does nothing, so listeners see no repeated
        // events.
        if (getSelected() == pdfAnnotation) {
            return;
        }

        // lookup detail, for some member only
        if (pdfAnnotation != null && !pdfAnnotation.isDetailLookuped()) {
            // Detail is loaded before listeners see the new selection.
            lookupAnnotationDetail(pdfAnnotation);
        }

        AnnotationSelection annotationSelection = new AnnotationSelection();
        annotationSelection.prev = selectedAnnotation;
        annotationSelection.current = pdfAnnotation;
        boolean cancel = false;
        for (final AnnotationListener listener : listeners) {
            cancel = listener.onSelectedAnnotationChanging(annotationSelection);

            // 1 caller cancel, skip forever
            if (cancel) {
                break;
            }
        }

        // do select if no cancel
        if (!cancel) {
            // The field changes only without a veto, and each listener then receives the changed
            // event with the same selection object.
            selectedAnnotation = pdfAnnotation;

            for (final AnnotationListener listener : listeners) {
                listener.onSelectedAnnotationChanged(annotationSelection);
            }
        }
    }

    public void setAnnotationLookupFilter(AnnotationFilter annotationLookupFilter) {
        this.annotationLookupFilter = annotationLookupFilter;
    }

    public void setMarkupAnnotationScreenFilter(DisplayFilter screenFilter) {
        // The filter is stored before the loop because isOffscreenMarkupAnnotation reads it.
        markupScreenFilter = screenFilter;

        ArrayList<Annotation2> changedAnnotations = new ArrayList<Annotation2>();
        int pageCount = pdf.getPageCount();
        for (int pageNumber = 1; pageNumber <= pageCount; pageNumber++) {
            AnnotationCollection pageAnnotations = getPageAnnotationsFromCached(pageNumber);
            if (pageAnnotations != null) {
                List<Annotation2> pageMarkupAnnotations = pageAnnotations.getMarkupAnnotations();
                if (CollectionUtil.isAssigned(pageMarkupAnnotations)) {
                    for (Annotation2 pdfAnnotation : pageMarkupAnnotations) {
                        // Delegated-draw markups get annotSetEditable with whether the new filter
                        // hides them; all cached markups are reported together in one appearance
                        // event.
                        if (pdfAnnotation.isDelegatedDraw()) {
                            pdf.annotSetEditable(pdfAnnotation, isOffscreenMarkupAnnotation(pdfAnnotation));
                        }
                    }

                    changedAnnotations.addAll(pageMarkupAnnotations);
                }

            }
        }

        if (CollectionUtil.isAssigned(changedAnnotations)) {
            AnnotationSelection annotationSelection = new AnnotationSelection();
            annotationSelection.currents = changedAnnotations;
            fireAnnotationAppearenceChanged(annotationSelection);
        }
    }

    /**
     * @param author
     */
    public void setMarkupAnnotationScreenFilterForAuthor(final String author) {
        setMarkupAnnotationScreenFilter(new DisplayFilter() {

            @Override
            public boolean isDisplayed(DisplayableAnnotation pdfAnnotation) {
                // Detail is loaded on demand so the author is known, and not released afterwards.
                // A null author shows every markup.
                if (!pdfAnnotation.isDetailLookuped()) {
                    lookupAnnotationDetail(pdfAnnotation);
                }

                return author == null || author.equals(pdfAnnotation.getAuthor());
            }
        });
    }

    /**
     * @param authors
     */
    public void setMarkupAnnotationScreenFilterForAuthors(final String[] authors) {
        setMarkupAnnotationScreenFilter(new DisplayFilter() {

            @Override
            public boolean isDisplayed(DisplayableAnnotation pdfAnnotation) {
                if (!pdfAnnotation.isDetailLookuped()) {
                    lookupAnnotationDetail(pdfAnnotation);
                }

                // A null authors array shows every markup.
                return authors == null || CollectionUtil.inSilently(pdfAnnotation.getAuthor(), authors);
            }
        });
    }

    public void setMeasureCoefficient(float measureCoefficient) {
        this.measureCoefficient = measureCoefficient;
    }

    public void setMeasureExtraStr(String measureExtraStr) {
        this.measureExtraStr = measureExtraStr;
    }

    public void toggleHighlightLinks(int pageNumber) {
        if (!LibConfiguration.LINK_HIGHLIGHT) {
            return;
        }

        // Highlight state is kept per document state: a new caching uid forgets all highlighted
        // pages before toggling.
        if (!pdf.getUnsafeUidForCurrentStateCaching().equals(highlightLinksUid)) {
            highlightedPages.clear();
            highlightLinksUid = pdf.getUnsafeUidForCurrentStateCaching();
        }
        highlightLinks(pageNumber, !highlightedPages.contains(pageNumber));
    }

    public void uiAddFileAttachment(final Context context, final String fileAttachmentPath, final int pageIndex, final float zoom, final int x, final int y, final ResultCallback<FileAttachmentAnnotation> callback) {
        final Holder<FileAttachmentAnnotation> fileAttachmentHolder = new Holder<FileAttachmentAnnotation>();
        // addFileAttachment runs in the background behind a progress dialog; the second runnable
        // hands the result, null on failure, to the callback through the holder.
        ThreadUtil.uiBackgroundExecuteWithProgressDialog(context, UiStrings.PROCESSING, new Runnable() {
            @Override
            public void run() {
                fileAttachmentHolder.value = addFileAttachment(fileAttachmentPath, pageIndex, zoom, x, y);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.work(fileAttachmentHolder.value);
                }
            }
        });
    }

    public void uiHandleReply(final Context context, final ReplyAnnotation replyAnnotation, final Runnable doneRunnable) {
        final List<String> items = new ArrayList<String>();
        items.add(UiStrings.REPLY);
        // Delete is offered only for a reply without replies of its own.
        if (!replyAnnotation.hasReplies()) {
            items.add(UiStrings.DELETE);
        }
        new AlertDialog.Builder(context)
            .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The chosen label is matched back to its action by string comparison.
                    String item = items.get(which);
                    if (item.equals(UiStrings.REPLY)) {
                        uiAddReply(context, replyAnnotation, doneRunnable);
                    } else if (item.equals(UiStrings.DELETE)) {
                        // The reply is removed from the PDF directly, without listener events.
                        pdf.removeAnnotation(replyAnnotation);
                        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
                            pdf.save();
                        }
                        if (doneRunnable != null) {
                            doneRunnable.run();
                        }
                    }
                }
            })
            .show();
    }

    /**
     * <p>
     * drop cached annotations of the page
     * </p>
     *
     * @param pageNumber
     */
    public void unregistAnnotationsFromCacheList(int pageNumber) {
        synchronized (pageCache) {
            // The next lookup of this page reads it from the PDF again.
            pageCache.remove(pageNumber);
        }
    }

    public void updateAnnotationAuthor(int pageNumber, String annotationNm, String author) {
        // The by-name update calls prefer the cached object so listeners receive the instance they
        // hold, falling back to the PDF copy. A null context leaves the default author unchanged.
        Annotation2 annotation = findFromLookuped(pageNumber, annotationNm);
        if (annotation == null) {
            annotation = pdf.getAnnotation(pageNumber, annotationNm);
        }
        if (annotation != null) {
            updateAnnotationAuthor(null, annotation, author);
        }
    }

    public void updateAnnotationAuthor(Context context, Annotation2 pdfAnnotation, String author) {
        // apply cache first
        pdfAnnotation.setAuthor(author);

        pdf.updateAnnotationAuthor(pdfAnnotation);

        // A context makes this author the default for new annotations and persists it.
        if (context != null) {
            LibConfiguration.ANNOTATION_AUTHOR = author;
            LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_AUTHOR, LibConfiguration.ANNOTATION_AUTHOR);
        }

        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }

        AnnotationSelection annotationSelection = new AnnotationSelection();
        annotationSelection.current = pdfAnnotation;
        fireAnnotationUpdated(annotationSelection);
    }

    public void updateAnnotationBorder(Context context, Annotation2 pdfAnnotation, float borderWidth, int borderStyle) {
        pdfAnnotation.setBorderWidth(borderWidth);
        pdfAnnotation.setBorderStyle(borderStyle);
        pdf.updateAnnotationBorder(pdfAnnotation);

        // The new width becomes the default for the annotation's kind and is persisted; for
        // measures it changes in memory only.
        if (pdfAnnotation instanceof InkAnnotation) {
            LibConfiguration.ANNOTATION_BORDERWIDTH_FREEHAND = borderWidth;
            LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_BORDERWIDTH_FREEHAND, LibConfiguration.ANNOTATION_BORDERWIDTH_FREEHAND);
        } else if (pdfAnnotation instanceof SquareAnnotation || pdfAnnotation instanceof CircleAnnotation || pdfAnnotation instanceof LineAnnotation) {
            LibConfiguration.ANNOTATION_BORDERWIDTH_FIGURE = borderWidth;
            LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_BORDERWIDTH_FIGURE, LibConfiguration.ANNOTATION_BORDERWIDTH_FIGURE);
        } else if (pdfAnnotation instanceof FreeTextAnnotation) {
            LibConfiguration.ANNOTATION_BORDERWIDTH_TEXTBOX = borderWidth;
            LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_BORDERWIDTH_TEXTBOX, LibConfiguration.ANNOTATION_BORDERWIDTH_TEXTBOX);
        } else if (pdfAnnotation instanceof PolygonAnnotation) {
            LibConfiguration.ANNOTATION_BORDERWIDTH_POLYGON = borderWidth;
            LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_BORDERWIDTH_POLYGON, LibConfiguration.ANNOTATION_BORDERWIDTH_POLYGON);
        } else if (pdfAnnotation instanceof Measure) {
            LibConfiguration.ANNOTATION_BORDERWIDTH_MEASURE = borderWidth;
        }

        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }

        AnnotationSelection annotationSelection = new AnnotationSelection();
        annotationSelection.current = pdfAnnotation;
        fireAnnotationUpdated(annotationSelection);
        fireAnnotationAppearenceChanged(annotationSelection);
    }

    public void updateAnnotationColor(int pageNumber, String annotationNm, int argb) {
        Annotation2 annotation = findFromLookuped(pageNumber, annotationNm);
        if (annotation == null) {
            annotation = pdf.getAnnotation(pageNumber, annotationNm);
        }
        if (annotation != null) {
            updateAnnotationColorAndTransparency(null, annotation, argb);
        }
    }

    public void updateAnnotationColorAndTransparency(Context context, Annotation2 pdfAnnotation, int newArgb) {
        updateAnnotationColorAndTransparency(context, pdfAnnotation, newArgb, true);
    }

    /**
     * With a context, the color becomes the default for the annotation's kind and is persisted;
     * for measures the standard flag picks which default changes, in memory only.
     */
    public void updateAnnotationColorAndTransparency(Context context, Annotation2 pdfAnnotation, int newArgb, boolean updateConfig) {
        pdfAnnotation.setArgb(newArgb);
        pdf.updateAnnotationColorAndTransparency(pdfAnnotation);

        if (context != null) {
            if (pdfAnnotation instanceof HighlightAnnotation) {
                LibConfiguration.ANNOTATION_COLOR_HIGHLIGHT = newArgb;
                LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_HIGHLIGHT, LibConfiguration.ANNOTATION_COLOR_HIGHLIGHT);
            } else if (pdfAnnotation instanceof UnderlineAnnotation) {
                LibConfiguration.ANNOTATION_COLOR_UNDERLINE = newArgb;
                LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_UNDERLINE, LibConfiguration.ANNOTATION_COLOR_UNDERLINE);
            } else if (pdfAnnotation instanceof StrikeOutAnnotation) {
                LibConfiguration.ANNOTATION_COLOR_STRIKEOUT = newArgb;
                LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_STRIKEOUT, LibConfiguration.ANNOTATION_COLOR_STRIKEOUT);
            } else if (pdfAnnotation instanceof TextAnnotation) {
                LibConfiguration.ANNOTATION_COLOR_NOTE = newArgb;
                LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_NOTE, LibConfiguration.ANNOTATION_COLOR_NOTE);
            } else if (pdfAnnotation instanceof InkAnnotation) {
                LibConfiguration.ANNOTATION_COLOR_FREEHAND = newArgb;
                LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_FREEHAND, LibConfiguration.ANNOTATION_COLOR_FREEHAND);
            } else if (pdfAnnotation instanceof SquareAnnotation || pdfAnnotation instanceof CircleAnnotation || pdfAnnotation instanceof LineAnnotation) {
                LibConfiguration.ANNOTATION_COLOR_FIGURE = newArgb;
                LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_FIGURE, LibConfiguration.ANNOTATION_COLOR_FIGURE);
            } else if (pdfAnnotation instanceof FreeTextAnnotation) {
                LibConfiguration.ANNOTATION_COLOR_TEXTBOX = newArgb;
                LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_TEXTBOX, LibConfiguration.ANNOTATION_COLOR_TEXTBOX);
            } else if (pdfAnnotation instanceof PolygonAnnotation) {
                LibConfiguration.ANNOTATION_COLOR_POLYGON = newArgb;
                LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_POLYGON, LibConfiguration.ANNOTATION_COLOR_POLYGON);
            } else if (pdfAnnotation instanceof Measure) {
                if (((Measure) pdfAnnotation).isStandard()) {
                    LibConfiguration.ANNOTATION_COLOR_MEASURE_STANDARD = newArgb;
                } else {
                    LibConfiguration.ANNOTATION_COLOR_MEASURE = newArgb;
                }
            }
        }

        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }

        AnnotationSelection annotationSelection = new AnnotationSelection();
        annotationSelection.current = pdfAnnotation;
        fireAnnotationUpdated(annotationSelection);
        fireAnnotationAppearenceChanged(annotationSelection);
    }

    public void updateAnnotationContents(int pageNumber, String annotationNm, String contents) {
        Annotation2 annotation = findFromLookuped(pageNumber, annotationNm);
        if (annotation == null) {
            annotation = pdf.getAnnotation(pageNumber, annotationNm);
        }

        if (annotation != null) {
            // Free text reloads its appearance after a contents change; other types get only the
            // updated event.
            updateAnnotationContents(annotation, contents, annotation instanceof FreeTextAnnotation, true);
        }
    }

    /**
     * Contents are set on the object and written to the PDF; for expandable free text the box is
     * then resized to the text at the current zoom.
     */
    public void updateAnnotationContents(Annotation2 pdfAnnotation, String contents, boolean reloadAppearence, boolean trigger) {
        // apply cache first
        pdfAnnotation.setContents(contents);

        pdf.updateAnnotationContents(pdfAnnotation);

        if (pdfAnnotation instanceof FreeTextAnnotation) {
            float zoom = pdf.getZoom();
            FreeTextAnnotation freeTextAnnotation = (FreeTextAnnotation) pdfAnnotation;
            // Only boxes that may grow horizontally or vertically are resized.
            if (freeTextAnnotation.isHorizontalExpandable() || freeTextAnnotation.isVerticalExpandable()) {
                RectF textBoundsRectF = freeTextAnnotation.getTextBounds(zoom, true);
                // safety for amount of error
                textBoundsRectF.bottom++;

                boolean processed = false;

                // reverse checking for decrease-able text-bounds
                boolean boundsDecreasable = freeTextAnnotation.isBoundsDecreasableForTextFit();
                // A box that may shrink is set to the text bounds on every change; one that may
                // not is changed only when the text no longer fits, so a box 100 high holding text
                // 120 high grows to 121.
                if (!boundsDecreasable) {
                    processed = !freeTextAnnotation.area(zoom).contains(textBoundsRectF);
                } else {
                    // decrease-able, text-bounds can be smaller, not over!
                    processed = true;
                }

                if (processed) {
                    // update rect, based on pdf-doc
                    freeTextAnnotation.setPgPts(pdf.pgPts(freeTextAnnotation.getPage(), zoom, textBoundsRectF));
                    pdf.updateAnnotationRectWithCheck(freeTextAnnotation);
                }
            }

            if (pdfAnnotation instanceof TextFieldWidgetAnnotation) {
                FreeTextAnnotation textFieldWidgetAnnotation = (TextFieldWidgetAnnotation) pdfAnnotation;
                // Text field widgets whose formatter uses red text switch their text color to red
                // or black depending on the formatted contents.
                if (textFieldWidgetAnnotation.hasContentsFormatter() && textFieldWidgetAnnotation.getFormatter().useRedText()) {

                    // change color
                    int target = textFieldWidgetAnnotation.isRedTextInFormatteContents() ? Color.RED : Color.BLACK;
                    textFieldWidgetAnnotation.setTextArgb(target);
                    pdf.updateAnnotationTextColor(textFieldWidgetAnnotation);
                }
            }
        }

        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }

        if (trigger) {
            AnnotationSelection annotationSelection = new AnnotationSelection();
            annotationSelection.current = pdfAnnotation;
            fireAnnotationUpdated(annotationSelection);
            if (reloadAppearence) {
                fireAnnotationAppearenceChanged(annotationSelection);
            }
        }
    }

    public void updateAnnotationInnerColor(int pageNumber, String annotationNm, boolean newInnerColorExists, int newInnerColor) {
        Annotation2 annotation = findFromLookuped(pageNumber, annotationNm);
        if (annotation == null) {
            annotation = pdf.getAnnotation(pageNumber, annotationNm);
        }
        if (annotation != null) {
            updateAnnotationInnerColor(null, annotation, newInnerColorExists, newInnerColor);
        }
    }

    public void updateAnnotationInnerColor(Context context, Annotation2 pdfAnnotation, boolean newInnerColorExists, int newInnerColor) {
        // The inner color takes the annotation's current alpha; a context stores the color and its
        // exists flag as defaults for the kind.
        pdfAnnotation.setHasInnerArgb(newInnerColorExists);
        pdfAnnotation.setInnerArgb(GeometryUtil.applyAlpha(newInnerColor, pdfAnnotation.getAlpha()));
        pdf.updateAnnotationInnerColor(pdfAnnotation);

        if (context != null) {
            if (pdfAnnotation instanceof SquareAnnotation || pdfAnnotation instanceof CircleAnnotation) {
                LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER_EXISTS = newInnerColorExists;
                LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER = newInnerColor;
                LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_FIGURE_INNER_EXISTS, LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER_EXISTS);
                LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_FIGURE_INNER, LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER);
            } else if (pdfAnnotation instanceof FreeTextAnnotation) {
                LibConfiguration.ANNOTATION_COLOR_TEXTBOX_INNER_EXISTS = newInnerColorExists;
                LibConfiguration.ANNOTATION_COLOR_TEXTBOX_INNER = newInnerColor;
                LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_TEXTBOX_INNER_EXISTS, LibConfiguration.ANNOTATION_COLOR_TEXTBOX_INNER_EXISTS);
                LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_TEXTBOX_INNER, LibConfiguration.ANNOTATION_COLOR_TEXTBOX_INNER);
            } else if (pdfAnnotation instanceof PolygonAnnotation) {
                LibConfiguration.ANNOTATION_COLOR_POLYGON_INNER_EXISTS = newInnerColorExists;
                LibConfiguration.ANNOTATION_COLOR_POLYGON_INNER = newInnerColor;
                LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_POLYGON_INNER_EXISTS, LibConfiguration.ANNOTATION_COLOR_POLYGON_INNER_EXISTS);
                LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_POLYGON_INNER, LibConfiguration.ANNOTATION_COLOR_POLYGON_INNER);
            }
        }

        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }

        AnnotationSelection annotationSelection = new AnnotationSelection();
        annotationSelection.current = pdfAnnotation;
        fireAnnotationUpdated(annotationSelection);
        fireAnnotationAppearenceChanged(annotationSelection);
    }

    /**
     * <p>
     * only for delegate draw
     * </p>
     *
     * @param annotationList
     * @param noDisplay
     * @param trigger
     */
    public void updateAnnotationInstantNoDisplayForDelegateDrawOnly(List<Annotation2> annotationList, boolean noDisplay, boolean trigger) {
        // Each annotation is updated without a save; listeners get one updated and one appearance
        // event when trigger is set.
        if (CollectionUtil.isEmpty(annotationList)) {
            return;
        }

        for (int i = 0; i < annotationList.size(); i++) {
            pdf.updateAnnotationInstantNoDisplay(annotationList.get(i), noDisplay);
        }

        if (trigger) {
            AnnotationSelection annotationSelection = new AnnotationSelection();
            annotationSelection.currents = annotationList;
            fireAnnotationUpdated(annotationSelection);
            fireAnnotationAppearenceChanged(annotationSelection);
        }
    }

    /**
     * <p>
     * only for delegate draw
     * </p>
     *
     * @param pdfAnnotation
     * @param noDisplayNewValue
     * @param trigger
     */
    public void updateAnnotationInstantNoDisplayForDelegateDrawOnly(Annotation2 pdfAnnotation, boolean noDisplayNewValue, boolean trigger) {
        pdf.updateAnnotationInstantNoDisplay(pdfAnnotation, noDisplayNewValue);

        if (trigger) {
            AnnotationSelection annotationSelection = new AnnotationSelection();
            annotationSelection.current = pdfAnnotation;
            fireAnnotationUpdated(annotationSelection);
            fireAnnotationAppearenceChanged(annotationSelection);
        }
    }

    public void updateAnnotationLocked(Context context, Annotation2 pdfAnnotation, boolean locked) {
        // apply cache first
        pdfAnnotation.setLocked(locked);

        pdf.updateAnnotationLocked(pdfAnnotation);

        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }

        AnnotationSelection annotationSelection = new AnnotationSelection();
        annotationSelection.current = pdfAnnotation;
        fireAnnotationUpdated(annotationSelection);
    }

    public void updateAnnotationNameValue(int pageNumber, String annotationNm, String key, String value) {
        Annotation2 annotation = findFromLookuped(pageNumber, annotationNm);
        if (annotation == null) {
            annotation = pdf.getAnnotation(pageNumber, annotationNm);
        }

        if (annotation != null) {
            updateAnnotationNameValue(annotation, key, value);
        }
    }

    public void updateAnnotationNameValue(Annotation2 pdfAnnotation, String key, String value) {
        pdf.updateAnnotationNameValue(pdfAnnotation, key, value);

        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }

        AnnotationSelection annotationSelection = new AnnotationSelection();
        annotationSelection.current = pdfAnnotation;
        fireAnnotationUpdated(annotationSelection);
    }

    public void updateAnnotationStandrdValue(Measure measureAnnotation, float standardValue, boolean trigger, boolean reloadAppearence) {
        // apply cache first
        if (measureAnnotation.isStandard()) {
            measureAnnotation.setStandardValue(standardValue);

            // sync
            pdf.syncMeasureAnnotation(measureAnnotation, false);
        }

        if (trigger) {
            AnnotationSelection annotationSelection = new AnnotationSelection();
            annotationSelection.current = measureAnnotation;
            fireAnnotationUpdated(annotationSelection);
            if (reloadAppearence) {
                fireAnnotationAppearenceChanged(annotationSelection);
            }
        }
    }

    public void updateAnnotationStringValue(Annotation2 pdfAnnotation, String annotationType, String strval) {
        pdf.updateAnnotationStringValue(pdfAnnotation, annotationType, strval);

        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }

        AnnotationSelection annotationSelection = new AnnotationSelection();
        annotationSelection.current = pdfAnnotation;
        fireAnnotationUpdated(annotationSelection);
    }

    public void updateAnnotationSubject(int pageNumber, String annotationNm, String subject) {
        Annotation2 annotation = findFromLookuped(pageNumber, annotationNm);
        if (annotation == null) {
            annotation = pdf.getAnnotation(pageNumber, annotationNm);
        }

        if (annotation != null) {
            updateAnnotationSubject(annotation, subject);
        }
    }

    public void updateAnnotationSubject(Annotation2 pdfAnnotation, String subject) {
        // apply cache first
        pdfAnnotation.setSubject(subject);

        pdf.updateAnnotationSubject(pdfAnnotation);

        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }

        AnnotationSelection annotationSelection = new AnnotationSelection();
        annotationSelection.current = pdfAnnotation;
        fireAnnotationUpdated(annotationSelection);
    }

    public void updateAnnotationTransparency(Context context, Annotation2 pdfAnnotation, int value) {
        // Under renderLock so a slice render's temporary alpha of 255 is not interleaved with this
        // change.
        synchronized (renderLock) {
            pdfAnnotation.setAlpha(value);
            pdf.updateAnnotationTransparency(pdfAnnotation);
        }

        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }

        AnnotationSelection annotationSelection = new AnnotationSelection();
        annotationSelection.current = pdfAnnotation;
        fireAnnotationUpdated(annotationSelection);
        fireAnnotationAppearenceChanged(annotationSelection);
    }

    /**
     * <p>
     * like {@link #updateAnnotationInstantNoDisplayForDelegateDrawOnly(Annotation2, boolean, boolean)},
     * but use for native to pdf-file
     * </p>
     *
     * @param annotationList
     * @param hidden
     * @param trigger notify to callback listener
     */
    public void updateAnnotationVisible(List<Annotation2> annotationList, boolean hidden, boolean trigger) {
        if (CollectionUtil.isEmpty(annotationList)) {
            return;
        }

        // Immediate saving is suspended while each annotation's visibility is written, then
        // restored, and the document is saved once if it was on.
        synchronized (renderLock) {
            boolean saveAnnotationImmediately = LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY;
            LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY = false;
            for (int i = 0; i < annotationList.size(); i++) {
                Annotation2 pdfAnnotation = annotationList.get(i);
                pdf.updateAnnotationVisible(pdfAnnotation, hidden);
            }
            LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY = saveAnnotationImmediately;
            if (saveAnnotationImmediately) {
                pdf.save();
            }
        }

        if (trigger) {
            AnnotationSelection annotationSelection = new AnnotationSelection();
            annotationSelection.currents = annotationList;
            fireAnnotationUpdated(annotationSelection);
            fireAnnotationAppearenceChanged(annotationSelection);
        }
    }

    public void updateCreatingAnnotationPage(Annotation2 creatingAnnotation, int destinationPageIndex) {
        // Moves an annotation still being created: only the cache and its page field change,
        // nothing is written to the PDF.
        removeFromCache(creatingAnnotation);

        creatingAnnotation.setPage(destinationPageIndex);
        registAnnotationToCacheList(creatingAnnotation);
    }

    /**
     * <p>
     * Transform final adjust
     * </p>
     *
     * @param pdfAnnotation
     */
    public void updateFinalizeAnnotationTransformAdj(Annotation2 pdfAnnotation) {
        if (pdf == null) {
            return;
        }

        // Types with their own geometry commit through their own update call, the rest through the
        // generic one; resetAdj then clears the pending adjustment.
        if (pdfAnnotation instanceof InkAnnotation) {
            pdf.updateInkAnnotationTransformAdj((InkAnnotation) pdfAnnotation);
        } else if (pdfAnnotation instanceof LineAnnotation) {
            pdf.updateLineAnnotationTransformAdj((LineAnnotation) pdfAnnotation);
        } else if (pdfAnnotation instanceof Measure) {
            pdf.updateMeasureAnnotationTransformAdj((Measure) pdfAnnotation);
        } else if (pdfAnnotation instanceof PolygonAnnotation) {
            pdf.updatePolygonAnnotationTransformAdj((PolygonAnnotation) pdfAnnotation);
        } else {
            pdf.updateAnnotationTransformAdj(pdfAnnotation);
        }

        pdfAnnotation.resetAdj();

        // save
        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }

        // notify changed
        AnnotationSelection annotationSelection = new AnnotationSelection();
        annotationSelection.current = pdfAnnotation;
        fireAnnotationUpdated(annotationSelection);
        fireAnnotationAppearenceChanged(annotationSelection);

        // in double page viewing, move to other page when dragged over
        if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
            // In double-page view, an annotation dragged past its page edge moves to the facing
            // page.
            boolean isLeftPage = pdf.isLeftInDoublePageView(pdfAnnotation.getPage());
            int width = pdf.getSinglePageWidth(pdfAnnotation.getPage(), 1f);
            int otherPageNumber = pdf.getOtherPageInDoublePageView(pdfAnnotation.getPage());

            // Left page: the left edge at zoom 1 lies beyond the page width, so width 600 and left
            // 650 move it to the right page with an x adjustment of -600, landing at 50. Right
            // page: a right edge below 0 moves it with a +width adjustment.
            if (isLeftPage && pdfAnnotation.area(1).left > width && pdf.isValidPage(otherPageNumber)) {
                // need move to target page
                moveAnnotationToPage(pdfAnnotation, otherPageNumber);
                // recover adjust position
                pdfAnnotation.setPositionXAdj(0 - width);
                if (pdfAnnotation instanceof LineAnnotation) {
                    LineAnnotation lineAnnotation = (LineAnnotation) pdfAnnotation;
                    PointF start = lineAnnotation.getStartHead(1);
                    PointF end = lineAnnotation.getEndHead(1);
                    // Line and measure end points are shifted by the same width and their stored
                    // head points cleared.
                    lineAnnotation.setStartHead(new PointF(start.x - width, start.y), 1);
                    lineAnnotation.setEndHead(new PointF(end.x - width, end.y), 1);
                    lineAnnotation.setHeadPts(null); // reset value
                } else if (pdfAnnotation instanceof Measure) {
                    Measure measureAnnotation = (Measure) pdfAnnotation;
                    PointF start = measureAnnotation.getStartHead(1);
                    PointF end = measureAnnotation.getEndHead(1);
                    measureAnnotation.setStartHead(new PointF(start.x - width, start.y), 1);
                    measureAnnotation.setEndHead(new PointF(end.x - width, end.y), 1);
                    measureAnnotation.setHeadPts(null); // reset value
                }
            } else if (!isLeftPage && pdfAnnotation.area(1).right < 0 && pdf.isValidPage(otherPageNumber)) {
                // need move to target page
                moveAnnotationToPage(pdfAnnotation, otherPageNumber);
                // recover adjust position
                pdfAnnotation.setPositionXAdj(width);
                if (pdfAnnotation instanceof LineAnnotation) {
                    LineAnnotation lineAnnotation = (LineAnnotation) pdfAnnotation;
                    PointF start = lineAnnotation.getStartHead(1);
                    PointF end = lineAnnotation.getEndHead(1);
                    lineAnnotation.setStartHead(new PointF(start.x + width, start.y), 1);
                    lineAnnotation.setEndHead(new PointF(end.x + width, end.y), 1);
                    lineAnnotation.setHeadPts(null); // reset value
                } else if (pdfAnnotation instanceof Measure) {
                    Measure measureAnnotation = (Measure) pdfAnnotation;
                    PointF start = measureAnnotation.getStartHead(1);
                    PointF end = measureAnnotation.getEndHead(1);
                    measureAnnotation.setStartHead(new PointF(start.x + width, start.y), 1);
                    measureAnnotation.setEndHead(new PointF(end.x + width, end.y), 1);
                    measureAnnotation.setHeadPts(null); // reset value
                }
            } else {
                // An annotation still inside its page needs nothing more.
                return;
            }

            // Runs again to commit the shifted position on the new page, then clears the
            // selection.
            updateFinalizeAnnotationTransformAdj(pdfAnnotation); // again
            deselect();
        }
    }

    public void updateFreeTextAnnotationFontSize(Context context, FreeTextAnnotation freetextAnnotation, float newSize) {
        freetextAnnotation.setFontSize(newSize);

        pdf.updateFreeTextAnnotationFontSize(freetextAnnotation);

        // The size becomes the default for new text boxes and is persisted.
        LibConfiguration.ANNOTATION_FONTSIZE_TEXTBOX = newSize;
        LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_FONTSIZE_TEXTBOX, LibConfiguration.ANNOTATION_FONTSIZE_TEXTBOX);

        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }

        AnnotationSelection annotationSelection = new AnnotationSelection();
        annotationSelection.current = freetextAnnotation;
        fireAnnotationUpdated(annotationSelection);
        fireAnnotationAppearenceChanged(annotationSelection);
    }

    /**
     * Both head types are written together in one PDF update.
     */
    public void updateLineAnnotationHead(Context context, LineAnnotation lineAnnotation, String newStartHead, String newEndHead) {
        lineAnnotation.setStartHeadType(newStartHead);
        lineAnnotation.setEndHeadType(newEndHead);

        pdf.updateLineAnnotationHead(lineAnnotation);

        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }

        AnnotationSelection annotationSelection = new AnnotationSelection();
        annotationSelection.current = lineAnnotation;
        fireAnnotationUpdated(annotationSelection);
        fireAnnotationAppearenceChanged(annotationSelection);
    }

    /**
     * <p>
     * move note annotation to the position, keeping its size
     * </p>
     */
    public void updateNoteAnnotationPosition(int pageNumber, String annotationNm, float zoom, int x, int y) {
        // The cached object is preferred; a note found only in the PDF is moved without an
        // appearance event.
        Annotation2 pdfAnnotation = findFromLookuped(pageNumber, annotationNm);
        boolean visibleInPage = true;
        if (pdfAnnotation == null) {
            pdfAnnotation = pdf.getAnnotation(pageNumber, annotationNm);
            visibleInPage = false;
        }

        if (pdfAnnotation != null && pdfAnnotation instanceof TextAnnotation) {
            RectSelection rs = new RectSelection(pdf, pdfAnnotation.getPage(), pdfAnnotation.getPgPts());
            // Keeps the size at this zoom and moves the top-left corner to x,y, so a 30 by 40 note
            // moved to 100,200 gets bounds 100,200 to 130,240.
            RectF oldBounds = rs.area(zoom);
            RectF newBounds = new RectF(x, y, x + oldBounds.width(), y + oldBounds.height());
            pdfAnnotation.setPgPts(pdf.pgPts(pageNumber, zoom, newBounds));

            pdf.updateAnnotationRect(pdfAnnotation);

            if (visibleInPage) {
                AnnotationSelection annotationSelection = new AnnotationSelection();
                annotationSelection.current = pdfAnnotation;
                fireAnnotationAppearenceChanged(annotationSelection);
            }
        }
    }

    /**
     * @param pdfAnnotation
     * @param activePosition
     * @param premiere
     * @return true if the annotation is a poster toggle screen
     */
    public boolean updatePosterSwitching(Annotation2 pdfAnnotation, boolean activePosition, boolean premiere) {
        // Only annotations flagged as poster toggles are handled; others return false untouched.
        if (pdf.getAnnotationBooleanValue(pdfAnnotation, LockedAnnotation.SCREEN_TOGGLE_POSTER, false)) {
            // The editable flag is set to the inverse of activePosition.
            if (!activePosition) {
                pdf.annotSetEditable(pdfAnnotation, true);
            } else {
                pdf.annotSetEditable(pdfAnnotation, false);
            }

            // premiere selects appearance "N1", otherwise "N"; the PDF is changed only when the
            // name differs.
            String apperanceName = premiere ? "N1" : "N";
            if (!apperanceName.equals(pdfAnnotation.getApperanceName())) {
                pdfAnnotation.setApperanceName(apperanceName);
                pdf.annotSelectAppearance(pdfAnnotation, apperanceName, false);
            }

            AnnotationSelection annotationSelection = new AnnotationSelection();
            annotationSelection.current = pdfAnnotation;
            fireAnnotationAppearenceChanged(annotationSelection);

            return true;
        }

        return false;
    }

    public void updateTextAnnotationName(Context context, TextAnnotation textAnnotation, String newName) {
        textAnnotation.setName(newName);
        pdf.updateTextAnnotationName(textAnnotation);

        // The icon name becomes the default for new notes and is persisted.
        LibConfiguration.ANNOTATION_NOTE_NAME = newName;
        LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_NOTE_NAME, LibConfiguration.ANNOTATION_NOTE_NAME);

        if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
            pdf.save();
        }

        AnnotationSelection annotationSelection = new AnnotationSelection();
        annotationSelection.current = textAnnotation;
        fireAnnotationUpdated(annotationSelection);
        fireAnnotationAppearenceChanged(annotationSelection);
    }
}
