package app.pdf.interaction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import animation.DocumentListener;
import animation.PageState;
import annotation.Annotation2;
import app.config.LocalConfigHolder;
import app.util3.Closer;
import app.util3.DebugLog;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.view.pdf.PDFView;

/**
 * <pre>
 * 설명 : PDF 문서와 실제 PDF View를 연결하는 PageViewController 객체, 즉,
 * 실제로 PDF 문서를 어떻게 화면에 표현할것인지를 가지고있음 (Page 이동시 LeftTop Point, 랜더링관련 제어 등)
 * </pre>
 */
public class PageViewController implements DocumentListener {

    /* Page의 시작 Point */
    public float offsetX = 0;
    public float offsetY = 0;

    /** PDF Resource */
    public PDF pdf;

    /** 보여지는 부분의 사이즈 */
    public ViewSizeHolder viewSize;

    /** Basic 랜더링 Zoom Cache(Key：페이지No) */
    public Map<Integer, Float> basicZoomCache;

    /** 이 클래스에서 사용할 Context */
    public Context appContext;

    /** 애노테이션 Bitmap 캐시 객체 */
    public PageBitmapCache managedBitmapCache;

    /** 랜더러 객체 */
    public RenderService renderer;

    /** 이전에 랜더링작업이 이루어졌는지 여부 */
    public boolean hasRendered;

    /** 이 객체가 폐기되었는지 여부 */
    public boolean disposed;

    /** 캐싱된 Tile사이즈 */
    public Point tileSize;

    /** 계산된 타일 시작 Point에 대한 캐시 (Key: 문서상태#View너비#View높이#페이지#Zoom) */
    public Map<String, Point> tileStartAdjCache;

    /** tileSize 계산 시점의 View Width값 */
    public int cachedViewWidth;
    /** tileSize 계산 시점의 View Height값 */
    public int cachedViewHeight;

    /** ZoomController 객체 */
    public ZoomController zoomController;

    /** 현재 연속으로 계속해서 랜더링을 요청중인 상태인지 여부 */
    public boolean continuousRendering = false;

    /** 랜더링 요청이 있었는지 여부 */
    public boolean renderRequested = false;

    /**
     * <pre>
     * 생성자.
     * @param context Context 객체
     * @param pdf PDF 객체
     * @param viewSize View의 크기 정보를 위한 ViewSizeHolder 객체
     * </pre>
     */
    public PageViewController(Context context, PDF pdf, ViewSizeHolder viewSize) {
        this.appContext = context;
        this.pdf = pdf;
        this.viewSize = viewSize;
    }

    /**
     * <pre>
     * 더블페이지뷰 모드일경우 주어진 페이지번호를 유효한 범위로 조정한다.
     * 
     * @param basisPage 기준이 되는 페이지(현재 보고있는중이거나, 페이지가 이동해야할 기준 페이지번호)
     * @param givenPage 조정하고자 하는 페이지 번호
     * @return 조정된 페이지번호
     * </pre>
     */
    public int adjustPageForDoublePage(int basisPage, int givenPage) {
        LocalConfigHolder multiplConfigurationService = pdf.getMultiplConfigurationService();
        if (multiplConfigurationService.get_DOUBLE_PAGE_VIEWING()) {
            // The page number moves back only past the last page when the basis is not the leading
            // page. It moves forward only before page 1 when the basis is the leading page.
            // Otherwise it is returned unchanged.
            if (givenPage > pdf.getPageCount() && !pdf.isLeadInDoublePageView(basisPage)) {
                givenPage--; // 가능한 마지막페이지를 넘어가면 그 이전페이지
            } else if (givenPage < 1 && pdf.isLeadInDoublePageView(basisPage)) {
                givenPage++; // 가능하지 않은 이전 페이지를 다음페이지
            }
        }
        return givenPage;
    }

    /**
     * <pre>
     * Context 객체 반환.
     * @return Context 객체
     * </pre>
     */
    public Context getContext() {
        return appContext;
    }

    /**
     * <pre>
     * Reserved Zoom 값을 랜더러에 설정하도록 한다.
     * 
     * @param reservedZoom 배율 지정
     * </pre>
     */
    public void setReservedZoom(float reservedZoom) {
        renderer.setReservedZoom(reservedZoom);
    }

    /**
     * <pre>
     * 페이지가 View 경계에 맞도록 위치를 보정한다.
     * @param vertical true면 X축 보정을 하지 않음
     * @param horizontal true면 Y축 보정을 하지 않음
     * @return 두 축 모두 보정되었거나 보정이 생략되었으면 true, 아니면 false
     * </pre>
     */
    public boolean adjustMoveForBounds(boolean vertical, boolean horizontal) {
        // Both flags start as true, so an axis skipped by its flag counts as handled. The result
        // is false as soon as one checked axis was already inside the bounds and left unchanged.
        boolean eventedX = true, eventedY = true;
        int pageWidth = this.width();
        int pageHeight = this.height();

        // The vertical flag turns off the X correction and the horizontal flag turns off the Y
        // correction.
        if (!vertical) {
            // Centering wins over the other cases. The values appear to be integer sizes, so the
            // halves are truncated. For example, a view 1080 wide and a page 801 wide give 540 -
            // 400 = 140.
            if (pageWidth < viewSize.width) {
                // 페이지가 View보다 작으므로 중앙 처리
                offsetX = viewSize.width / 2 - pageWidth / 2;
            } else if (this.offsetX > 0) {
                // 왼쪽 여백이 생기지 않도록 고정처리
                offsetX = 0;
            } else if (offsetX + pageWidth < viewSize.width) {
                // 페이지 끝이 View 안쪽으로 들어온 경우, 페이지 끝과 View의 끝이 일치하게 위치시킨다.
                offsetX = viewSize.width - pageWidth;
            } else {
                eventedX = false;
            }
        }

        // The same three cases as the X axis, in the same order, applied to the Y axis.
        if (!horizontal) {
            if (pageHeight < viewSize.height) {
                // 페이지가 View보다 작으므로 중앙 처리
                offsetY = viewSize.height / 2 - pageHeight / 2;
            } else if (this.offsetY > 0) {
                // 위쪽 여백이 생기지 않도록 고정처리
                offsetY = 0;
            } else if (offsetY + pageHeight < viewSize.height) {
                offsetY = viewSize.height - pageHeight;
            } else {
                eventedY = false;
            }
        }

        return eventedX && eventedY;
    }

    /**
     * <pre>
     * 랜더러의 Reserved Zoom 값을 가져오도록 한다.
     * 
     * @return Reserved Zoom 값
     * </pre>
     */
    public float getReservedZoom() {
        return renderer.getReservedZoom();
    }

    /**
     * <pre>
     * 페이지 하단의 Y 위치를 반환한다.
     * @return 페이지 하단 Y값
     * </pre>
     */
    public float bottom() {
        return offsetY + this.height();
    }

    /**
     * <pre>
     * 랜더링요청을 확인 처리한다.
     * </pre>
     */
    public void confirmRenderingRequest() {
        renderRequested = false;
    }

    /**
     * <pre>
     * 폐기 마무리
     * </pre>
     */
    public void disposeEnd() {
        // disposed is set first, so invalidateBasicZoom returns early from now on.
        disposed = true;

        // After this, renderer is null. Only lookupTilesIfExists, setProhibitPreRendering,
        // getRenderedBitmapForCurrentPage and invalidateBasicZoom check for null. The other
        // delegating methods must not be called after disposal.
        renderer.serviceDisposeEnd();
        renderer = null;

        // Removing the listener stops onStatusChanged from reaching the bitmap cache after it is
        // released below.
        pdf.removeListener(this);
        // Once the cache is null, getRenderedAnnotationBitmap returns null.
        managedBitmapCache.dispose();
        managedBitmapCache = null;
    }

