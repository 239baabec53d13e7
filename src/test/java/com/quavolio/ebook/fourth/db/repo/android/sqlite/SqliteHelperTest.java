/*
 * Checks the one-off move of legacy annotations from an SQLite file into the Realm store. A test
 * may first seed a legacy database at the path SqliteHelper reads. It then runs the callback-based
 * migration through a blocking future and reads back every stored Annotation as a detached copy.
 * The seeded rows show how legacy text rows are typed: a row with a memo becomes a memo
 * annotation, a row without one becomes a highlight, and page fields come back as numbers.
 */
package com.quavolio.ebook.fourth.db.repo.android.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.data.model.AnnotationType;

import com.quavolio.ebook.fourth.db.data.Annotation;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The legacy annotations that an earlier version left in SQLite move into the data store once. */
@RunWith(RobolectricTestRunner.class)
public class SqliteHelperTest {

    /**
     * The callback completes the future with its success flag and returns Unit, as a Kotlin
     * function type requires. If no callback arrives within ten seconds, get throws
     * TimeoutException and the test fails.
     */
    private boolean migrate() throws Exception {
        CompletableFuture<Boolean> done = new CompletableFuture<>();
        SqliteHelper.migBookInfo(ok -> {
            done.complete(ok);
            return kotlin.Unit.INSTANCE;
        });
        return done.get(10, TimeUnit.SECONDS);
    }

    /**
     * copyFromRealm detaches the results, so they stay readable after the try block closes the
     * Realm instance.
     */
    private List<Annotation> stored() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.copyFromRealm(realm.where(Annotation.class).findAll());
        }
    }

    @Test
    public void legacyAnnotationsMoveIntoTheDataStore() throws Exception {
        File file = RuntimeEnvironment.getApplication().getDatabasePath(SqliteHelper.LEGACY_DB_NAME);
        // The databases directory may not exist yet in a fresh test app, and openOrCreateDatabase
        // needs it in order to create the file.
        file.getParentFile().mkdirs();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            // Every column is TEXT, so the migration has to turn the page number and percent into
            // numbers itself.
            db.execSQL("CREATE TABLE BookAnnotation (annotationId TEXT, ebookId TEXT, selectedText TEXT, memo TEXT, pageNo TEXT, pagePercent TEXT)");
            ContentValues highlight = new ContentValues();
            highlight.put("annotationId", "a1");
            highlight.put("ebookId", "9001");
            highlight.put("selectedText", "a marked line");
            highlight.put("pageNo", "12");
            highlight.put("pagePercent", "37.5");
            db.insert("BookAnnotation", null, highlight);
            // This row sets no pageNo or pagePercent, so both are null in the legacy table and the
            // migration must cope with that.
            ContentValues memo = new ContentValues();
            memo.put("annotationId", "a2");
            memo.put("ebookId", "9001");
            memo.put("selectedText", "another line");
            memo.put("memo", "a note");
            db.insert("BookAnnotation", null, memo);
        }

        assertTrue(migrate());
        List<Annotation> annotations = stored();
        assertEquals(2, annotations.size());
        // The query gives no fixed order, so the rows are told apart by annotation id rather than
        // by position.
        Annotation first = annotations.get(0).getAnnotationId().equals("a1") ? annotations.get(0) : annotations.get(1);
        Annotation second = first == annotations.get(0) ? annotations.get(1) : annotations.get(0);
        assertEquals(AnnotationType.HIGHLIGHT.type, first.getType());
        assertEquals(12, first.getPageNo());
        // Percent stored as the text 37.5 comes back as 37, so the fraction is dropped.
        assertEquals(37, first.getPercent());
        // The legacy annotationId becomes the stored primary key.
        assertEquals("a1", first.getPk());
        assertEquals(AnnotationType.MEMO.type, second.getType());
        assertEquals("a note", second.getMemo());
    }

    @Test
    public void aNewInstallHasNothingToMigrate() throws Exception {
        // With no legacy file present, the migration still reports success and stores nothing.
        assertTrue(migrate());
        assertTrue(stored().isEmpty());
    }
}
