/*
 * Receives the local file path and MIME type of an attachment to display.
 */
package app.attachment;

public interface PreviewListener {

    void onPreview(String fileName, String mimeType);
}
