package app.download.list;

import androidx.annotation.NonNull;

import com.quavolio.ebook.fourth.db.data.Purchase;

import java.util.HashSet;
import java.util.Set;

/**
 * Download entry for a purchase. The list adapter renders only this kind.
 */
public final class PurchaseDownloadItem extends DownloadItem {
    /** Purchases whose download the store has recorded, by pk. */
    private static final Set<String> SAVED = new HashSet<>();

    private final Purchase purchase;
    private String filePath = "";

    public PurchaseDownloadItem(@NonNull String pk, @NonNull Purchase purchase) {
        super(pk);
        this.purchase = purchase;
    }

    @NonNull
    public Purchase getPurchase() {
        return purchase;
    }

    /** True once the job's download subscription has been disposed (cancelled or finished). */
    public boolean isDisposed() {
        return getDisposable() != null && getDisposable().isDisposed();
    }

    @NonNull
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(@NonNull String filePath) {
        this.filePath = filePath;
    }

    /**
     * Called with the installed book's path when the download chain ends. An empty path means the
     * DRM step failed, whose error is already on the item; a path completes the job.
     */
    public void postDownload(@NonNull String path) {
        filePath = path;
        if (!path.isEmpty()) {
            setDownloadProgress(100);
            setDownloadStatus(DownloadStatus.SUCCESS);
        }
    }

    /** Records (or forgets) that the store holds the downloaded file of the purchase pk. */
    public static void setSaved(@NonNull String pk, boolean saved) {
        synchronized (SAVED) {
            if (saved) {
                SAVED.add(pk);
            } else {
                SAVED.remove(pk);
            }
        }
    }
}
