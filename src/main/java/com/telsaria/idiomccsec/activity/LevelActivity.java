/*
 * Shows the level list: a ViewPager whose adapter is built from the total stage count and the
 * current stage id that IdiomDao reads.
 */
package com.telsaria.idiomccsec.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.telsaria.idiomccsec.R;
import com.telsaria.idiomccsec.db.IdiomDao;

/**
 * 关卡列表，每页40关
 */
public class LevelActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The count sizes the pages and the current id decides which stages open; LevelListTest
        // sees pages of 40 and 5 stages, with stages 1 to 3 open after two passes.
        viewPager.setAdapter(new MyPagerAdapter(this, new IdiomDao().getTotalCount(this), new IdiomDao().getCurId(this)));
    }
}
