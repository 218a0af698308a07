/*
 * Keeps one encrypted database under a fixed file name by copying it from assets, and merges level
 * progress into it from the database that was there before. init decides which case applies and
 * records it in the static flags. If a legacy unencrypted file exists, it merges from that file.
 * If an encrypted file exists and SharedPrefers.isThisVerFstRun is set, it copies the asset to a
 * backup name, merges from the current file, then deletes the current file and renames the backup
 * into its place. With neither file present, it only copies the asset. getCurId here returns the
 * next id, and upCurLevel uses a strict "less than" to match.
 */
package com.telsaria.idiomccsec.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.telsaria.idiomccsec.util.SharedPrefers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

public class EncryptedDbUtil {
    private static final String ENCRYPED_DATABASE_NAME = "idiom_encrypted.db";
    private static final String ENCRYPED_DATABASE_NAME_BAK = "idiom_encrypted1.db";
    private static final String UNENCRYPTED_DATABASE_NAME = "idiom.db";
    private static final String DATABASE_PATH = "/data/data/com.telsaria.com.telsaria.idiomccsec/databases/";
    private static final String PWD = "YOUR_DATABASE_PASSWORD";
    private static boolean isInit = false;
    private static boolean isFstIns = true;
    private static boolean isUnecryptedDBExists = false;

