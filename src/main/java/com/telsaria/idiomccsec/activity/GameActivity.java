/*
 * Runs one idiom-guessing stage. The screen has an image hint, a row of answer slots with one
 * button per character, and a 24-button grid of candidate characters loaded through IdiomDao.
 * Tapping a grid button moves its character into the first empty slot and records that grid id in
 * btn_picked, so tapping the slot later sends the character back. A full but wrong row blinks red
 * through a worker thread and blinkHandler. A correct row, whether finished by taps or by a paid
 * tip, goes to showPass, which marks the stage passed, may award coins and lets init build the
 * next stage. Coins live under "offers" in the "SP" preferences and change through
 * reviseAndShowOffers, apart from the first-install grant in onCreate.
 */
package com.telsaria.idiomccsec.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsaria.idiomccsec.R;
import com.telsaria.idiomccsec.ad.AdManager;
import com.telsaria.idiomccsec.ad.BannerUtils;
import com.telsaria.idiomccsec.ad.InterstitialAdUtil;
import com.telsaria.idiomccsec.db.IdiomDao;
import com.telsaria.idiomccsec.inter.TimeCount;
import com.telsaria.idiomccsec.util.CommonUtil;
import com.telsaria.idiomccsec.util.LogUtils;
import com.telsaria.idiomccsec.util.SharedPrefers;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class GameActivity extends BasePointActivity {
    /**
     * Fixed size of the candidate grid. The adapter reports exactly this many items and the tip
     * search scans grid ids 0 to 23, so the DAO's grid list must hold at least 24 entries.
     */
    private static final int GRID_ITEM_COUNTS = 24;
    /**
     * Released before each new sound and replaced by MediaPlayer.create, so each click or win
     * sound gets a fresh player.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Grid button id that each answer slot took its character from, indexed by slot position and
     * reset to 0 when the slot is cleared. Since 0 is also a valid grid id, an entry only means
     * something while its slot has text. With 12 entries, idioms of up to 12 characters fit.
     */
    private int[] btn_picked = new int[12];
    /**
     * Filled from the stage's database row by init. A null column becomes the text "null" through
     * string concatenation, and showPass checks for that text.
     */
    private String exp = "", pinyin = "", idiom = "", imgpath = "", from = "", ispass = "";
    /**
     * Stage being played. It comes from the "spec_id" extra and is raised by one by the next-stage
     * button.
     */
    private int spec_id =1;
    /**
     * Ten-minute countdown of the current stage. showPass and the time-up dialog cancel it and set
     * it to null before init makes a new one.
     */
    private TimeCount timecounter = null;
    /**
     * The blink thread of the latest wrong answer; an older blink thread stops once a newer one
     * takes its place here.
     */
    private volatile Thread thread = null;
    /**
     * Set when a row is completed, which stops any running blink loop. It is cleared again only
     * just before a new blink thread starts.
     */
    private volatile boolean threadExit = false;

    /**
     * Number of stages reported by IdiomDao. A stage id at or above it is treated as the last
     * stage.
     */
    private int total_item_counts = 0;
    /**
     * Passes counted since the last interstitial countdown appeared; see showInterstitialAd.
     */
    private int playCounts = 0;

    /**
     * Runs on the main thread so that blink threads can recolour the slot buttons. Slots are found
     * by id 10000 plus position, which are the ids init gives them.
     */
    private Handler blinkHandler = new Handler(Looper.getMainLooper()){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 paints every slot red and any other value paints it white. The loop length
            // is taken from the idiom at the moment the message arrives.
            if(msg.what==0){
                for(int i=0; i<idiom.length(); i++){
                    Button t = (Button) findViewById(i+10000);
                    t.setTextColor(Color.RED);
                }
            }else{
                for(int i=0; i<idiom.length(); i++){
                    Button t = (Button) findViewById(i+10000);
                    t.setTextColor(Color.WHITE);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Read once here and not refreshed by init, so the last-stage checks in showPass always
        // compare against this value.
        total_item_counts = new IdiomDao().getTotalCount(this);

        //从存储中获取积分
        Context thisContext = getApplicationContext();
        // All coin data lives in this private "SP" file, and later reads open the same file by
        // name.
        SharedPreferences settings = thisContext.getSharedPreferences("SP", Context.MODE_PRIVATE);
        Log.i("main", thisContext.toString());
        // 取得相应的值，如果没有该值，说明还未写入，默认为1
        int isFstInsInt = settings.getInt("fstIns", 1);
        // A missing "fstIns" reads as 1. So only the first launch after install writes 0 and sets
        // the balance to 20 coins, and later launches keep the stored balance.
        if (isFstInsInt == 1) {
            //第一次加积分
            SharedPreferences.Editor editor = settings.edit();
            //存入数据
            editor.putInt("fstIns", 0);
            editor.putLong("offers", 20);
            // 提交修改
            editor.commit();
        }
        TextView txt_coin = (TextView) this.findViewById(R.id.txt_coin);
        txt_coin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coin label doubles as the way to call showGetPointMenu.
                showGetPointMenu(GameActivity.this);
            }
        });
        txt_coin.setText("" + settings.getLong("offers", 0));

        // A missing extra falls back to stage 1.
        spec_id = getIntent().getIntExtra("spec_id",1);

        init(spec_id);
    }


    /**
     * Builds the whole stage for spec_id, and is also how a stage restarts or advances: the
     * time-up dialog and the next-stage button empty the slot row and call it again. Each call
     * loads a fresh row from IdiomDao, starts a new countdown, appends new slot buttons and sets a
     * new grid adapter. Callers must therefore cancel the old countdown and empty
     * answer_select_content first, or the slot row would grow with every call.
     */
    private void init(final int spec_id) {
        //广告追加----------S
        if (AdManager.isAdAllowed && CommonUtil.isNetworkAvailable(this)) {
            // The banner and a manually loaded interstitial are set up only when ads are allowed
            // and a network is available. showInterstitialAd repeats the same check before showing
            // one.
            BannerUtils.loadBannerAd(GameActivity.this, (RelativeLayout) findViewById(R.id.bannerContainer));
            InterstitialAdUtil.loadIadManual(this);

        }
        //广告追加----------E
        IdiomDao idiomDao = new IdiomDao();
        // Each value is turned into text with + "", so a missing value becomes "null" instead of
        // throwing.
        Map<String, Object> spec_item = idiomDao.getSpecItem(this, spec_id);
        ToStringHelper.toStringIfNotNull(spec_item.get("id"));
        idiom = spec_item.get("idiom") + "";
        imgpath =  spec_item.get("imgpath") + "";
        pinyin = spec_item.get("pinyin") + "";
        exp = spec_item.get("exp") + "";
        from = spec_item.get("from") + "";
        ispass = spec_item.get("ispass") + "";
        // An already passed stage opens the shared dialog first. Its yes button just hides the
        // dialog to replay, and its no button leaves through onBackPressed. ispass is kept so that
        // showPass awards nothing on a replay.
        if ("1".equals(ispass)) {
            RelativeLayout rl = ((RelativeLayout) findViewById(R.id.dialog));
            rl.setVisibility(View.VISIBLE);
            TextView txtMg = ((TextView) findViewById(R.id.txtMg));
            txtMg.setText(getString(R.string.stage_already_passed));
            Button btnYes = (Button) findViewById(R.id.btnYes);
            btnYes.setText(getString(R.string.stage_continue_challenge));
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RelativeLayout rl = ((RelativeLayout) findViewById(R.id.dialog));
                    rl.setVisibility(View.GONE);
                }
            });
            Button btnNo = (Button) findViewById(R.id.btnNO);
            btnNo.setVisibility(View.VISIBLE);
            btnNo.setText(getString(R.string.stage_reselect));
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        Context thisContext = getApplicationContext();
        SharedPreferences settings = thisContext.getSharedPreferences("SP", Context.MODE_PRIVATE);
        ((TextView) findViewById(R.id.txt_coin)).setText("" + settings.getLong("offers", 0));

        ((TextView) findViewById(R.id.txtCurrentStage)).setText(getString(R.string.stage_indicator).replace("1", "" + spec_id));

        ((TextView) findViewById(R.id.tvmain)).setBackgroundResource(CommonUtil.getResourceId(imgpath));

        //总时间
        final TextView txttime = (TextView) this.findViewById(R.id.txttime);
        // Ten minutes in total, ticking each second. It is cancelled by showPass, by the time-up
        // dialog's button and in onDestroy.
        timecounter = new TimeCount(10 * 60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into minutes and seconds. For example, 125000 ms gives
                // 125000 / 60000 = 2 and (125000 % 60000) / 1000 = 5, shown as "02:05".
                txttime.setText(String.format("%02d", millisUntilFinished / (1000 * 60)) + ":" + String.format("%02d", ((millisUntilFinished % (1000 * 60)) / 1000)));
            }

            @Override
            public void onFinish() {
                // Time running out still pays 10 coins. reviseAndShowOffers fails only when the
                // stored balance plus 10 is still negative, and in that case showGetPointMenu is
                // called instead.
                RelativeLayout rl = ((RelativeLayout) findViewById(R.id.dialog));
                rl.setVisibility(View.VISIBLE);
                final TextView txtMg = ((TextView) findViewById(R.id.txtMg));
                txtMg.setText(getString(R.string.stage_ten_miniutes));
                //奖励金币
                if (!reviseAndShowOffers(10)) {
                    showGetPointMenu(GameActivity.this);
                }
                // The award button restarts the same stage: it cancels the finished counter,
                // empties the slot row and runs init with the same spec_id.
                Button btnYes = (Button) findViewById(R.id.btnYes);
                btnYes.setText(getString(R.string.stage_getawards));
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timecounter.cancel();
                        timecounter = null;
                        RelativeLayout rl = ((RelativeLayout) findViewById(R.id.dialog));
                        rl.setVisibility(View.GONE);
                        ((LinearLayout) findViewById(R.id.answer_select_content)).removeAllViews();
                        init(spec_id);
                    }
                });
                Button btnNo = (Button) findViewById(R.id.btnNO);
                btnNo.setVisibility(View.GONE);
            }
        };
        timecounter.start();

        // Handles taps on an answer slot. A filled slot gives its character back to the grid
        // button it came from, found in btn_picked at the slot's position (its id minus 10000),
        // shows that button again and empties the slot. Tapping an empty slot only plays the click
        // sound.
        class OnClickAnswerBtnListener implements View.OnClickListener {

            @Override
            public void onClick(View view) {
                // The previous player is released before a new one is made, so rapid taps never
                // leave several players running.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                // Sound plays only while the voice switch in SharedPrefers is on.
                if (SharedPrefers.voice_btn_state) {
                    mediaPlayer = MediaPlayer.create(GameActivity.this, R.raw.click);
                    mediaPlayer.start();
                }
                Button t = (Button) view;
                if (!"".equals(t.getText())) {
                    Button b = ((Button) findViewById(btn_picked[t.getId() - 10000]));
                    b.setText(t.getText());
                    b.setVisibility(View.VISIBLE);
                    t.setText("");
                    // Marks the slot free. The row is checked again only from the grid click
                    // handler.
                    btn_picked[t.getId() - 10000] = 0;
                }

            }
        }
        LinearLayout answer_select_content = (LinearLayout) findViewById(R.id.answer_select_content);
        // Creates one 42 dp square slot per character of the idiom, with id 10000 plus its
        // position. The blink handler, the grid handler and the tip search all find slots by this
        // id.
        for (int i = 0; i < idiom.length(); i++) {
            Button btn_show = new Button(this);
            btn_show.setId(i + 10000);
            btn_show.setBackgroundDrawable(getResources().getDrawable(R.drawable.game_wordblank));
            LinearLayout.LayoutParams slotParams = new LinearLayout.LayoutParams(CommonUtil.dip2px(this, 42), CommonUtil.dip2px(this, 42));
            slotParams.gravity = Gravity.CENTER;
            slotParams.leftMargin = CommonUtil.dip2px(this, 3);
            slotParams.rightMargin = CommonUtil.dip2px(this, 3);
            btn_show.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            btn_show.setTextColor(Color.WHITE);
            btn_show.setPadding(0, 0, 0, 0);
            btn_show.setOnClickListener(new OnClickAnswerBtnListener());
            answer_select_content.addView(btn_show, slotParams);
        }

        // Candidate characters for this idiom; the adapter reads entries 0 to 23.
        final List<String> idiom_list = idiomDao.getSpecGridItems(this, idiom);

        GridView gview = (GridView) findViewById(R.id.gridview);
        // Serves exactly GRID_ITEM_COUNTS buttons and gives each one the id of its position.
        // btn_picked stores that id and the tip search looks it up. Every bind sets the button
        // visible again with its list character.
        class MyAdapter extends BaseAdapter {
            private Context context;
            private Button btn;

            MyAdapter(Context context) {
                this.context = context;
            }

            public int getCount() {
                return GRID_ITEM_COUNTS;
            }

            public Object getItem(int item) {
                return item;
            }

            public long getItemId(int id) {
                return id;
            }

            @SuppressLint("ResourceAsColor")
            public View getView(int index, View view, ViewGroup group) {
                //生成GridView中所显示的子元素布局
                if (view == null) {
                    btn = new Button(context);
                } else {
                    btn = (Button) view;
                }
                btn.setVisibility(View.VISIBLE);
                btn.setId(index);
                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                btn.setTextColor(Color.BLACK);
                btn.setText(idiom_list.get(index));
                btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.game_word1));
                // A focusable or clickable button inside a GridView takes the tap for itself.
                // Turning both off lets the GridView's item listener receive every tap.
                btn.setFocusable(false);
                btn.setClickable(false);
                return btn;
            }
        }
        gview.setAdapter(new MyAdapter(this));
        // Puts the tapped character into the first empty slot, then checks the row once its joined
        // text is as long as the idiom.
        gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                if (SharedPrefers.voice_btn_state) {
                    mediaPlayer = MediaPlayer.create(GameActivity.this, R.raw.click);
                    mediaPlayer.start();
                }

                //恢复未填颜色
                for(int i =0; i<idiom.length(); i++){
                    // A finished blink ends red, because its last step (i = 6) is even. So every
                    // tap first resets the slots to white.
                    Button t = (Button) findViewById(i+10000);
                    t.setTextColor(Color.WHITE);
                }

                Button item = (Button) view;
                // If every slot is full, the character stays in the grid and nothing is recorded.
                for (int i = 0; i < idiom.length(); i++) {
                    Button v = (Button) findViewById(i + 10000);
                    if ("".equals(v.getText())) {
                        v.setText(item.getText());
                        item.setVisibility(View.INVISIBLE);
                        // view.getId() equals the grid position the adapter assigned.
                        btn_picked[i] = view.getId();
                        break;
                    }

                }
                String button_content = "";
                for (int i = 0; i < idiom.length(); i++) {
                    String temp = ((Button) findViewById(i + 10000)).getText().toString();
                    button_content = button_content + temp;
                }
                // The joined text reaches the idiom's length only when every slot holds a
                // character. For example, a four-character idiom with one empty slot joins to
                // three characters, and nothing is checked yet.
                if (button_content.length() == idiom.length()) {
                    // Set before the comparison, so any earlier blink stops whether the new row is
                    // right or wrong.
                    threadExit = true;
                    if (button_content.equals(idiom)) {
                        showPass();
                    }else{
                        threadExit = false;
                        // The new thread replaces the one in the field. An older blink loop that
                        // is still running therefore exits at its next check, even though
                        // threadExit was reset to false.
                        thread = new Thread(new Runnable(){
                            @Override
                            public void run() {
                                try{
                                    // Runs seven steps 500 ms apart, red on even i and white on
                                    // odd i, so the blink lasts about 3.5 s and ends red.
                                    for(int i=0;i<=6;i++){
                                        if(threadExit || thread != Thread.currentThread()) break;
                                        Message msg = new Message();
                                        if((i%2)==0){
                                            msg.what = 0;
                                        }else{
                                            msg.what = 1;
                                        }
                                        try{
                                            blinkHandler.sendMessage(msg);
                                            Thread.sleep(500);
                                        }catch (InterruptedException e){
                                            e.printStackTrace();
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                        thread.start();
                    }
                }
            }
        });
    }

    /**
     * Ends the stage as won. It may start the interstitial countdown, stops the stage timer, plays
     * the win sound, records the pass through IdiomDao and fills the pass panel. It calls cancel
     * on timecounter without a null check, so it must run while a countdown is set.
     */
    private void showPass() {

        showInterstitialAd();

        timecounter.cancel();
        timecounter = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (SharedPrefers.voice_btn_state) {
            mediaPlayer = MediaPlayer.create(GameActivity.this, R.raw.win);
            mediaPlayer.start();
        }
        IdiomDao idiomDao = new IdiomDao();
        //更新通过状态
        idiomDao.setCurLevelPass(this, spec_id);
        RelativeLayout rl = ((RelativeLayout) findViewById(R.id.pass_view));
        rl.setVisibility(View.VISIBLE);
        TextView txtName = (TextView)findViewById(R.id.txtName);
        txtName.setText(idiom);
        TextView txtinfo = (TextView)findViewById(R.id.txtInfo);
        txtinfo.setMovementMethod(ScrollingMovementMethod.getInstance());
        StringBuilder sb_info = new StringBuilder();
        // pinyin, exp and from read "null" when the database value was null, and then the waiting
        // text is shown in place of the labelled value.
        sb_info.append((pinyin.equals("null") ? getString(R.string.info_waiting):getString(R.string.info_pinyin) + pinyin) + "\n");
        sb_info.append((exp.equals("null") ? getString(R.string.info_waiting):getString(R.string.info_exp) + exp) + "\n");
        sb_info.append((from.equals("null") ? getString(R.string.info_waiting):getString(R.string.info_from) + from) + "\n");
        txtinfo.setText(sb_info.toString());
        TextView txtscore = (TextView)findViewById(R.id.textView4);

        // The reward line shows ×0 for a replayed stage. The 5-coin award at the end uses the same
        // ispass check.
        if ("1".equals(ispass)) {
           txtscore.setText("×0");
        } else {
           txtscore.setText(getString(R.string.stage_reward_coins));
        }

        // At or past the last stage, the reward line and icon give way to a fixed completion
        // message, which overwrites the text set just above.
        if (spec_id >= total_item_counts) {
            TextView txtPer = (TextView)findViewById(R.id.textView3);
            ImageView imageView1 = (ImageView)findViewById(R.id.imageView1);
            txtPer.setVisibility(View.GONE);
            imageView1.setVisibility(View.GONE);
            txtscore.setText("已通关！\n");
        }

        Button btnNext = (Button)findViewById(R.id.btnNext);
        if (spec_id >= total_item_counts) {
            btnNext.setEnabled(false);
        }
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout rl = ((RelativeLayout) findViewById(R.id.pass_view));
                rl.setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.answer_select_content)).removeAllViews();
                // Advances by one and rebuilds the screen. The slot row is emptied first because
                // init appends new slot buttons.
                spec_id += 1;
                init(spec_id);
            }
        });

        if (!"1".equals(ispass)) {
            reviseAndShowOffers(5);
        }
    }

    /**
     * 加减金币
     */
    private boolean reviseAndShowOffers(long offers) {
        // Adds offers to the stored balance, with a negative amount spending coins, and refreshes
        // the coin label. A result below zero writes nothing and returns false. For example, a
        // balance of 2 with -3 gives -1 and the tip is refused, while a balance of 3 gives 0 and
        // is allowed.
        Context thisContext = getApplicationContext();
        SharedPreferences settings = thisContext.getSharedPreferences("SP", Context.MODE_PRIVATE);
        long new_offers = settings.getLong("offers", 0) + offers;
        if (new_offers < 0) {
            return false;
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("offers", new_offers);
        editor.commit();
        ((TextView) findViewById(R.id.txt_coin)).setText("" + settings.getLong("offers", 0));
        return true;
    }

    /**
     * Asks whether to spend 3 coins for a tip. Yes either calls showGetPointMenu when the balance
     * is short, or fills one wrong slot with the right character taken from the grid and then
     * checks the row as the grid handler does.
     */
    public void showTips(View v) {
        final RelativeLayout rl = ((RelativeLayout) findViewById(R.id.dialog));
        rl.setVisibility(View.VISIBLE);
        final TextView txtTitle = ((TextView) findViewById(R.id.txtTitle));
        final TextView txtMg = ((TextView) findViewById(R.id.txtMg));
        txtMg.setText(getString(R.string.gold_for_tips));
        Button btnNo = (Button) findViewById(R.id.btnNO);
        // The time-up dialog hides this button, so it is shown again here.
        btnNo.setVisibility(View.VISIBLE);
        btnNo.setText(getString(R.string.no));
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl.setVisibility(View.GONE);

            }
        });

        Button btnYes = (Button) findViewById(R.id.btnYes);
        btnYes.setText(getString(R.string.yes));
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl.setVisibility(View.GONE);
                // Coins are taken before the search, so a tip that finds no usable grid character
                // still costs 3.
                if (!reviseAndShowOffers(-3)) {
                    showGetPointMenu(GameActivity.this);
                } else {
                    try {
                        int not_pick_index;
                        // Only the first slot whose character is wrong or missing, and still free
                        // in the grid, is fixed per tip, because of the break below.
                        for (int i = 0; i < idiom.length(); i++) {
                            // Reset for every slot, so a failed search in one slot does not carry
                            // into the next.
                            not_pick_index = -1;
                            Button t = (Button) findViewById(i + 10000);
                            String str = t.getText().toString();
                            String str2 = idiom.substring(i, i + 1);

                            if (!str.equals(str2)) {

                                // Searches grid buttons 0–23 for the first visible one whose text is
                                // the needed character; a hidden one already stands in a slot.
                                for (int j = 0; j < GRID_ITEM_COUNTS; j++) {
                                    Button temp = (Button) findViewById(j);
                                    if (temp.getVisibility() == View.VISIBLE && str2.equals(temp.getText().toString())) {
                                        not_pick_index = j;
                                        break;
                                    }
                                }
                                // 找到对应的字时填入提示，否则继续下一个位置
                                if (not_pick_index >= 0 && not_pick_index != GRID_ITEM_COUNTS) {
                                    // A wrong character already in the slot goes back to the grid
                                    // button it came from before the slot is overwritten.
                                    if (!str.equals("")) {
                                        Button b = ((Button) findViewById(btn_picked[i]));
                                        b.setText(str);
                                        b.setVisibility(View.VISIBLE);
                                    }
                                    // The slot now holds the grid button just used. That button is
                                    // hidden so it cannot be picked a second time.
                                    btn_picked[i] = not_pick_index;
                                    t.setText(str2);
                                    Button temp = (Button) findViewById(not_pick_index);
                                    temp.setVisibility(View.INVISIBLE);
                                    // Every earlier slot already matched; the row is complete once
                                    // the later slots match too.
                                    String row = "";
                                    for (int k = 0; k < idiom.length(); k++) {
                                        row += ((Button) findViewById(k + 10000)).getText();
                                    }
                                    if (row.equals(idiom)) {
                                        // A row completed by a tip passes here without a grid tap.
                                        showPass();
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        });
    }

    /**
     * Counts passes while ads are allowed and, from the fifth pass on, shows the countdown overlay
     * on a coin flip: nextInt(2) gives 0 or 1, and only 1 shows it. The counter resets only when
     * the overlay appears. For example, a count of 5 with a 0 keeps trying again at 6.
     */
    private void showInterstitialAd() {
        if (AdManager.isAdAllowed && CommonUtil.isNetworkAvailable(this)) {
            playCounts++;
            Random random = new Random(System.currentTimeMillis());
            int digit = random.nextInt(2);
            LogUtils.w("playCounts=" + playCounts + ",digit=" + digit);
            if (playCounts >= 5) {
                if (digit == 1) {
                    final RelativeLayout rl = ((RelativeLayout) findViewById(R.id.zhunbei));
                    rl.setVisibility(View.VISIBLE);
                    final TextView txtDaojishi = ((TextView) findViewById(R.id.txtDaojishi));
                    final TimeCount timer = new TimeCount(8000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Rounds to whole seconds, so 7990 ms left shows 8. The interstitial
                            // is requested when the rounded value reads 6, and the overlay hides
                            // when the 8 s run out.
                            double d = millisUntilFinished / 1000.0;
                            int sec = (int) (Math.round(d));
                            txtDaojishi.setText(sec + getString(R.string.second));
                            if (sec == 6) {
                                InterstitialAdUtil.showIad(GameActivity.this);
                            }
                        }

                        @Override
                        public void onFinish() {
                            rl.setVisibility(View.GONE);
                        }
                    };
                    timer.start();
                    playCounts = 0;
                }
            }
        }
    }

    /**
     * Shares plain text naming the current stage and the app, ending with a store page address
     * built from the package name. The chooser picks the target app.
     */
    public void onClickShare(View v) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share));// 分享的主题
        String appName = getResources().getString(R.string.app_name);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_info_pre) + spec_id + getString(R.string.share_info_next) + appName + "）" + "：\n"
                + "https://play.google.com/store/apps/details?id=" + getPackageName());// 分享的内容
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_to)));// 目标应用选择对话框的标题
    }

    public void clickBack(View v) {
        onBackPressed();
    }

    /**
     * Back goes to LevelActivity and closes this stage instead of returning to the previous
     * screen. clickBack and the already-passed dialog use the same path.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(GameActivity.this, LevelActivity.class));
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops blink messages already queued for this screen.
        if (blinkHandler != null) {
            blinkHandler.removeCallbacksAndMessages(null);
        }
        // A closed stage's countdown must not run out and pay the time-up coins.
        if (timecounter != null) {
            timecounter.cancel();
        }
        // Releases the last sound player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        //释放广告
        InterstitialAdUtil.clearAd();
    }
}
