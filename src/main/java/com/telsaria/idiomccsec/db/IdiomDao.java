/*
 * Reads and updates the idiom level table named by SharedPrefers.sqlTableName for the game. Each
 * method opens its own handle through DBUtil.getSQLiteDatabase, runs one query or update, and
 * closes the handle before returning. getSpecGridItems builds a 24-character answer grid. It holds
 * the answer's characters plus filler characters taken from other idioms that share no character
 * with the answer, shuffled together.
 */
package com.telsaria.idiomccsec.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telsaria.idiomccsec.util.SharedPrefers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.sqlcipher.database.SQLiteDatabase;

public class IdiomDao {

    public int getTotalCount(Context context) {
        SQLiteDatabase db = DBUtil.getSQLiteDatabase(context);
        Map<String, String> map = new HashMap<>();
        map.put("count", "710");
        // count(*) always yields one row, and its value replaces the starting entry in the map.
        Cursor cursor = db.rawQuery(
                    "select count(*) from " + SharedPrefers.sqlTableName, null);

        while (cursor.moveToNext()) {
            map.put("count", cursor.getString(0));
        }
        cursor.close();
        db.close();
        return Integer.parseInt(map.get("count"));
    }

    public int getCurId(Context context) {
        SQLiteDatabase db = DBUtil.getSQLiteDatabase(context);
        Map<String, String> map = new HashMap<>();
        map.put("cur_id", "0");
        Cursor cursor = null;
        try {

            // Returns the largest id with ispass=1, or 0 when none is passed or the query throws,
            // since the exception is only printed.
            cursor = db.rawQuery(
                    "select max(id) from " + SharedPrefers.sqlTableName +
                            " group by ispass having ispass=1", null);
            while (cursor.moveToNext()) {
                map.put("cur_id", cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null)
            cursor.close();
        db.close();
        return Integer.parseInt(map.get("cur_id"));
    }

    public Map<String, Object> getSpecItem(Context context, int id) {
        Map<String, Object> map = new HashMap<>();
        SQLiteDatabase db = DBUtil.getSQLiteDatabase(context);
        Cursor cursor = db
                .rawQuery(
                        "select * from " + SharedPrefers.sqlTableName +" where id=?",
                        new String[]{id + ""});

        // Columns are read by position, so the map keys depend on the table's column order. If no
        // row matches, the map is empty.
        while (cursor.moveToNext()) {
            map.put("id", cursor.getString(0));
            map.put("idiom", cursor.getString(1));
            map.put("imgpath", cursor.getString(2));
            map.put("pinyin", cursor.getString(3));
            map.put("exp", cursor.getString(4));
            map.put("from", cursor.getString(5));
            map.put("ispass", cursor.getString(6));
        }
        cursor.close();
        db.close();
        return map;
    }

    public List<String> getSpecGridItems(Context context, String idiom) {
        SQLiteDatabase db = DBUtil.getSQLiteDatabase(context);
        List<String> list = new ArrayList<>();
        boolean isContain;
        Cursor cursor = db
                .rawQuery(
                        "select idiom from " + SharedPrefers.sqlTableName + " where idiom<>?",
                        new String[]{idiom});
        while (cursor.moveToNext()) {
            isContain = false;
            // An idiom that shares any character with the answer is dropped, so filler characters
            // never repeat one of the answer's.
            for (int i = 0; i < idiom.length(); ++i) {
                if (cursor.getString(0).contains(idiom.substring(i, i + 1))) {
                    isContain = true;
                    break;
                }
            }
            if (!isContain)
                list.add(cursor.getString(0));
        }
        cursor.close();
        db.close();

        Random random;
        StringBuffer grid_str = new StringBuffer();
        // Filler keeps growing until it plus the answer reaches 24 characters. For a 4-character
        // answer, at least 20 distinct filler characters are needed. Enough candidates must
        // remain, because nextInt throws on an empty list.
        while (grid_str.length() + idiom.length() < 24) {
            random = new Random();
            int position = random.nextInt(list.size());
            if (list.get(position).equals(idiom))
                continue;
            grid_str.append(list.get(position));
            // Each candidate is used at most once, and de-duplication keeps the first occurrence
            // of each character.
            list.remove(position);
            grid_str = getRepeatCharsWiped(grid_str);
        }
        // The filler is trimmed to exactly 24 minus the answer length and the answer is appended.
        // For a 4-character answer that is 20 plus 4 characters.
        String grid_items = grid_str.substring(0,24 - idiom.length()) + idiom;
        List<String> resList = new ArrayList<>();
        for (int i = 0; i < grid_items.length(); ++i)
            resList.add(grid_items.substring(i, i+1));
        // Shuffling mixes the answer's characters into the grid.
        Collections.shuffle(resList);
        return resList ;
    }

    /**
     * Keeps the first occurrence of each char in its original order, using a linear lookup per
     * char.
     */
    private StringBuffer getRepeatCharsWiped(StringBuffer str) {
        List<Character> results = new LinkedList<>();
        StringBuffer stringBuffer = new StringBuffer();
        for(int i = 0; i < str.length(); i++) {
            char tmp = str.charAt(i);
            if (!results.contains(tmp)) {
                stringBuffer.append(tmp);
                results.add(tmp);
            }
        }
        return stringBuffer;
    }

    public void setCurLevelPass(Context context, int id) {
        SQLiteDatabase db = DBUtil.getSQLiteDatabase(context);
        ContentValues values = new ContentValues();
        values.put("ispass", 1);
        // Only the row with this exact id is marked passed.
        db.update(SharedPrefers.sqlTableName, values, "id=?", new String[] { "" + id });
        db.close();
    }
}
