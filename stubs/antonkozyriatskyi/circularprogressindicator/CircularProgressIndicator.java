// Stand-in for CircularProgressIndicator (antonkozyriatskyi), a ring progress view that no registry
// the build uses serves: draws the progress as an arc with its text from a ProgressTextAdapter.
package antonkozyriatskyi.circularprogressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressIndicator extends View {

    /** Turns the current progress into the text shown in the ring's centre. */
    public interface ProgressTextAdapter {
        String formatText(double currentProgress);
    }

    private double currentProgress;
    private double maxProgress = 100;
    private ProgressTextAdapter progressTextAdapter = new ProgressTextAdapter() {
        @Override
        public String formatText(double progress) {
            return String.valueOf((int) progress);
        }
    };
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public CircularProgressIndicator(Context context) {
        this(context, null);
    }

    /**
     * This stub passes attrs only to View and reads none of the indicator's own XML attributes, so
     * colours and sizes set in a layout are ignored, while the library applies them.
     */
    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 4 * context.getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(stroke);
        track.setColor(Color.LTGRAY);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(stroke);
        arc.setColor(0xFF2F6FDE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setColor(Color.DKGRAY);
        text.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public double getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(double currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    public double getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(double maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(double currentProgress, double maxProgress) {
        this.currentProgress = currentProgress;
        this.maxProgress = maxProgress;
        invalidate();
    }

    /** The colour of the arc that shows the progress. */
    public void setProgressColor(int color) {
        arc.setColor(color);
        invalidate();
    }

    public void setProgressTextAdapter(ProgressTextAdapter adapter) {
        this.progressTextAdapter = adapter;
        invalidate();
    }

    public String getProgressText() {
        return progressTextAdapter.formatText(currentProgress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = track.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, track);
        float sweep = maxProgress <= 0 ? 0 : (float) (360 * Math.max(0, Math.min(1, currentProgress / maxProgress)));
        canvas.drawArc(bounds, -90, sweep, false, arc);
        canvas.drawText(getProgressText(), getWidth() / 2f, getHeight() / 2f - (text.ascent() + text.descent()) / 2, text);
    }
}
