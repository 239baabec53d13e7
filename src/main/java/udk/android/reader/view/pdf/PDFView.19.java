package udk.android.reader.view.pdf;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import java.util.List;
import java.util.Map;

import app.player.MediaView;
import animation.DocumentListener;
import lib.reader.pdf.model.InstantWatermark;
import animation.LinkAction;
import animation.PageListener;
import animation.PdfException;
import lib.reader.pdf.model.ProhibitedPages;
import animation.TextSearchListener;
import annotation.Annotation2;
import annotation.AnnotationListener;
import app.attachment.PreviewListener;
import form.field.FormActionListener;
import animation.NoteIconProvider;
import app.annotation.quiz.ActionListener;
import app.annotation.ui.AbstractMediaView;
import app.annotation.ui.BannerController;
import app.pdf.interaction.AnimationListener;
import app.pdf.interaction.ContextMenuListener;
import app.pdf.interaction.FormFieldListener;
import app.pdf.interaction.FrameRenderedListener;
import app.pdf.interaction.ImageBitmapProvider;
import app.pdf.interaction.ImageSelectionListener;
import app.pdf.interaction.PDFViewSurface;
import app.pdf.interaction.PageOverlayView;
import app.pdf.interaction.PageViewController;
import app.pdf.interaction.PdfMediaController;
import app.pdf.interaction.PosterHolder;
import app.pdf.interaction.ReopenCallback;
import app.pdf.interaction.RibbonGridView;
import lib.reader.pdf.view.pdfview.TextReflowView;
import app.pdf.interaction.TextSelectionListener;
import app.pdf.interaction.ToolBarView;
import app.pdf.interaction.TouchListener;
import lib.reader.pdf.view.pdfview.ViewAttachment;
import lib.reader.pdf.view.pdfview.ViewCoordinator;
import lib.reader.pdf.view.pdfview.ViewDecorator;
import lib.reader.pdf.view.pdfview.ViewInteraction;
import lib.reader.pdf.view.pdfview.ViewSupport;
import app.pdf.interaction.ViewerListener;
import lib.reader.pdf.view.pdfview.ViewerListenerEx;
import app.pdf.interaction.ZoomListener;
import app.reader.toolbar.MediaToolbarPanel;
import app.util3.DebugLog;
import app.util3.Factory;
import app.menu.MenuItem2;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;
import udk.android.util.ThreadUtil;

/**
 * Hosts one PDF document and its page, reflow, thumbnail and overlay views, and receives the
 * engine's events through the listener interfaces it implements. Most setters only store the
 * reference they are given, so passing null clears it. Settings written to LibConfiguration are
 * static and shared by every PDFView in the process.
 */
public final class PDFView extends FrameLayout implements ZoomListener, DocumentListener, TextSearchListener, TextSelectionListener, AnnotationListener, AnimationListener, PageListener, ImageSelectionListener, FormActionListener, ActionListener, PDF.PDFListener {
    /**
     * 뷰 모드(PDF)
     *
     */
    public enum ViewMode {
        /**
         * PDF 뷰모드
         *
         */
        PDF,

        /**
         * 텍스트리플로우 뷰모드
         *
         */
        TEXTREFLOW,

        /**
         * 썸네일 뷰모드
         *
         */
        THUMBNAIL
    }

    /**
     * 목차 항목 정보.
     */
    public static class OutlineItem {
        /**
         * This is a plain data holder; the fields are public and the accessors only read or write
         * them.
         */
        public String id;
        public String title;
        public boolean hasKids;
        public boolean typePage;
        public boolean typeURI;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public boolean isHasKids() {
            return hasKids;
        }

        public boolean isTypePage() {
            return typePage;
        }

        public boolean isTypeURI() {
            return typeURI;
        }

        public void setHasKids(boolean hasKids) {
            this.hasKids = hasKids;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTypePage(boolean typePage) {
            this.typePage = typePage;
        }

        public void setTypeURI(boolean typeURI) {
            this.typeURI = typeURI;
        }
    }

    // 로딩이미지
    public ImageView loadingImage;

    public ViewAttachment viewAttachment;
    public ViewCoordinator viewCoordinator;
    public ViewHandler viewHandler;
    // PDF 문서 객체
    public PDF pdf;
    public String documentPath;
    public ExtraOpenOptions extraOpenOptions;
    public PageViewController renderer;
    public View overlayView;
    public ViewSupport viewSupport;
    public ViewInteraction viewInteraction;
    public TextReflowView textReflowView;
    public RibbonGridView innerThumbnail;
    public ViewDecorator viewDecorator;
    public View auxiliaryView;
    public View secondaryView;
    public PdfMediaController mediaController;

    /**
     * 이미지 어노테이션 동작 함수 객체를 설정한다.
     *
     * @param onAddImageAnnotation
     */
    public void setOnAddImageAnnotation(Runnable onAddImageAnnotation) {
        this.onAddImageAnnotation = onAddImageAnnotation;
    }

    public Runnable onAddImageAnnotation;



    /**
     * 어노테이션 목록을 가져오기 함수 객체를 설정한다.
     *
     * @param annotationListCallback
     */
    public void setOnAnnotationList(Runnable annotationListCallback) {
        this.annotationListCallback = annotationListCallback;
    }

    public Runnable annotationListCallback;

    /**
     * PDF열기 처리시 문서정보가 성공적으로 읽힘을 알리는 리스너객체를 설정한다.
     *
     * @param pdfReadyListener 리스너객체이다.
     */
    public void setOnPDFReadyListener(PDFReadyListener pdfReadyListener) {
        this.pdfReadyListener = pdfReadyListener;
    }

