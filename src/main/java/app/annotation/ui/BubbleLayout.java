/*
 * Draws a chat-style speech bubble behind a vertical stack made of a contents view and,
 * optionally, a spacer followed by an additional view. The constructor uses my to choose the fill
 * colour and the side that gets the tail, and uses the two marker widths as side insets. The
 * background Drawable traces a rounded outline with a small triangular tail at mid-height and
 * paints it twice: first as a blurred shadow shifted down, then in the bubble colour.
 * setAddtionalView sets the padding so the children sit inside that outline, and it replaces every
 * child after the contents.
 */
package app.annotation.ui;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import udk.android.util.SystemUtil;

public class BubbleLayout extends LinearLayout
{
    public int padding;
    public Paint bubblePaint;
    public Paint shadowPaint;
    public int leftPadding;
    public int rightPadding;

    public BubbleLayout(Context context, View contents, View addtional, boolean my, int otherSMarker, int myMarker)
    {
        super(context);

        // Base unit for all bubble geometry: the outline sits one unit in from the edges and its
        // corners curve over one more unit. Children are therefore padded by two units plus the
        // marker width on each side.
        padding = SystemUtil.dipToPixel(context, 5);

        bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bubblePaint.setColor(my ? getMyColor() : getOtherColor());

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(0x88000000);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setMaskFilter(new BlurMaskFilter(padding / 4, BlurMaskFilter.Blur.NORMAL));

        // When my is true, the my marker width insets the left side and the other marker width
        // insets the right side; when my is false the two swap.
        leftPadding = (my ? myMarker : otherSMarker);
        rightPadding = (!my ? myMarker : otherSMarker);

        setOrientation(LinearLayout.VERTICAL);
        addView(contents, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        setBackgroundDrawable(new Drawable()
        {
            @Override
            public void draw(Canvas canvas)
            {
                int w = getWidth();
                // The outline height is the contents child's height plus four units (inset and
                // corner at both top and bottom), not the layout's own height.
                int h = contents.getHeight() + (padding * 4);
                int center = h / 2;

                Path path = new Path();
                path.moveTo(leftPadding + (padding * 2), padding);

                // Top Left
                path.quadTo(leftPadding + padding, padding, leftPadding + padding, padding * 2);

                // The tail for the other side is a left-pointing triangle whose tip is two units
                // left of the edge. For example, with padding 10, leftPadding 0 and center 60, its
                // points are (10,50), (-10,60) and (10,70).
                if (!my) {
                    path.lineTo(leftPadding + padding, center - (padding * 2 * 0.5f));
                    path.lineTo(leftPadding + padding - (padding * 2), center);
                    path.lineTo(leftPadding + padding, center + (padding * 2 * 0.5f));
                }

                // Bottom Left
                path.lineTo(leftPadding + padding, h - (padding * 2));
                path.quadTo(leftPadding + padding, h - padding, leftPadding + (padding * 2), h - padding);

                // Bottom Right
                path.lineTo(w - rightPadding - padding - (padding * 2), h - padding);
                path.quadTo(w - rightPadding - padding, h - padding, w - rightPadding - padding, h - (padding * 2));

                // Mirror of the left tail, pointing right. It is added on the way back up so that
                // the path stays one continuous clockwise outline.
                if (my) {
                    path.lineTo(w - rightPadding - padding, center + (padding * 2 * 0.5f));
                    path.lineTo(w - rightPadding - padding + (padding * 2), center);
                    path.lineTo(w - rightPadding - padding, center - (padding * 2 * 0.5f));
                }

                // Top Right
                path.lineTo(w - rightPadding - padding, (padding * 2));
                path.quadTo(w - rightPadding - padding, padding, w - rightPadding - padding - (padding * 2), padding);
                path.lineTo(leftPadding + (padding * 2), padding);

                canvas.save();
                // The shadow is offset by padding/2. Restoring the canvas before the fill keeps
                // the bubble unshifted and drawn over its own shadow.
                canvas.translate(0, padding * 2 / 4);
                canvas.drawPath(path, shadowPaint);
                canvas.restore();

                canvas.drawPath(path, bubblePaint);
            }

            @Override
            public void setAlpha(int alpha)
            {

            }

            @Override
            public void setColorFilter(ColorFilter cf)
            {

            }

            @Override
            public int getOpacity()
            {
                return PixelFormat.UNKNOWN;
            }
        });

        setAddtionalView(context, addtional);
    }

    public int getMyColor()
    {
        return 0xffd8f1d3;
    }

    public int getOtherColor()
    {
        return 0xfff8cc8d;
    }

    /**
     * Returns null when no additional view was added, because then only the contents child exists.
     */
    public View getAdditional()
    {
        return getChildAt(2);
    }

    public View getContents()
    {
        return getChildAt(0);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    public void setAddtionalView(Context context, View additional)
    {
        // Bottom padding is one unit when an additional view follows, otherwise two units.
        setPadding((leftPadding + (padding * 2)), (padding * 2), (rightPadding + (padding * 2)), (additional == null ? (padding * 2) : padding));

        // Keeps only the contents child at index 0, so a repeated call replaces any earlier spacer
        // and additional view.
        if (getChildCount() > 1) {
            while (getChildCount() > 1)
                removeViewAt(getChildCount() - 1);
        }

        if (additional != null) {
            // The spacer of two units goes at index 1, which is why getAdditional reads index 2.
            LinearLayout.LayoutParams spaceParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (padding * 2));
            addView(new View(context), spaceParam);
            addView(additional, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