    /**
     * <pre>
     * LQLoop 종료 처리
     * </pre>
     */
    public void endLQLoop() {
        if (renderer instanceof LowQualityRenderManager) {
            ((LowQualityRenderManager) renderer).endLQLoop();
        }
    }

    /**
     * <pre>
     * 랜더링 정보 초기화
     * 
     * @param clearNativeTile 폐기를 진행할것인지 여부
     * </pre>
     */
    public void forceClearAllRenderData(boolean clearNativeTile) {

        // The request flag is raised after clearing, so the next check of needRendering redraws
        // everything.
        renderer.forceClearAllRenderData(clearNativeTile);

        // 전체가 처리되도록 재요청
        requestRendering();

    }

    /**
     * <pre>
     * 현재 페이지 Box를 기준으로 또다른 페이지의 높이값을 가져오도록한다.
     * 
     * @param anotherPageNo 다른 페이지번호
     * @param anotherZoom 다른 페이지의 Zoom 값
     * @param currentPageBox 현재 표시되는 페이지 Box영역
     * @return 지정한 페이지번호에 대한 높이값
     * </pre>
     */
    public float getAnotherPageHeightWithCurrent(int anotherPageNo, float anotherZoom, RectF currentPageBox) {
        // In height-fit mode every page is drawn at the current box height.
        if (pdf.isHeightFit()) {
            // 높이를 딱 맞춘경우 현재 페이지의 높이를 그대로 사용한다.
            return currentPageBox.height();
        }

        float result;

        // In width-fit mode the other page is scaled so its width matches the box. For example, a
        // box 600 wide and an original width of 400 give a ratio of 1.5, and the height is taken
        // at 1.5.
        if (pdf.isWidthFit()) {
            // 폭을 맞춘 모드일경우, 다른 페이지의 원본 너비와 현재 Box 너비의 비율로 높이를 계산한다.

            // 1 - 원본 너비
            int anotherPageOriginalWidth = pdf.getPageWidth(anotherPageNo, 1);

            // 2 - 비율계산(현재 페이지 Box 너비/다른페이지의 원본너비)
            float xRatio = currentPageBox.width() / anotherPageOriginalWidth;

            // 3 - 최종 높이 계산
            result = pdf.getPageHeight(anotherPageNo, xRatio);
        } else {
            // In neither fit mode, the given zoom is applied directly.
            result = pdf.getPageHeight(anotherPageNo, anotherZoom);
        }
        return result;
    }

    /**
     * <pre>
     * 현재 페이지 Box를 기준으로 또다른 페이지의 Width값을 가져오도록 한다.
     * 
     * @param anotherPageNo 다른 페이지번호
     * @param anotherZoom 다른 페이지의 Zoom 값
     * @param currentPageBox 현재 표시되는 페이지 Box영역
     * @return 지정한 페이지번호에 대한 너비값
     * </pre>
     */
    public float getAnotherPageWidthWithCurrent(int anotherPageNo, float anotherZoom, RectF currentPageBox) {
        // This mirrors the height method. Width-fit keeps the box width, and height-fit scales by
        // the box height over the original height.
        if (pdf.isWidthFit()) {
            // 너비를 딱 맞춘경우 현재 페이지의 Width를 그대로 사용한다.
            return currentPageBox.width();
        }

        float result;

        if (pdf.isHeightFit()) {
            // 높이를 맞춘 모드일경우, 다른 페이지의 원본 높이와 현재 Box 높이의 비율로 너비를 계산한다.

            // 1 - 원본 높이
            int anotherPageOriginalHeight = pdf.getPageHeight(anotherPageNo, 1);

            // 2 - 비율계산(현재 페이지 Box 높이/다른페이지의 원본높이)
            float yRatio = currentPageBox.height() / anotherPageOriginalHeight;

            // 3 - 최종 너비계산
            result = pdf.getPageWidth(anotherPageNo, yRatio);
        } else {
            result = pdf.getPageWidth(anotherPageNo, anotherZoom);
        }

        return result;
    }

    /**
     * <pre>
     * 페이지의 Basic 이미지정보(Tile)를 비동기로 가져오도록한다.
     * 
     * @param pageNo 페이지 번호
     * @param cancel 랜더러에 전달되는 취소 여부
     * @return 지정된 페이지에 대한 타일셋객체
     * </pre>
     */
    public PageTileSet getBasicAsync(int pageNo, boolean cancel) {
        return renderer.getBasicAsync(pageNo, cancel);
    }

    /**
     * <pre>
     * Basic상태로 랜더링된 페이지 Bitmap이 있다면 반환하도록한다.
     * 
     * @param pageNo 페이지 번호
     * @return Bitmap, 없다면 null
     * </pre>
     */
    public Bitmap getBasicRenderedBitmapIfExists(int pageNo) {
        PageTileSet tileSet = renderer.getBasicIfExists(pageNo);
        return tileSet == null ? null : tileSet.getPartBitmap(0);
    }

    /**
     * <pre>
     * 페이지의 Basic 이미지정보(Tile)를 동기방식으로 가져오도록한다.
     * 
     * @param pageNo 페이지 번호
     * @return 지정된 페이지에 대한 타일셋객체
     * </pre>
     */
    public PageTileSet getBasicSyncAndDisposeTilesIf(int pageNo) {
        return renderer.getBasicSyncAndDisposeTilesIf(pageNo);
    }

    /**
     * <pre>
     * 현재 페이지의 Basic Zoom값을 가져오도록 한다.
     * @return 현재 페이지 Basic Zoom값
     * </pre>
     */
    public float getBasicZoom() {
        return getBasicZoom(getCurrentPage());
    }

    /**
     * <pre>
     * 화면에 꽉채워지는 페이지 확대 변수 Zoom 값을 가져온다.
     * @param pageNo 페이지번호
     * @return 화면에 꽉채워지는 페이지 확대 변수 Zoom 값
     * </pre>
     */
    public float getBasicZoom(int pageNo) {
        // 0.01F is the value used before initialization. basicZoomCache stays null until onOpen
        // creates it, so every page gets 0.01F until then.
        if (basicZoomCache == null) {
            // 아직 초기화 전인경우 고정값 적용해서 리턴
            return 0.01F;
        }

        Float basicZoom = basicZoomCache.get(pageNo);

        if (basicZoom == null) {
            // A zero view width returns the fallback without caching it. The real value is
            // computed once the view has been measured.
            if (viewSize.width == 0) {
                // 뷰의 크기값이 계산되기 전이라면 기본값 0.01F를 리턴
                return 0.01F;
            }

            if (ZoomController.calcurateSuitableFittingTypeForImageFull(viewSize, pdf, pageNo) == ZoomController.FittingType.WIDTHFIT) {
                basicZoom = pdf.calcurateZoomForWidthFit(pageNo, viewSize.width);
            } else {
                basicZoom = pdf.calcurateZoomForHeightFit(pageNo, viewSize.height);
            }

            // A computed zoom is reused until invalidateBasicZoom clears the map or onOpen
            // replaces it.
            basicZoomCache.put(pageNo, basicZoom);
        }

        return basicZoom;
    }

    /**
     * <pre>
     * 현재 페이지의 화면상 영역을 가져온다.
     * @return 현재 페이지의 화면상 사각형 영역정보
     * </pre>
     */
    public RectF getBounds() {
        return new RectF(this.offsetX, this.offsetY, this.offsetX + this.width(), this.offsetY + this.height());
    }

    /**
     * <pre>
     * 현재 페이지 번호 값을 반환한다.
     * @return 현재 페이지 번호 값
     * </pre>
     */
    public int getCurrentPage() {
        return pdf.getPage();
    }

