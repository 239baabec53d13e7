/*
 * Render snapshot: page, zoom, render mode (normal 1 or zooming 2), and flags for page or zoom
 * changes.
 */
package app.pdf.interaction;

import android.graphics.RectF;

public class RenderState2 {

    public static final int RENDERMODE_NORMAL = 1;
    public static final int RENDERMODE_ZOOMING = 2;

    public int page;
    public float zoom;
    public int rendermode;
    public RectF tempBounds;


    public float zooming;

    public boolean pageChanged; // 화면 전환 발생
    public boolean zoomChanged; // zoom 비율 변경 발생

    public int prevRenderedPage;




}
