/*
 * Follows a launcher start from first launch to the menu. The application has counted one open and
 * created its analytics object. LoadActivity then shows the loading toast, broadcasts one
 * home-screen shortcut that opens LoadActivity, and records version code 1. After the splash, the
 * database file exists and the menu starts, and a second start adds no shortcut.
 */
package com.telsaria.idiomccsec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.telsaria.idiomccsec.activity.LoadActivity;
import com.telsaria.idiomccsec.activity.MenuActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppTestSupport {

    private List<Intent> shortcutBroadcasts() {
        List<Intent> sent = new ArrayList<>();
        // Robolectric keeps every broadcast the app has sent, so this list keeps growing across
        // starts within one test.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) sent.add(intent);
        }
        return sent;
    }

    @Test
    public void launcherStartInstallsDatabaseAndOpensMenu() throws Exception {
        assertTrue(app instanceof MyApplication);
        assertNotNull(MyApplication.mFirebaseAnalytics);
        assertEquals(1, app.getSharedPreferences("SP", Context.MODE_PRIVATE).getInt("sp_open_counts", 0));

        LoadActivity load = start(LoadActivity.class);
        assertEquals(app.getString(R.string.loading), ShadowToast.getTextOfLatestToast());
        Intent shortcut = shortcutBroadcasts().get(0);
        assertEquals(app.getString(R.string.app_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertNotNull(shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE));
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(LoadActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(1, app.getSharedPreferences("SP", Context.MODE_PRIVATE).getInt("versionCode", 0));

        // The database is installed off the main thread; the menu follows within the 3 s splash.
        finishSplash(load);
        assertTrue(load.isFinishing());
        assertTrue(new File(app.getDatabasePath("idiom_1.db").getPath()).isFile());
        assertEquals(MenuActivity.class.getName(), nextStarted().getComponent().getClassName());

        start(LoadActivity.class);
        // The count is still 1 after the second start because the earlier broadcast stays in the
        // list; a new shortcut would make it 2.
        assertEquals(1, shortcutBroadcasts().size());
    }
}
