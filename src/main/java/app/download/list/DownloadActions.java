package app.download.list;

import com.quavolio.ebook.fourth.db.data.Purchase;

import d.n.a.d_2;

import h.b.b0;

/**
 * Operations the download list relies on, each keyed by a purchase, its item or its pk.
 */
public interface DownloadActions {
    b0<Boolean> setDownloadSuccess(PurchaseDownloadItem downloadItem, String filePath);
    b0<String> getLicense(String pk, PurchaseDownloadItem item);
    boolean isRentExpire(Purchase purchase);
    void moveDownloadList(d_2 activity);
}
