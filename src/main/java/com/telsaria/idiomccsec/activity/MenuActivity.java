/*
 * Main menu screen: it inflates the menu layout, may load and auto-show an interstitial, and
 * routes each menu button's click to MenuClickListener, which switches on the clicked view's id.
 * Help is an overlay inside the same layout, shown by btnHelp and hidden by btnHelpColse through
 * the visibility of R.id.help. The back key must be pressed twice within 2000 ms to end the
 * process.
 */
package com.telsaria.idiomccsec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telsaria.idiomccsec.R;
import com.telsaria.idiomccsec.ad.AdManager;
import com.telsaria.idiomccsec.ad.InterstitialAdUtil;
import com.telsaria.idiomccsec.util.CommonUtil;

/**
 * 主菜单，包括开始游戏、其他游戏、查看帮助等项目
 */
public class MenuActivity extends BaseActivity {

    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 makes the first
     * press always count as a first press.
     */
    private long exitTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);

        // 插屏广告
        if (AdManager.isAdAllowed && CommonUtil.isNetworkAvailable(this)) {
            InterstitialAdUtil.loadIadAutoShow(this);
        }

        Button buttonStart = (Button) findViewById(R.id.buttonStart);   // 开始游戏
        Button buttonMore = (Button) findViewById(R.id.buttonmore);     // 其他游戏
        Button buttonAchieve = (Button) findViewById(R.id.btnachieve);
        Button buttonHelp = (Button) findViewById(R.id.btnHelp);        // 查看帮助

        // The four listeners are separate instances but hold no state, so they all behave the
        // same.
        buttonStart.setOnClickListener(new MenuClickListener());
        buttonMore.setOnClickListener(new MenuClickListener());
        buttonAchieve.setOnClickListener(new MenuClickListener());
        buttonHelp.setOnClickListener(new MenuClickListener());

        Button btnHelpColse = (Button) findViewById(R.id.btnHelpColse); //关闭帮助界面
        btnHelpColse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same R.id.help overlay that btnHelp makes visible; GONE also removes
                // it from layout, not just from view.
                RelativeLayout rl = (RelativeLayout) findViewById(R.id.help);
                rl.setVisibility(View.GONE);
            }
        });
    }


    /**
     * 两下back按键才退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: with exitTime 10000, a press at 11500 (1500 ms later) finishes and calls
            // System.exit(0), ending the whole process; a press at 12500 instead shows the toast
            // again and restarts the 2 s window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.press_to_exit) + getResources().getString(R.string.app_name),
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Returning true consumes the back key, so the first press does not finish the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * 监听器，监听开始游戏、其他游戏、查看帮助
     */
    class MenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent;

            switch (v.getId()) {
                case R.id.buttonStart:  // 开始游戏
                    intent = new Intent(MenuActivity.this, LevelActivity.class);
                    startActivity(intent);
                    break;
                case R.id.buttonmore:   // 其他游戏
                    intent = new Intent(MenuActivity.this, RecomendGamesActivity.class);
                    startActivity(intent);
                    break;
                case R.id.btnHelp:      // 查看帮助
                    RelativeLayout rl = (RelativeLayout) findViewById(R.id.help);
                    rl.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }

}
