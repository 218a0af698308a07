/*
 * Copies a bundled encrypted SQLCipher database from the app assets into the app's database
 * folder, under a file name built from the package version code, and carries level progress over
 * from an earlier idiom database file. init works in four steps. It builds the versioned name and
 * the folder path, which are shared as static fields, and copies the asset only when that file is
 * absent. It then looks for another file whose name contains "idiom", reads its highest passed id
 * with getCurId, and marks every row up to that id as passed in the new copy with upCurLevel.
 * Last, it deletes the earlier file. getSQLiteDatabase opens the versioned file by the same naming
 * rule.
 */
package com.telsaria.idiomccsec.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telsaria.idiomccsec.util.CommonUtil;
import com.telsaria.idiomccsec.util.SharedPrefers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

public class DBUtil {

    private static final String UNENC_DATABASE_NAME = "idiom.db";
    private static final String ASSETS_DB_NAME = "idiom_encrypted.db";
    private static String DATABASE_PATH = "/data/data/com.telsaria.idiomccsec/databases/";
    private static String CUR_DB_NAME = "", PRE_DB_NAME = "";
    private static final String PWD = "YOUR_DATABASE_PASSWORD";
    private static SQLiteDatabase dbInstance;

    public static synchronized void init(Context context) {
        // 初始化
        CUR_DB_NAME = "idiom_" + CommonUtil.getPackageVersionCode(context) + ".db";
        // The folder comes from the platform database path for this name, and ends with a
        // separator so that later string joins give full file paths.
        DATABASE_PATH = context.getDatabasePath(CUR_DB_NAME).getParent() + File.separator;
        File file = new File(DATABASE_PATH + CUR_DB_NAME);
        // An existing versioned file means the copy and merge for this version code have already
        // run, so later starts of the same version do nothing.
        if (file.exists()) {
            return;
        }

        File dirFile = new File(DATABASE_PATH);
        if (!dirFile.exists()) {// 判断数据库的文件夹是否存在
            dirFile.mkdirs();// 创建数据库的文件夹
        }
        InputStream stream = null;
        FileOutputStream outputStream = null;
        try {
            stream = context
                    .getAssets().open(ASSETS_DB_NAME);// 以流的形式读入第一步准备好的数据库
            outputStream = new FileOutputStream(DATABASE_PATH
                    + CUR_DB_NAME);

            byte[] buffer = new byte[2048];
            int count = 0;
            // read returns -1 at end of stream, so the loop stops there and writes only the count
            // bytes filled in each pass.
            while ((count = stream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, count);// 向数据库输入输出流
            }
            outputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
            // A partial copy is removed, so the next start copies the database again.
            deleteFile(DATABASE_PATH + CUR_DB_NAME);

        } finally {// 关闭流
            // Each stream is closed in its own try, so a failure closing the output still lets the
            // input close.
            try {
                outputStream.close();
            } catch (IOException e) {
            }
            try {
                stream.close();
            } catch (IOException e) {
            }
        }



        // 判断是否是首次安装
        for(File f: dirFile.listFiles()) {
            // The first file that is neither the new copy nor without "idiom" in its name is taken
            // as the earlier database, in whatever order listFiles returns.
            if(!f.isFile()) continue;
            if(f.getName().equalsIgnoreCase(CUR_DB_NAME) || !f.getName().contains("idiom")) continue;
            PRE_DB_NAME = f.getName();
            break;
        }

        // An empty name means no earlier file was found, so there is no progress to carry over.
        if("".equals(PRE_DB_NAME)) {
            return; // 首次安装，无需合并
        }

        // 注意：由于未加密的数据库字符串是""，而加密的数据库字符串是“PWD”。所以进行区分
        String pre_pwd = PWD;
        // Only the legacy file named idiom.db is opened with an empty password; any other earlier
        // file is opened with the same key as the new one.
        if(PRE_DB_NAME.equals(UNENC_DATABASE_NAME))
            pre_pwd = "";

        SQLiteDatabase curDb = null, preDb = null;
        try {
            curDb = SQLiteDatabase.openDatabase(DATABASE_PATH + CUR_DB_NAME,
                            PWD, null, SQLiteDatabase.OPEN_READWRITE);
            preDb = SQLiteDatabase.openDatabase(DATABASE_PATH + PRE_DB_NAME,
                    pre_pwd, null,
                    SQLiteDatabase.OPEN_READWRITE);
            // 开始进行合并，由旧数据库中取出进度最高的等级，保存到新的数据库中
            upCurLevel(getCurId(preDb), curDb);
        } catch (Exception e) {
            e.printStackTrace();
            // The previous file is kept when the merge fails, so its passed levels are not lost.
            return;
        } finally {
            if(preDb != null) preDb.close();
            if(curDb != null) curDb.close();
        }

        // Runs only once the merge above succeeded.
        deleteFile(DATABASE_PATH + PRE_DB_NAME);
    }


    /**
     * Returns the highest id with ispass=1, or 0 when no row is passed, because the grouped query
     * then yields no row. Closes db before returning; a failed query is thrown on to the caller.
     */
    public static int getCurId(SQLiteDatabase db) {
        Map<String, String> map = new HashMap<>();
        map.put("cur_id", "0");
        Cursor cursor = null;
        try {
            // Grouping by ispass and keeping the group where ispass=1 gives one row with the
            // largest passed id. For example, if ids 1 to 5 are passed, the row holds "5".
            cursor = db.rawQuery(
                    "select max(id) from " + SharedPrefers.sqlTableName +
                            " group by ispass having ispass=1", null);
            while (cursor.moveToNext()) {
                map.put("cur_id", cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The rethrown exception reaches the catch in init, which keeps the earlier file.
            throw e;
        }
        if (cursor != null)
            cursor.close();

        db.close();
        return Integer.parseInt(map.get("cur_id"));
    }

    // 更新新数据库进度
    private static void upCurLevel(int curId, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("ispass", "1");
        // Every row with id at or below curId is marked passed. For curId 5, rows 1 to 5 are
        // updated, and for curId 0 only rows with id 0 or below are.
        db.update(SharedPrefers.sqlTableName, values, "id<=?", new String[] { "" + curId });
        db.close();
    }

    /**
     * Returns true when the path was a regular file and delete was called. The result of delete
     * itself is not checked.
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

    public static SQLiteDatabase getSQLiteDatabase(Context context) {
        if(dbInstance != null) return dbInstance;
        // 初始化
        CUR_DB_NAME = "idiom_" + CommonUtil.getPackageVersionCode(context) + ".db";
        // Opens the file that init places, so init should run first for this path to exist.
        return SQLiteDatabase.openDatabase(context.getDatabasePath(CUR_DB_NAME).getPath(),
                PWD, null, SQLiteDatabase.OPEN_READWRITE);
    }
}
