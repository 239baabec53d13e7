/*
 * A LockedAnnotation whose type name and displayed name are both "RichMedia".
 */
package annotation;

import udk.android.reader.pdf.PDF;

public class RichMediaAnnotation extends LockedAnnotation {

	public static final String TYPE = "RichMedia";

	public RichMediaAnnotation(PDF pdf, int pageIndex, double[] bbox) {
		super(pdf, pageIndex, bbox);
	}

	@Override
	public String getDisplayedTypeName() {
		return getTypeName();
	}

	@Override
	public String getTypeName() {
		return TYPE;
	}
}
