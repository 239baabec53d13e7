package com.quavolio.ebook.fourth.db.data

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey

/**
 * A book in the library: one row per bought, rented, book-club or imported book (series and set metas are rows
 * too, marked by isSeriesMeta / isSetMeta). Filled from the shop's purchase list and kept with the local state
 * (download, reading, favourite, lock) that the sync carries over.
 */
open class Purchase : RealmObject() {
    /** "ebookCode,productCode,saleType,sellerOrderCd,userNo", made by [setPrimaryKey]. */
    @PrimaryKey
    var pk: String = ""
    /** The shelves that hold this book. */
    @LinkingObjects("purchases")
    val shelves: RealmResults<Shelf>? = null
    var userNo: Int = 0
    var ebookId: String? = null
    var ebookCode: Int = 0
    var productCode: Int = 0
    /** 1 for a set product. */
    var productType: Int = 0
    /** 0 outside a series. */
    var seriesCode: Int = 0
    var serialNumber: Int = 0
    var saleType: Int = 0
    var sellerOrderCd: String? = null
    var orderSeq: Int = 0
    var orderDetailSeq: Int = 0
    var purchaseListSeq: Int = 0
    /** "D" once the book is deleted from the list. */
    var purchaseStatusCd: String? = null
    var orderDate: String? = null
    var selectDate: String? = null
    var rentStartDate: String? = null
    var rentEndDate: String? = null
    var rentPeriod: Int = 0
    var downloadedRentEndDate: String? = null
    var sortRentPriority: Int = 0
    var title: String? = null
    var authorName: String? = null
    var publishingName: String? = null
    var categoryNo: String? = null
    var contentsType: String? = null
    var contentsModDate: String? = ""  // a user file has no shop date; isModified reads it as set
    var confirmContentsModify: Boolean = false
    var drmType: Int = 0
    var fileSize: Int = 0
    var language: String? = null
    var tts: Int = 0
    var isCdnUpload: Int = 0
    var thumbnailUrl: String? = null
    var coverUrl: String? = null
    var savePath: String = ""
    var isDownload: Boolean = false
    var downloadDate: String = ""
    /** The app version that stored the download (DownloadManager's success step). */
    var downloadVersion: String? = null
    var lastReadDate: String? = null
    var editAnnotationDate: String? = null
    var isFavorite: Boolean = false
    var favoriteDate: String? = null
    var isLock: Boolean = false
    /** Shown two pages at a time in the viewer. */
    var doublePage: Boolean = false
    /** The comic viewer's reading direction: 0 left to right, 1 right to left, 2 a continuous scroll. */
    var readDirection: Int = 0
    var bookClubEndPopupFlag: Boolean = false
    var isSeriesMeta: Boolean = false
    var isSetMeta: Boolean = false
    var syncInfo: SyncInfo? = null
    /** The books of a set. */
    var ebookList: RealmList<Purchase>? = RealmList()
    /** The books of a series. */
    var seriesList: RealmList<Purchase>? = RealmList()

    fun setPrimaryKey() {
        pk = "$ebookCode,$productCode,$saleType,${sellerOrderCd ?: ""},$userNo"
    }
}
