/*
 * Mutable holder passed to FormFieldListener callbacks. It carries the field's type and title, the
 * annotation's index within the field, and the triggering touch.
 */
package app.pdf.interaction;

import android.view.MotionEvent;

/**
 * FormField Event Propagation에서 사용한다.
 */
public class FormFieldEvent {

	public String formFieldType;

	public String formFieldTitle;

	public int annotationIndexInFormField;

	public MotionEvent motionEvent;
}
