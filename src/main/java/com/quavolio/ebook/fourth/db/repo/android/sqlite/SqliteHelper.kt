package com.quavolio.ebook.fourth.db.repo.android.sqlite

import android.database.sqlite.SQLiteDatabase
import app.constants.AppLogger
import app.data.model.AnnotationType
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.db.data.Annotation
import io.realm.Realm
import kotlin.concurrent.thread

/**
 * The SQLite database of the app's earlier versions. MainActivity opens it at launch; the library
 * screen migrates its annotations (BookAnnotation rows) into the data store (Realm) once
 * (KEY_LEGACY_MIG).
 */
object SqliteHelper {
    const val LEGACY_DB_NAME = "bookannotation.db"
    const val LEGACY_TABLE = "BookAnnotation"

    private var legacyDb: SQLiteDatabase? = null

    /** Opens the legacy database when an earlier version left one; a new install has none. */
    @JvmStatic
    fun initialize() {
        val file = BravoApp.instance.getDatabasePath(LEGACY_DB_NAME)
        if (legacyDb?.isOpen == true && legacyDb?.path == file.path) return
        legacyDb = if (file.exists()) SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READWRITE) else null
        AppLogger.i("legacy database: " + (if (legacyDb != null) file.path else "none"))
    }

    /** The legacy annotations, one BookAnnotation per row, columns named as its fields. */
    fun readBookAnnotations(db: SQLiteDatabase): List<BookAnnotation> {
        val result = ArrayList<BookAnnotation>()
        db.query(LEGACY_TABLE, null, null, null, null, null, null).use { cursor ->
            val fields = BookAnnotation::class.java.fields
            while (cursor.moveToNext()) {
                val row = BookAnnotation()
                for (field in fields) {
                    val index = cursor.getColumnIndex(field.name)
                    if (index >= 0 && !cursor.isNull(index)) field.set(row, cursor.getString(index))
                }
                result.add(row)
            }
        }
        return result
    }

    /**
     * The data store's form of a legacy row. The legacy table kept every value as text and no type:
     * a row with a memo is a memo, one with selected text a highlight, any other a bookmark.
     */
    fun toAnnotation(row: BookAnnotation): Annotation = Annotation().apply {
        annotationId = row.annotationId
        type = when {
            !row.memo.isNullOrEmpty() -> AnnotationType.MEMO.type
            !row.selectedText.isNullOrEmpty() -> AnnotationType.HIGHLIGHT.type
            else -> AnnotationType.BOOKMARK.type
        }
        ebookId = row.ebookId
        seq = row.seq.toIntOrNull() ?: 0
        syncType = row.syncType.toIntOrNull() ?: 0
        statusCd = row.statusCd
        chapterNo = row.chapterNo.toIntOrNull() ?: 0
        percent = row.pagePercent.toDoubleOrNull()?.toInt() ?: 0
        startPath = row.startPath
        endPath = row.endPath
        startOffset = row.startOffset.toIntOrNull() ?: 0
        endOffset = row.endOffset.toIntOrNull() ?: 0
        backColor = row.backColor
        selectedText = row.selectedText
        memo = row.memo.ifEmpty { null }
        regDt = row.regDt
        lastUpdateDate = row.lastUpdateDate
        pageNo = row.pageNo.toIntOrNull() ?: 0
        setPrimaryKey()
    }

    /**
     * Migrates the legacy book data off the calling thread and reports true on success (also when
     * there is nothing to migrate) or false when the legacy database cannot be read.
     */
    @JvmStatic
    fun migBookInfo(completion: (Boolean) -> Unit) {
        initialize()
        val db = legacyDb ?: return completion(true)
        thread(name = "legacy-migration") {
            val ok = try {
                val annotations = readBookAnnotations(db)
                AppLogger.i("legacy annotations: ${annotations.size}")
                Realm.getDefaultInstance().use { realm ->
                    realm.executeTransaction { r -> r.copyToRealmOrUpdate(annotations.map { toAnnotation(it) }) }
                }
                true
            } catch (e: Exception) {
                AppLogger.e("legacy migration failed: ${e.message}")
                false
            }
            completion(ok)
        }
    }
}
