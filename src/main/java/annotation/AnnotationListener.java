/*
 * Callbacks through which annotation events reach a linked module. Most pass the affected
 * annotations as an AnnotationSelection, a tap also passes its MotionEvent, and a modification
 * passes an AnnotationChange that holds the target with its old bounds or paths.
 */
package annotation;

import android.view.MotionEvent;

/**
 * 주석 관련 이벤트를 연계된 모듈에 전달하기위한 리스너.
 */
public interface AnnotationListener {
	public void onAnnotationAdded(AnnotationSelection annotationSelection);
	public void onAnnotationAppearenceChanged(AnnotationSelection annotationSelection);
	public void onAnnotationFlattened(AnnotationSelection annotationSelection);
	public void onAnnotationImported(AnnotationSelection annotationSelection);
	/**
	 * @param annots 찾은 주석들
	 */
	public void onAnnotationLookuped(AnnotationSelection annots);
	public void onAnnotationRemoved(AnnotationSelection annotationSelection);
	public void onAnnotationTapped(AnnotationSelection annotationSelection, MotionEvent e);
	public void onAnnotationUpdated(AnnotationSelection annotationSelection);
	public void onAnnotationsAllInvalidated();
	public void onModifiedCallack(AnnotationChange ac);
	
	public void onPredrawnAnnotationBitmapInvalidated(AnnotationSelection annotationSelection);
	public void onSelectedAnnotationChanged(AnnotationSelection annotationSelection);
	/**
	 * This is the only callback that returns a value to the code that calls it.
	 */
	boolean onSelectedAnnotationChanging(AnnotationSelection annotationSelection);
}
