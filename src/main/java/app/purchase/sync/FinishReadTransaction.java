/*
 * Applies a server read-list response to local sync records inside one Realm transaction. Each
 * entry of the response's set list is paired by position with an ebook ID. Every Purchase for that
 * ID is looked up through the purchase DAO on the Realm captured at construction. Each purchase
 * that has a SyncInfo then gets its finish-read code, last-read date, count, sequence, dates and
 * status code S overwritten.
 */
package app.purchase.sync;

import com.quavolio.ebook.fourth.api.response.ResEbookReadList;
import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.data.SyncInfo;

import app.data.model.DataRepositories;
import app.shelf.purchase.ReadStatus;
import app.util2.RentExpiryChecker;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 완독처리
 */
final class FinishReadTransaction implements Realm.Transaction {
    private final ResEbookReadList resEbookReadList;
    /**
     * Read in step with the response's set list, so entry n uses ebookIds.get(n); the list needs
     * at least as many IDs as there are entries, otherwise get throws and the transaction fails.
     */
    private final List<String> ebookIds;
    private final Realm realm;

    FinishReadTransaction(Realm realm, ResEbookReadList resEbookReadList, List<String> ebookIds) {
        this.realm = realm;
        this.resEbookReadList = resEbookReadList;
        this.ebookIds = ebookIds;
    }

    @Override
    public void execute(Realm realm) {
        final Iterator<ResEbookReadList.ReadList> iterator = resEbookReadList.getSetList().iterator();
        int i = 0;
        while (iterator.hasNext()) {
            final ResEbookReadList.ReadList readList = iterator.next();
            final PurchaseDao purchaseDao = DataRepositories.INSTANCE.getPurchase();
            final String ebookId = ebookIds.get(i++);
            for (final Purchase purchase : purchaseDao.getPurchaseList(ebookId, this.realm)) {
                // Purchases that are null or have no SyncInfo are skipped and keep their stored
                // values.
                if (purchase == null) continue;
                SyncInfo syncInfo = purchase.getSyncInfo();
                if (syncInfo == null) continue;
                int finishRead = readList.getFinishRead();
                // Maps the server's finish-read value onto the local code: UN_READ clears the
                // last-read date and stores 2, READING stores 0 and READ_ALL stores 1. The latter
                // two stamp the current local time as yyyy-MM-dd HH:mm:ss. Any other value changes
                // neither field, but the fields below are still written.
                if (finishRead == ReadStatus.UN_READ.getValue()) {
                    purchase.setLastReadDate("");
                    ReadStatus readStatus = ReadStatus.UN_READ;
                    syncInfo.setSyncEbookList_finishRead(2);
                } else if (finishRead == ReadStatus.READING.getValue()) {
                    String dateFromat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
                    purchase.setLastReadDate(dateFromat);
                    ReadStatus readStatus = ReadStatus.READING;
                    syncInfo.setSyncEbookList_finishRead(0);
                } else if (finishRead == ReadStatus.READ_ALL.getValue()) {
                    String dateFromat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
                    purchase.setLastReadDate(dateFromat);
                    ReadStatus readStatus = ReadStatus.READ_ALL;
                    syncInfo.setSyncEbookList_finishRead(1);
                }
                syncInfo.setSyncEbookList_finishReadCount(readList.getFinishReadCount());
                syncInfo.setSyncEbookList_statusCd("S");
                syncInfo.setSyncEbookList_seq(readList.getSeq());
                syncInfo.setSyncEbookList_finishReadDate(readList.getFinishReadDate());
                syncInfo.setSyncStatusList_finishReadDate_lastUpdateDate(RentExpiryChecker.INSTANCE.now());
            }
        }
    }
}