    public PDFReadyListener pdfReadyListener;

    /**
     * 하단 컨트롤 표시/갱신 이벤트를 위한 함수객체를 설정한다.
     *
     * @param visibilityListener 리스너 객체이다.
     */
    public void setOnBottomToolbarUpdateListener(ControlVisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /**
     * ControlVisibilityListener
     *
     */
    public ControlVisibilityListener visibilityListener;

    /**
     * PDF 파일의 오픈 실패시 이를 알리는 리스너객체를 설정한다.
     *
     * @param listener 리스너객체이다.
     */
    public void setOnPDFOpenFailureListener(OpenFailureListener listener) {
        this.openFailureListener = listener;
    }

    public OpenFailureListener openFailureListener;

    /**
     * PDF 파일의 오픈 실패시 이를 알리는 리스너객체를 설정한다.
     *
     * @param listener 리스너객체이다.
     */
    public void setOnPDFOpenFailCodeListener(OpenFailListener listener) {
        this.openFailCodeListener = listener;
    }

    public OpenFailListener openFailCodeListener;

    /**
     * 메모리 부족시 호출되는 함수객체를 설정한다.
     *
     * @param closeRunnable 함수객체이다.
     */
    public void setOnMemoryLack(Runnable closeRunnable) {
        this.closeRunnable = closeRunnable;
    }

    public Runnable closeRunnable;

    /**
     * 단말의 하드웨어, 소프트웨어의 키 입력등으로 발생되는 KeyEvent를 감지하기 위한 리스너객체를 설정한다.
     *
     * @param keyPreImeListener KeyPreImeListener
     */
    public void setOnViewKeyPreImeListener(KeyPreImeListener keyPreImeListener) {
        this.keyPreImeListener = keyPreImeListener;
    }

    public KeyPreImeListener keyPreImeListener;

    /**
     * 링크가 탭되어 동작하기 직전에 이를 알리는 리스너객체를 설정한다.
     *
     * @param preLinkTapListener PreLinkTapListener
     */
    public void setOnPreLinkTappedListener(PreLinkTapListener preLinkTapListener) {
        this.linkTapListener = preLinkTapListener;
    }

    public PreLinkTapListener linkTapListener;

    /**
     * 탭 처리에 앞서 호출되는 리스너객체를 설정한다.
     *
     * @param preTapListener PreTapListener
     */
    public void setOnPreTapListener(PreTapListener preTapListener) {
        this.preTapListener = preTapListener;
    }

    public PreTapListener preTapListener;

    /**
     * 확장 뷰어 리스너객체를 설정한다.
     *
     * @param scrollHandler ViewerListenerEx
     */
    public void setPDFViewListenerEx(ViewerListenerEx scrollHandler) {
        this.scrollHandler = scrollHandler;
    }

    public ViewerListenerEx scrollHandler;

    /**
     * 페이지 변경을 감지하기 위한 리스너객체를 설정한다.
     *
     * @param listener PageChangeListener
     */
    public void setOnViewPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public PageChangeListener pageChangeListener;

    /**
     * 뷰어 리스너객체를 설정한다.
     *
     * @param listener ViewerListener
     */
    public void setPDFViewListener(ViewerListener listener) {
        this.gestureListener = listener;
    }

    public ViewerListener gestureListener;

    /**
     * 팝업 윈도우 감지를 위한 리스너객체를 설정한다.
     *
     * @param listener FullScreenListener
     */
    public void setOnMediaPopupListener(FullScreenListener listener) {
        this.fullScreenListener = listener;
    }

    public FullScreenListener fullScreenListener;

    /**
     * 전체 화면 비디오 플레이어로의 전환등을 감지하기 위한 리스너객체를 설정한다.
     *
     * @param listener FullScreenVideoListener
     */
    public void setOnFullScreenVideoListener(FullScreenVideoListener listener) {
        this.fullScreenVideoListener = listener;
    }

    public FullScreenVideoListener fullScreenVideoListener;

    /**
     * 미디어 재생중 화면 자막 표시를 위한 리스너객체를 설정한다.
     *
     * @param listener SubtitleListener
     */
    public void setOnMediaPlaySubtitleOnScreenListener(SubtitleListener listener) {
        this.mediaSubtitleListener = listener;
    }

    public SubtitleListener mediaSubtitleListener;

    /**
     * 미디어 플레이 여부를 감지하기 위한 리스너객체를 설정한다.
     *
     * @param listener MediaListener
     */
    public void setMediaPlayStateListener(MediaListener listener) {
        // mediaController must already exist, because the listener is handed straight to it rather
        // than stored here.
        mediaController.setPrimaryListener(listener);
    }

    /**
     * 미디어 플레이 상태 변경을 감지하기 위한 리스너객체를 설정한다.
     *
     * @param listener MediaListener
     */
    public void setMediaPlayStateChangeListener(MediaListener listener) {
        // This is the secondary slot; the play-state listener above fills the primary one.
        mediaController.setSecondaryListener(listener);
    }

    /**
     * 첨부파일 처리를 위한 리스너객체를 설정한다.
     *
     * @param fileAttachmentListener PreviewListener
     */
    public void setFileAttachmentListener(PreviewListener fileAttachmentListener) {
        // pdf must already exist, because the listener is stored in its attachment service.
        pdf.getFileAttachmentService().setListener(fileAttachmentListener);
    }

    /**
     * 백그라운드에서의 페이지 변경을 감지하기 위한 리스너객체를 설정한다.
     *
     * @param listener BackgroundPageListener
     */
    public void setOnPageChangeInBackgroundListener(BackgroundPageListener listener) {
        this.audioHighlighter = listener;
    }

    public BackgroundPageListener audioHighlighter;

    /**
     * JavaScript 메시지 처리를 위한 리스너 객체를 설정한다.
     *
     * @param javascriptMessageListener MessageListener
     */
    public void setOnJavascriptAppMessageListener(MessageListener javascriptMessageListener) {
        this.javascriptMessageListener = javascriptMessageListener;
    }

    public MessageListener javascriptMessageListener;

    public String contextMenuTarget;

    /**
     * 컨텍스트 메뉴를 위한 리스너객체를 설정한다.
     *
     * @param contextMenuListener ContextMenuListener
     */
    public void setPDFViewContextMenuListener(ContextMenuListener contextMenuListener) {
        // When context menu listeners are disabled the call is ignored and any earlier listener
        // stays in place.
        if (!LibConfiguration.USE_CONTEXTMENU_LISTENER) {
            return;
        }
        this.contextMenuListener = contextMenuListener;
    }

    public ContextMenuListener contextMenuListener;

    /**
     * 선택된 어노테이션에 대한 메뉴 명령 목록을 제공하는 리스너객체를 설정한다.
     *
     * @param listener OnSelectedAnnotationListener
     */
    public void setOnMenuCommandsForSelectedAnnotation(OnSelectedAnnotationListener listener) {
        annotationSelectionListener = listener;
    }

    /**
     * The returned items are offered as menu commands for the selected annotation.
     */
    public interface OnSelectedAnnotationListener {
        List<MenuItem2> onSelectedAnnotation(Annotation2 annotation);
    }

    public OnSelectedAnnotationListener annotationSelectionListener;

    /**
     * 어노테이션 탭을 감지하기 위한 리스너객체를 설정한다.
     *
     * @param listener AnnotationTapListener
     */
    public void setOnAnnotationTapListener(AnnotationTapListener listener) {
        annotationTapListener = listener;
    }

    public AnnotationTapListener annotationTapListener;

    /**
     * The return value tells whether the listener consumed the tap.
     */
    public interface AnnotationTapListener {
        boolean onAnnotationTap(int page, String id, MotionEvent e);
    }

    /**
     * 자유곡선 어노테이션 생성 과정을 감지하기 위한 리스너객체를 설정한다.
     *
     * @param listener TextInputListener
     */
    public void setOnAnnotationFreehandCreatingListener(TextInputListener listener) {
        freehandListener = listener;
    }

    public TextInputListener freehandListener;

    /**
     * These callbacks follow a freehand annotation from start to confirm or cancel, including undo
     * and redo steps.
     */
    public interface TextInputListener {
        void onStart(int page, String offset);

        void onNewLineStart();

        void onNewLine(String newLine);

        void onEndCancel(int page, String rect);

        void onEndConfirm(String text);

        void onUndo(String text);

        void onRedo(String text);
    }

    /**
     * 자바스크립트 메시지 처리를 위한 리스너이다.
     *
     */
    public static interface MessageListener {

        /**
         * @param message 메시지
         */
        public void onInternalMessage(String message);

        /**
         * @param message 메시지
         */
        public void onExternalMessage(String message);
    }

    /**
     * 미디어 팝업 및 전체화면 전환을 처리하는 리스너이다.
     *
     */
    public static interface FullScreenListener {

        public void onPDFFullScreen(Uri uri);

        public void onPDFPopUp(Uri uri, int popupX, int popupY, int viewPortWidth, boolean bMovieObject);

        public void onPDFHiddenWindow(Uri uri);

        public void onFullScreenStart(View landscapeView);

        public void onFullScreenEnd(View landscapeView);

        public void onPopup(View current, int popupX, int popupY, int viewPortWidth, boolean bWeb);

        public void onPopdown(View view);
    }

    /**
     * 처리 결과를 받기 위한 콜백이다.
     *
     */
    public static interface ResultCallback {
        /**
         * 성공한 경우 호출된다.
         *
         * @param responseBody 결과 문자열.
         */
        public void onSuccess(String responseBody);

        /**
         * 실패한 경우 호출된다.
         *
         * @param errorCode 발생한 오류.
         */
        public void onFailure(Throwable errorCode);
    }


    /**
     * 전체화면 비디오 재생을 감지하기 위한 리스너이다.
     *
     */
    public static interface FullScreenVideoListener {
        /**
         * @param uri 재생할 비디오의 uri
         */
        public void onFullScreenVideoStart(Uri uri);
    }

    /**
     * 컨트롤 영역에 대한 표시/감추기 여부를 처리리스너 객체를 설정한다.
     *
     */
    public static interface ControlVisibilityListener {

        /**
         * onMediaControlVisibleUpdated.
         *
         * @param i visibility
         */
        public void onMediaControlVisibleUpdated(boolean i);

        /**
         * onMediaRecordingControlVisibleUpdated.
         *
         * @param i visibility
         */
        public void onMediaRecordingControlVisibleUpdated(boolean i);

        /**
         * onVoiceReadingVisibleUpdated.
         *
         * @param i visibility
         */
        public void onVoiceReadingVisibleUpdated(boolean i);

        /**
         * onLinkVisibleUpdated.
         *
         * @param i visibility
         */
        public void onLinkVisibleUpdated(boolean i);

        /**
         * onAutoPageFlippingVisibleUpdated.
         *
         * @param i visibility
         */
        public void onAutoPageFlippingVisibleUpdated(boolean i);

        /**
         * onColumnFitVisibleUpdated.
         *
         * @param i visibility
         */
        public void onColumnFitVisibleUpdated(boolean i);

        /**
         * onScrollLockDeactivateVisibleUpdated.
         *
         * @param i visibility
         */
        public void onScrollLockDeactivateVisibleUpdated(boolean i);

        /**
         * 네비 상단 바 표시 여부를 업데이트.
         *
         * @param mode visibility
         */
        public void onNavTopVisibleUpdated(boolean mode);


        /**
         * 네비 하단 바 표시 여부를 업데이트.
         *
         * @param i visibility
         */
        public void onNavBottomVisibleUpdated(boolean i);
    }

    /**
     * PDF 파일의 문서열기 실패시 전달되는 에러문구를 받는 리스너 객체를 설정한다.
     *
     */
    public static interface OpenFailureListener {
        public void onPDFOpenFailure(String errMessage);
    }

    /**
     * PDF 파일의 문서열기 성공시 호출되는 리스너 객체를 설정한다.
     *
     */
    public static interface PDFReadyListener {
        /**
         * 문서 정보가 준비되었을 때 호출된다.
         */
        public void onPDFReady();
    }

    /**
     * PDF 파일의 문서열기 실패시 전달되는 에러 코드를 받는 리스너 객체를 설정한다.
     *
     */
    public static interface OpenFailListener {
        public void onPDFOpenFailCode(ErrorCode errCode);
    }

    /**
     * 키 입력을 감지하기 위한 리스너이다.
     *
     */
    public static interface KeyPreImeListener {
        public boolean onViewKeyPreIme(int keyCode, KeyEvent event);
    }

    /**
     * 링크를 사전에 처리하기 위한 리스너 객체를 설정한다.
     *
     */
    public static interface PreLinkTapListener {
        /**
         * Returning true tells the view that the listener handled the link.
         */
        public boolean onPreLinkTapped(LinkAction link);
    }

    /**
     * 페이지 변경을 감지하기 위한 리스너이다.
     *
     */
    public static interface PageChangeListener {
        public void onViewPageChange(int page);
    }

    /**
     * 탭 처리에 앞서 호출되는 리스너이다.
     *
     */
    public static interface PreTapListener {
        /**
         * This runs before normal tap handling; returning true reports that the tap was handled.
         */
        public boolean onPreTap(MotionEvent motionEvent);
    }

    /**
     * 음성 녹음 시작을 알리는 리스너이다.
     *
     */
    public static interface VoiceRecordListener {
        public void onStartVoiceRecord(String oggEncodingPath);
    }

    /**
     * PDF 닫기 요청을 알리는 리스너이다.
     *
     */
    public static interface CloseRequestListener {
        public void onRequestPDFClose();
    }

    /**
     * 백그라운드에서의 페이지 변경을 알리는 리스너이다.
     *
     */
    public static interface BackgroundPageListener {
        public void onPageChangeInBackground(int page);
    }

    /**
     * 미디어 재생중 자막을 화면에 표시하기 위한 리스너이다.
     *
     */
    public static interface SubtitleListener {
        public void onPlaySubtitleOnScreen(String subtitle, int position);
    }

    /**
     * 미디어 재생 상태를 감지하기 위한 리스너이다.
     *
     */
    public static interface MediaListener {
        public void onActivate(boolean active);

        public void onDeactivate();

        public void onPlayStateChanged();
    }

    /**
     * 페이지 배율을 결정하기 위한 모드(fitMode)를 설정한다.
     *
     * @param fitMode 배율 결정 모드
     */
    public void setFittingMode(final int fitMode) {
        try {
            // If the fit mode is unchanged, cached renders are kept and nothing is redrawn.
            if (pdf.getMultiplConfigurationService().get_ZOOM_MIN_DEFAULT_METHOD() == fitMode) {
                return;
            }

            // The mode is stored even when no document is open, so it takes effect on a later
            // open. Redrawing is skipped until then.
            pdf.getMultiplConfigurationService().set_ZOOM_MIN_DEFAULT_METHOD(fitMode, false);

            if (!isOpened() || isDisposed()) {
                return;
            }

            // Cached renders are cleared and the base zoom is invalidated before zoomToFit, so the
            // fit is computed from the new mode.
            renderer.forceClearAllRenderData(true);
            renderer.invalidateBasicZoom();

            zoomToFit();
        } catch (Throwable t) {
            // Any failure is logged and swallowed. The new mode may already be stored even though
            // the view was not refitted.
            DebugLog.e(t);
        }
    }

    /**
     * media toolbar panel에 대한 커스텀 생성자를 설정한다.
     *
     * @param instanceFactory
     */
    public void setInstanceFactoryForMediaControlToolbar(Factory<MediaToolbarPanel> instanceFactory) {
        mediaController.setInstanceFactoryForMediaControlToolbar(instanceFactory);
    }

    /**
     * media view에 대한 커스텀 생성자를 설정한다.
     *
     * @param baseInstanceFactory
     */
    public void setInstanceFactoryForMediaView(Factory<MediaView> baseInstanceFactory) {
        mediaController.setInstanceFactoryForPDFMediaView(baseInstanceFactory);
    }

    /**
     * media view에 대한 커스텀 생성자를 설정한다.
     *
     * @param baseInstanceFactory
     * @param isAudioWithSubTitle
     */
    public void setInstanceFactoryForPDFMediaPlayerView(Factory<AbstractMediaView> baseInstanceFactory, boolean isAudioWithSubTitle) {
        mediaController.setInstanceFactoryForPDFMediaPlayerView(baseInstanceFactory, isAudioWithSubTitle);
    }

    /**
     * 모든 미디어를 반복 재생하도록 설정한다.
     *
     * @param flag repeat
     */
    public void setMediaRepeat(boolean flag) {
        mediaController.setRepeatPlayback(flag);
    }

    /**
     * 오디오를 페이지별로 클릭하지 않고 자동 재생하도록 설정한다.
     *
     * @param flag autoplay
     */
    public void setContinuousAudioPlayMode(boolean flag) {
        mediaController.setContinuousAudioPlayMode(flag);
    }

    /**
     * autoplay 옵션 사용시 모든 오디오 파일 재생이 다 끝났을 시의 표식용 콜백객체를 설정한다.
     *
     * @param continuousAudioPlayCompleted runnable
     */
    public void setContinuousAudioPlayCompleted(Runnable continuousAudioPlayCompleted) {
        mediaController.setcontinuousAudioPlayCompleted(continuousAudioPlayCompleted);
    }

    /**
     * 책 읽기 방향을 설정한다.
     *
     * @param flag  direction
     * @param cover cover
     */
    public void setBookDirection(int flag, boolean cover) {
        pdf.setBookReadDirection(getContext(), flag, cover);
    }

    /**
     * 렌더링 정의 값을 설정한다. 값은 0~255 범위로 제한된다.
     *
     * @param factor value
     */
    public void setRenderDefinition(int factor) {
        // Each call resets all three colour components to 255, whatever they held before.
        LibConfiguration.RENDER_DEFINITION_R = 255;
        LibConfiguration.RENDER_DEFINITION_G = 255;
        LibConfiguration.RENDER_DEFINITION_B = 255;

        // factor is clamped to 0..255. For example, -5 becomes 0, 300 becomes 255 and 128 is kept.
        if (factor < 0) {
            factor = 0;
        } else if (factor > 255) {
            factor = 255;
        }

        this.alpha = factor;

        // renderer must exist here, because a redraw is requested every time.
        renderer.requestRendering();
    }

    /**
     * 자유연필 필기시 임시선 두께를 설정한다.
     *
     * @param strokeWidth value
     */
    public void setFreehandAnnotationDrawingStrokeWidth(float strokeWidth) {
        // Both annotation handling and freehand creation must be enabled; otherwise the width is
        // not stored. The value is static and applies to every view.
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) {
            return;
        }

        if (!LibConfiguration.USE_ANNOTATION_CREATE_FREEHAND) {
            return;
        }

        LibConfiguration.ANNOTATION_BORDERWIDTH_FREEHAND = strokeWidth;
    }

