package app.audio.share

import com.quavolio.ebook.fourth.db.data.Purchase

/**
 * The CFI of the last read position synced for this book, or null when the synced position is not a CFI
 * (syncType 1 marks a CFI start path, as PurchaseDao.renewLastReadInfo stores it) or is empty.
 */
fun Purchase.searchLastCfi(): String? {
    val info = syncInfo ?: return null
    if (info.syncLastPage_syncType != 1) return null
    return info.syncLastPage_startPath.ifEmpty { null }
}
