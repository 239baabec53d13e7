/*
 * Sound media annotation whose only specific behaviour is reporting the type name Sound, which is
 * also its displayed name.
 */
package annotation;

import udk.android.reader.pdf.PDF;

public class SoundAnnotation extends MediaAnnotation {
	public static final String TYPE = "Sound";
	
	public SoundAnnotation(PDF pdf, int index, double lineDashPattern[]) {
		super(pdf, index, lineDashPattern);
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
