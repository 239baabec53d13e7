/*
 * Copies one server Ebook into a purchase's SyncInfo: its sequence, favorite flag, finish-read
 * data and their last-update times. It also sets status code S, then saves the purchase with
 * insertOrUpdate. A purchase without a SyncInfo is left untouched and is not saved.
 */
package app.purchase.sync;

import com.quavolio.ebook.fourth.api.response.Ebook;
import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.data.SyncInfo;

import io.realm.Realm;

/**
 * ebook 정보 변경
 */
final class UpdateEbookTransaction implements Realm.Transaction {
    private final Purchase purchase;
    private final Ebook ebook;

    public UpdateEbookTransaction(Purchase purchase, Ebook ebook) {
        this.purchase = purchase;
        this.ebook = ebook;
    }

    @Override
    public void execute(Realm realm) {
        SyncInfo syncInfo = purchase.getSyncInfo();
        if (syncInfo == null) {
            return;
        }
        syncInfo.setSyncEbookList_seq(ebook.getSeq());
        syncInfo.setSyncEbookList_statusCd("S");
        syncInfo.setSyncEbookList_favor(ebook.getFavor());
        syncInfo.setSyncEbookList_finishRead(ebook.getFinishRead());
        syncInfo.setSyncEbookList_finishReadCount(ebook.getFinishReadCount());
        syncInfo.setSyncEbookList_finishReadDate(ebook.getFinishReadDate());
        syncInfo.setSyncStatusList_lastReadPercent_lastUpdateDate(ebook.getLastReadPercent_lastUpdateDate());
        syncInfo.setSyncStatusList_favor_lastUpdateDate(ebook.getFavor_lastUpdateDate());
        syncInfo.setSyncStatusList_finishReadDate_lastUpdateDate(ebook.getFinishReadDate_lastUpdateDate());
        // Stores the purchase in this Realm, adding it when absent and updating it when present,
        // so the changed SyncInfo is persisted along with it.
        realm.insertOrUpdate(purchase);
    }
}
