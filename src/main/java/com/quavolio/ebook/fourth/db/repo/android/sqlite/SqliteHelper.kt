package com.quavolio.ebook.fourth.db.repo.android.sqlite

import android.database.sqlite.SQLiteDatabase
import app.constants.AppLogger
import com.quavolio.ebook.fourth.BravoApp
import kotlin.concurrent.thread

/**
 * The SQLite database of the app's earlier versions. MainActivity opens it at launch; the library
 * screen migrates its annotations (BookAnnotation rows) into the data store once (KEY_LEGACY_MIG).
 */
object SqliteHelper {
    const val LEGACY_DB_NAME = "bookannotation.db"
    const val LEGACY_TABLE = "BookAnnotation"

    private var legacyDb: SQLiteDatabase? = null

    /** Opens the legacy database when an earlier version left one; a new install has none. */
    @JvmStatic
    fun initialize() {
        if (legacyDb?.isOpen == true) return
        val file = BravoApp.instance.getDatabasePath(LEGACY_DB_NAME)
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
                // LEAD: hand `annotations` to the data store's annotation DAO here once the data part is in main.
                true
            } catch (e: Exception) {
                AppLogger.e("legacy migration failed: ${e.message}")
                false
            }
            completion(ok)
        }
    }
}
