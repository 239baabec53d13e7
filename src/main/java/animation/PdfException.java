/*
 * Checked exception for PDF failures, built from a message or wrapping an underlying cause.
 */
package animation;

public class PdfException extends Exception {
    public static final long serialVersionUID = -6616345097858926242L;

    public PdfException(String msg) {
        super(msg);
    }

    public PdfException(Throwable throwable) {
        super(throwable);
    }
}
