/*
 * Robolectric test of the level list after stages 1 and 2 are passed. It checks the pager's two
 * pages of 40 and 5 stages. It checks which stage icons show as unlocked and numbered. It also
 * checks that only an open stage starts GameActivity.
 */
package com.telsaria.idiomccsec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telsaria.idiomccsec.activity.GameActivity;
import com.telsaria.idiomccsec.activity.LevelActivity;
import com.telsaria.idiomccsec.db.IdiomDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LevelListTest extends StageTestSupport {

    /**
     * Finds a page by its title "第n季" rather than by child index, since ViewPager's children need
     * not follow page order.
     */
    private static View page(ViewPager pager, int index) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            String title = ((TextView) page.findViewById(R.id.tvTitle)).getText().toString();
            if (title.equals("第" + (index + 1) + "季")) return page;
        }
        throw new AssertionError("no page " + index);
    }

    @Test
    public void unlocksUpToTheNextLevelAndOpensOnlyThose() {
        new IdiomDao().setCurLevelPass(app, 1);
        new IdiomDao().setCurLevelPass(app, 2);
        LevelActivity levels = start(LevelActivity.class);
        ViewPager pager = levels.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(5, ((GridView) page(pager, 1).findViewById(R.id.gridView1)).getAdapter().getCount());

        GridView grid = page(pager, 0).findViewById(R.id.gridView1);
        assertEquals(40, grid.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            View item = grid.getChildAt(i);
            ImageView icon = item.findViewById(R.id.iv_stage_icon);
            // With current id 2, stages 1 to 3 show the unlock icon and their number; stage 4
            // shows the lock icon and an empty label.
            assertEquals(i < 3 ? R.drawable.chooselevel_unlock : R.drawable.chooselevel_lock,
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(i < 3 ? "" + (i + 1) : "", ((TextView) item.findViewById(R.id.tv_stage_no)).getText().toString());
        }

        // A locked stage only shows a toast and starts nothing.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertEquals(app.getString(R.string.stage_not_open), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent game = nextStarted();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        // Position 2 opens stage 3 through the "spec_id" extra, and the list finishes itself.
        assertEquals(3, game.getIntExtra("spec_id", 0));
        assertTrue(levels.isFinishing());
    }
}
