package annotation;

import udk.android.reader.pdf.PDF;

/**
 * The base of the annotations that play media (Screen, Sound): the document renders them and a tap
 * hands them to the viewer's media handling; they cannot be removed.
 */
public abstract class MediaAnnotation extends LockedAnnotation {

	public MediaAnnotation(PDF pdf, int pageNo, double[] areaPgPts) {
		super(pdf, pageNo, areaPgPts);
	}
}
