/*
 * Copies a server LastRead into a purchase's sync record inside a Realm transaction. When a
 * SyncInfo exists, it receives the sequence, sync type, status code, registration date and
 * last-update time.
 */
package app.purchase.sync;

import com.quavolio.ebook.fourth.api.response.LastRead;
import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.data.SyncInfo;

import io.realm.Realm;

/**
 * 마지막읽은페이지 업데이트
 */
final class LastReadTransaction implements Realm.Transaction {
    private final LastRead lastRead;
    private final Purchase purchase;

    LastReadTransaction(Purchase purchase, LastRead lastRead) {
        this.purchase = purchase;
        this.lastRead = lastRead;
    }

    @Override
    public void execute(Realm realm) {
        SyncInfo syncInfo = purchase.getSyncInfo();
        if (syncInfo != null) {
            syncInfo.setSyncLastPage_seq(lastRead.getSeq());
            syncInfo.setSyncLastPage_syncType(lastRead.getSyncType());
            syncInfo.setSyncLastPage_statusCd(lastRead.getStatusCd());
            syncInfo.setSyncLastPage_regDt(lastRead.getRegDt());
            syncInfo.setSyncStatusList_syncLastPage_lastUpdateDate(lastRead.getLastUpdateDate());
        }
        // Runs even when the purchase has no SyncInfo, so the last-read date always follows the
        // LastRead's last-update date.
        purchase.setLastReadDate(lastRead.getLastUpdateDate());
    }
}