    /**
     * <pre>
     * 저품질 Basic 상태로 랜더링된 페이지 Bitmap이 있다면 반환하도록한다.
     * @param pageNo 페이지 번호
     * @return Bitmap, 없다면 null
     * </pre>
     */
    public Bitmap getLowQualityBasicRenderedBitmapIfExists(int pageNo) {
        PageTileSet tileSet = renderer.getLowQualityBasicIfExists(pageNo);
        return tileSet == null ? null : tileSet.getPartBitmap(0);
    }

    /**
     * <pre>
     * 저품질 랜더링에 사용할 Zoom 값을 가져온다.
     * 
     * 현재 페이지의 Basic Zoom 값의 40%를 사용한다. (Basic Zoom이 기본값 0.01F인 경우는 그대로)
     * 
     * @param pageNo 페이지번호
     * @return 저품질 Zoom 값
     * </pre>
     */
    public float getLowQualityZoom(int pageNo) {
        float basicZoom = getBasicZoom();
        // This compares exactly against the 0.01F fallback so that the placeholder is never
        // scaled. It uses the current page's Basic Zoom, not pageNo's. For example, a Basic Zoom
        // of 0.5 gives a low-quality zoom of 0.2.
        if (basicZoom != 0.01F) {
            basicZoom = basicZoom * 0.4F;
        }

        return basicZoom;
    }

    /**
     * <pre>
     * 설정 서비스 객체 반환.
     * @return 설정 서비스 객체
     * </pre>
     */
    public LocalConfigHolder getMultiplConfigurationService() {
        return pdf.getMultiplConfigurationService();
    }

