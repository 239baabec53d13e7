/*
 * A per-instance copy of viewer settings, with each field seeded from the matching
 * LibConfiguration static when the object is constructed. Because the fields are primitives copied
 * at that moment, later changes to LibConfiguration do not reach an existing instance, and changes
 * made to an instance stay local to it. The one method combines the scroll-term fields with two
 * scroll ratios to give the page spacing used in continuous scroll.
 */
package app.config;

import udk.android.reader.env.LibConfiguration;

public class ViewerSettings {

    public boolean CONTINUOUS_SCROLL_SEAMLESS =
            LibConfiguration.CONTINUOUS_SCROLL_SEAMLESS;

    public int CONTINUOUS_SCROLL_TYPE =
            LibConfiguration.CONTINUOUS_SCROLL_TYPE;

    public float CONTINUOUS_SCROLL_PAGE_TERM =
            LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM;

    public boolean CONTINUOUS_SCROLL_PAGE_TERM_AUTO =
            LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM_AUTO;

    public float CONTINUOUS_SCROLL_SENSITIVITY =
            LibConfiguration.CONTINUOUS_SCROLL_SENSITIVITY;

    /** Column Fit View 상태에서 연속 스크롤 기능을 Disable 할 것인지 설정. */
    public boolean CONTINUOUS_SCROLL_DISABLE_WITH_COLUMNFITTING =
            LibConfiguration.CONTINUOUS_SCROLL_DISABLE_WITH_COLUMNFITTING;

    /**
     * Returns the fixed term unless seamless is off and auto is on; in that case, when the
     * vertical ratio exceeds the horizontal one, it adds half the difference. Example: term 10,
     * horizontal 0.5 and vertical 2.5 give (2.5 - 0.5) / 2 + 10 = 11.
     */
    public float CONTINUOUS_SCROLL_PAGE_TERM(final float horizontalScrollRatio, final float verticalScrollRatio) {

        // SEAMLESS 스크롤 이거나 Auto 스크롤 사용이 아니면 Fix 리턴.
        if (CONTINUOUS_SCROLL_SEAMLESS  ||  ! CONTINUOUS_SCROLL_PAGE_TERM_AUTO) {
            return CONTINUOUS_SCROLL_PAGE_TERM;
        }

        // Equal ratios also take this branch, so the result is never below the fixed term.
        if (horizontalScrollRatio >= verticalScrollRatio) {
            return CONTINUOUS_SCROLL_PAGE_TERM;
        }

        // 두 값 차이의 절반만큼 간격을 늘린다.
        return (verticalScrollRatio - horizontalScrollRatio) / 2f + CONTINUOUS_SCROLL_PAGE_TERM;
    }

    public boolean CONTINUOUS_SCROLL_SEAMLESS_BLOCK_PAGE_OVERSCROL_WITH_CASE_VERTICAL =
            LibConfiguration.CONTINUOUS_SCROLL_SEAMLESS_BLOCK_PAGE_OVERSCROL_WITH_CASE_VERTICAL;

    public boolean USE_BANNER_VIEW =
            LibConfiguration.USE_BANNER_VIEW;

    /** Enable/Disable Double page viewing */
    public boolean DOUBLE_PAGE_VIEWING =
            LibConfiguration.DOUBLE_PAGE_VIEWING;

    public boolean USE_DOUBLE_PAGE_VIEWING =
            LibConfiguration.USE_DOUBLE_PAGE_VIEWING;

    /** Double page viewing 인 경우, cover 가 존재한다고 간주하여 단면으로 노출할 것인지 설정. */
    public boolean DOUBLE_PAGE_COVER_EXISTS =
                LibConfiguration.DOUBLE_PAGE_COVER_EXISTS;

    public boolean PINCH_TO_ZOOM =
            LibConfiguration.PINCH_TO_ZOOM;

    public int ZOOM_MIN_DEFAULT_METHOD =
            LibConfiguration.ZOOM_MIN_DEFAULT_METHOD;

    /* 전제 페이지 back color setting */
    public int DEFAULT_BACKGROUND_COLOR_R =
            LibConfiguration.DEFAULT_BACKGROUND_COLOR_R;
    public int DEFAULT_BACKGROUND_COLOR_G =
            LibConfiguration.DEFAULT_BACKGROUND_COLOR_G;
    public int DEFAULT_BACKGROUND_COLOR_B =
            LibConfiguration.DEFAULT_BACKGROUND_COLOR_B;

    public int PRE_RENDER_STATE_PAGE_BACKGROUND_WHITE =
            LibConfiguration.PRE_RENDER_STATE_PAGE_BACKGROUND_WHITE;
}
