/*
 * Records a locally chosen read status on a purchase's SyncInfo inside a Realm transaction. It
 * stores 0 for READING, 1 for READ_ALL or 2 for UN_READ, along with the given finish-read date and
 * the current time as the last update. Nothing changes when the purchase has no SyncInfo.
 */
package app.purchase.sync;

import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.data.SyncInfo;

import app.shelf.purchase.ReadStatus;
import app.util2.RentExpiryChecker;

import io.realm.Realm;

/**
 * 완독 또는 리딩 처리
 */
final class ReadStatusTransaction implements Realm.Transaction {
    private final ReadStatus readStatus;
    private final Purchase purchase;
    private final String finishReadDate;

    ReadStatusTransaction(Purchase purchase, ReadStatus readStatus, String dateStr) {
        this.purchase = purchase;
        this.readStatus = readStatus;
        finishReadDate = dateStr;
    }

    @Override
    public void execute(Realm realm) {
        SyncInfo syncInfo = purchase.getSyncInfo();
        if (syncInfo != null) {
            switch (readStatus) {
                case READING:
                    syncInfo.setSyncEbookList_finishRead(0);
                    break;
                case READ_ALL:
                    syncInfo.setSyncEbookList_finishRead(1);
                    break;
                case UN_READ:
                    syncInfo.setSyncEbookList_finishRead(2);
                    purchase.setLastReadDate("");
                    break;
            }
            // A zero sequence number sets status code C and any other sets U; for example, seq 0
            // gives C and seq 17 gives U.
            boolean noSeq = syncInfo.getSyncEbookList_seq() == 0;
            syncInfo.setSyncEbookList_statusCd(noSeq ? "C" : "U");
            syncInfo.setSyncEbookList_finishReadDate(finishReadDate);
            syncInfo.setSyncStatusList_finishReadDate_lastUpdateDate(RentExpiryChecker.INSTANCE.now());
        }
    }
}
