package annotation;

import animation.AnnotationCollection;

/**
 * Returns a collection holding only the matching annotations.
 */
public interface AnnotationFilter {
	/**
	 * 주석 목록 중 조건에 맞는 것만 필터링.
	 *
	 * @return 조건에 맞는 목록.
	 */
	AnnotationCollection filter(AnnotationCollection annotationCollection);
}
