/*
 * Supplies a book's file contents either through a DRM client or straight from disk, chosen by
 * drmType. The constructor sets up the client with the device id, book and cache paths and the app
 * context. initDrm has to run before rootContentPath is used, since it opens the book in the
 * client and sets that path; uninitDrm closes the book again with the same path and type.
 */
package app.audio.ui;

import com.lanbevia.UnDrmHelper;
import com.quavolio.ebook.fourth.BravoApp;

import app.epub.annotation.ContentSource;
import app.util2.DeviceInfo2;
import app.util2.StoragePaths;

import java.io.File;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class DrmContentSource extends ContentSource {
    /**
     * Set only by initDrm: to the client's root path after a successful DRM open, or to
     * contentPath itself for other content.
     */
    public String rootContentPath = "";

    public final UnDrmHelper client = new UnDrmHelper();

    public final String contentPath;

    // drmType 1 marks content that is read through the DRM client.
    public final int drmType;

    /**
     * Returns "" both for non-DRM content and when the client returns null, so a caller cannot
     * tell a missing file from an empty one.
     */
    public String getFileContent(String path) {
        Intrinsics.checkParameterIsNotNull(path, "path");
        if (this.drmType == 1) {
            byte[] content = this.client.getFileContent(path);
            if (content != null)
                return new String(content, Charsets.UTF_8);
        }
        return "";
    }

    /**
     * For DRM content this passes on whatever the client returns, null included; otherwise the
     * whole file is read from disk into memory.
     */
    public final byte[] getFileData(String path) {
        Intrinsics.checkParameterIsNotNull(path, "path");
        if (this.drmType == 1) {
            return this.client.getFileContent(path);
        }
        return FilesKt.readBytes(new File(path));
    }

    public String getRootContentPath() {
        return this.rootContentPath;
    }

    public boolean isDrm() {
        return this.drmType == 1;
    }

    /**
     * Returns the client's status, where 0 counts as success; non-DRM content always returns 0.
     * rootContentPath changes only on a 0 status, so a failed open keeps its previous value.
     */
    public final long initDrm() {
        long ret = 0;
        String contentPath = this.contentPath;
        if (this.drmType == 1) {
            // The book is opened as "AUDIO", the same type that uninitDrm passes when closing it.
            ret = this.client.initBook(contentPath, "AUDIO", false, false, false);
            if (ret == 0) {
                String rootContentPath = this.client.getRootContentPath();
                Intrinsics.checkExpressionValueIsNotNull(rootContentPath, "client.rootContentPath");
                this.rootContentPath = rootContentPath;
            }

        } else {
            this.rootContentPath = contentPath;
        }

        return ret;
    }

    public final void uninitDrm() {
        // Runs whatever the drmType, so it also reaches the client for content that was never
        // opened through it.
        this.client.unInitBook(this.contentPath, "AUDIO", false);
    }

    public DrmContentSource(String contentPath, int drmType) {
        super();
        Intrinsics.checkParameterIsNotNull(contentPath, "contentPath");

        this.contentPath = contentPath;
        this.drmType = drmType;
        // The client is set up here because initBook is reached only through initDrm, which runs
        // after construction.
        client.setDeviceID(DeviceInfo2.INSTANCE.getDeviceId());

        client.setBookBasePath(StoragePaths.INSTANCE.getBookBasePath());
        client.setDownloadBookPath(StoragePaths.INSTANCE.getCachePath());
        client.setContext(BravoApp.Companion.getInstance());


    }
}
