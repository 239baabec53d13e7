/*
 * Callback interface that receives a FormFieldEvent when a form field is tapped, has its value
 * updated, or loses focus.
 */
package app.pdf.interaction;

/**
 * FormFieldEvent Event에 대한 Listener
 */
public interface FormFieldListener {

	public void onFormFieldTapped(FormFieldEvent ffEvent);

	public void onFormFieldValueUpdated(FormFieldEvent ffEvent);

	public void onFormFieldBlured(FormFieldEvent ffEvent);
}
