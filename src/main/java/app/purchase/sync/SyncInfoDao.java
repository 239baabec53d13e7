/*
 * Public entry point for reading and writing the SyncInfo records attached to purchases. Writers
 * wrap one of this package's Realm.Transaction classes and run it with executeTransaction. Some
 * run it on the default Realm, which try-with-resources opens and closes; others run it on a Realm
 * the caller passes in and keeps owning. Lookups by purchase key go through the purchase DAO from
 * DataRepositories, or straight to SyncInfo by its pk field.
 */
package app.purchase.sync;

import com.quavolio.ebook.fourth.api.response.Ebook;
import com.quavolio.ebook.fourth.api.response.LastRead;
import com.quavolio.ebook.fourth.api.response.ResBookSyncList;
import com.quavolio.ebook.fourth.api.response.ResEbookReadList;
import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.data.SyncInfo;

import app.data.model.DataRepositories;
import app.shelf.purchase.ReadStatus;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class SyncInfoDao {
    public final void updateSync(ResBookSyncList resBookSyncList, String purchasePk) {
        // The Realm is closed when the block ends, and the missing-key error thrown by
        // SyncListTransaction propagates out of this call.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new SyncListTransaction(realm, this, purchasePk, resBookSyncList));
        }
    }

    /**
     * 전체 데이터 삭제
     */
    public final void deleteAll() {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(DeleteAllSyncInfo.INSTANCE);
        }
    }

    /**
     * 마지막 읽은 위치
     */
    public final LastRead lastRead(Purchase purchase) {
        // A new LastRead is returned even without a SyncInfo, with its fields left at LastRead's
        // defaults; a null last-update date becomes an empty string.
        LastRead lastRead = new LastRead();
        SyncInfo syncInfo = purchase.getSyncInfo();

        // syncLastPage
        if (syncInfo != null) {
            lastRead.setSeq(syncInfo.getSyncLastPage_seq());
            lastRead.setSyncType(syncInfo.getSyncLastPage_syncType());
            lastRead.setStatusCd(syncInfo.getSyncLastPage_statusCd());
            lastRead.setChapterNo(syncInfo.getSyncLastPage_chapterNo());
            lastRead.setStartPath(syncInfo.getSyncLastPage_startPath());
            lastRead.setStartOffset(syncInfo.getSyncLastPage_startOffset());
            lastRead.setRegDt(syncInfo.getSyncLastPage_regDt());
            String syncStatusList_syncLastPage_lastUpdateDate = syncInfo.getSyncStatusList_syncLastPage_lastUpdateDate();
            lastRead.setLastUpdateDate(syncStatusList_syncLastPage_lastUpdateDate != null ? syncStatusList_syncLastPage_lastUpdateDate : "");
        }
        return lastRead;
    }

    /**
     * ebook 단건 정보 변경
     */
    public final boolean update(Purchase purchase, Ebook ebook, Realm realm) {
        realm.executeTransaction(new UpdateEbookTransaction(purchase, ebook));
        // Always reports true; only the key-based overload below can return false.
        return true;
    }

    /**
     * ebook 단건 정보 변경
     */
    public final boolean update(String purchasePk, Ebook ebook, Realm realm) {
        Purchase purchaseResult = DataRepositories.INSTANCE.getPurchase().select(purchasePk, realm);
        // Returns false when no purchase matches the key, and nothing is written then.
        return purchaseResult != null ? update(purchaseResult, ebook, realm) : false;
    }

    /**
     * 셀렉트 쿼리
     */
    public final SyncInfo select(String purchasePk, Realm realm) {
        // Matches the pk field against the purchase key and returns the first hit, or null when
        // none exists.
        return realm.where(SyncInfo.class).equalTo("pk", purchasePk).findFirst();
    }

    /**
     * 마지막 읽은 위치 변경
     */
    public final boolean updateLastReadDefault(String purchasePk, LastRead lastRead, Realm realm) {
        // Writes nothing and returns false when no purchase matches the key.
        Purchase purchase = DataRepositories.INSTANCE.getPurchase().select(purchasePk, realm);
        if (purchase != null) {
            realm.executeTransaction(new LastReadTransaction(purchase, lastRead));
            return true;
        } else {
            return false;
        }
    }

    /**
     * 완독, 리딩
     */
    public final void updateReadStatus(Purchase purchase, ReadStatus readStatus) {
        // Stamps the current local time as yyyy-MM-dd HH:mm:ss for use as the finish-read date.
        String dateFromat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        updateReadStatus(purchase, readStatus, dateFromat);
    }

    /**
     * 완독, 리딩
     */
    private void updateReadStatus(Purchase purchase, ReadStatus readStatus, String dateStr) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new ReadStatusTransaction(purchase, readStatus, dateStr));
        }
    }

    /**
     * 완독처리
     */
    public final void updateFinishRead(final List<String> ebookIds, final ResEbookReadList resEbookReadList) {
        try (Realm realm = Realm.getDefaultInstance()) {
            // The same Realm is also handed to the transaction, which uses it to look up
            // purchases.
            realm.executeTransaction(new FinishReadTransaction(realm, resEbookReadList, ebookIds));
        }
    }
}
