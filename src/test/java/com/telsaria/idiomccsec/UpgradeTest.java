/*
 * Checks how the database file follows the app's version code. One test records three passed
 * stages, raises the package version to 2 and relaunches. It expects idiom_2.db to replace
 * idiom_1.db with progress kept, and a later launch to leave that file untouched. The other test
 * expects an empty idiom.db found before install to stay.
 */
package com.telsaria.idiomccsec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telsaria.idiomccsec.activity.LevelActivity;
import com.telsaria.idiomccsec.activity.LoadActivity;
import com.telsaria.idiomccsec.db.DBUtil;
import com.telsaria.idiomccsec.db.IdiomDao;

import org.junit.Test;

import java.io.File;

public class UpgradeTest extends AppTestSupport {

    @Test
    public void progressCarriesOverToTheNewVersionsDatabase() throws Exception {
        DBUtil.init(app);
        for (int id = 1; id <= 3; id++) new IdiomDao().setCurLevelPass(app, id);
        File folder = app.getDatabasePath("idiom_1.db").getParentFile();
        assertArrayEquals(new String[]{"idiom_1.db"}, folder.list());

        // The shadow package manager now reports version 2, so the splash should install
        // idiom_2.db in place of idiom_1.db.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(2);
        finishSplash(start(LoadActivity.class));
        assertArrayEquals(new String[]{"idiom_2.db"}, folder.list());

        LevelActivity levels = start(LevelActivity.class);
        GridView grid = ((ViewPager) levels.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.gridView1);
        // With stages 1 to 3 passed, cell 3 of the first page shows stage number 4 and cell 4
        // shows none.
        assertEquals("4", ((TextView) grid.getChildAt(3).findViewById(R.id.tv_stage_no)).getText().toString());
        assertEquals("", ((TextView) grid.getChildAt(4).findViewById(R.id.tv_stage_no)).getText().toString());

        long modified = new File(folder, "idiom_2.db").lastModified();
        finishSplash(start(LoadActivity.class));
        assertArrayEquals(new String[]{"idiom_2.db"}, folder.list());
        // An unchanged timestamp shows that the second splash at version 2 did not copy the
        // database again.
        assertEquals(modified, new File(folder, "idiom_2.db").lastModified());
        assertFalse(new File(folder, "idiom_1.db").exists());
    }

    @Test
    public void aPreviousDatabaseThatCannotBeReadIsKept() throws Exception {
        File folder = app.getDatabasePath("idiom_1.db").getParentFile();
        folder.mkdirs();
        File previous = new File(folder, "idiom.db");
        previous.createNewFile();
        DBUtil.init(app);
        assertTrue(previous.exists());
        assertEquals(45, new IdiomDao().getTotalCount(app));
    }
}
