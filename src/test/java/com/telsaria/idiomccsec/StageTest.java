/*
 * Robolectric tests of playing a stage in GameActivity. They cover the board and timer, placing
 * and removing characters, the pass and its coin reward, a full wrong row, the last stage, paid
 * tips, the ten-minute time-up, replaying passed stages, the starting coins, sharing, and leaving
 * with back. Coins follow one ledger: a first game starts with 20, a first pass adds 5, a tip
 * costs 3 and time-up adds 10, while a replayed stage adds nothing. StageTestSupport's helpers
 * open stages, find cells and answer slots, and tap characters.
 */
package com.telsaria.idiomccsec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.telsaria.idiomccsec.activity.GameActivity;
import com.telsaria.idiomccsec.activity.LevelActivity;
import com.telsaria.idiomccsec.db.IdiomDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.Set;

public class StageTest extends StageTestSupport {

    @Test
    public void playingAStagePassesItAndMovesOn() {
        GameActivity game = openStage(1);
        String idiom = idiomOf(1);
        // Stage 1 shows its title and its picture pic_1; its ten-minute clock already reads 09:59
        // and reads 08:59 a minute later.
        assertEquals("第1关", text(game, R.id.txtCurrentStage));
        assertEquals(R.drawable.pic_1, shadowOf(game.findViewById(R.id.tvmain).getBackground()).getCreatedFromResId());
        assertEquals("09:59", text(game, R.id.txttime));
        idleFor(60 * 1000);
        assertEquals("08:59", text(game, R.id.txttime));
        // There is one answer slot for each character of the idiom.
        assertEquals(idiom.length(), ((LinearLayout) game.findViewById(R.id.answer_select_content)).getChildCount());

        // 24 cells: the idiom's characters and 20 distinct fillers that share none of them.
        GridView grid = game.findViewById(R.id.gridview);
        Set<String> cells = new HashSet<>();
        for (int i = 0; i < 24; i++) cells.add(((Button) grid.getChildAt(i)).getText().toString());
        assertEquals(24, cells.size());
        for (char c : idiom.toCharArray()) assertTrue(cells.contains("" + c));

        // Tapping the idiom's second character fills the first empty slot, not its own position,
        // and hides its cell; tapping the slot empties it and shows the cell again.
        Button second = cell(game, idiom.substring(1, 2));
        tap(game, second);
        assertEquals(idiom.substring(1, 2), slot(game, 0).getText().toString());
        assertEquals(View.INVISIBLE, second.getVisibility());
        slot(game, 0).performClick();
        assertEquals("", slot(game, 0).getText().toString());
        assertEquals(View.VISIBLE, second.getVisibility());

        tapAll(game, idiom);
        // The full row shows the pass view with pinyin and source; the first pass's ×5 reward
        // takes coins from 20 to 25, and the current id becomes 1.
        assertTrue(shown(game, R.id.pass_view));
        assertEquals(idiom, text(game, R.id.txtName));
        assertTrue(text(game, R.id.txtInfo).contains("huà shé tiān zú"));
        assertTrue(text(game, R.id.txtInfo).contains("《战国策·齐策二》"));
        assertEquals("×5", text(game, R.id.textView4));
        assertEquals(25, coins());
        assertEquals(1, new IdiomDao().getCurId(app));

        // Next hides the pass view and loads stage 2, whose idiom gives four empty slots.
        game.findViewById(R.id.btnNext).performClick();
        idle();
        assertFalse(shown(game, R.id.pass_view));
        assertEquals("第2关", text(game, R.id.txtCurrentStage));
        assertEquals(4, ((LinearLayout) game.findViewById(R.id.answer_select_content)).getChildCount());
        assertEquals("", slot(game, 0).getText().toString());
    }

