// Stand-in for the e-book DRM vendor's native library (libyes24undrmclient), which no registry serves and whose
// native code can't run here: the work behind the native methods of com.lanbevia.UnDrmHelper and UnDrmAuthHelper.
// No DRM device is rebuilt: an unprotected book is read as it is (its files' own bytes, its own folder as the
// content root); a protected one can't be opened, and the licence steps (init and auth of a download) always
// refuse, with the vendor's "could not be opened" code.
package com.lanbevia;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

final class UnDrmLibrary {
    /** 0xC1120407: the protected content could not be opened (the app shows error_drm_c1120407). */
    static final long CANNOT_OPEN = 0xC1120407L;

    private UnDrmLibrary() {
    }

    /** Opens a book for reading: its folder (or file) is the content root as it is. */
    static long initBook(UnDrmHelper helper, String contentPath) {
        if (contentPath == null || !new File(contentPath).exists()) return CANNOT_OPEN;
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

    /** 0 when the file can be read as it is. */
    static long isReadable(String path) {
        return path != null && new File(path).canRead() ? 0 : CANNOT_OPEN;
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
