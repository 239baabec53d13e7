/*
 * Pairs a text value with a RectF bounds; both fields are public and also reachable through
 * getters and setters, and the constructor sets both as given.
 */
package annotation;

import android.graphics.RectF;

public class AnnotationInfo {

	public String info;

	public RectF getBounds() {
		return bounds;
	}

	public void setBounds(RectF bounds) {
		this.bounds = bounds;
	}

	public RectF bounds;

	public AnnotationInfo(
			String info,
			RectF bounds
	) {
		this.info = info;
		this.bounds = bounds;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
