package udk.android.reader.pdf;

/**
 * Extra settings for one open of a document: the revision to open (its startxref position and the
 * document length up to it), and where a DRM-protected file is saved once decrypted.
 */
public class ExtraOpenOptions {
    /** startxref offset of the revision to open; 0 or less opens the latest revision. */
    public int openRevisionStartXRefPos;
    /** length in bytes of the document up to the end of that revision. */
    public int openRevisionDocLen;
    /** path where a DRM-protected file is saved after it is opened; null saves nothing. */
    public String encryptedDrmFileSavePath;
}
