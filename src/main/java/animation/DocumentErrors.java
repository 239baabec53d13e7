/*
 * Unchecked Error for document failures; NOT_OPENED builds one carrying the message "Not Opened".
 */
package animation;

public class DocumentErrors extends Error {
    public static final long serialVersionUID = 1L;

    public DocumentErrors(final String msg) {
        super(msg);
    }

    public static DocumentErrors NOT_OPENED() {
        return new DocumentErrors("Not Opened");
    }

}
