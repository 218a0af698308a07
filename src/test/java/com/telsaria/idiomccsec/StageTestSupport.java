/*
 * Lets stage tests open a GameActivity for one stage of the installed database and play it as a
 * player would. openStage starts a stage by id, and idiomOf reads that stage's idiom. The static
 * helpers find visible grid cells by their character, tap them, and read slots, texts and
 * visibility back.
 */
package com.telsaria.idiomccsec;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.telsaria.idiomccsec.activity.GameActivity;
import com.telsaria.idiomccsec.db.DBUtil;
import com.telsaria.idiomccsec.db.IdiomDao;

import org.junit.Before;

/** Opens stages of the installed database and plays them as a player taps. */
public abstract class StageTestSupport extends AppTestSupport {

    @Before
    public void installDatabase() {
        DBUtil.init(app);
    }

    protected GameActivity openStage(int id) {
        return start(GameActivity.class, new Intent(app, GameActivity.class).putExtra("spec_id", id));
    }

    protected String idiomOf(int id) {
        return (String) new IdiomDao().getSpecItem(app, id).get("idiom");
    }

    /**
     * Returns the first visible cell showing the character, or null if none does, so hidden cells
     * are never matched.
     */
    protected static Button cell(GameActivity game, String character) {
        GridView grid = game.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            Button cell = (Button) grid.getChildAt(i);
            if (cell.getVisibility() == View.VISIBLE && cell.getText().toString().equals(character)) return cell;
        }
        return null;
    }

    protected static void tap(GameActivity game, Button cell) {
        GridView grid = game.findViewById(R.id.gridview);
        // Passes the button's id as both position and row id, so the grid's click listener gets
        // that id rather than the cell's index.
        grid.performItemClick(cell, cell.getId(), cell.getId());
    }

    protected static void tapAll(GameActivity game, String characters) {
        // Every character must be on a visible cell; otherwise cell returns null and the tap
        // fails.
        for (int i = 0; i < characters.length(); i++) tap(game, cell(game, characters.substring(i, i + 1)));
    }

    /** Places count characters of the grid that are not in the idiom. */
    protected static void fillWrong(GameActivity game, String idiom, int count) {
        GridView grid = game.findViewById(R.id.gridview);
        // Taps cells in grid order until count of them fall outside the idiom, so the grid needs
        // at least count such visible cells.
        for (int i = 0, placed = 0; placed < count; i++) {
            Button cell = (Button) grid.getChildAt(i);
            if (cell.getVisibility() == View.VISIBLE && !idiom.contains(cell.getText())) {
                tap(game, cell);
                placed++;
            }
        }
    }

    protected static Button slot(GameActivity game, int index) {
        return game.findViewById(10000 + index);
    }

    protected static String text(GameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    protected static boolean shown(GameActivity game, int id) {
        return game.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected long coins() {
        return app.getSharedPreferences("SP", Context.MODE_PRIVATE).getLong("offers", 0);
    }

    protected void setCoins(long coins) {
        // Also writes fstIns as 0, and commits synchronously so a stage opened afterwards reads
        // the new coin count.
        app.getSharedPreferences("SP", Context.MODE_PRIVATE).edit().putInt("fstIns", 0).putLong("offers", coins).commit();
    }
}
