/*
 * Keeps a text selection on the open PDF and drives column fitting, where the view zooms and
 * scrolls so one text column fills the screen. Selection methods turn screen points into word
 * positions with pdf.findCaretPos and ask pdf.getHighlightInRange for quads. They replace
 * highlights, start and end only when that list is non-empty, then tell the registered listeners.
 * Column methods load the page's column list into a cache guarded by lock and pick currentColumn.
 * fitColumnToPage then works out a zoom and a placement rectangle and applies it with or without
 * animation. Document and zoom callbacks clear the selection on page events and can leave fit
 * mode.
 */
package app.pdf.interaction;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import animation.DocumentListener;
import animation.HighlightRegion;
import animation.PageState;
import animation.TextSelection;
import animation.WordPosition;
import app.collaboration.api.QuadSelection;
import app.collaboration.api.RectSelection;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import app.util3.GeometryUtil;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.view.pdf.PDFView;

/**
 * 텍스트 선택, 컬럼 선택, 컬럼 피팅 전반을 담당하는 서비스.
 *
 * 'lock' 객체는 컬럼 캐시와 현재 컬럼 상태에 대한 접근을 동기화한다.
 */
public class TextSelectionService implements DocumentListener, ZoomListener {

    /**
     * Guards columns, page, columnIndex and currentColumn inside the column methods. The selection
     * methods synchronize on the service itself instead, so the two locks are independent of each
     * other.
     */
    public Object lock = new Object();

    /**
     * Created by the constructor and kept free of duplicates by addListener. Listeners are called
     * on whatever thread fires the event, including the worker threads started by the async fit
     * methods.
     */
    public List<TextSelectionListener> listeners;

    // 선택 상태
    public List<QuadSelection> highlights;
    /**
     * Set together with highlights only when a range yields at least one quad, and null again
     * after clearSelection.
     */
    public WordPosition selectionStart;
    public WordPosition selectionEnd;

    // 컬럼 캐시
    public List<TextSelection> columns;
    /**
     * Index of the page whose columns are cached; a cache for another page is reloaded before
     * columns are picked by point or moved through.
     */
    public int page;
    /**
     * -1 after a point that hits no column; when moveColumn loads a new page it starts at -1 going
     * forward or at the list size going back.
     */
    public int columnIndex;

    // 컬럼 피팅 상태를 나타내는 플래그. true이면 화면이 현재 컬럼에 고정된 상태.
    public boolean columnFitting;

    // 현재 선택된 컬럼
    public TextSelection currentColumn;

    public PDF pdf;

    public PDFView view;

    /**
     * Registers as a document listener and a zoom listener; unregisterListeners removes both
     * registrations.
     */
    public TextSelectionService(PDFView view) {
        this.view = view;

        this.pdf = view.getPDF();
        this.pdf.addListener(this);

        view.getZoomController().addListener(this);

        this.listeners = new ArrayList<>();
    }

    /**
     * 주어진 페이지의 컬럼 중 (x, y)를 포함하는 컬럼을 현재 컬럼으로 선택한다.
     */
    private void selectColumnAt(int pageIdx, float x, float y) {
        // The cache is reused when it already holds this page. Otherwise it is reloaded. The point
        // is in zoomed coordinates, so each column rectangle is scaled by the current zoom. The
        // first column in list order that contains the point wins. With no hit, or no columns,
        // columnIndex ends at -1 and currentColumn at null.
        synchronized (lock) {
            if (columns == null || pageIdx != page) {
                columns = pdf.getTextColumnListSL(pageIdx);
                page = pageIdx;
            }

            columnIndex = -1;
            currentColumn = null;
            if (!CollectionUtil.isAssigned(columns)) return;

            float zoom = pdf.getZoom();
            for (int i = 0; i < columns.size(); i++) {
                TextSelection col = columns.get(i);
                if (col.getRectangleSelection().area(zoom).contains(x, y)) {
                    columnIndex = i;
                    currentColumn = col;
                    break;
                }
            }

        }
    }

    /**
     * Always reloads the cache, even for the cached page. An index at or beyond the list size
     * clears currentColumn but leaves columnIndex as it was.
     */
    private void setCurrentColumn(int pageIdx, int colIndex) {
        synchronized (lock) {
            columns = pdf.getTextColumnListSL(pageIdx);
            page = pageIdx;

            if (CollectionUtil.isEmpty(columns) || columns.size() <= colIndex) {
                currentColumn = null;
                return;
            }
            currentColumn = columns.get(colIndex);
            columnIndex = colIndex;
        }
    }

