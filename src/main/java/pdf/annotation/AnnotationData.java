/*
 * Mutable description of one PDF annotation: its kind, page, geometry, style and text metadata.
 * Setters for fields that start non-null reject null through Intrinsics, while the coords, rect,
 * start, end, gesture, color, interior_color and contentsText setters accept null. getBackColor
 * and getType compute their results from annotationType and never read the backColor and type
 * fields. toString serializes the object with Gson, which reads fields directly, so its JSON holds
 * the stored backColor and type rather than the getter results.
 */
package pdf.annotation;

import android.graphics.PointF;

import app.constants.AppConstants;

import com.google.gson.Gson;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class AnnotationData {

    /**
     * Each QuadPoints entry is one four-corner region on the page.
     */
    public List<QuadPoints> coords;
    public Rect2 rect;
    /**
     * Defaults to 0 until set.
     */
    public int page;
    public AnnotationType annotationType = AnnotationType.ink;
    public float width = 1;
    public float opacity = 1; // 默认为 1f
    public PointF start;
    public PointF end;
    /**
     * Stored and serialized, but getBackColor never reads it.
     */
    public String backColor = AppConstants.getKEY_COLOR_YELLOW();
    /**
     * A list of strokes, each stroke being a list of points.
     */
    public List<List<PointF>> gesture;
    public String creationdate = "";
    public String date = "";

    public String color;
    public String interior_color;
    public String name = "";
    public String subject = "";
    public String contentsText;
    public String title = "";

    /**
     * Both content sizes start at -1 until set.
     */
    public int contentWidth = -1;
    public int contentHeight = -1;
    /**
     * Only Gson output sees this field; getType computes its result from annotationType.
     */
    public int type = app.data.model.AnnotationType.NONE.getType();


    public final AnnotationType getAnnotationType() {
        return this.annotationType;
    }


    public final void setAnnotationType(AnnotationType annotationType) {
        Intrinsics.checkParameterIsNotNull(annotationType, "<set-?>");
        this.annotationType = annotationType;
    }


    public final float getWidth() {
        return this.width;
    }


    public final void setWidth(float width) {
        this.width = width;
    }


    public final float getOpacity() {
        return this.opacity;
    }


    public final void setOpacity(float opacity) {
        this.opacity = opacity;
    }


    public final PointF getStart() {
        return this.start;
    }


    public final void setStart(PointF start) {
        this.start = start;
    }


    public final PointF getEnd() {
        return this.end;
    }


    public final void setEnd(PointF end) {
        this.end = end;
    }


    // 文本、删除线、下划线注解固定用下划线颜色，其余用 color，未设置时为黄色
    public final String getBackColor() {
        // Examples: highlight with color "#FF0000" returns "#FF0000"; squiggly with a null color
        // returns the yellow key; underline returns the underline key whatever color holds.
        String resultColor = null;
        switch (this.annotationType) {
            case text:
            case strikeout:
            case underline:
                resultColor = AppConstants.getKEY_COLOR_UNDERLINE();
                break;
            default:
                if (this.color != null) {
                    resultColor = this.color;
                } else {
                    resultColor = AppConstants.getKEY_COLOR_YELLOW();
                }
        }

        return resultColor;
    }


    public final void setBackColor(String backColor) {
        Intrinsics.checkParameterIsNotNull(backColor, "<set-?>");
        this.backColor = backColor;
    }


    public final List<List<PointF>> getGesture() {
        return this.gesture;
    }


    public final void setGesture(List<List<PointF>> gesture) {
        this.gesture = gesture;
    }


    public final String getCreationdate() {
        return this.creationdate;
    }


    public final void setCreationdate(String creationdate) {
        Intrinsics.checkParameterIsNotNull(creationdate, "<set-?>");
        this.creationdate = creationdate;
    }


    public final String getDate() {
        return this.date;
    }


    public final void setDate(String date) {
        Intrinsics.checkParameterIsNotNull(date, "<set-?>");
        this.date = date;
    }


    public final String getColor() {
        return this.color;
    }


    public final void setColor(String color) {
        this.color = color;
    }


    public final String getInterior_color() {
        return this.interior_color;
    }


    public final void setInterior_color(String interior_color) {
        this.interior_color = interior_color;
    }


    public final String getName() {
        return this.name;
    }


    public final void setName(String name) {
        Intrinsics.checkParameterIsNotNull(name, "<set-?>");
        this.name = name;
    }


    public final String getSubject() {
        return this.subject;
    }


    public final void setSubject(String subject) {
        Intrinsics.checkParameterIsNotNull(subject, "<set-?>");
        this.subject = subject;
    }


    public final String getContentsText() {
        return this.contentsText;
    }


    public final void setContentsText(String contentsText) {
        this.contentsText = contentsText;
    }


    public final int getPage() {
        return this.page;
    }


    public final void setPage(int page) {
        this.page = page;
    }


    public final List<QuadPoints> getCoords() {
        return this.coords;
    }


    public final void setCoords(List<QuadPoints> coords) {
        this.coords = coords;
    }


    public final Rect2 getRect() {
        return this.rect;
    }


    public final void setRect(Rect2 rect) {
        this.rect = rect;
    }


    public final String getTitle() {
        return this.title;
    }


    public final void setTitle(String title) {
        Intrinsics.checkParameterIsNotNull(title, "<set-?>");
        this.title = title;
    }


    public final int getContentWidth() {
        return this.contentWidth;
    }


    public final void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }


    public final int getContentHeight() {
        return this.contentHeight;
    }


    public final void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }


    // 由注解类型推出类型值，不读取 type 字段
    public final int getType() {
        // Example: ink maps to UNIDOCS_PDF, and squiggly or circle fall through to NONE because no
        // case lists them.
        switch (this.annotationType) {
            case text:
                return app.data.model.AnnotationType.MEMO.getType();
            case ink:
                return app.data.model.AnnotationType.UNIDOCS_PDF.getType();
            case highlight:
            case strikeout:
            case underline:
                return app.data.model.AnnotationType.HIGHLIGHT.getType();
        }
        return app.data.model.AnnotationType.NONE.getType();
    }


    public final void setType(int type) {
        this.type = type;
    }


    @Override
    public String toString() {
        // Gson serializes every field, PointF values as their x and y.
        String json = new Gson().toJson(this);
        Intrinsics.checkExpressionValueIsNotNull(json, "Gson().toJson(this)");
        return json;
    }


    /**
     * Four corners of one quad, none of them null, given in the order left-top, right-top,
     * left-bottom, right-bottom.
     */
    public static final class QuadPoints {

        public final PointF leftTop;


        public final PointF rightTop;


        public final PointF leftBottom;


        public final PointF rightBottom;

        public QuadPoints(PointF leftTop, PointF rightTop, PointF leftBottom, PointF rightBottom) {
            Intrinsics.checkParameterIsNotNull(leftTop, "leftTop");
            Intrinsics.checkParameterIsNotNull(rightTop, "rightTop");
            Intrinsics.checkParameterIsNotNull(leftBottom, "leftBottom");
            Intrinsics.checkParameterIsNotNull(rightBottom, "rightBottom");
            this.leftTop = leftTop;
            this.rightTop = rightTop;
            this.leftBottom = leftBottom;
            this.rightBottom = rightBottom;
        }

        public final PointF getLeftTop() {
            return this.leftTop;
        }

        public final PointF getRightTop() {
            return this.rightTop;
        }

        public final PointF getLeftBottom() {
            return this.leftBottom;
        }

        public final PointF getRightBottom() {
            return this.rightBottom;
        }
    }


    public static final class Rect2 {
        public final float top;
        public final float left;
        public final float right;
        public final float bottom;

        /**
         * Arguments come as left, top, right, bottom, unlike the field order; nothing checks that
         * left is at most right or that top is at most bottom.
         */
        public Rect2(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public final float getTop() {
            return this.top;
        }

        public final float getLeft() {
            return this.left;
        }

        public final float getRight() {
            return this.right;
        }

        public final float getBottom() {
            return this.bottom;
        }
    }
}
