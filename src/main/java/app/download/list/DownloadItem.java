/*
 * Holds the mutable state of one download job keyed by a fixed pk: its status, progress
 * percentage, failure text, DRM license response and the Rx subscription running it. Subclasses
 * add the purchase or font being fetched, and the adapter reads status, progress and failure text
 * to draw each row.
 */
package app.download.list;

import androidx.annotation.NonNull;

import com.quavolio.ebook.fourth.api.response.ResLicenseDRM;

import io.reactivex.disposables.Disposable;

public class DownloadItem {
    /**
     * Starts as NONE, which the adapter draws with no progress group, fail group or open button.
     */
    private DownloadStatus downloadStatus = DownloadStatus.NONE;
    private int downloadProgress;
    private Disposable disposable;

    /**
     * Starts empty rather than null, so the adapter can put it straight into a TextView.
     */
    @NonNull
    private String failMessage = "";
    private ResLicenseDRM licenseDRM;

    /**
     * Fixed at construction; list rows match manager events to their job by comparing this key.
     */
    private final String pk;

    public DownloadItem(@NonNull String pk) {
        this.pk = pk;
    }

    public final Disposable getDisposable() {
        return disposable;
    }

    public final int getDownloadProgress() {
        return downloadProgress;
    }

    @NonNull
    public final DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    @NonNull
    public final String getFailMessage() {
        return failMessage;
    }

    public final ResLicenseDRM getLicenseDRM() {
        return licenseDRM;
    }

    @NonNull
    public final String getPk() {
        return pk;
    }

    public final void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    public final void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public final void setDownloadStatus(@NonNull DownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public final void setFailMessage(@NonNull String failMessage) {
        this.failMessage = failMessage;
    }

    public final void setLicenseDRM(ResLicenseDRM licenseDRM) {
        this.licenseDRM = licenseDRM;
    }
}
