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
}