    /**
     * forward=true  → 다음 컬럼으로 이동 (reading order 순방향)
     * forward=false → 이전 컬럼으로 이동
     *
     * 페이지가 변경되면 새 페이지의 캐시를 로드하고, 순방향/역방향에 따라
     * columnIndex 초기값을 다르게 설정하여 복귀 시 올바른 위치에서 시작.
     */
    private void moveColumn(int pageIdx, boolean forward) {
        // A null currentColumn on return means there is no column in that direction on this page,
        // which is how the fit loops know to try the next page. Trace with 3 columns on a newly
        // loaded page: forward starts at -1 and lands on 0, backward starts at 3 and lands on 2.
        // On the same page at index 2, going forward fails because 3 >= 3.
        synchronized (lock) {
            if (columns == null || pageIdx != page) {
                columns = pdf.getTextColumnListSL(pageIdx);
                page = pageIdx;

                if (!CollectionUtil.isEmpty(columns)) {
                    // 순방향 이동 시 -1에서 시작해 다음 컬럼이 index 0, 역방향 이동 시 size에서 시작해 이전 컬럼이 마지막
                    columnIndex = forward ? -1 : columns.size();
                } else {
                    currentColumn = null;
                    return;
                }
            }

            if (forward && (columnIndex + 1) >= columns.size()) {
                currentColumn = null;
                return;
            } else if (!forward && (columnIndex - 1) < 0) {
                currentColumn = null;
                return;
            }

            columnIndex = forward ? ++columnIndex : --columnIndex;
            currentColumn = columns.get(columnIndex);
        }
    }

    /**
     * Static pass-throughs that the worker threads below use to reach the private column methods
     * and fields.
     */
    public static void selectColumnAtPoint(TextSelectionService svc, int pageIdx, float x, float y) {
        svc.selectColumnAt(pageIdx, x, y);
    }

    public static void setColumnByIndex(TextSelectionService svc, int pageIdx, int columnIdx) {
        svc.setCurrentColumn(pageIdx, columnIdx);
    }

    public static void moveColumnStatic(TextSelectionService svc, int pageIdx, boolean forward) {
        svc.moveColumn(pageIdx, forward);
    }

    public static void setColumnFitMode(TextSelectionService svc, boolean fitting) {
        svc.setColumnFitMode(fitting);
    }

    public static boolean fitColumnOnPage(TextSelectionService svc, int pageIdx) {
        return svc.fitColumnToPage(pageIdx);
    }

    public static PDF getPdf(TextSelectionService svc) {
        return svc.pdf;
    }

    public static PDFView getView(TextSelectionService svc) {
        return svc.view;
    }

    public static TextSelection getCurrentColumn(TextSelectionService svc) {
        return svc.currentColumn;
    }

    /**
     * 영역 전체가 화면에 들어오는 zoom 값.
     */
    public static float getFitZoom(TextSelectionService svc, RectF area) {
        // Takes the smaller of the two ratios so that both sides fit. For a 1000x2000 surface and
        // a 500x500 area, the ratios are 2 and 4, so the zoom is 2.
        return Math.min(svc.view.getRenderedSurface().width / area.width(), svc.view.getRenderedSurface().height / area.height());
    }

    /**
     * bounds의 중심이 화면 중앙에 오도록 배치한 페이지 영역.
     */
    public static RectF getCenteredRect(TextSelectionService svc, int pageIdx, float zoom, RectF bounds) {
        // Shifts the page so that the bounds centre, scaled by zoom, lands on the surface centre.
        // The page size at that zoom is then added for the right and bottom edges. For example, a
        // surface width of 1000, a centreX of 100 and zoom 2 give left = 500 - 200 = 300.
        ViewSizeHolder vs = svc.view.getRenderedSurface();
        float l = vs.width / 2 - bounds.centerX() * zoom;
        float r = l + svc.pdf.getPageWidth(pageIdx, zoom);
        float t = vs.height / 2 - bounds.centerY() * zoom;
        float b = t + svc.pdf.getPageHeight(pageIdx, zoom);
        return new RectF(l, t, r, b);
    }

