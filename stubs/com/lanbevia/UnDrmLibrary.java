// Stand-in for the e-book DRM vendor's native client library, which no registry serves and whose
// native code can't run here: the work behind the native methods of com.lanbevia.UnDrmHelper and UnDrmAuthHelper.
// No DRM device is rebuilt: an unprotected book is read as it is (its files' own bytes, its own folder as the
// content root); a protected one (an EPUB, as a folder or a ZIP, with META-INF/encryption.xml or rights.xml; an
// encrypted PDF) can't be opened, and the licence steps (init and auth of a download) always refuse, with the
// vendor's "could not be opened" code.
package com.lanbevia;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

final class UnDrmLibrary {
    /** 0xC1120407: the protected content could not be opened (the app shows error_drm_c1120407). */
    static final long CANNOT_OPEN = 0xC1120407L;

    private UnDrmLibrary() {
    }

    /** Opens an unprotected book for reading: its folder (or file) is the content root as it is. */
    static long initBook(UnDrmHelper helper, String contentPath) {
        if (contentPath == null || !new File(contentPath).exists() || isProtected(new File(contentPath))) return CANNOT_OPEN;
        helper.RootContentPath = contentPath;
        return 0;
    }

    static long unInitBook(UnDrmHelper helper, String contentPath) {
        if (contentPath != null && contentPath.equals(helper.RootContentPath)) helper.RootContentPath = null;
        return 0;
    }

    /** A book file's bytes as they are; null when it can't be read. */
    static byte[] getFileContent(String path) {
        try {
            return path == null ? null : Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /** 0 when the file can be read as it is (it carries no DRM). */
    static long isReadable(String path) {
        return path != null && new File(path).canRead() && !isProtected(new File(path)) ? 0 : CANNOT_OPEN;
    }

    /** Whether a book carries DRM: an EPUB's rights or encryption file (in its folder or ZIP), a PDF's encryption. */
    private static boolean isProtected(File book) {
        String[] drmFiles = {"META-INF/encryption.xml", "META-INF/rights.xml"};
        if (book.isDirectory()) return new File(book, drmFiles[0]).exists() || new File(book, drmFiles[1]).exists();
        byte[] head = new byte[5];
        try (InputStream in = new FileInputStream(book)) {
            in.read(head);
        } catch (IOException e) {
            return false;
        }
        if ("%PDF-".equals(new String(head, StandardCharsets.ISO_8859_1))) {
            try (PDDocument pdf = Loader.loadPDF(book)) {
                return pdf.isEncrypted();
            } catch (IOException e) {
                return true; // it needs a password, or a security handler that PDFBox lacks
            }
        }
        try (ZipFile zip = new ZipFile(book)) {
            return zip.getEntry(drmFiles[0]) != null || zip.getEntry(drmFiles[1]) != null;
        } catch (IOException notZip) {
            return false;
        }
    }

    /** The device information as given: no device key exists here to encode it with. */
    static String encInfo(String info) {
        return info;
    }

    /** Any step that needs a DRM licence or the device's keys: refused. */
    static long refuse(UnDrmAuthHelper helper) {
        helper.ErrorMessage = "no DRM licence can be installed on this device";
        return CANNOT_OPEN;
    }
}
