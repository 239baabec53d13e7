/*
 * Overwrites the sync fields of one SyncInfo with the ebook entries of a sync-list response,
 * inside a Realm transaction. The record is found by purchase key on the captured Realm. When no
 * record matches, the error from ApiErrors is thrown, which ends the transaction with that error.
 */
package app.purchase.sync;

import com.quavolio.ebook.fourth.api.response.ResBookSyncList;
import com.quavolio.ebook.fourth.db.data.SyncInfo;

import app.network.request.ApiErrors;

import io.realm.Realm;

import java.util.ArrayList;

/**
 * 전체 정보 변경
 */
final class SyncListTransaction implements Realm.Transaction {
    private final String purchasePk;
    private final ResBookSyncList resBookSyncList;
    private final Realm realm;
    private final SyncInfoDao syncInfoDao;

    SyncListTransaction(Realm realm, SyncInfoDao syncInfoDao, String purchasePk, ResBookSyncList resBookSyncList) {
        this.realm = realm;
        this.syncInfoDao = syncInfoDao;
        this.purchasePk = purchasePk;
        this.resBookSyncList = resBookSyncList;
    }

    @Override
    public void execute(Realm realm) {
        try {
            SyncInfo selectResult = syncInfoDao.select(purchasePk, this.realm);
            if (selectResult == null) {
                throw ApiErrors.INSTANCE.getNoPurchsePkError();
            } else {
                ArrayList<ResBookSyncList.EbookInfo.EbookList> syncEbookList = resBookSyncList.getSyncEbookList();
                // Each entry overwrites the same fields of the single record, so with several
                // entries only the last entry's values remain; an empty list leaves the record
                // unchanged.
                for (ResBookSyncList.EbookInfo.EbookList ebookList : syncEbookList) {
                    selectResult.setSyncEbookList_favor(ebookList.getFavor());
                    selectResult.setSyncStatusList_lastReadPercent_lastUpdateDate(ebookList.getLastUpdateDate());
                    selectResult.setSyncEbookList_seq(ebookList.getSeq());
                    selectResult.setSyncEbookList_statusCd(ebookList.getStatusCd());
                    selectResult.setSyncEbookList_regDt(ebookList.getRegDt());
                    selectResult.setSyncEbookList_finishRead(ebookList.getFinishRead());
                    selectResult.setSyncEbookList_finishReadCount(ebookList.getFinishReadCount());
                    selectResult.setSyncEbookList_finishReadDate(ebookList.getFinishReadDate());
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable without wrapping, so callers of executeTransaction
            // see the same exception type.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable unchecked, since execute() declares no checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased at runtime, so the throwable passes through unchanged; the
        // RuntimeException return type only lets callers write throw.
        throw (T) throwable;
    }
}