    public static synchronized void init(Context context) {
        // The native libraries are loaded before the isInit check, so they load on every call.
        SQLiteDatabase.loadLibs(context);
        // isInit is static, so once set, later calls in the same process skip all work.
        if (isInit)
            return;

        String dbFilePath = DATABASE_PATH + ENCRYPED_DATABASE_NAME;
        File file = new File(dbFilePath);
        if (file.exists()) {
            /** 存在加密格式数据库，已安装过新数据库 */
            if (!SharedPrefers.isThisVerFstRun) {
                isInit = true; // 非首次安装且无版本更新
                Log.w("aaaaaaaaa", "");
                return;
            }
            // The fresh copy goes to the backup name so that the existing encrypted file stays
            // readable for the merge.
            isFstIns = false;
            dbFilePath = DATABASE_PATH + ENCRYPED_DATABASE_NAME_BAK;
        } else {
            /** 存在未加密格式数据库，已安装过旧数据库 */
            file = new File(DATABASE_PATH + UNENCRYPTED_DATABASE_NAME);
            // A legacy idiom.db marks an upgrade from the unencrypted format; the fresh copy then
            // takes the main name and the merge reads from idiom.db.
            if (file.exists()) {
                isFstIns = false;
                isUnecryptedDBExists = true;
            }
        }

        File dirFile = new File(DATABASE_PATH);
        if (!dirFile.exists())
            dirFile.mkdirs();
        InputStream fin = null;
        OutputStream fos = null;
        try {
            // 以流的形式读入第一步准备好的数据库
            fin = context.getAssets().open(ENCRYPED_DATABASE_NAME);
            fos = new FileOutputStream(dbFilePath);
            byte[] buffer = new byte[2048];
            int count = 0;
            // The loop stops when read returns -1 at end of stream, and writes only the bytes
            // actually read.
            while ((count = fin.read(buffer)) > 0)
                fos.write(buffer, 0, count);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {// 关闭流
            try {
                // Flush and close run in finally, so the output is flushed even after a copy
                // error.
                fos.flush();
                fos.close();
            } catch (IOException e) {
            }
            try {
                fin.close();
            } catch (IOException e) {
            }
        }


        /* 非首次安装，对数据库进行合并 */
        if (!isFstIns) {
            SQLiteDatabase newDb;
            SQLiteDatabase oldDb;
            // The new file is the main name when merging from idiom.db, and the backup name when
            // merging from the earlier encrypted file.
            if (isUnecryptedDBExists) {
                newDb = SQLiteDatabase.openDatabase(DATABASE_PATH + ENCRYPED_DATABASE_NAME,
                        PWD, null,
                        SQLiteDatabase.OPEN_READWRITE);
                oldDb = SQLiteDatabase.openDatabase(DATABASE_PATH + UNENCRYPTED_DATABASE_NAME,
                        "", null,
                        SQLiteDatabase.OPEN_READWRITE);
            } else {
                newDb = SQLiteDatabase.openDatabase(DATABASE_PATH + ENCRYPED_DATABASE_NAME_BAK,
                        PWD, null,
                        SQLiteDatabase.OPEN_READWRITE);
                oldDb = SQLiteDatabase.openDatabase(DATABASE_PATH + ENCRYPED_DATABASE_NAME,
                        PWD, null,
                        SQLiteDatabase.OPEN_READWRITE);
            }
            // getCurId closes oldDb and upCurLevel closes newDb, so neither is closed again here.
            upCurLevel(getCurId(oldDb), newDb);
            if (isUnecryptedDBExists) {
                deleteFile(DATABASE_PATH + UNENCRYPTED_DATABASE_NAME);
            } else {
                // The old file is deleted first because renameFile does nothing when the target
                // name already exists.
                deleteFile(DATABASE_PATH + ENCRYPED_DATABASE_NAME);
                renameFile(DATABASE_PATH, ENCRYPED_DATABASE_NAME_BAK, ENCRYPED_DATABASE_NAME);
            }
        }
        isInit = true;
    }

    public static int getCurId(SQLiteDatabase db) {
        Map<String, String> map = null;
        Cursor cursor = null;
        try {
            // With no passed rows, max gives null, ifnull turns it into 0, and the result is 1.
            // With passed ids 1 to 5 it gives 6.
            cursor = db.rawQuery(
                    "select ifnull(max(ifnull(id,0)),0)+1 from " + SharedPrefers.sqlTableName +
                            " where ispass=1", null);
        } catch (Exception e) {
            // If the query on the configured table name throws, it is retried against the fixed
            // table name idiom_data.
            cursor = db.rawQuery("select ifnull(max(ifnull(id,0)),0)+1 from idiom_data"
                    + " where ispass=1", null);
        }
        // An aggregate query without GROUP BY returns exactly one row, so the map is always set
        // here.
        while (cursor.moveToNext()) {
            map = new HashMap<>();
            map.put("cur_id", cursor.getString(0));
        }
        cursor.close();
        db.close();
        return Integer.parseInt(map.get("cur_id"));
    }

    private static void upCurLevel(int curId, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("ispass", "1");
        // The strict "less than" pairs with getCurId's +1. For curId 6, rows 1 to 5 are marked
        // passed, and for curId 1 no row with a positive id is.
        db.update(SharedPrefers.sqlTableName, values, "id<?", new String[]{"" + curId});
        db.close();
    }

    /**
     * Returns true once delete is called on a regular file, whatever delete itself reports.
     */
    public static boolean deleteFile(String file_url) {
        boolean target_file_delete = false;
        File target_file = new File(file_url);
        if (target_file.isFile() && target_file.exists()) {
            target_file.delete();
            target_file_delete = true;
        }
        return target_file_delete;
    }

    // 文件重命名
    public static void renameFile(String path, String oldname, String newname) {
        // No rename happens when the names are equal, when the source is missing, or when the
        // target already exists.
        if (!oldname.equals(newname)) {//新的文件名和以前文件名不同时,才有必要进行重命名
            File oldfile = new File(path + oldname);
            File newfile = new File(path + newname);
            if (!oldfile.exists()) {
                return;//重命名文件不存在
            }
            if (newfile.exists())//若在该目录下已经有一个文件和新文件名相同，则不允许重命名
                Log.v("mytag:", newname + "已经存在！");
            else {
                oldfile.renameTo(newfile);
            }
        } else {
            Log.v("mytag:", "新文件名和旧文件名相同...");
        }
    }

    public static SQLiteDatabase getSQLiteDatabase(Context context) {
        // Opens the fixed main file without checking isInit, and loads the libraries itself so it
        // can be called on its own.
        SQLiteDatabase.loadLibs(context);

        String databasePath = DATABASE_PATH + ENCRYPED_DATABASE_NAME;

        return SQLiteDatabase.openDatabase(databasePath,
                PWD, null,
                SQLiteDatabase.OPEN_READWRITE);
    }

}
