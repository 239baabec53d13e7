/*
 * Movie annotation that keeps the locked behaviour: delegated drawing and no removal. It reports
 * "Movie" as both its type and its displayed name.
 */
package annotation;

import udk.android.reader.pdf.PDF;

public class MovieAnnotation extends LockedAnnotation {
	public static final String TYPE = "Movie"; 

	public MovieAnnotation(PDF pdf, int pageNo, double[] areaPgPts) {
		super(pdf, pageNo, areaPgPts);
	}

	@Override
	public String getDisplayedTypeName() {
		return this.getTypeName();
	}

	@Override
	public String getTypeName() {
		return TYPE;
	}
}
