/*
 * Robolectric tests of when ads appear. A shown interstitial is counted by scanning the captured
 * log under the app's tag. launchAgain stands for a second app launch by calling
 * AdManager.setAdAllowed once more, since ads start only then. The tests cover the launch count
 * and the network rule, the menu interstitial, and stage banners whose clicks reach Firebase
 * Analytics with the device IP. They also cover the countdown interstitial from the fifth pass,
 * the foreground interstitial, and a closed stage dropping its ads.
 */
package com.telsaria.idiomccsec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.telsaria.idiomccsec.activity.GameActivity;
import com.telsaria.idiomccsec.activity.MenuActivity;
import com.telsaria.idiomccsec.ad.AdManager;
import com.telsaria.idiomccsec.ad.InterstitialAdUtil;
import com.telsaria.idiomccsec.util.IpUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

public class AdsTest extends StageTestSupport {

    /**
     * Counts the log lines for the tag whose message contains the text, not only those equal to
     * it.
     */
    private static int logged(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) count++;
        }
        return count;
    }

    private static int adsShown() {
        return logged("idiomccsec", "The ad was shown.");
    }

    /** The app's second launch: MyApplication counted the first. */
    private void launchAgain() {
        // Another setAdAllowed call counts one more open, which is what ads wait for.
        AdManager.setAdAllowed(app);
    }

    @Test
    public void adsStartFromTheSecondLaunchAndNeedTheNetwork() {
        // Only MyApplication's launch has been counted, so ads stay off: no interstitial, and the
        // banner container stays empty.
        assertFalse(AdManager.isAdAllowed);
        start(MenuActivity.class);
        GameActivity game = openStage(1);
        assertEquals(0, adsShown());
        assertEquals(0, ((RelativeLayout) game.findViewById(R.id.bannerContainer)).getChildCount());

        launchAgain();
        assertTrue(AdManager.isAdAllowed);
        // The open counter in "SP" has reached 2.
        assertEquals(2, app.getSharedPreferences("SP", Context.MODE_PRIVATE).getInt("sp_open_counts", 0));
        // Clearing the active network makes CommonUtil.isNetworkAvailable false, so the menu shows
        // no ad even though ads are allowed.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start(MenuActivity.class);
        assertEquals(0, adsShown());
    }

    @Test
    public void menuShowsAnInterstitial() {
        launchAgain();
        start(MenuActivity.class);
        assertEquals(1, adsShown());
    }

    @Test
    public void eachStageShowsABannerWhoseClicksAreLogged() {
        launchAgain();
        GameActivity game = openStage(1);
        RelativeLayout container = game.findViewById(R.id.bannerContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        AdView banner = (AdView) container.getChildAt(0);
        banner.performClick();
        // The click and the open event each log once, and both carry the local IPv4 address from
        // IpUtil.
        assertEquals(1, logged("FirebaseAnalytics", "banner_clickIP=" + IpUtil.getNetIp()));
        assertEquals(1, logged("FirebaseAnalytics", "banner_openIP=" + IpUtil.getNetIp()));

        tapAll(game, idiomOf(1));
        game.findViewById(R.id.btnNext).performClick();
        // Moving to the next stage adds a second child to the banner container.
        assertEquals(2, container.getChildCount());
    }

    @Test
    @Config(instrumentedPackages = "com.telsaria.idiomccsec.activity")
    public void fromTheFifthPassACountdownShowsThePreloadedInterstitial() {
        launchAgain();
        GameActivity game = openStage(1);
        // Passes stages until the countdown view appears, checking that no interstitial showed on
        // the earlier passes; the bound of 40 only keeps the loop finite.
        for (int id = 1; id < 40; id++) {
            tapAll(game, idiomOf(id));
            if (shown(game, R.id.zhunbei)) break;
            assertEquals(0, adsShown());
            game.findViewById(R.id.btnNext).performClick();
            idle();
        }
        assertTrue(shown(game, R.id.zhunbei));
        // Two seconds in, the countdown reads 6 seconds and the preloaded interstitial has shown;
        // after six more seconds the countdown view is gone.
        idleFor(2000);
        assertEquals("6" + app.getString(R.string.second), text(game, R.id.txtDaojishi));
        assertEquals(1, adsShown());
        idleFor(6000);
        assertFalse(shown(game, R.id.zhunbei));
    }

    @Test
    public void comingBackToTheForegroundShowsThePreloadedInterstitial() {
        launchAgain();
        // The first start only begins to preload.
        MenuActivity menu = start(MenuActivity.class);
        // Clearing the log drops anything from the first start, so only the restart's ad is
        // counted.
        ShadowLog.clear();
        // ProcessLifecycleOwner sends ON_STOP 700 ms after the last stop, so waiting 1000 ms puts
        // the app in the background; the restart then brings ON_START to AppOpenManager.onStart.
        controllerOf(menu).pause().stop();
        idleFor(1000);
        controllerOf(menu).start().resume();
        idle();
        assertEquals(1, adsShown());
        // The controller does not track this restart, so the menu is stopped here.
        controllerOf(menu).pause().stop();
    }

    @Test
    public void aClosedStageClearsItsAds() {
        launchAgain();
        GameActivity game = openStage(1);
        tapAll(game, idiomOf(1));
        game.findViewById(R.id.btnNext).performClick();
        idle();
        ShadowLog.clear();
        controllerOf(game).close();
        // Once the stage is closed no interstitial is left loaded, so a direct showIad logs
        // nothing.
        InterstitialAdUtil.showIad(game);
        assertEquals(0, adsShown());
    }
}
