package form.field;

public interface FormActionListener {

    /**
     * Each callback receives the action context. Unused members may be null.
     */
    void onActionFormReset(FormActionInfo formActionInfo);

    void onActionFormSubmit(FormActionInfo formActionInfo);

    /**
     * 필드의 값이 변동될 때 호출.
     * @param formActionInfo
     */
    void onFieldValueUpdated(FormActionInfo formActionInfo);

}
