/*
 * Abstract supplier of book file contents, root path and DRM flag.
 */
package app.epub.annotation;

public abstract class ContentSource
{
    public abstract String getFileContent(String uri);
    public abstract String getRootContentPath();
    public abstract boolean isDrm();
}
