/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase. SQLCipher's native library is built
 * for Android devices only and cannot load under Robolectric, so every call is handed on to Android's
 * own SQLiteDatabase. It has no cipher: the password is not used, and the databases are plain SQLite.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.File;

public class SQLiteDatabase {
    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;

    /** Makes the cursors of a query; none is given here, so Android makes its own. */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** SQLCipher loads its native library here; Android's SQLite needs none. */
    public static void loadLibs(Context context) {
    }

    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags) {
        // SQLCipher keeps SQLite's rollback journal, which is deleted after each transaction, so no
        // file is left beside the database.
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(new File(path),
                new android.database.sqlite.SQLiteDatabase.OpenParams.Builder()
                        .setOpenFlags(flags).setJournalMode("DELETE").build()));
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public void close() {
        db.close();
    }
}