    /**
     * <pre>
     * Page 영역에 대한 Box정보를 가져오도록한다.
     * @param pageNo 페이지번호
     * @return 페이지 영역 Box정보
     * </pre>
     */
    public RectF getPageBox(int pageNo) {
        RectF result = this.getBounds();

        if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
            // A first page shown alone keeps only half of the spread box. The kept half depends on
            // the reading direction.
            if (pageNo == 1 && !pdf.isLeadInDoublePageView(pageNo)) {
                // 첫 페이지가 단독으로 표시되는 경우 Box의 절반만 사용
                if (pdf.isBookReadDirectionR2L()) {
                    result.right = result.left + result.width() / 2.0f;
                } else {
                    result.left = result.left + result.width() / 2.0f;
                }

            } else if (pageNo == this.getPageCount() && pdf.isLeadInDoublePageView(pageNo)) {
                // 마지막 페이지가 단독으로 표시되는 경우 Box의 절반만 사용
                if (pdf.isBookReadDirectionR2L()) {
                    result.left = result.left + result.width() / 2.0f;
                } else {
                    result.right = result.left + result.width() / 2.0f;
                }
            }

        }
        return result;
    }

    /**
     * <pre>
     * PDF의 전체 페이지 수 값을 반환한다.
     * @return PDF의 전체 페이지 수 값
     * </pre>
     */
    public int getPageCount() {
        return pdf.getPageCount();
    }

    /**
     * <pre>
     * 애노테이션에 대하여 현재 Zoom배율로 랜더링된 이미지를 반환하도록한다.
     * 
     * @param annotation 애노테이션 객체
     * @return 이미지, 없으면 null
     * </pre>
     */
    public Bitmap getRenderedAnnotationBitmap(Annotation2 annotation) {
        if (managedBitmapCache == null) {
            return null;
        }
        return managedBitmapCache.asyncGetManagedBitmap(annotation, pdf.getZoom());
    }

    /**
     * <pre>
     * 현재 페이지에 해당하는 범위에 대한 이미지 정보(Tile)를 가져오도록한다.
     * 
     * @return 현재 페이지에 대한 타일셋객체
     * </pre>
     */
    public PageTileSet getRenderedBitmapForCurrentPage() {
        PageTileSet tileSet = null;
        if (pdf == null || renderer == null) {
            return null;
        }

        int pageNo = pdf.getPage();
        float page_zoom = pdf.getZoom();

        if (pageNo < 1) {
            return null;
        }

        // Without small tile rendering, any zoom at or below the Basic Zoom uses the whole-page
        // Basic render, not view-sized tiles.
        if (this.isInnerOfBasicZoom() && !LibConfiguration.USE_TILE_RENDERING_SMALL) {
            RenderService proxy = renderer;

            // EBook mode always blocks for the Basic render. Otherwise
            // NO_BLOCK_IN_NO_EBOOKMODE_BASIC_RENDER chooses between the async and sync paths.
            if (LibConfiguration.USE_EBOOK_MODE) {
                // EBook Mode 사용시엔 무조건 Basic 동기 방식으로 처리
                tileSet = proxy.getBasicSyncAndDisposeTilesIf(pageNo);
            } else {
                if (LibConfiguration.NO_BLOCK_IN_NO_EBOOKMODE_BASIC_RENDER) {
                    tileSet = proxy.getBasicAsyncAndDisposeTilesIf(pageNo);
                } else {
                    tileSet = proxy.getBasicSyncAndDisposeTilesIf(pageNo);
                }
            }
        } else {
            // View rect by zooming
            int left = (int) (0 - this.offsetX);
            // The visible part of the page in page coordinates is the negated offset, clamped at
            // 0. For example, offsetX -300, a view 1080 wide and a page 1200 wide give left 300
            // and right 1380, which is clamped to 1200.
            int top = (int) (0 - this.offsetY);
            left = left < 0 ? 0 : left;
            top = top < 0 ? 0 : top;

            int right = (left + viewSize.width);
            int bottom = (top + viewSize.height);

            // 페이지 크기를 넘어가는 경우에는 실제영역까지만 사용하도록한다.
            right = (right > pdf.getPageWidth(pageNo, page_zoom)) ? pdf.getPageWidth(pageNo, page_zoom) : right;
            bottom = (bottom > pdf.getPageHeight(pageNo, page_zoom)) ? pdf.getPageHeight(pageNo, page_zoom) : bottom;

            // A tile request that throws is logged and leaves tileSet null, so the caller receives
            // null.
            try {
                tileSet = renderer.getTilesAsyncForCurrentPage(pageNo, page_zoom, new Rect(left, top, right, bottom), getRenderedTileSize(),
                        getTileStartAdj(pageNo, page_zoom));
            } catch (Exception e) {
                DebugLog.e(e);
            }
        }

        // hasRendered is set only when a tile set was actually returned, so needRendering stays
        // true after a failed or empty attempt.
        if (!hasRendered && tileSet != null) {
            hasRendered = true;
        }

        return tileSet;
    }

    /**
     * <pre>
     * 현재 페이지가 아닌 주어진 다른 페이지에 해당하는 View영역범위에 대한 이미지 정보를 가져오도록한다.
     * 
     * @param pageNo 페이지 번호
     * @param zoom 배율
     * @param originLeftLeft 페이지의 화면상 Left값
     * @param originLeftTop 페이지의 화면상 Top값
     * @return 해당 Zoom 레벨에서 보여지는 View 영역에 대한 랜더링정보(Tile)객체
     * </pre>
     */
    public PageTileSet getRenderedBitmapForOtherPage(int pageNo, float zoom, float originLeftLeft, float originLeftTop) {
        // This returns null whenever other-page tile work is disabled, without touching the
        // renderer.
        if (!LibConfiguration.OTHERPAGE_TILEWORK) {
            return null;
        }

        PageTileSet tileSet = null;

        if (pageNo < 1) {
            return null;
        }

        if (this.isInnerOfBasicZoom()) {
            // Basic Tile 정보를 비동기로 가져오도록 한다.
            // In the Basic range, other pages are requested asynchronously with the cancel flag off.
            tileSet = renderer.getBasicAsync(pageNo, false);

        } else {
            // View rect by zooming

            int left = (int) (0 - originLeftLeft);
            int top = (int) (0 - originLeftTop);
            left = left < 0 ? 0 : left;
            top = top < 0 ? 0 : top;

            int right = (left + viewSize.width);
            int bottom = (top + viewSize.height);

            // 페이지 크기를 넘어가는 경우에는 실제영역까지만 사용하도록한다.
            right = (right > pdf.getPageWidth(pageNo, zoom)) ? pdf.getPageWidth(pageNo, zoom) : right;
            bottom = (bottom > pdf.getPageHeight(pageNo, zoom)) ? pdf.getPageHeight(pageNo, zoom) : bottom;

            // Failures for other pages are dropped without logging, and the result is then null.
            try {
                tileSet = renderer.getTilesAsyncForOtherPage(pageNo, zoom, new Rect(left, top, right, bottom), getRenderedTileSize(),
                        getTileStartAdj(pageNo, zoom));
            } catch (Exception e) {
                // 실패는 무시한다.
            }
        }

        return tileSet;
    }

    /**
     * <pre>
     * 연속 스크롤 모드일때 화면에 출력되는 다른페이지의 정보를 가져오도록 한다.
     * 이 정보는 실제 화면에 보여질수 있을때로만 한정된다.
     * @param thisPageNo 현재 페이지번호
     * @param thisZoom 현재 페이지 Zoom값
     * @param pageBox 현재 페이지의 범위를 지정한 사각영역 정보
     * @return 다른 페이지들의 PageInfo 정보
     * </pre>
     */
    public List<PageInfo> getRenderedOtherPages(int thisPageNo, float thisZoom, RectF pageBox) {
        List<PageInfo> pageInfos = new ArrayList<PageInfo>();
        if (this.isEbookMode()) {
            // 페이지 모드 중이므로 다른 페이지는 표시하지 않음
            return pageInfos;
        }

        int pageBeat = 1; // 더블페이지의 경우 페이지 간격은 2
        if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
            pageBeat = 2;
        }

        // Scroll type 2 lays pages out top to bottom and type 3 left to right. Any other value
        // returns the empty list.
        if (this.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 2) {
            // 상하
            // 수직이므로, 현재페이지와의 X축 중앙포인트는 변화가 없다.
            float leftX = pageBox.centerX();

            // #1. 인접 다음페이지부터 루핑해서 계산한다.
            float dpTop = pageBox.bottom + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(pageBox.height(), viewSize.height);
            // Each direction starts one step (one page, or two in double page view) away from the
            // current page. It walks outward until the next page would start past the view edge or
            // the page number runs out of range.
            int dpPageNo = this.adjustPageForDoublePage(thisPageNo, thisPageNo + pageBeat);
            while (dpTop <= viewSize.height && dpPageNo <= pdf.getPageCount()) {
                float anotherPageWidth = getAnotherPageWidthWithCurrent(dpPageNo, thisZoom, pageBox);
                float anotherPageHeight = getAnotherPageHeightWithCurrent(dpPageNo, thisZoom, pageBox);

                RectF shownPageBox = new RectF(leftX - (anotherPageWidth / 2f), dpTop, leftX + (anotherPageWidth / 2f), dpTop + anotherPageHeight);

                pageInfos.add(new PageInfo(dpPageNo, shownPageBox, PageInfo.Direction.Bottom));

                dpPageNo += pageBeat;
                // Each step advances by the page's own height plus the same gap used before the
                // first page, so all the gaps are equal.
                dpTop += anotherPageHeight + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(pageBox.height(), viewSize.height);
            }

            // #2. 인접 이전 페이지부터 루핑하여 계산
            dpTop = pageBox.top - LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(pageBox.height(), viewSize.height);
            dpPageNo = this.adjustPageForDoublePage(thisPageNo, thisPageNo - pageBeat);
            // Pages above are anchored by their bottom edge at dpTop, so a page is added while its
            // bottom is still at or below the view top.
            while (dpTop >= 0 && dpPageNo > 0) {
                float anotherPageWidth = getAnotherPageWidthWithCurrent(dpPageNo, thisZoom, pageBox);
                float anotherPageHeight = getAnotherPageHeightWithCurrent(dpPageNo, thisZoom, pageBox);

                RectF shownPageBox = new RectF(leftX - (anotherPageWidth / 2f), dpTop - anotherPageHeight, leftX + (anotherPageWidth / 2f), dpTop);

                pageInfos.add(new PageInfo(dpPageNo, shownPageBox, PageInfo.Direction.Top));

                dpPageNo -= pageBeat;
                dpTop -= anotherPageHeight + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(pageBox.height(), viewSize.height);
            }

        } else if (this.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 3) {
            // 좌우
            // 높이순서(Y)는 바뀌지 않으므로, 현재 페이지의 Y축 중앙을 기준으로 X축을 루핑계산하면 된다.
            float topY = pageBox.centerY();

            // A book direction of 1 means higher page numbers lie to the right. Otherwise the page
            // numbers run leftward, and both loops flip their step sign.
            int readingDirection = (pdf.getBookDirection() == 1) ? 1 : -1;
            int dpPageNo = this.adjustPageForDoublePage(thisPageNo, thisPageNo + (pageBeat * readingDirection));

            float dpLeft = pageBox.right + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(pageBox.width(), viewSize.width);
            // This loop uses pdf.isValidPage instead of the explicit range checks of the vertical
            // branch, because the page number may go up or down here.
            while (dpLeft <= viewSize.width && pdf.isValidPage(dpPageNo)) {
                float anotherPageWidth = getAnotherPageWidthWithCurrent(dpPageNo, thisZoom, pageBox);
                float anotherPageHeight = getAnotherPageHeightWithCurrent(dpPageNo, thisZoom, pageBox);

                RectF shownPageBox = new RectF(dpLeft, topY - (anotherPageHeight / 2f), dpLeft + anotherPageWidth, topY + (anotherPageHeight / 2f));

                pageInfos.add(new PageInfo(dpPageNo, shownPageBox, PageInfo.Direction.Right));

                dpPageNo += pageBeat * readingDirection;
                dpLeft += anotherPageWidth + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(pageBox.width(), viewSize.width);
            }

            // 왼쪽 방향 페이지 계산
            dpLeft = pageBox.left - LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(pageBox.width(), viewSize.width);
            dpPageNo = this.adjustPageForDoublePage(thisPageNo, thisPageNo - (pageBeat * readingDirection));
            while (dpLeft >= 0 && pdf.isValidPage(dpPageNo)) {
                float anotherPageWidth = getAnotherPageWidthWithCurrent(dpPageNo, thisZoom, pageBox);
                float anotherPageHeight = getAnotherPageHeightWithCurrent(dpPageNo, thisZoom, pageBox);

                RectF shownPageBox = new RectF(dpLeft - anotherPageWidth, topY - (anotherPageHeight / 2f), dpLeft, topY + (anotherPageHeight / 2f));

                pageInfos.add(new PageInfo(dpPageNo, shownPageBox, PageInfo.Direction.Left));

                dpPageNo -= pageBeat * readingDirection;
                dpLeft -= anotherPageWidth + LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(pageBox.width(), viewSize.width);
            }
        }

        return pageInfos;
    }

    /**
     * <pre>
     * 랜더링에 사용할 타일 사이즈 값을 가져오도록한다. View 사이즈가 바뀌지 않았다면 캐싱된 값을 반환한다.
     * @return 타일 사이즈
     * </pre>
     */
    public Point getRenderedTileSize() {

        // 기본은 1:1 Ratio 를 사용한다.
        int tx = viewSize.width;
        int ty = viewSize.height;

        // 해당 비율이 활성화 되어 있는 경우 조정하도록한다.
        if (LibConfiguration.TILESIZE_RATIO_FOR_DISPLAYRESOLUTION > 1 || LibConfiguration.USE_TILE_RENDERING_SMALL) {
            // This scales the tile to the view by the configured ratio. For example, a ratio of
            // 1.5 with a 1080x1920 view gives a 1620x2880 tile.
            tx = (int) (viewSize.width * LibConfiguration.TILESIZE_RATIO_FOR_DISPLAYRESOLUTION);
            ty = (int) (viewSize.height * LibConfiguration.TILESIZE_RATIO_FOR_DISPLAYRESOLUTION);
        }

        // 캐싱된 값이 없거나 View 사이즈가 변경된 경우 다시 만든다.
        if (tileSize == null || !(cachedViewWidth == viewSize.width && cachedViewHeight == viewSize.height) ) {
            // The stored size is refreshed only when the view dimensions change. The tile computed
            // above is discarded while the stored one is still valid.
            tileSize = new Point(tx, ty);

            cachedViewWidth = viewSize.width;
            cachedViewHeight = viewSize.height;
        }

        return tileSize;
    }

    /**
     * <pre>
     * 화면에 출력되는 페이지의 정보를 가져오도록 한다.
     * 
     * @param thisPageNo 현재 페이지번호
     * @param thisZoom 현재 페이지 Zoom값
     * @param pageBox 현재 페이지의 범위를 지정한 사각영역 정보
     * @param shouldAdjustCurrentInfo 현재 페이지 정보를 추가해 주어야 하는지의 여부
     * @return 화면에 보여지는 PageInfo 리스트
     * </pre>
     */
    public List<PageInfo> getShownPages(int thisPageNo, float thisZoom, RectF pageBox, boolean shouldAdjustCurrentInfo) {
        List<PageInfo> shownPages = getRenderedOtherPages(thisPageNo, thisZoom, pageBox);

        // The current page is added without a direction because its box is given directly.
        if (shouldAdjustCurrentInfo) {
            shownPages.add(new PageInfo(thisPageNo, pageBox, null /* 직접 위치 지정이 아니므로 지정 불필요 */));
        }

        // 현재 View의 영역
        RectF vRect = viewSize.getBounds();

        // View 영역과 겹치지 않는 페이지는 제외한다.
        for (int i = shownPages.size() - 1; i > -1; i--) {
            // Entries are removed by index, so the loop runs backward to keep the remaining
            // indices valid.
            PageInfo currentInfo = shownPages.get(i);

            if (!RectF.intersects(vRect, currentInfo.getPageBounds())) {
                shownPages.remove(i);
            }
        }

        return shownPages;
    }

    /**
     * <pre>
     * 화면에 출력되는 페이지의 정보를 가져오도록 한다. Zoom 진행중이면 임시 Zoom/영역값을 사용한다.
     * 
     * @param shouldAdjustCurrentInfo 현재 페이지 정보를 추가해 주어야 하는지의 여부
     * @return 표시될 모든페이지정보(PageInfo) 리스트
     * </pre>
     */
    public List<PageInfo> getShownPages(boolean shouldAdjustCurrentInfo) {
        // While a zoom gesture is active, its temporary zoom and bounds are used, so neighbouring
        // pages follow the gesture.
        return this.getShownPages(this.pdf.getPage(), zoomController.isActivated() ? zoomController.lastTempZoom() : this.pdf.getZoom(),
                zoomController.isActivated() ? zoomController.lastTempBounds() : this.getBounds(),
                shouldAdjustCurrentInfo);
    }

    /**
     * <pre>
     * 화면에 출력되는 페이지의 정보를 현재 Zoom/영역값으로 가져오도록 한다.
     * 
     * @param shouldAdjustCurrentInfo 현재 페이지 정보를 추가해 주어야 하는지의 여부
     * @return 표시될 모든페이지정보(PageInfo) 리스트
     * </pre>
     */
    public List<PageInfo> getShownPagesForNoZooming(boolean shouldAdjustCurrentInfo) {
        return this.getShownPages(this.pdf.getPage(), this.pdf.getZoom(), this.getBounds(), shouldAdjustCurrentInfo);
    }

    /**
     * <pre>
     * 타일의 시작 Point 보정값을 구한다. ( 구한 값은 caching해둔다.)
     * 
     * 이 메서드를 사용하려면 캐시가 미리 초기화 되어있어야한다.
     * 
     * @param pageNo 페이지번호
     * @param pageZoom 페이지 Zoom
     * 
     * @return 타일 시작 Point 보정값
     * </pre>
     */
    public Point getTileStartAdj(int pageNo, float pageZoom) {
        // The key holds the document state id, the view size, the page and the zoom, but not
        // offsetX or offsetY. A stored value therefore stays until updateTileStartAdj or
        // onMemoryLack replaces the map. The map must already exist, which onOpen ensures.
        StringBuilder key = new StringBuilder();
        key.append(this.pdf.getUnsafeUidForCurrentStateCaching()).append("#").append(this.viewSize.width).append("#").append(this.viewSize.height)
                .append("#").append(pageNo).append("#").append(pageZoom);

        Point tileStartAdj = null;

        if (tileStartAdjCache.containsKey(key.toString())) {
            tileStartAdj = tileStartAdjCache.get(key.toString());
        } else {
            // Pages other than the current one get (0, 0) without looking at the offsets. That
            // value is cached under their key as well.
            if (pageNo != this.getCurrentPage()) {
                // 다른 페이지인 경우 시작 Point 는 0,0 이다.
                tileStartAdj = new Point(0, 0);
            } else {
                Point proposedTileSize = getRenderedTileSize();

                int adjStartX = (int) (0 - this.offsetX);
                int adjStartY = (int) (0 - this.offsetY);

                // When the tile is wider than the view, the start moves back by half the overflow
                // so the view sits in the tile's middle.
                if (proposedTileSize.x > viewSize.width) {
                    // 타일 사이즈가 view 보다 더 큰경우 중앙 정렬 위치가 되도록 시작점을 조정해주어야한다.
                    adjStartX = (int) ((0 - this.offsetX) - (proposedTileSize.x - viewSize.width) * 0.5F);
                }

                // A start below 5 pixels snaps to 0. Negative starts are also caught by this
                // check, so the adjustment is never negative before the modulo.
                adjStartX = adjStartX < 5 ? 0 : adjStartX;

                if (proposedTileSize.y > viewSize.height) {
                    // 타일 사이즈가 view 보다 더 큰경우 중앙 정렬 위치가 되도록 시작점을 조정해주어야한다.
                    adjStartY = (int) ((0 - this.offsetY) - (proposedTileSize.y - viewSize.height) * 0.5F);
                }

                adjStartY = adjStartY < 5 ? 0 : adjStartY;

                // 타일이 페이지보다 크면 보정하지 않고, 아니면 타일사이즈 이내로 modulo 연산을 해준다.
                if (proposedTileSize.x > pdf.getPageWidth() || proposedTileSize.y > pdf.getPageHeight()) {
                    tileStartAdj = new Point(0, 0);
                } else {
                    // This keeps the start inside one tile. For example, a view 1000 wide, a tile
                    // 1500 wide and offsetX -2000 give 2000 - 250 = 1750, and 1750 % 1500 = 250.
                    tileStartAdj = new Point((adjStartX % proposedTileSize.x), (adjStartY % proposedTileSize.y));
                }
            }

            // ##### FINALLY ##### Caching
            tileStartAdjCache.put(key.toString(), tileStartAdj);
        }

        return tileStartAdj;
    }

    /**
     * <pre>
     * 화면상 페이지의 X축 위치를 반환한다.
     * @return 보여지는 위치의 X축 left값
     * </pre>
     */
    public float getX() {
        return this.offsetX;
    }

    /**
     * <pre>
     * 화면상 페이지의 Y축 위치를 반환한다.
     * @return 보여지는 위치의 Y축 top값
     * </pre>
     */
    public float getY() {
        return this.offsetY;
    }

    /**
     * <pre>
     * 현재 페이지 Zoom값 반환
     * @return 현재 페이지 Zoom값 반환
     * </pre>
     */
    public float getZoom() {
        return pdf.getZoom();
    }

    /**
     * <pre>
     * 현재 Page의 세로 크기를 반환한다.
     * @return Page의 세로 크기
     * </pre>
     */
    public int height() {
        return pdf.getPageHeight();
    }

    /**
     * <pre>
     * 초기 작업을 시작되도록한다.
     * 
     * @param stateHolder 랜더러에 전달할 PDFView.ViewState 객체
     * @param zoomController 이 클래스에서 사용할 ZoomController 객체
     * </pre>
     */
    public void initStart(PDFView.ViewState stateHolder, ZoomController zoomController) {
        this.zoomController = zoomController;

        // 캐시 Bitmap저장 객체
        this.managedBitmapCache = new PageBitmapCache(pdf);

        // 이벤트 리스너 등록
        pdf.addListener(this);

        // LQ_PRERENDER selects the renderer type. endLQLoop acts only when the low-quality manager
        // was chosen.
        if (LibConfiguration.LQ_PRERENDER) {
            // Render 객체
            renderer = new LowQualityRenderManager(stateHolder, pdf, viewSize, this, zoomController);
        } else {
            // Render 객체
            renderer = new RenderDataManagerDefault(stateHolder, pdf, viewSize, this, zoomController);
        }

        // The renderer service starts only after the listener and the bitmap cache are in place.
        renderer.serviceInitStart();
    }

    /**
     * <pre>
     * 현재 페이지의 높이가 View 안에 들어가는지 여부를 반환한다.
     * 
     * @return View 안에 들어가면 true, 아니면 false
     * </pre>
     */
    public boolean innerHeightForSurface() {
        return viewSize.innerHeight(this.height());
    }

    /**
     * <pre>
     * 현재 페이지의 Top/Bottom 위치가 모두 화면 안쪽에 있는지 여부를 반환한다.
     * @return 화면 안쪽에 있으면 true, 아니면 false
     * </pre>
     */
    public boolean innerHeightPositionForSurface() {
        // The comparisons are strict, so a page touching an edge is not counted as inside.
        return this.top() > 0 && this.bottom() < viewSize.height;
    }

    /**
     * <pre>
     * 현재 페이지의 너비가 View 안에 들어가는지 여부를 반환한다.
     * 
     * @return View 안에 들어가면 true, 아니면 false
     * </pre>
     */
    public boolean innerWidthForSurface() {
        return viewSize.innerWidth(this.width());
    }

    /**
     * <pre>
     * 현재 페이지의 Left/Right 위치가 모두 화면 안쪽에 있는지 여부를 반환한다.
     * 
     * @return 화면 안쪽에 있으면 true, 아니면 false
     * </pre>
     */
    public boolean innerWidthPositionForSurface() {
        return this.left() > 0 && this.right() < viewSize.width;
    }

    /**
     * <pre>
     * Basic Zoom 캐시와 Basic 랜더링 정보를 초기화한다.
     * </pre>
     */
    public void invalidateBasicZoom() {
        try {
            // Disposal ends the method early.
            if (this.isDisposed()) {
                return;
            }

            if (basicZoomCache != null) {
                basicZoomCache.clear();
            }

            // While signing, the Basic render data is kept and only the zoom cache is cleared.
            if (renderer == null || pdf.isNowSigning()) {
                // 서명중에는 Basic 랜더링 정보를 지우지 않는다.
            } else {
                renderer.clearBasic();
            }

        } catch (Throwable e) {
            DebugLog.e(e);
        }
    }

    /**
     * <pre>
     * 폐기된 객체인지 여부를 반환한다.
     * @return 객체 폐기 여부
     * </pre>
     */
    public boolean isDisposed() {
        return disposed;
    }

    /**
     * <pre>
     * 
     * 현재 상태가 EBook-Mode 상태인지 여부를 반환한다.
     * 
     * @return EBook-Mode 상태 여부
     * </pre>
     */
    public boolean isEbookMode() {
        return LibConfiguration.USE_EBOOK_MODE && this.innerWidthForSurface() && this.innerHeightForSurface();
    }

    /**
     * <pre>
     * 화면에 보이는 마지막 페이지의 아래쪽 끝이 Delta 이동 후 View 안쪽으로 들어오는 경우, 그 bottom과 View 높이의 차이를 반환한다.
     * @param applicableDeltaY 변경시 사용될 Y축의 Delta값
     * @return 마지막 페이지 bottom - View 높이, 해당하지 않으면 -1
     * </pre>
     */
    public float isEndOfLastPageForAnotherPage(float applicableDeltaY) {
        List<PageInfo> renderedOtherPages = this.getShownPages(false);
        if (renderedOtherPages == null || renderedOtherPages.isEmpty()) {
            return -1;
        }

        for (PageInfo pageInfo : renderedOtherPages) {
            if (pageInfo.getPageNo() == this.getPageCount()) {
                RectF pageBounds = pageInfo.getPageBounds();

                // This returns the distance from the page bottom to the view bottom, which is zero
                // or negative here.
                if (pageBounds.bottom + applicableDeltaY <= viewSize.height) {
                    return pageBounds.bottom - viewSize.height;
                }
            }
        }

        return -1;
    }

    /**
     * <pre>
     * 현재 페이지가 1페이지인지 여부를 반환한다.
     * 
     * @return 현재 페이지가 1페이지 인지 여부
     * </pre>
     */
    public boolean isFirstPage() {
        return pdf.getPage() == 1;
    }

    /**
     * <pre>
     * 현재 Zoom이 basic zoom보다 같거나 작으면 true를 반환한다.
     * 
     * @return 현재 Zoom이 basic zoom보다 같거나 작으면 true, 아니면 false
     * </pre>
     */
    public boolean isInnerOfBasicZoom() {
        // The 0.001 margin absorbs float rounding, so a zoom that is a hair above the Basic Zoom
        // still counts as inside it.
        return pdf.getZoom() <= getBasicZoom() + 0.001f ? true : false;
    }

    /**
     * <pre>
     * 현재 페이지가 마지막 페이지인지 여부를 반환한다.
     * 
     * @return 현재 페이지가 마지막 페이지 인지 여부
     * </pre>
     */
    public boolean isLastPage() {
        return pdf.getPage() == pdf.getPageCount();
    }

    /**
     * <pre>
     * 현재페이지가 맨 아래쪽인지 여부를 가져온다.
     * @return 현재 페이지가 아래쪽인지 여부
     * </pre>
     */
    public boolean isPageBottom() {
        // The comparison is inclusive, so a bottom exactly on the view edge counts as the bottom.
        return offsetY + this.height() <= viewSize.height;
    }

    /**
     * <pre>
     * 현재페이지가 맨 좌측인지 여부를 가져온다.
     * @return 현재페이지가 맨 좌측인지 여부
     * </pre>
     */
    public boolean isPageLeft() {
        return this.offsetX >= 0;
    }

    /**
     * <pre>
     * 현재페이지가 맨 우측인지 여부를 가져온다.
     * @return 현재페이지가 맨 우측인지 여부
     * </pre>
     */
    public boolean isPageRight() {
        return (this.offsetX + this.width()) <= viewSize.width;
    }

    /**
     * <pre>
     * 현재페이지가 맨 위쪽인지 여부를 가져온다.
     * @return 현재페이지가 맨 위쪽인지 여부
     * </pre>
     */
    public boolean isPageTop() {
        return this.offsetY >= 0;
    }

    /**
     * <pre>
     * 랜더링 작업이 시행중인지 여부를 반환한다.
     * @return 랜더링 작업이 시행중인지 여부
     * </pre>
     */
    public boolean isRenderWorkProcessing() {
        return renderer.isRenderWorkProcessing();
    }

    /**
     * <pre>
     * 화면에 보이는 첫 페이지의 위쪽 끝이 Delta 이동 후 화면 아래로 내려오는 경우, 그 top값을 반환한다.
     * @param applicableDeltaY 변경시 사용될 Y축의 Delta값
     * @return 첫 페이지의 top값, 해당하지 않으면 -1
     * </pre>
     */
    public float isStartOfFirstPageForAnotherPage(float applicableDeltaY) {
        List<PageInfo> renderedOtherPages = this.getShownPages(false);
        if (renderedOtherPages == null || renderedOtherPages.isEmpty()) {
            return -1;
        }

        for (PageInfo pageInfo : renderedOtherPages) {
            if (pageInfo.getPageNo() == 1) {
                RectF pageBounds = pageInfo.getPageBounds();

                // This triggers only for a positive (downward) delta that would move page 1's top
                // below the view top.
                if (pageBounds.top + applicableDeltaY > 0 && applicableDeltaY > 0) {
                    return pageBounds.top;
                }
            }
        }

        return -1;
    }

    /**
     * <pre>
     * 현재 페이지에서, 화면의 좌측 시작위치를 반환한다.
     * 
     * @return 현재 페이지에서, 화면의 좌측 시작위치
     * </pre>
     */
    public float left() {
        return this.offsetX;
    }

    /**
     * <pre>
     * 인자로 받은 페이지에 대한 Tile정보가 있다면 반환하도록 한다.
     * 
     * @param pageNo 페이지번호
     * @return 타일셋객체 또는 없다면 null
     * </pre>
     */
    public PageTileSet lookupTilesIfExists(int pageNo) {
        return renderer == null ? null : renderer.lookupTilesIfExists(pageNo);
    }

    /**
     * <pre>
     * 랜더링이 필요한 상태인지 여부를 반환하도록 한다.
     * @return 랜더링이 필요한 상태면 true, 아니면 false
     * </pre>
     */
    public boolean needRendering() {
        // A render is needed before the first successful render, after an explicit request, or
        // while continuous rendering is on.
        return !hasRendered || renderRequested || continuousRendering;
    }

    /**
     * <pre>
     * 랜더러에 페이지 교체 작업 여부를 조회한다.
     * 
     * @return 랜더러의 결과
     * </pre>
     */
    public boolean nowSwapRenderPage() {
        return renderer.nowSwapRenderPage();
    }

    /**
     * <pre>
     * 랜더러에 해당 페이지의 교체 작업 여부를 조회한다.
     * 
     * @param key 페이지 번호
     * @param zoom 해당 페이지에 대한 Zoom 값
     * @param force 강제여부
     * 
     * @return 랜더러의 결과
     * </pre>
     */
    public boolean nowSwapRenderPage(int key, float zoom, boolean force) {
        return renderer.nowSwapRenderPage(key, zoom, force);
    }

    /**
     * <pre>
     * PDF 문서가 닫힐때 호출된다.
     * @param pageState 이벤트를 발생한 객체
     * </pre>
     */
    @Override
    public void onClose(PageState pageState) {
    }

    /**
     * <pre>
     * 메모리 부족 상황이 발생된 경우 처리하도록 한다.
     * @param pageState 이벤트를 발생한 객체
     * </pre>
     */
    @Override
    public void onMemoryLack(PageState pageState) {
        // A low-memory event drops all cached tile start points by replacing the map.
        this.tileStartAdjCache = new HashMap<String, Point>();
    }

    /**
     * <pre>
     * PDF 문서가 열릴때 이 메서드에 대한 실제 처리 메서드
     * @param pageState 이벤트를 발생한 객체
     * </pre>
     */
    @Override
    public void onOpen(PageState pageState) {
        // Opening a document resets the zoom cache, the position and continuous rendering, and
        // empties the tile start cache.
        this.basicZoomCache = new HashMap<Integer, Float>();
        offsetX = 0;
        offsetY = 0;
        continuousRendering = false;

        this.updateTileStartAdj();
    }

    @Override
    public void onPDFReady(PageState pageState) {
    }

    /**
     * <pre>
     * PDF 상태 변경시 호출되는 메서드
     * @param pageState 이벤트를 발생한 객체
     * </pre>
     */
    @Override
    public void onStatusChanged(PageState pageState) {
        // A zoom or page change marks the view as unrendered, so needRendering becomes true again.
        if (pageState.zoomEvented || pageState.pageEvented) {
            // 각종값이 변했으므로 다시 랜더링이 필요한 상태가 되도록 한다.
            hasRendered = false;
        }

        // Only page changes reach the annotation bitmap cache. Zoom-only changes do not.
        if (pageState.pageEvented) {
            managedBitmapCache.onPageChanged();
        }
    }

    @Override
    public void onStatusChanging(PageState pageState) {
    }

    /**
     * <pre>
     * PDF 배율상태의 좌표정보를 Surface 좌표정보로 변환해서 반환한다.
     * (getX(), getY() 값을 더한 위치값이다.)
     * 
     * @param pdfRsInfo PDF 좌표정보
     * @return Surface 좌표정보
     * </pre>
     */
    public PointF pdf2rs(PointF pdfRsInfo) {
        return new PointF(offsetX + pdfRsInfo.x, offsetY + pdfRsInfo.y);
    }

    /**
     * <pre>
     * PDF 배율상태의 좌표정보를 Surface 좌표정보로 변환해서 반환한다.
     * (getX(), getY() 값을 더한 위치값이다.)
     * 
     * @param pdfRsInfo PDF 좌표정보
     * @return Surface 좌표정보
     * </pre>
     */
    public Rect pdf2rs(Rect pdfRsInfo) {
        return new Rect((int) (pdfRsInfo.left + offsetX), (int) (pdfRsInfo.top + offsetY), (int) (pdfRsInfo.right + offsetX),
                (int) (pdfRsInfo.bottom + offsetY));
    }

    /**
     * <pre>
     * PDF 배율상태의 좌표정보를 Surface 좌표정보로 변환해서 반환한다.
     * (getX(), getY() 값을 더한 위치값이다.)
     * 
     * @param pdfRsInfo PDF 좌표정보
     * @return Surface 좌표정보
     * </pre>
     */
    public RectF pdf2rs(RectF pdfRsInfo) {
        return new RectF(pdfRsInfo.left + offsetX, pdfRsInfo.top + offsetY, pdfRsInfo.right + offsetX, pdfRsInfo.bottom + offsetY);
    }

    /**
     * <pre>
     * 배율된 pdf좌표X값을 Surface 좌표상의 X값으로 반환한다.
     * 
     * @param pdfX PDF 좌표정보
     * 
     * @return Surface 좌표정보 X값
     * </pre>
     */
    public float pdfX2rsX(float pdfX) {
        return offsetX + pdfX;
    }

    /**
     * <pre>
     * 배율된 pdf좌표Y값을 Surface 좌표상의 Y값으로 반환한다.
     * 
     * @param pdfY PDF 좌표정보
     * 
     * @return Surface 좌표정보 Y값
     * </pre>
     */
    public float pdfY2rsY(float pdfY) {
        return offsetY + pdfY;
    }

    /**
     * <pre>
     * 랜더링 요청을 등록한다.
     * </pre>
     */
    public void requestRendering() {
        renderRequested = true;
    }

    /**
     * <pre>
     * 현재 페이지에서, 화면의 우측 끝위치를 반환한다.
     * 
     * @return 현재 페이지에서, 화면의 우측 끝위치
     * </pre>
     */
    public float right() {
        return this.offsetX + this.width();
    }

    /**
     * <pre>
     * Surface 좌표정보를 PDF 배율상태의 좌표정보로 변환해서 반환한다.
     * 
     * @param rsPdfInfo Surface 좌표정보
     * @return PDF 좌표정보
     * </pre>
     */
    public PointF rs2pdf(PointF rsPdfInfo) {
        return new PointF(rsPdfInfo.x - offsetX, rsPdfInfo.y - offsetY);
    }

    /**
     * <pre>
     * Surface 좌표정보를 PDF 배율상태의 좌표정보로 변환해서 반환한다.
     * 
     * @param rsPdfInfo Surface 좌표정보
     * @return PDF 좌표정보
     * </pre>
     */
    public Rect rs2pdf(Rect rsPdfInfo) {
        Rect result = new Rect();
        result.left = (int) (rsPdfInfo.left - offsetX);
        result.top = (int) (rsPdfInfo.top - offsetY);
        result.right = (int) (rsPdfInfo.right - offsetX);
        result.bottom = (int) (rsPdfInfo.bottom - offsetY);
        return result;
    }

    /**
     * <pre>
     * Surface 좌표정보를 PDF 배율상태의 좌표정보로 변환해서 반환한다.
     * 
     * @param rsPdfInfo Surface 좌표정보
     * @return PDF 좌표정보
     * </pre>
     */
    public RectF rs2pdf(RectF rsPdfInfo) {
        RectF result = new RectF();
        result.left = rsPdfInfo.left - offsetX;
        result.top = rsPdfInfo.top - offsetY;
        result.right = rsPdfInfo.right - offsetX;
        result.bottom = rsPdfInfo.bottom - offsetY;
        return result;
    }

    /**
     * <pre>
     * Surface 좌표정보를 PDF 배율상태의 좌표정보로 변환해서 반환한다.
     * 더블페이지에서 leading page가 왼쪽이 아니면 한 페이지 너비만큼 X값을 보정한다.
     * 
     * @param rsPdfInfo Surface 좌표정보
     * @return PDF 좌표정보
     * </pre>
     */
    public PointF rs2pdfIfOrNotDoublePageViewing(PointF rsPdfInfo) {
        PointF result = new PointF(rsPdfInfo.x - offsetX, rsPdfInfo.y - offsetY);
        // When the leading page is not on the left in double page view, one single page width is
        // subtracted so that x is measured from that page's own left edge.
        if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && !pdf.isLeftInDoublePageView()) {
            result.x = result.x - pdf.getSinglePageWidth(pdf.getPage(), pdf.getZoom());
        }
        return result;
    }

    /**
     * <pre>
     * Surface 좌표상의 X값을 pdf 좌표상의 X값으로 반환한다.
     * 
     * @param rsX Surface 좌표정보 X값
     * 
     * @return PDF 좌표정보 X
     * </pre>
     */
    public float rsX2pdfX(float rsX) {
        return rsX - offsetX;
    }

    /**
     * <pre>
     * Surface 좌표상의 Y값을 pdf 좌표상의 Y값으로 반환한다.
     * 
     * @param rsY Surface 좌표정보 Y값
     * 
     * @return PDF 좌표정보 Y
     * </pre>
     */
    public float rsY2pdfY(float rsY) {
        return rsY - offsetY;
    }

    /**
     * <pre>
     * 연속 Rendering 작업 필요 여부를 설정하도록 한다.
     * @param continuousRendering 연속 Rendering 필요 여부
     * </pre>
     */
    public void setContinuousRendering(boolean continuousRendering) {
        this.continuousRendering = continuousRendering;
    }

    /**
     * <pre>
     * 사전 랜더링 금지 여부를 설정한다.
     * @param prohibit 금지 여부
     * </pre>
     */
    public void setProhibitPreRendering(boolean prohibit) {

        if (renderer != null) {
            renderer.setProhibitPreRendering(prohibit);
        }
    }

    /**
     * <pre>
     * 현재 페이지의 위치정보를 조정하고자 할경우 사용한다.
     * @param x 화면에 출력되는 x축 페이지시작위치
     * </pre>
     */
    public void setX(float x) {
        // The value is truncated toward zero, so 12.7 becomes 12 and -12.7 becomes -12.
        this.offsetX = (int) x;
    }

    /**
     * <pre>
     * 현재 페이지의 위치정보를 조정하고자 할경우 사용한다.
     * @param y 화면에 출력되는 y축 페이지시작위치
     * </pre>
     */
    public void setY(float y) {
        // The value is truncated toward zero, like setX.
        this.offsetY = (int) y;
    }

    /**
     * <pre>
     * 해당 페이지의 랜더링 교체를 랜더러에 요청한다.
     * 
     * @param key 페이지 번호
     * @param zoom 해당 페이지에 대한 Zoom 값
     * @param force 강제여부
     * </pre>
     */
    public void swapRenderPage(int key, float zoom, boolean force) {
        renderer.requestSwapRenderPage(key, zoom, force);
    }

    public void swapRenderPage(int[] keys, float zoom, boolean force) {
        // Every key is swapped with the same zoom and force flag, in array order.
        for (int key : keys) {
            this.swapRenderPage(key, zoom, force);
        }
    }

    /**
     * <pre>
     * @deprecated 첫 페이지의 썸네일 Bitmap을 PNG 파일로 저장하는 메서드
     * 
     * @param thumbFileFullPath Bitmap 정보를 담을 파일
     * @param thumbnailWidth 만들려는 Bitmap의 넓이
     * </pre>
     */
    @Deprecated
    public void thumbnail(String thumbFileFullPath, int thumbnailWidth) {
        Bitmap bitmap = pdf.getLegacyThumbnailedBitmap(1, thumbnailWidth);

        FileOutputStream thumbFileOutputStream = null;
        try {
            thumbFileOutputStream = new FileOutputStream(new File(thumbFileFullPath));
            // PNG is lossless, so the quality argument 50 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, thumbFileOutputStream);
        } catch (Throwable e) {
            DebugLog.e(e);
        } finally {
            // The stream is closed in every case, including when compression throws.
            Closer.close(thumbFileOutputStream);
        }

        // The bitmap is recycled only after the stream has been closed.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * <pre>
     * 현재 페이지에서, 화면의 상단 시작위치를 반환한다.
     * 
     * @return 현재 페이지에서, 화면의 상단 시작위치
     * </pre>
     */
    public float top() {
        return this.offsetY;
    }

    /**
     * <pre>
     * 타일 시작 Point 캐싱 정보를 삭제한다.
     * 
     * </pre>
     */
    public void updateTileStartAdj() {
        // The map is created lazily on first use, which lets onOpen call this before any other
        // initialization.
        if (this.tileStartAdjCache == null) {
            this.tileStartAdjCache = new HashMap<String, Point>();
        }

        this.tileStartAdjCache.clear();
    }

    /**
     * <pre>
     * 현재 페이지의 가로 사이즈를 반환한다.
     * @return 페이지의 가로 사이즈
     * </pre>
     */
    public int width() {
        return pdf.getPageWidth();
    }

}
