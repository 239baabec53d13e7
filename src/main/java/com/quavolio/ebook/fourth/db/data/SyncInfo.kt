package com.quavolio.ebook.fourth.db.data

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** A book's reading state as synced with the server (list state, last page, change dates); pk is the Purchase's. */
open class SyncInfo : RealmObject() {
    var syncEbookList_seq: Int = 0
    var syncEbookList_favor: Int = 0
    var syncEbookList_lastReadPercent: Double = 0.0
    /** 0 reading, 1 read to the end. */
    var syncEbookList_finishRead: Int = 0
    var syncEbookList_finishReadCount: Int = 0
    var syncEbookList_finishReadDate: String? = null
    var syncEbookList_statusCd: String? = null
    var syncEbookList_regDt: String? = null
    var syncLastPage_seq: Int = 0
    var syncLastPage_syncType: Int = 0
    var syncLastPage_chapterNo: Int = 0
    var syncLastPage_startPath: String = ""
    var syncLastPage_startOffset: Int = 0
    var syncLastPage_statusCd: String = ""
    var syncLastPage_regDt: String = ""
    var syncStatusList_syncLastPage_lastUpdateDate: String? = null
    var syncStatusList_lastReadPercent_lastUpdateDate: String? = null
    var syncStatusList_favor_lastUpdateDate: String? = null
    var syncStatusList_finishReadDate_lastUpdateDate: String? = null
    @PrimaryKey
    var pk: String = ""
}
