/*
 * Holds annotations for an event: a list, a previous one and a current one.
 */
package annotation;

import java.util.List;

public class AnnotationSelection {
	public List<Annotation2> currents;
	public Annotation2 prev;
	public Annotation2 current;
}
