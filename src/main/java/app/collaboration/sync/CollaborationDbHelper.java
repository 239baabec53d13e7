/*
 * Stores XFDF annotation snapshots in a local SQLite table keyed by document id and version, and
 * reads back either one given version or the newest one. Each public method opens the writable
 * database and closes the helper before it returns, so calls never share an open connection. XFDF
 * text is written as UTF-8 bytes into a BLOB and decoded the same way on read.
 */
package app.collaboration.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.UnsupportedEncodingException;

import app.util.UtilsKt;
import udk.android.reader.env.LibConfiguration;

public class CollaborationDbHelper extends SQLiteOpenHelper {
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key allows many versions per document but only one row for each
        // (DOC_SEQ, VERSION) pair.
        db.execSQL(new StringBuffer()
                .append(" CREATE TABLE COLLABORATION_DATA( ")
                .append(" DOC_SEQ TEXT, VERSION INTEGER, XFDF BLOB, ")
                .append(" PRIMARY KEY( DOC_SEQ, VERSION ) ")
                .append(" ) ").toString());
    }

    /**
     * Left empty because the helper is always built with schema version 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public CollaborationDbHelper(Context context) {
        // The database file name comes from LibConfiguration; no cursor factory is used.
        super(context, LibConfiguration.getCollaborationDB(context), null, 1);
    }

    public void putCollaborationData(CollaborationRecord collaborationRecord) throws UnsupportedEncodingException {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("DOC_SEQ", collaborationRecord.getDoc_seq());
        cv.put("VERSION", collaborationRecord.getVersion());
        cv.put("XFDF", collaborationRecord.getXfdf().getBytes("UTF-8"));

        // If a row with the same document id and version already exists, the primary key blocks
        // it: insert returns -1 and nothing is stored.
        db.insert("COLLABORATION_DATA", null, cv);
        close();
    }

    public CollaborationRecord pullCollaborationData(String docSeq) throws UnsupportedEncodingException {
        // Version 0 adds no version filter, so this returns the newest stored record.
        return pullCollaborationData(docSeq, 0);
    }

    public CollaborationRecord pullCollaborationData(String docSeq, int version) throws UnsupportedEncodingException {
        CollaborationRecord collaborationRecord = null;
        SQLiteDatabase db = getWritableDatabase();
        StringBuffer sb = UtilsKt.newStringBuffer(" SELECT DOC_SEQ, VERSION, XFDF FROM COLLABORATION_DATA ");
        sb.append(" WHERE DOC_SEQ = ? ");
        // Only a positive version narrows the query. With stored versions 1, 2 and 5, version 2
        // returns row 2, while version 0 returns row 5 through the descending order and LIMIT 1.
        if (version > 0) {
            sb.append(" AND VERSION = " + version + " ");
        }
        sb.append(" ORDER BY VERSION DESC ");
        sb.append(" LIMIT 1 ");
        // bound as text, a null id matches the literal "null" as before
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{String.valueOf(docSeq)});
        // No matching row leaves the result null.
        if (cursor.moveToNext()) {
            collaborationRecord = new CollaborationRecord();
            collaborationRecord.setDoc_seq(cursor.getString(0));
            collaborationRecord.setVersion(cursor.getInt(1));
            collaborationRecord.setXfdf(new String(cursor.getBlob(2), "UTF-8"));
        }
        cursor.close();
        close();
        return collaborationRecord;
    }

    public int getCollaborationDataLastVersion(String docSeq) {
        // Stays 0 when the document has no stored rows, so offline callers then treat the local
        // version as 0.
        int version = 0;
        SQLiteDatabase db = getWritableDatabase();
        StringBuffer sb = UtilsKt.newStringBuffer(" SELECT VERSION FROM COLLABORATION_DATA ");
        sb.append(" WHERE DOC_SEQ = ? ");
        sb.append(" ORDER BY VERSION DESC ");
        sb.append(" LIMIT 1 ");
        // bound as text, a null id matches the literal "null" as before
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{String.valueOf(docSeq)});
        if (cursor.moveToNext()) {
            version = cursor.getInt(0);
        }
        cursor.close();
        close();
        return version;
    }
}
