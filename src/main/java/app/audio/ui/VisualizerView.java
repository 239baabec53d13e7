package app.audio.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quavolio.ebook.fourth.ui.viewer.audio.BDBAudioService;

/** Base view for drawing audio visualizations; subclasses do the drawing. */
public abstract class VisualizerView extends View {

	/** Holds the latest visualizer byte data. */
	public byte[] bytes;

	/** Color for the paint. Initial state is blue. */
	public Integer color = Color.BLUE;

	/** A paint object that is reused between drawings. */
	public Paint paint;

    public final byte[] getBytes() {
        return bytes;
    }
    public final void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public final Integer getColor() {
        return color;
    }

    /**
     * Also recolors the existing paint.
     */
    public final void setColor(int value) {
        this.color = value;

        Paint paint = this.paint;
        if (paint != null) {
            paint.setColor(value);
        }

    }

    /**
     * Stores the value only; the paint keeps its previous color.
     */
    public final void setColor(Integer value) {
        this.color = value;
    }

    public final Paint getPaint() {
        return this.paint;
    }

    public final void setPaint(Paint value) {
        this.paint = value;
    }

    /**
     * The attributes are ignored; one paint is created per view.
     */
    private final void init(AttributeSet attributeSet) {
        this.paint = new Paint();
    }

	/**
	 * release() passes null to the same setter.
	 */
	public final void setPlayer() {
		BDBAudioService.Companion.setMVisualizerListener(new VisualizerListener() {
			@Override
			public void onUpdate(byte[] data) {
				setBytes(data);
				// Redraws with the new bytes.
				VisualizerView.this.invalidate();
			}
		});
	}

	/** Implements custom initialisation. */
	public abstract void init();

	/** Clears the data and detaches the visualizer listener. */
	public final void release() {
		this.bytes = null;
		BDBAudioService.Companion.setMVisualizerListener(null);
		// Subclasses must cope with null bytes when drawing after this.
		this.invalidate();
	}

	public VisualizerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);
		// This calls the private init(AttributeSet), not the abstract init().
		init(attributeSet);
	}

	public VisualizerView(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public VisualizerView(Context context) {
		this(context, null);
	}
}