    /**
     * 자유 연필로 필기시 임시 선 색상을 설정한다.
     *
     * @param argb color
     */
    public void setFreehandAnnotationDrawingColor(int argb) {
        // Like the stroke width, the colour is stored only when both flags are on.
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) {
            return;
        }

        if (!LibConfiguration.USE_ANNOTATION_CREATE_FREEHAND) {
            return;
        }

        LibConfiguration.ANNOTATION_COLOR_FREEHAND = argb;
    }

    /**
     * 용지 색상을 설정한다.
     *
     * @param argb color
     */
    public void setPaperColor(int argb) {
        pdf.setPaperColor(argb);
        // Cached renders are cleared so pages drawn with the old paper colour are not shown again.
        renderer.forceClearAllRenderData(true);
    }

    /**
     * 어노테이션 생성시의 작성자를 설정한다.
     *
     * @param idString value
     */
    public void setAnnotationDrawingAuthor(String idString) {
        // The author is stored only when annotation handling is enabled, and it is shared by every
        // view.
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) {
            return;
        }

        LibConfiguration.ANNOTATION_AUTHOR = idString;
    }

    /**
     * 하이라이팅 동작시의 하이라이팅 색상을 설정한다.
     *
     * @param argb color
     */
    public void setHighlightAnnotationDrawingColor(int argb) {
        // The highlight colour needs both annotation handling and highlight creation enabled.
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) {
            return;
        }

        if (!LibConfiguration.USE_ANNOTATION_CREATE_HIGHLIGHT) {
            return;
        }

        LibConfiguration.ANNOTATION_COLOR_HIGHLIGHT = argb;
    }

    /**
     * 노트 어노테이션 생성시의 색상을 설정한다.
     *
     * @param argb color
     */
    public void setNoteAnnotationDrawingColor(int argb) {
        // The note colour needs both annotation handling and note creation enabled.
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) {
            return;
        }

        if (!LibConfiguration.USE_ANNOTATION_CREATE_NOTE) {
            return;
        }

        LibConfiguration.ANNOTATION_COLOR_NOTE = argb;
    }

    /**
     * 퀴즈 아이콘 생성자를 설정한다.
     *
     * @param appVideoPlayIconFactory instance
     */
    public void setCustomQuizIconFactory(PDF.CustomQuizIconFactory appVideoPlayIconFactory) {
        getPDF().setCustomQuizIconFactory(appVideoPlayIconFactory);
    }

    /**
     * 노트 아이콘 생성자를 설정한다.
     *
     * @param customNoteIconFactory instance
     */
    public void setCustomNoteIconFactory(PDF.CustomNoteIconFactory customNoteIconFactory) {
        getPDF().setCustomNoteIconFactory(customNoteIconFactory);
    }

    /**
     * 확장 노트 아이콘 생성자를 설정한다.
     *
     * @param exNoteIconProvider
     */
    public void setExNoteIconFactory(NoteIconProvider exNoteIconProvider) {
        getPDF().setExNoteIconFactory(exNoteIconProvider);
    }

    /**
     * 폼필드 정보 업데이트 이벤트 리스너 설정.
     *
     * @param i nullable
     */
    public void setPDFViewFormListener(FormFieldListener i) {
        // When forms are disabled the listener is not stored and any earlier one is kept.
        if (!LibConfiguration.USE_FORM) {
            return;
        }

        this.formFieldListener = i;
    }

    public FormFieldListener formFieldListener;

    /**
     * Bookmark에 대한 bitmap Image 생성자 설정자.
     *
     */
    public void setBookmarkImageFactory(ImageBitmapProvider factory) {
        bookmarkImageFactory = factory;
    }

    public ImageBitmapProvider bookmarkImageFactory;

    public ToolBarView[] toolItems;
    public View[] bottomToolbarViews, bottomNavViews;

    public void setBottomToolbar(final ToolBarView[] toolBarView, final View[] views, final View[] tbBottomNav) {
        // All three arrays are replaced before the click listeners are bound, so the binding sees
        // the new views.
        this.toolItems = toolBarView;
        this.bottomToolbarViews = views;
        this.bottomNavViews = tbBottomNav;

        bindToolClickListeners();
    }

    /**
     * Thumbnail 보기.
     */
    public Factory<RibbonGridView> innerThumbnailFactory;

    /**
     * This stores the factory that creates the inner thumbnail view.
     */
    public void setInstanceFactoryForPDFViewInnerThumbnail(final Factory<RibbonGridView> innerThumbnailFactory) {
        this.innerThumbnailFactory = innerThumbnailFactory;
    }

    /**
     * This Boolean serves as the on/off state for dirty rendering; setDirtyRender locks on
     * dirtyRenderLock.
     */
    public Boolean dirtyRenderFlag;
    public Thread dirtyRenderThread;
    private final Object dirtyRenderLock = new Object();

    /**
     * @param flag true이면 오버레이 뷰를 주기적으로 갱신하는 더티 렌더링을 시작하고, false이면 중지한다.
     */
    public void setDirtyRender(boolean flag) {
        // dirtyRenderFlag must already hold a Boolean before this runs, because it holds the
        // state. Calling with the current state returns at once, so repeated calls
        // never start a second thread or wait twice.
        synchronized (dirtyRenderLock) {
            if (isDirtyRender() == flag) {
                return;
            }

            if (flag) {
                dirtyRenderFlag = Boolean.TRUE;

                if (overlayView == null) {
                    // The overlay is created only on the first start and is only shown or hidden
                    // after that. Index 1 places it directly above child 0, so at least one child
                    // must already exist or addView throws IndexOutOfBoundsException.
                    overlayView = new PageOverlayView(this, getContext());
                    // -1 is MATCH_PARENT, so the overlay covers the whole view in both directions.
                    LayoutParams vlp = new LayoutParams(-1, -1);
                    addView(overlayView, 1, vlp);
                } else {
                    overlayView.setVisibility(View.VISIBLE);
                }

                dirtyRenderThread = new Thread() {
                    @Override
                    public void run() {
                        // This loop redraws until getSavedFlag returns false. With a 10 ms sleep
                        // it can post up to about 100 invalidations per second. postInvalidate is
                        // the invalidate call that may be used from a non-UI thread such as this
                        // one.
                        while (PDFView.getSavedFlag(PDFView.this)) {
                            PDFView.getToolbarLayout(PDFView.this).postInvalidate();

                            try {
                                Thread.sleep(10L);
                            } catch (Exception ex) {
                                // An interrupt is only logged, so the loop keeps running until its
                                // condition turns false.
                                DebugLog.e(ex);
                            }
                        }
                    }
                };

                dirtyRenderThread.start();
                // The surface is hidden while the overlay draws, so the two views never show at
                // the same time.
                surfaceView.asView().setVisibility(GONE);
            } else {
                // The flag is cleared before waiting on the thread. join then blocks the caller,
                // while it holds the lock, until the loop has returned.
                dirtyRenderFlag = Boolean.FALSE;

                if (dirtyRenderThread != null && dirtyRenderThread.isAlive()) {
                    try {
                        dirtyRenderThread.join();
                    } catch (Exception ex) {
                        DebugLog.e(ex);
                    }
                }

                // Setting this to null lets the next start create a new thread; a finished Thread
                // cannot be started again.
                dirtyRenderThread = null;

                if (overlayView != null) {
                    overlayView.setVisibility(View.GONE);
                }

                // The surface is restored only if the start branch hid it. The view change and the
                // render request are handed to checkAndRunOnUiThread.
                if (surfaceView.asView().getVisibility() != VISIBLE) {
                    ThreadUtil.checkAndRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PDFView.getNavigator(PDFView.this).asView().setVisibility(VISIBLE);
                            PDFView.getPdfInfo(PDFView.this).requestRendering();
                        }
                    });
                }
            }
        }
    }

    /**
     * The surface is hidden while dirty rendering runs and shown again when it stops.
     */
    public PDFViewSurface surfaceView;

    public TouchListener interactionFilter;

    /**
     * Replace
     *
     * @param interactionFilter TouchListener
     */
    public void setInteractionFilter(TouchListener interactionFilter) {
        // This replaces any earlier filter. Null removes it.
        this.interactionFilter = interactionFilter;
    }

    /**
     * Append, default nullable.
     */
    public TouchListener gestureHandler;

    /**
     * Append
     *
     * @param gestureHandler TouchListener
     */
    public void setInteractionFilterExtend(TouchListener gestureHandler) {
        this.gestureHandler = gestureHandler;
    }

    /**
     * This passes every argument straight to the document object and returns its result unchanged.
     */
    public String sendEncryptByDeviceKeysEx(String apk, String target, String script, boolean random, int mode,
            boolean option, String extra, String extraSecond) {
        return pdf.sendEncryptByDeviceKeysEx(apk, target, script, random, mode, option, extra, extraSecond);
    }

    /**
     * 액션 콘텐츠 대체 목록을 설정한다.
     *
     * @param actionContentReplaceList PosterHolder
     */
    public void setActionContentReplaceList(List<PosterHolder> actionContentReplaceList) {
        pdf.setActionContentReplaceList(actionContentReplaceList);
    }

    /**
     * Setter, Banner View.
     */
    public void setBannerView(BannerController bannerView) {
        pdf.setBannerView(bannerView);
    }

    /**
     * 폼필드의 문자열 속성을 설정한다.
     */
    public void setFormFieldStringAttribute(String findFT, String appendForDesc, String changeAlias) {
        // Every form setter below does nothing when forms are disabled. It does not throw and it
        // reports nothing back.
        if (!LibConfiguration.USE_FORM) {
            return;
        }

        pdf.getFormService().setStringAttribute(findFT, appendForDesc, changeAlias);
    }

    /**
     * 폼필드의 boolean 속성을 설정한다.
     */
    public void setFormFieldBooleanAttribute(String findFT, String appendForDesc, boolean changeAlias) {
        if (!LibConfiguration.USE_FORM) {
            return;
        }

        pdf.getFormService().setBooleanAttribute(findFT, appendForDesc, changeAlias);
    }

    @Deprecated
    public void setFormFieldDefaultValue(String name, String value) {
        if (!LibConfiguration.USE_FORM) {
            return;
        }
        pdf.getFormService().setLegacyDefaultValue(name, value);
    }

    public void setFormFieldExportValidationRegex(String[] names, String regex) {
        if (!LibConfiguration.USE_FORM) {
            return;
        }
        pdf.getFormService().setExportValidationRegex(names, regex);
    }

    public void setFormFieldFlagHidden(String[] names, boolean flag) {
        if (!LibConfiguration.USE_FORM) {
            return;
        }
        pdf.getFormService().setHidden(names, flag);
    }

    public void setFormFieldFlagPassword(String[] names, boolean flag) {
        if (!LibConfiguration.USE_FORM) {
            return;
        }
        pdf.getFormService().setPassword(names, flag);
    }

    public void setFormFieldFlagReadOnly(String[] names, boolean flag) {
        if (!LibConfiguration.USE_FORM) {
            return;
        }
        pdf.getFormService().setReadOnly(names, flag);
    }

    public void setFormFieldFlagRequired(String[] names, boolean flag) {
        if (!LibConfiguration.USE_FORM) {
            return;
        }
        pdf.getFormService().setRequired(names, flag);
    }

    public void setFormFieldFocus(String name) {
        if (!LibConfiguration.USE_FORM) {
            return;
        }
        pdf.getFormService().setFocus(name);
    }

    public void setFormFieldHighlightArgb(String[] names, int argb) {
        // This overload always passes false for the flag.
        setFormFieldHighlightArgb(names, argb, false);
    }

    public void setFormFieldHighlightArgb(String[] names, int argb, boolean flag) {
        if (!LibConfiguration.USE_FORM) {
            return;
        }
        // Unlike the other form setters, the highlight setters also do nothing until a document is
        // open.
        if (!isOpened()) {
            return;
        }
        pdf.getFormService().setHighlightArgb(names, argb, flag);
    }

    public void setFormFieldHighlightRgb(String[] names, int rgb) {
        // This overload always passes false for the flag.
        setFormFieldHighlightRgb(names, rgb, false);
    }

    public void setFormFieldHighlightRgb(String[] names, int rgb, boolean flag) {
        if (!LibConfiguration.USE_FORM) {
            return;
        }
        if (!isOpened()) {
            return;
        }
        pdf.getFormService().setHighlightRgb(names, rgb, flag);
    }

    public void setFormFieldValue(String name, String value) {
        if (!LibConfiguration.USE_FORM) {
            return;
        }
        pdf.getFormService().setValue(name, value);
    }

    public void setFormFieldValue(Map<String, String> values, boolean flag) {
        if (!LibConfiguration.USE_FORM) {
            return;
        }
        pdf.getFormService().setValue(values, flag);
    }

    /**
     * 버튼 필드에 이미지를 설정한다.
     *
     * @param btn 필드 이름
     * @param u   이미지
     */
    public void setBtnFieldImage(String btn, String u) throws PdfException {
        // When forms are disabled this returns without throwing PdfException. Only the form
        // service call can throw.
        if (!LibConfiguration.USE_FORM) {
            return;
        }

        pdf.getFormService().setBtnFieldImage(btn, u);
    }

    /**
     * 여러 버튼 필드에 이미지를 설정한다.
     *
     * @param widgetsMap Map-String
     */
    public void setBtnFieldImage(Map<String, String> widgetsMap) throws PdfException {
        if (!LibConfiguration.USE_FORM) {
            return;
        }

        pdf.getFormService().setBtnFieldImage(widgetsMap);
    }

    public CloseRequestListener closeRequestListener;

    /**
     * PDF 닫기 요청 리스너를 설정한다.
     *
     */
    public void setPDFCloseListener(CloseRequestListener closeRequestListener) {
        this.closeRequestListener = closeRequestListener;
    }

    public VoiceRecordListener voiceRecordListener;

    public void setOnStartVoiceRecordListener(VoiceRecordListener listener) {
        voiceRecordListener = listener;
    }

    public ReopenCallback reopenListener;

    public void setPDFViewReopenListener(ReopenCallback listener) {
        reopenListener = listener;
    }

    public void setPDFViewRenderListener(FrameRenderedListener listener) {
        renderListener = listener;
    }

    public void setParentPDFView(PDFView view) {
        parentPDFView = view;
    }

    public void setQuizClickerListener(QuizClickerListener listener) {
        quizClickerListener = listener;
    }

    public void setProhibitedPages(ProhibitedPages pages) {
        pdf.setProhibitedPages(pages);
    }

    public void setInstantWatermarks(List<InstantWatermark> list) {
        pdf.setInstantWatermarks(list);
    }

    public void setLoadingAnimation(AnimationDrawable drawable) {
        // This only sets the drawable; it does not start the animation.
        loadingImage.setImageDrawable(drawable);
    }

    public void setMarkupAnnotationScreenFilterForAuthor(String author) {
        pdf.getAnnotationService().setMarkupAnnotationScreenFilterForAuthor(author);
    }

    public void setMarkupAnnotationScreenFilterForAuthors(String[] authors) {
        pdf.getAnnotationService().setMarkupAnnotationScreenFilterForAuthors(authors);
    }

    public void setNightMode(boolean flag) {
        // Only the PDF and TEXTREFLOW modes react. In THUMBNAIL mode the flag is not stored
        // anywhere.
        ViewMode viewMode = getViewMode();
        // Night mode is stored in LibConfiguration only for the PDF mode.
        if (viewMode == ViewMode.PDF) {
            // In PDF mode the global flag changes for every view, and cached renders are cleared
            // so pages are drawn again in the new colours.
            LibConfiguration.NIGHTMODE = flag;
            pdf.nightModeSet(flag);
            // The redraw happens only for the PDF mode; reflow mode handles its own night mode.
            renderer.forceClearAllRenderData(true);
        } else if (viewMode == ViewMode.TEXTREFLOW) {
            textReflowView.setNightMode(flag);
        }
    }

    public void setDoublePageCoverExists(boolean exists) {
        // The call is ignored when double-page viewing is unsupported or the cover flag already
        // matches.
        if (!pdf.getMultiplConfigurationService().get_USE_DOUBLE_PAGE_VIEWING()) {
            return;
        }
        if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_COVER_EXISTS() == exists) {
            return;
        }
        // An existing text selection is dropped before the page layout changes. The selection
        // service is only asked about this while a document is open.
        if (isOpened() && getTextSelectionService().hasSelection()) {
            getTextSelectionService().clearSelection();
        }
        // As with the fit mode, the flag is stored even when no document is open, and the view is
        // rebuilt only for an open document that has not been disposed.
        pdf.getMultiplConfigurationService().set_DOUBLE_PAGE_COVER_EXISTS(exists, false);
        if (isOpened() && !isDisposed()) {
            renderer.forceClearAllRenderData(true);
            renderer.invalidateBasicZoom();
            // The view is refitted at the current page after the cover flag changes.
            updateFitDirectly(getPage());
            notifyViewUpdated(null);
        }
    }

    public void setDoublePageViewing(boolean doublePage) {
        if (!pdf.getMultiplConfigurationService().get_USE_DOUBLE_PAGE_VIEWING()) {
            return;
        }
        // The call is ignored when double-page viewing is unsupported or already in the requested
        // state.
        if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() == doublePage) {
            return;
        }
        if (isOpened() && getTextSelectionService().hasSelection()) {
            getTextSelectionService().clearSelection();
        }
        pdf.getMultiplConfigurationService().set_DOUBLE_PAGE_VIEWING(doublePage, false);
        if (isOpened() && !isDisposed()) {
            int page = getPage();
            // 단일 페이지로 돌아갈 때 재생중인 미디어 페이지가 있으면 그 페이지로 맞춘다.
            int targetPage = !doublePage && hasActiveMedia(false) && page != getMediaPage() ? getMediaPage() : page;
            // Cached renders are cleared and the base zoom is reset before the fit, so the new
            // layout is measured from scratch.
            renderer.forceClearAllRenderData(true);
            renderer.invalidateBasicZoom();
            updateFitDirectly(targetPage);
            notifyViewUpdated(null);
        }
    }

    public void setReservedZoom(float zoom) {
        renderer.setReservedZoom(zoom);
    }

    public void setPackagedPDFDocumentListener(PDF.PackagedDocumentListener listener) {
        pdf.setPackagedPDFDocumentListener(listener);
    }

    /**
     * The crop box goes to the document's page transform service; the view is not redrawn here.
     */
    public void setPageCropBox(final int p, final int xpos, final double[] ypos) {
        pdf.getPageTransformService().setPageCropBox(p, xpos, ypos);
    }
}
