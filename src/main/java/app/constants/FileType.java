/*
 * Lists file kinds; each constant holds its lowercase extension string, readable through the
 * public ext field or getExt.
 */
package app.constants;

public enum FileType {
    EPUB("epub"), PDF("pdf"), ZIP("zip"),
    CPUB("cpub"), TEXT("txt"),
    APUB("apub"),
    TTF("ttf"),OTF("otf");

    public final String ext;

    FileType(String ext) {
        this.ext = ext;
    }

    public final String getExt() {
        return this.ext;
    }
}
