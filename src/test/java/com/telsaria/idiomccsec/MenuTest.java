/*
 * Robolectric tests of the menu and the recommended-games screen. The menu test checks that the
 * buttons open the level list, the games list and the help panel. It also checks that back shows a
 * toast once and ends the process on the second press. A temporary SecurityManager turns
 * System.exit into an exception so the test JVM keeps running. The games test checks a list row,
 * the store intent, and the notice shown when no store can open it.
 */
package com.telsaria.idiomccsec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telsaria.idiomccsec.activity.LevelActivity;
import com.telsaria.idiomccsec.activity.MenuActivity;
import com.telsaria.idiomccsec.activity.RecomendGamesActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

public class MenuTest extends AppTestSupport {

    @Test
    public void menuOpensLevelsGamesAndHelpAndExitsOnASecondBack() {
        MenuActivity menu = start(MenuActivity.class);
        menu.findViewById(R.id.buttonStart).performClick();
        assertEquals(LevelActivity.class.getName(), nextStarted().getComponent().getClassName());
        menu.findViewById(R.id.buttonmore).performClick();
        assertEquals(RecomendGamesActivity.class.getName(), nextStarted().getComponent().getClassName());
        menu.findViewById(R.id.btnHelp).performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.help).getVisibility());
        menu.findViewById(R.id.btnHelpColse).performClick();
        assertEquals(View.GONE, menu.findViewById(R.id.help).getVisibility());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and only shows the toast made of the exit prompt
        // followed by the app name.
        assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(app.getString(R.string.press_to_exit) + app.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());

        // The second press ends the process; the test keeps its JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        // The second press finishes the menu and calls System.exit; checkExit throws with the
        // status in its message, which must be 0, while checkPermission lets everything else
        // through.
        try {
            menu.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail();
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // The finally block removes the manager even when an assertion fails, so later tests
            // run without it.
            System.setSecurityManager(null);
        }
        assertTrue(menu.isFinishing());
    }

    @Test
    public void recommendedGamesOpenTheStoreOrSayItIsMissing() {
        RecomendGamesActivity games = start(RecomendGamesActivity.class);
        ListView list = games.findViewById(R.id.listgame);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("数字方块", ((TextView) row.findViewById(R.id.txtGameName)).getText().toString());
        assertEquals("4.5", ((TextView) row.findViewById(R.id.txtGameStar)).getText().toString());
        assertEquals("1万+", ((TextView) row.findViewById(R.id.txtGameDownload)).getText().toString());
        assertEquals(R.drawable.app_icon_1,
                shadowOf(((android.widget.ImageView) row.findViewById(R.id.imggame)).getDrawable()).getCreatedFromResId());

        list.performItemClick(row, 0, 0);
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // A row click builds an ACTION_VIEW market URI for that game's package.
        assertEquals("market://details?id=com.example.games.numberblocks", store.getDataString());

        // With checkActivities(true), starting an intent that no activity resolves throws, so the
        // second click takes the missing-store path.
        shadowOf(app).checkActivities(true);
        list.performItemClick(row, 0, 0);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals(app.getString(R.string.tips), shadowOf(notice).getTitle().toString());
        assertEquals(app.getString(R.string.store_not_installed1), shadowOf(notice).getMessage().toString());
        // The notice closes itself within 2 seconds.
        idleFor(2000);
        assertFalse(notice.isShowing());

        games.onBackPressed();
        assertTrue(games.isFinishing());
    }
}