    @Test
    public void aFullWrongRowBlinksAndEndsRed() throws Exception {
        GameActivity game = openStage(2);
        // After four wrong characters, 100 rounds of a 50 ms sleep and an idle give about 5
        // seconds of real time for the blinking to end; all four slots then stay red and the stage
        // is not passed.
        fillWrong(game, idiomOf(2), 4);
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            idle();
        }
        for (int i = 0; i < 4; i++) assertEquals(Color.RED, slot(game, i).getCurrentTextColor());
        assertFalse(shown(game, R.id.pass_view));
    }

    @Test
    public void lastStageShowsWaitingTextAndEndsTheGame() {
        // Stage 45, the last, shows the waiting text and a cleared message in place of the reward;
        // it hides the reward views and disables Next.
        GameActivity game = openStage(45);
        tapAll(game, idiomOf(45));
        assertTrue(text(game, R.id.txtInfo).contains(app.getString(R.string.info_waiting)));
        assertEquals("已通关！\n", text(game, R.id.textView4));
        assertEquals(View.GONE, game.findViewById(R.id.textView3).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.imageView1).getVisibility());
        assertFalse(game.findViewById(R.id.btnNext).isEnabled());
    }

    @Test
    public void tipsCostThreeCoinsAndCanPassTheStage() {
        GameActivity game = openStage(3);
        String idiom = idiomOf(3);
        // Slot 0 gets the right first character and slot 1 a wrong one before any tip.
        tap(game, cell(game, idiom.substring(0, 1)));
        fillWrong(game, idiom, 1);

        // Declining the tip dialog costs nothing, so coins stay at 20.
        game.showTips(null);
        assertTrue(shown(game, R.id.dialog));
        assertEquals(app.getString(R.string.gold_for_tips), text(game, R.id.txtMg));
        game.findViewById(R.id.btnNO).performClick();
        assertFalse(shown(game, R.id.dialog));
        assertEquals(20, coins());

        String wrongCharacter = slot(game, 1).getText().toString();
        // A confirmed tip costs 3 (20 to 17), replaces the wrong character in slot 1 with the
        // right one, and puts the wrong one back in the grid.
        game.showTips(null);
        game.findViewById(R.id.btnYes).performClick();
        assertEquals(17, coins());
        assertEquals(idiom.substring(1, 2), slot(game, 1).getText().toString());
        assertNotNull(cell(game, wrongCharacter));

        // Two more tips cost 6 (17 to 11) and fill the remaining slots; the row passes and adds 5,
        // giving 16.
        game.showTips(null);
        game.findViewById(R.id.btnYes).performClick();
        game.showTips(null);
        game.findViewById(R.id.btnYes).performClick();
        assertTrue(shown(game, R.id.pass_view));
        assertEquals(11 + 5, coins());
    }

    @Test
    public void aTipThatCompletesTheRowBeforeItsLastSlotPasses() {
        GameActivity game = openStage(4);
        String idiom = idiomOf(4);
        // Slot 0 holds a wrong character and the rest hold the right ones; the tip corrects slot 0
        // and the stage passes even though no slot was left empty.
        fillWrong(game, idiom, 1);
        tapAll(game, idiom.substring(1));
        game.showTips(null);
        game.findViewById(R.id.btnYes).performClick();
        assertTrue(shown(game, R.id.pass_view));
    }

    @Test
    public void aTipLeavesACharacterThatIsAlreadyPlacedWhereItIs() {
        GameActivity game = openStage(5);
        String idiom = idiomOf(5);
        // With a wrong character in slot 0 and the first character in slot 1, the tip keeps slot 0
        // and writes the second character into slot 1, which puts the first character's cell back
        // in the grid.
        fillWrong(game, idiom, 1);
        String wrongCharacter = slot(game, 0).getText().toString();
        tap(game, cell(game, idiom.substring(0, 1)));
        game.showTips(null);
        game.findViewById(R.id.btnYes).performClick();
        assertEquals(wrongCharacter, slot(game, 0).getText().toString());
        assertEquals(idiom.substring(1, 2), slot(game, 1).getText().toString());
        assertNotNull(cell(game, idiom.substring(0, 1)));
    }

    @Test
    public void tooFewCoinsForATipOpensTheCoinMenu() {
        // With 2 coins, below the tip's cost of 3, the tip changes nothing and opens the coin
        // menu, whose message shows 2.
        setCoins(2);
        GameActivity game = openStage(1);
        game.showTips(null);
        game.findViewById(R.id.btnYes).performClick();
        assertEquals(2, coins());
        assertEquals("", slot(game, 0).getText().toString());
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertEquals(app.getString(R.string.get_point_info, 2L), shadowOf(menu).getMessage().toString());
    }

    @Test
    public void timeUpGrantsTenCoinsAndRestartsTheStage() {
        GameActivity game = openStage(1);
        // After a character is placed and the full ten minutes pass, the time-up dialog adds 10
        // coins (20 to 30) and hides No.
        tap(game, cell(game, idiomOf(1).substring(0, 1)));
        idleFor(10 * 60 * 1000);
        assertTrue(shown(game, R.id.dialog));
        assertEquals(app.getString(R.string.stage_ten_miniutes), text(game, R.id.txtMg));
        assertEquals(30, coins());
        assertEquals(View.GONE, game.findViewById(R.id.btnNO).getVisibility());

        // Confirming restarts the stage: the slot is cleared and the clock starts again at 09:59.
        game.findViewById(R.id.btnYes).performClick();
        assertFalse(shown(game, R.id.dialog));
        assertEquals("", slot(game, 0).getText().toString());
        idleFor(1000);
        assertEquals("09:59", text(game, R.id.txttime));

        // The tips dialog that follows has its No button again.
        game.showTips(null);
        assertEquals(View.VISIBLE, game.findViewById(R.id.btnNO).getVisibility());
    }

    @Test
    public void replayingAPassedStagePaysNothing() {
        // Opening a passed stage warns first; passing it again shows ×0 and leaves coins at 20.
        new IdiomDao().setCurLevelPass(app, 1);
        GameActivity game = openStage(1);
        assertTrue(shown(game, R.id.dialog));
        assertEquals(app.getString(R.string.stage_already_passed), text(game, R.id.txtMg));
        game.findViewById(R.id.btnYes).performClick();
        assertFalse(shown(game, R.id.dialog));

        tapAll(game, idiomOf(1));
        assertEquals("×0", text(game, R.id.textView4));
        assertEquals(20, coins());

        // The next stage, not passed before, shows its reward again.
        game.findViewById(R.id.btnNext).performClick();
        idle();
        tapAll(game, idiomOf(2));
        assertEquals("×5", text(game, R.id.textView4));
        assertEquals(25, coins());

        // Choosing No in the warning on stage 1 opens the level list and finishes the stage.
        GameActivity again = openStage(1);
        again.findViewById(R.id.btnNO).performClick();
        assertEquals(LevelActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void firstGameGrantsTwentyCoinsOnceAndTheCoinLabelOpensTheMenu() {
        // The first game starts with 20 coins; after coins are set to 7, the next stage shows 7,
        // so the grant comes only once.
        GameActivity game = openStage(1);
        assertEquals("20", text(game, R.id.txt_coin));
        setCoins(7);
        game = openStage(2);
        assertEquals("7", text(game, R.id.txt_coin));
        game.findViewById(R.id.txt_coin).performClick();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareOffersTheStageAndTheStoreLink() {
        // Sharing stage 3 starts a chooser that wraps an ACTION_SEND; its text names the stage,
        // the app and the store page.
        GameActivity game = openStage(3);
        game.onClickShare(null);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("第3关"));
        assertTrue(text.contains(app.getString(R.string.app_name)));
        assertTrue(text.contains("details?id=com.telsaria.idiomccsec"));
    }

    @Test
    public void backOpensTheLevelListAndClosesTheStage() {
        GameActivity game = openStage(1);
        // Both clickBack and the hardware back key open the level list and finish the stage.
        game.clickBack(null);
        assertEquals(LevelActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(game.isFinishing());
        controllerOf(game).close();

        game = openStage(2);
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(LevelActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(game.isFinishing());

        // A closed stage's timer no longer runs out.
        controllerOf(game).close();
        // Ten minutes after the close, no time-up dialog has appeared and coins stay at 20.
        idleFor(10 * 60 * 1000);
        assertEquals(20, coins());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }
}
