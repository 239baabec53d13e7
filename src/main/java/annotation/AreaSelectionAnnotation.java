package annotation;

import udk.android.reader.pdf.PDF;

public abstract class AreaSelectionAnnotation extends GeometryAnnotation {
	public AreaSelectionAnnotation(PDF pdf, int pageIndex, double[] bbox) {
		super(pdf, pageIndex, bbox);
	}

	@Override
	public String getDisplayedTypeName() {
		return getTypeName();
	}

	@Override
	public String getTypeName() {
		return "AreaSelection";
	}

	/** Drawing a new selection: where the drag starts, moves and ends, in pixels at the zoom. */
	public abstract void newDrawStart(float x, float y, float zoom);

	public abstract void newDrawUpdate(float x, float y, float zoom);

	public abstract void newDrawEnd(float x, float y, float zoom);
}
