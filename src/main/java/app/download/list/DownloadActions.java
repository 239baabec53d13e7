/*
 * Declares what a download list delegates: marking a download done at a file path, fetching a
 * license, checking rental expiry and opening the list screen.
 */
package app.download.list;

import com.quavolio.ebook.fourth.db.data.Purchase;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

public interface DownloadActions {
    Observable<Boolean> setDownloadSuccess(PurchaseDownloadItem downloadItem, String filePath);
    Observable<String> getLicense(String pk, PurchaseDownloadItem item);
    boolean isRentExpire(Purchase purchase);
    void moveDownloadList(FragmentActivity activity);
}