    /**
     * 이미지 블록의 바운딩 박스를 구한다.
     * 겹치는 이미지 블록은 합집합으로 처리.
     */
    public static RectF getHitImageArea(TextSelectionService svc, int pageIdx, float x, float y) {
        // Block rectangles are compared at zoom 1, so the touch point is divided by the current
        // zoom first. Merging follows list order in one pass. A block that only overlaps the box
        // is merged if it comes after the first block that contains the point; earlier blocks are
        // not visited again.
        List<RectSelection> imageBlockList = svc.pdf.getImageBlockList(pageIdx);

        if (CollectionUtil.isEmpty(imageBlockList)) {
            return null;
        }

        float zoom = svc.pdf.getZoom();
        float zoomedX = x / zoom;
        float zoomedY = y / zoom;

        RectF boundingBoxOfTarget = null;
        for (RectSelection rs : imageBlockList) {
            // zoomedX, zoomedY를 포함하는 blockRect를 찾되,
            // 겹치는 다른 이미지 블록도 포함하여 하나의 bounding box로 합침.
            RectF blockRect = rs.area(1.0f);
            if (blockRect.contains(zoomedX, zoomedY)) {
                if (boundingBoxOfTarget == null) {
                    boundingBoxOfTarget = blockRect;
                } else {
                    boundingBoxOfTarget.union(blockRect);
                }
            } else if (boundingBoxOfTarget != null) {
                // 이미 hit 영역이 잡혔지만 blockRect가 그 영역과 겹치면 확장 포함
                if (RectF.intersects(boundingBoxOfTarget, blockRect)) {
                    boundingBoxOfTarget.union(blockRect);
                }
            }

        }

        if (boundingBoxOfTarget != null) {
            // Returns a new rectangle rather than the accumulated box.
            return new RectF(boundingBoxOfTarget.left, boundingBoxOfTarget.top, boundingBoxOfTarget.right, boundingBoxOfTarget.bottom);
        } else {
            return null;
        }
    }

    /**
     * Expects an existing selection, because selectionEnd is dereferenced below. Listeners are not
     * notified of the moved end.
     */
    public synchronized void moveSelectionEnd(float x, float y) {
        if (!pdf.isOpened() || pdf.isClosedOrReadyForClose()) return;

        if (CollectionUtil.isAssigned(highlights)) {
            // Subtracts the same half-cursor offset that getEndCursorPoint adds to the last quad's
            // corner 2. The dragged handle position therefore maps back onto the text edge before
            // the caret lookup. That lookup uses the current zoom.
            QuadSelection qs = highlights.get(highlights.size() - 1);
            double[] pgPts = qs.getPgPts();
            int[] devPts = pdf.devPts(qs.getPage(), pdf.getZoom(), pgPts);
            x -= LibConfiguration.SIZE_PX_CURSOR / 2 * GeometryUtil.normalize(devPts[2] - devPts[4]);
            y -= LibConfiguration.SIZE_PX_CURSOR / 2 * GeometryUtil.normalize(devPts[3] - devPts[5]);
        }

        WordPosition endPos = pdf.findCaretPos(pdf.getPage(), pdf.getZoom(), x, y);
        if (endPos == null) {
            return;
        }
        List<QuadSelection> hs = pdf.getHighlightInRange(this.selectionStart, endPos);
        // 기존 끝이 첫 단어가 아니면 첫 단어의 첫 글자(0, 0)로의 이동은 무시
        if (CollectionUtil.isAssigned(hs) && (selectionEnd.wordIndex == 0 || endPos.wordIndex != 0 || endPos.charIndex != 0)) {
            highlights = hs;
            selectionEnd = endPos;
        }
    }

    /**
     * The page is captured before the thread starts. Fitting happens only if the user is still on
     * that page when the column lookup ends; otherwise neither the fit nor the fallback runs. The
     * fallback runs on the worker thread.
     */
    public void selectColumnAtPointAsync(float x, float y, final Runnable fallbackAction) {
        notifyLoadingStart();
        final int page = pdf.getPage();
        new Thread() {
            @Override
            public void run() {
                selectColumnAtPoint(TextSelectionService.this, page, x, y);
                notifyLoadingEnd();

                if (page == getPdf(TextSelectionService.this).getPage()) {
                    boolean fit = fitColumnOnPage(TextSelectionService.this, page);

                    if (fit) {
                        setColumnFitMode(TextSelectionService.this, true);
                    } else if (fallbackAction != null) {
                        // 컬럼을 맞출 수 없으면 대체 동작 실행
                        fallbackAction.run();
                    }
                }
            }
        }.start();
    }

    /**
     * Unlike the touch-driven methods, this does not check whether the document is open; an empty
     * range leaves the old selection and only notifies.
     */
    public synchronized void setSelection(WordPosition startPos, WordPosition endPos) {
        List<QuadSelection> hs = pdf.getHighlightInRange(startPos, endPos);
        if (CollectionUtil.isAssigned(hs)) {
            highlights = hs;
            selectionStart = startPos;
            selectionEnd = endPos;
            notifyTextSelectionActivated(null);
        } else {
            notifyNoSelectableText(null);
        }
    }

    public void notifyNoSelectableText(SelectionTarget region) {
        for (TextSelectionListener listener : listeners) {
            listener.onNoSelectableTextInPage(region);
        }
    }


