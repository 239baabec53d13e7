/*
 * Abstract source of file bytes by path, a DRM flag and a failure image.
 */
package app.audio.content;

public abstract class ContentSource {
    public abstract boolean isDrm();

    public abstract byte[] getFileContent(String filePath);

    public abstract byte[] getFailImage();
}
