package app.download.list;

import androidx.annotation.NonNull;

import com.quavolio.ebook.fourth.db.data.Purchase;

/**
 * Download entry for a purchase. The list adapter renders only this kind.
 */
public final class PurchaseDownloadItem extends DownloadItem {
    private final Purchase purchase;

    public PurchaseDownloadItem(@NonNull String pk, @NonNull Purchase purchase) {
        super(pk);
        this.purchase = purchase;
    }

    @NonNull
    public Purchase getPurchase() {
        return purchase;
    }
}