    public void addListener(TextSelectionListener listener) {
        if (!listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * Returns false when the document is closed, either point has no caret, or the range has no
     * quads. With fireMessage false the selection changes silently.
     */
    public synchronized boolean selectRange(float x1, float y1, float x2, float y2, boolean fireMessage) {
        if (!pdf.isOpened() || pdf.isClosedOrReadyForClose()) return false;

        WordPosition startPos = pdf.findCaretPos(pdf.getPage(), pdf.getZoom(), x1, y1);
        WordPosition endPos = pdf.findCaretPos(pdf.getPage(), pdf.getZoom(), x2, y2);
        if (startPos == null || endPos == null) return false;
        List<QuadSelection> hs = pdf.getHighlightInRange(startPos, endPos);
        if (CollectionUtil.isAssigned(hs)) {
            highlights = hs;
            selectionStart = startPos;
            selectionEnd = endPos;
            if (fireMessage) notifyTextSelectionActivated(null);
            return true;
        } else {
            if (fireMessage) notifyNoSelectableText(null);
            return false;
        }
    }

    public void exitColumnFit() {
        setColumnFitMode(false);
    }

    public void unregisterListeners() {
        this.view.getZoomController().removeListener(this);
        this.pdf.removeListener(this);
    }

    public synchronized boolean selectWordAt(float x, float y) {
        if (!pdf.isOpened() || pdf.isClosedOrReadyForClose()) return false;

        WordPosition caretPos = pdf.findCaretPos(pdf.getPage(), pdf.getZoom(), x, y);
        if (caretPos == null) return false;

        // Widens the caret to the boundaries of the word it falls in, so one tap selects the whole
        // word.
        WordPosition startInWord = caretPos.startInWord();
        WordPosition endInWord = caretPos.endInWord();
        List<QuadSelection> hs = pdf.getHighlightInRange(startInWord, endInWord);

        if (CollectionUtil.isAssigned(hs)) {
            highlights = hs;
            selectionStart = startInWord;
            selectionEnd = endInWord;
            this.notifyTextSelectionActivated(null);
            return true;
        } else {
            this.notifyNoSelectableText(null);
            return false;
        }
    }

    /**
     * Does nothing and sends no event when there is no selection, so listeners see one
     * deactivation per selection.
     */
    public synchronized void clearSelection() {
        if (!hasSelection()) {
            return;
        }
        highlights = null;
        selectionStart = null;
        selectionEnd = null;

        for (TextSelectionListener listener : listeners) {
            listener.onTextSelectionDeactivated(null);
        }
    }

    public void notifyLoadingEnd() {
        for (TextSelectionListener listener : listeners) {
            listener.onNeedLoadingEnd();
        }
    }

    public void notifyLoadingStart() {
        for (TextSelectionListener listener : listeners) {
            listener.onNeedLoadingStart();
        }
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    /**
     * 텍스트 선택 없이 영역과 겹치는 단어의 텍스트를 즉시 조회.
     */
    public List<String> instantGetHittedText(int pageIdx, float zoom, RectF zoomedRect) {
        return instantGetHittedText(pdf, pageIdx, zoom, zoomedRect);
    }

    /**
     * Runs one highlight query per word on the page. Each word spans from char 0 to a large char
     * index so the whole word is covered. A word's text is added once, at the first of its quads
     * that meets the rectangle. The result is in word order and may be empty.
     */
    public static List<String> instantGetHittedText(PDF pdf, int pageIdx, float zoom, RectF zoomedRect) {
        List<String> list = new ArrayList<>();
        int wordCount = pdf.getWordCount(pageIdx);
        for (int i = 0; i < wordCount; i++) {
            WordPosition startPos = new WordPosition(i, 0);
            WordPosition endPosition = new WordPosition(i, 1000000);
            List<QuadSelection> hs = pdf.getHighlightInRange(pageIdx, startPos, endPosition);
            if (!CollectionUtil.isAssigned(hs)) continue;
            for (int j = hs.size() - 1; j >= 0; j--) {
                RectF rectHighlight = hs.get(j).area(zoom);
                if (RectF.intersects(rectHighlight, zoomedRect)) {
                    list.add(pdf.getTextInRange(pageIdx, startPos, endPosition));
                    break;
                }
            }
        }

        return list;
    }

    /**
     * Null unless fit mode is on.
     */
    public List<HighlightRegion> getParagraphsOfColumn() {
        return columnFitting ? pdf.getTextParagraphList(currentColumn) : null;
    }

    public synchronized WordPosition getEndPosition() {
        return selectionEnd;
    }

    /** The box around the selected text on the current page (page space), null without a selection. */
    public synchronized RectSelection getRectSelection() {
        List<QuadSelection> quads = getSelectedHighlights();
        if (quads == null || quads.isEmpty()) {
            return null;
        }
        // Takes the min and max over every quad point, read as x,y pairs. Bottom is the smallest y
        // and top the largest. Points with x 10..50 and y 100..120 give {10, 100, 50, 120}. The
        // page comes from the first quad.
        double l = Double.MAX_VALUE, b = Double.MAX_VALUE, r = -Double.MAX_VALUE, t = -Double.MAX_VALUE;
        for (QuadSelection q : quads) {
            double[] p = q.getPgPts();
            for (int i = 0; i + 1 < p.length; i += 2) {
                l = Math.min(l, p[i]); r = Math.max(r, p[i]);
                b = Math.min(b, p[i + 1]); t = Math.max(t, p[i + 1]);
            }
        }
        return new RectSelection(pdf, quads.get(0).getPage(), new double[]{l, b, r, t});
    }

    public synchronized List<QuadSelection> getSelectedHighlights() {
        return highlights;
    }

    public synchronized WordPosition getSelectionEnd() {
        return selectionEnd;
    }

    /**
     * Pushes corner 2 of the last quad out by half the cursor size, scaled by
     * GeometryUtil.normalize of the difference between corners 2 and 4. moveSelectionEnd removes
     * that same offset. Any failure is logged and yields null.
     */
    public synchronized PointF getEndCursorPoint(float zoom) {
        try {
            if (highlights == null) {
                return null;
            }

            QuadSelection hs = highlights.get(highlights.size() - 1);
            double[] pgPts = hs.getPgPts();
            int[] devPts = pdf.devPts(hs.getPage(), zoom, pgPts);
            return new PointF(devPts[2] + LibConfiguration.SIZE_PX_CURSOR / 2 * GeometryUtil.normalize(devPts[2] - devPts[4]),
                    devPts[3] + LibConfiguration.SIZE_PX_CURSOR / 2 * GeometryUtil.normalize(devPts[3] - devPts[5]));
        } catch (Exception e) {
            DebugLog.e(e);
            return null;
        }
    }

    /**
     * A column that cannot be fitted also ends fit mode.
     */
    public void fitCurrentColumn() {
        if (!fitColumnToPage(pdf.getPage())) {
            setColumnFitMode(false);
        }
    }

    public void fitNextColumn() {
        notifyLoadingStart();
        new Thread() {
            @Override
            public void run() {
                int p;
                // The bound is inclusive of getPageCount. On the current page, moveColumn moves on
                // from the cached index; on later pages it starts at the first column. If no page
                // has a column, currentColumn stays null, the fit below returns false, and fit
                // mode is left.
                for (p = getPdf(TextSelectionService.this).getPage(); p <= getPdf(TextSelectionService.this).getPageCount(); p++) {
                    moveColumnStatic(TextSelectionService.this, p, true);
                    if (getCurrentColumn(TextSelectionService.this) != null) break;
                }

                notifyLoadingEnd();

                boolean fit = fitColumnOnPage(TextSelectionService.this, p);
                if (fit) {
                    if (!TextSelectionService.this.isColumnFitting()) {
                        setColumnFitMode(TextSelectionService.this, true);
                    }
                } else {
                    setColumnFitMode(TextSelectionService.this, false);
                }
            }
        }.start();
    }

    public void fitPreviousColumn() {
        notifyLoadingStart();
        new Thread() {
            @Override
            public void run() {
                int p;
                // Mirrors fitNextColumn, walking back until p reaches 0; on later pages it starts
                // at the last column.
                for (p = getPdf(TextSelectionService.this).getPage(); p > 0; p--) {
                    moveColumnStatic(TextSelectionService.this, p, false);
                    if (getCurrentColumn(TextSelectionService.this) != null) break;
                }

                notifyLoadingEnd();

                boolean fit = fitColumnOnPage(TextSelectionService.this, p);
                if (fit) {
                    if (!TextSelectionService.this.isColumnFitting()) {
                        setColumnFitMode(TextSelectionService.this, true);
                    }
                } else {
                    setColumnFitMode(TextSelectionService.this, false);
                }
            }
        }.start();
    }


    /**
     * Aligns the column's left edge with the screen's left edge. A column taller than the screen
     * is aligned by its top. A shorter one is centred vertically. For example, surface height
     * 1000, centreY 300, height 200 and zoom 2 give 400 < 1000, so top = 500 - 600 = -100.
     */
    private RectF computeFitRect(int pageIdx, float zoom, RectF bounds) {
        ViewSizeHolder surface = view.getRenderedSurface();
        float l = -bounds.left * zoom;
        float r = l + pdf.getPageWidth(pageIdx, zoom);
        float t, b;
        if (bounds.height() * zoom > surface.height) {
            t = -bounds.top * zoom;
        } else {
            t = surface.height / 2 - bounds.centerY() * zoom;
        }
        b = t + pdf.getPageHeight(pageIdx, zoom);
        return new RectF(l, t, r, b);
    }

    private boolean fitColumnToPage(int pageIdx) {
        try {
            if (this.currentColumn == null) return false;

            // Works in page space at zoom 1, padded by COLUMN_FITTING_PADDING on every side.
            RectF cblock = this.currentColumn.getRectangleSelection().area(1.0F);

            cblock = GeometryUtil.expand(cblock, LibConfiguration.COLUMN_FITTING_PADDING);

            RectF fitArea;
            ViewSizeHolder surface = view.getRenderedSurface();
            // Brings any angle into 0..359 before counting quarter turns. For example, -90 gives
            // -90 + 360 = 270, which is 3 quarter turns. The configuration flag can force 0.
            int rotation = ((pdf.getTextColumnRotationSL(this.currentColumn.getPage(), this.currentColumn.getFlowIndex(), this.currentColumn.getColumnIndex()) % 360) + 360) % 360;
            rotation = rotation / 90;
            if (!LibConfiguration.COLUMN_FITTING_WITH_ROTATION) {
                rotation = 0;
            }
            // 회전 단위(90도)에 따라 컬럼의 폭 또는 높이를 화면에 맞춘다
            float zoom = (rotation == 1 || rotation == 3) ? surface.height / cblock.height() : surface.width / cblock.width();
            switch (rotation) {
                case 0:
                    fitArea = computeFitRect(pageIdx, zoom, cblock);
                    break;
                case 1:
                    ViewSizeHolder placementSurface = view.getRenderedSurface();
                    int pageWidth = pdf.getPageWidth(pageIdx, zoom);
                    float t, b, l, r;
                    // One quarter turn: the column top is aligned. Horizontally, the position is
                    // measured from the page's right side: the column's right edge goes to the
                    // screen's right edge when wider, or is centred when not.
                    t = -cblock.top * zoom;

                    b = t + pdf.getPageHeight(pageIdx, zoom);

                    if (cblock.width() * zoom > placementSurface.width) {
                        r = pageWidth - cblock.right * zoom + placementSurface.width;
                    } else {
                        r = pageWidth - cblock.centerX() * zoom + placementSurface.width / 2;
                    }

                    l = r - pageWidth;

                    fitArea = new RectF(l, t, r, b);
                    break;
                case 2:
                    placementSurface = view.getRenderedSurface();
                    int pageHeight = pdf.getPageHeight(pageIdx, zoom);

                    // Two quarter turns: the column left is aligned. The column bottom goes to the
                    // screen bottom when taller, or is centred vertically when not.
                    l = -cblock.left * zoom;

                    r = l + pdf.getPageWidth(pageIdx, zoom);

                    if (cblock.height() * zoom > placementSurface.height) {
                        b = pageHeight - cblock.bottom * zoom + placementSurface.height;
                    } else {
                        b = pageHeight - cblock.centerY() * zoom + placementSurface.height / 2;
                    }

                    t = b - pageHeight;

                    fitArea = new RectF(l, t, r, b);
                    break;
                case 3:
                    placementSurface = view.getRenderedSurface();

                    // Three quarter turns: the column top is aligned. The column left goes to the
                    // screen left when wider, or is centred horizontally when not.
                    t = -cblock.top * zoom;
                    b = t + pdf.getPageHeight(pageIdx, zoom);


                    if (cblock.width() * zoom > placementSurface.width) {
                        l = -cblock.left * zoom;
                    } else {
                        l = placementSurface.width / 2 - cblock.centerX() * zoom;
                    }

                    r = l + pdf.getPageWidth(pageIdx, zoom);

                    fitArea = new RectF(l, t, r, b);
                    break;
                default:
                    fitArea = computeFitRect(pageIdx, zoom, cblock);
                    break;
            }

            // Another page is shown at once with updateDirectly; the current page is animated from
            // its present zoom and bounds.
            if (pageIdx != pdf.getPage()) {
                view.updateDirectly(pageIdx, zoom, fitArea);
            } else {
                ZoomController z = view.getZoomController();
                z.startZoomAnimation(z.pdf.getZoom(), z.pageView.getBounds(), zoom, fitArea, true);
            }
            // Locks scrolling on the axis that matches the column's rotation, vertical for 1 and 3
            // quarter turns and horizontal otherwise.
            if (rotation == 1 || rotation == 3) {
                view.getInteractionService().activateVScrollLock();
            } else {
                view.getInteractionService().activateHScrollLock();
            }

            // Only sends a change event while already fitting; entering fit mode is announced by
            // setColumnFitMode instead.
            if (columnFitting) {
                for (TextSelectionListener listener : listeners) {
                    listener.onColumnFitTargetChanged(null);
                }
            }
            return true;

        } catch (Exception e) {
            DebugLog.e(e);
            return false;
        }
    }

    public synchronized void moveSelectionStart(float x, float y) {
        if (!pdf.isOpened() || pdf.isClosedOrReadyForClose()) return;
        // Subtracts the half-cursor offset that getStartCursorPoint adds to corner 6 of the first
        // quad, so the handle maps back onto the text start.
        if (CollectionUtil.isAssigned(highlights)) {
            QuadSelection qs = highlights.get(0);
            double[] pgPts = qs.getPgPts();
            int[] devPts = pdf.devPts(qs.getPage(), pdf.getZoom(), pgPts);
            x -= LibConfiguration.SIZE_PX_CURSOR / 2 * GeometryUtil.normalize(devPts[6] - devPts[0]);
            y -= LibConfiguration.SIZE_PX_CURSOR / 2 * GeometryUtil.normalize(devPts[7] - devPts[1]);
        }
        WordPosition startPos = pdf.findCaretPos(pdf.getPage(), pdf.getZoom(), x, y);
        if (startPos == null) {
            return;
        }
        List<QuadSelection> hs = pdf.getHighlightInRange(startPos, this.selectionEnd);
        // 기존 시작이 첫 단어가 아니면 첫 단어의 첫 글자(0, 0)로의 이동은 무시
        if (CollectionUtil.isAssigned(hs) && (selectionStart.wordIndex == 0 || startPos.wordIndex != 0 || startPos.charIndex != 0)) {
            highlights = hs;
            selectionStart = startPos;
        }
    }

    public void notifyTextSelectionActivated(SelectionTarget region) {
        for (TextSelectionListener listener : listeners) {
            listener.onTextSelectionActivated(region);
        }
    }

    public boolean isColumnFitting() {
        return columnFitting;
    }

    /**
     * Entering sets the flag and announces activation on every call, so callers check
     * isColumnFitting first. Leaving re-enables pre-rendering and drops any scroll lock. It
     * announces deactivation only if fitting was actually on.
     */
    private void setColumnFitMode(boolean fitting) {
        if (fitting) {
            this.view.getRenderedPDF().setProhibitPreRendering(true);

            this.columnFitting = true;

            {
                for (TextSelectionListener listener : listeners) {
                    listener.onColumnFitActivated(null);
                }
            }
        } else {
            this.view.getRenderedPDF().setProhibitPreRendering(false);

            boolean columnFittingTemp = this.columnFitting;

            this.columnFitting = false;

            GestureHandler interactionService = this.view.getInteractionService();
            if (interactionService.getHScrollLock() || interactionService.getVScrollLock()) {
                interactionService.deactivateScrollLock();
            }

            if (columnFittingTemp) {
                {
                    for (TextSelectionListener listener : listeners) {
                        listener.onColumnFitDeactivated(null);
                    }
                }
            }
        }
    }

    public void removeListener(TextSelectionListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * 캐시된 컬럼 목록에서 현재 페이지의 (x, y)를 포함하는 컬럼을 찾는다.
     */
    public TextSelection getColumnAt(float x, float y) {
        // Reads only the cache and never reloads it. It skips null entries and columns of other
        // pages, so it returns null while the cache holds another page.
        try {
            int pageIdx = pdf.getPage();
            float zoom = pdf.getZoom();
            synchronized (lock) {
                if (CollectionUtil.isAssigned(this.columns)) {
                    for (TextSelection column : this.columns) {
                        if (column == null) continue;
                        if (pageIdx != column.getPage()) continue;

                        RectF rf = column.getRectangleSelection().area(zoom);
                        if (rf.contains(x, y)) {
                            return column;
                        }
                    }
                }
            }
            return null;
        } catch (Exception e) {
            DebugLog.e(e);
            return null;
        }
    }

    public RectF getColumnRectWithPadding(float zoom, float padding) {
        if (columnFitting) {
            TextSelection column = currentColumn;
            if (column != null) {
                RectF columnArea = column.getRectangleSelection().area(1.0f);
                // Padding is added in page units before scaling. For example, left 100, padding 10
                // and zoom 2 give 180.
                return new RectF((columnArea.left - padding) * zoom, (columnArea.top - padding) * zoom, (columnArea.right + padding) * zoom, (columnArea.bottom + padding) * zoom);
            }
        }

        return null;
    }

    public TextSelection getFittedColumn() {
        return columnFitting ? currentColumn : null;
    }

    /**
     * Fetches every quad on the page with a word range that reaches a very large word index. It
     * then removes the quads that miss the rectangle, walking backward so that removals do not
     * shift the indices still to visit. The quad list returned by the PDF is changed in place and
     * returned.
     */
    public List<QuadSelection> instantGetHittedTextBlockAreas(int pageIdx, float zoom, RectF zoomedRect, float margin) {
        WordPosition startPos = new WordPosition(0, 0);
        WordPosition endPosition = new WordPosition(10000000, 0);
        List<QuadSelection> hs = pdf.getHighlightInRange(pageIdx, startPos, endPosition);
        if (CollectionUtil.isAssigned(hs)) {
            for (int j = hs.size() - 1; j >= 0; j--) {
                QuadSelection quadSelection = hs.get(j);
                RectF rectHighlight = quadSelection.area(zoom);
                // Trims margin times the height from both the top and the bottom. For example, a
                // height of 20 and a margin of 0.25 remove 5 from each side.
                if (margin != 0) {
                    float mah = rectHighlight.height() * margin;
                    rectHighlight.top += mah;
                    rectHighlight.bottom -= mah;
                }

                if (!RectF.intersects(rectHighlight, zoomedRect)) {
                    hs.remove(j);
                }
            }
        }

        return hs;
    }

    public synchronized PointF getStartCursorPoint(float zoom) {
        try {
            if (highlights == null) {
                return null;
            }

            QuadSelection qs = highlights.get(0);
            double[] pgPts = qs.getPgPts();
            int[] devPts = pdf.devPts(qs.getPage(), zoom, pgPts);
            return new PointF(devPts[6] + LibConfiguration.SIZE_PX_CURSOR / 2 * GeometryUtil.normalize(devPts[6] - devPts[0]),
                    devPts[7] + LibConfiguration.SIZE_PX_CURSOR / 2 * GeometryUtil.normalize(devPts[7] - devPts[1]));
        } catch (Exception e) {
            DebugLog.e(e);
            return null;
        }
    }

    public synchronized boolean hasSelection() {
        return highlights != null;
    }

    public synchronized WordPosition getStartPosition() {
        return selectionStart;
    }

    public synchronized WordPosition getSelectionStart() {
        return selectionStart;
    }

    public synchronized RectSelection getSelectionRegion() {
        if (highlights == null) {
            return null;
        }

        RectF unions = null;
        int firstPage = 0;
        for (QuadSelection quadSelection : highlights) {
            if (unions == null) {
                unions = quadSelection.area(1.0f);
                firstPage = quadSelection.getPage();
            } else {

                unions.union(quadSelection.area(1.0f));
            }
        }

        // The union is taken at zoom 1 and truncated to ints. It is then converted with the
        // current page, while the region itself carries the first quad's page.
        int[] devPts = new int[]{(int) unions.left, (int) unions.top, (int) unions.right, (int) unions.bottom};
        double[] pgPts = pdf.pgPts(pdf.getPage(), 1.0f, devPts);
        return new RectSelection(pdf, firstPage, pgPts);
    }

    public synchronized String getSelectedText() {
        if (selectionStart == null || selectionEnd == null) {
            return null;
        }
        // Reads the text from the current page, not from the page stored in the quads.
        return pdf.getTextInRange(pdf.getPage(), selectionStart, selectionEnd);
    }

    @Override
    public void onBeforeZoomEnd(ZoomAnimationState z) {

    }

    @Override
    public void onZoomEnd(ZoomAnimationState z) {
        // Any finished zoom leaves fit mode unless its state asks to keep the scroll-lock state.
        if (!z.dontChangeScrollLockState) {
            setColumnFitMode(false);
        }
    }

    @Override
    public void onZoomActivated(ZoomAnimationState z) {

    }

    @Override
    public void onOpen(PageState pageState) {
        // A newly opened document drops the selection and the column cache and allows
        // pre-rendering again.
        this.clearSelection();

        synchronized (lock) {
            columns = null;
            currentColumn = null;
        }

        this.view.getRenderedPDF().setProhibitPreRendering(false);
    }

    @Override
    public void onStatusChanging(PageState pageState) {
    }

    @Override
    public void onMemoryLack(PageState pageState) {
    }

    @Override
    public void onClose(PageState pageState) {
    }

    @Override
    public void onPDFReady(PageState pageState) {

    }

    @Override
    public void onStatusChanged(PageState pageState) {
        // Only page events act here. The selection is always cleared, but fit mode survives when
        // the new page is the one the column cache was loaded for, as after fitNextColumn crosses
        // a page.
        if (pageState.pageEvented) {
            clearSelection();
            if (columnFitting) {
                if (this.page != pageState.page) {
                    setColumnFitMode(false);
                }
            }
        }
    }
}
