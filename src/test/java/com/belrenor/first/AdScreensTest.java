/*
 * Robolectric tests that drive the ad activities and check what they hand back. Each reward screen
 * must finish with result code 8, echo the needTip flag, and report gotReward only for the closing
 * times allowed. Setting the ads.noad system property to "gdt", "csj" or both makes those sources
 * give no ad. That lets the tests check the fallback from the gdt splash to the CSJ splash and on
 * to LoginActivity.
 */
package com.belrenor.first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.belrenor.first.csj.CSJJiliAD;
import com.belrenor.first.csj.CSJNewChapinAD;
import com.belrenor.first.csj.CSJSplashActivity;
import com.belrenor.first.ylh.YHLJiliActivity;
import com.belrenor.first.ylh.YHLSplashActivity;
import com.belrenor.first.ylh.YHLUnifiedInterstialADActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import tool.LocalStorage;

/** The splash screens, the three reward-ad screens and the CSJ interstitial loader. */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {
    /**
     * Without this, a no-ad setting from one test would carry over into the next test run in the
     * same JVM.
     */
    @After
    public void adsAgain() {
        System.clearProperty("ads.noad");
    }

    /** Runs a reward-ad screen; closeAfter > 0 taps the ad away after that many ms. */
    private Intent reward(Class<? extends Activity> screen, long closeAfter) {
        // The isNeedTip extra is expected back as needTip in the result, which the assertions
        // below check.
        Intent start = new Intent().putExtra("isNeedTip", true);
        Activity activity = Robolectric.buildActivity(screen, start).setup().get();
        TestSupport.idleFor(100);
        // A positive closeAfter taps the topmost child of the content view, which the screen is
        // expected to have added last, at 100 plus closeAfter ms. Zero instead lets 31 s pass with
        // no tap, so the ad runs to its end.
        if (closeAfter > 0) {
            TestSupport.idleFor(closeAfter);
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.getChildAt(content.getChildCount() - 1).performClick();
        } else {
            TestSupport.idleFor(31000);
        }
        assertTrue(activity.isFinishing());
        assertEquals(8, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("needTip", false));
        return result;
    }

    @Test
    public void gdtVideoRewardsOnlyAfterItsReward() {
        // Each false check passes true as the default, so it holds only if gotReward is really
        // present and false; each true check uses false as the default.
        assertTrue(reward(YHLJiliActivity.class, 0).getBooleanExtra("gotReward", false));
        assertEquals(false, reward(YHLJiliActivity.class, 5000).getBooleanExtra("gotReward", true));
        System.setProperty("ads.noad", "gdt");
        assertEquals(false, reward(YHLJiliActivity.class, 0).getBooleanExtra("gotReward", true));
    }

    @Test
    public void interstitialRewardsOnlyWhenClosedFifteenSecondsAfterRendering() {
        assertTrue(reward(YHLUnifiedInterstialADActivity.class, 0).getBooleanExtra("gotReward", false));
        // Closing at 100 + 16000 ms counts as a full view and 100 + 10000 ms does not, which
        // brackets the fifteen seconds named in the test.
        assertTrue(reward(YHLUnifiedInterstialADActivity.class, 16000).getBooleanExtra("gotReward", false));
        assertEquals(false, reward(YHLUnifiedInterstialADActivity.class, 10000).getBooleanExtra("gotReward", true));
        System.setProperty("ads.noad", "gdt");
        assertEquals(false, reward(YHLUnifiedInterstialADActivity.class, 0).getBooleanExtra("gotReward", true));
    }

    @Test
    public void csjVideoRewardsOnlyAfterItsReward() {
        Activity video = Robolectric.buildActivity(CSJJiliAD.class, new Intent().putExtra("isNeedTip", true)).setup().get();
        // The CSJ video is still open after 30.1 s, while reward() idles 100 + 31000 ms and then
        // expects it finished, so it closes itself between those two times.
        TestSupport.idleFor(30100);
        assertFalse(video.isFinishing());
        assertTrue(reward(CSJJiliAD.class, 0).getBooleanExtra("gotReward", false));
        assertEquals(false, reward(CSJJiliAD.class, 5000).getBooleanExtra("gotReward", true));
        System.setProperty("ads.noad", "csj");
        assertEquals(false, reward(CSJJiliAD.class, 0).getBooleanExtra("gotReward", true));
    }

    @Test
    public void storedPlayerSeesTheGdtSplashThenLogin() {
        LocalStorage.setString("unionid", "union12345");
        YHLSplashActivity splash = Robolectric.buildActivity(YHLSplashActivity.class).setup().get();
        ViewGroup container = splash.findViewById(R.id.splash_container);
        // The splash must put an ad view into its container and start no other screen before the 5
        // s idle that follows.
        TestSupport.waitFor(() -> container.getChildCount() > 0);
        assertEquals(null, TestSupport.nextStarted());
        TestSupport.idleFor(5000);
        TestSupport.follow(LoginActivity.class);
    }

    @Test
    public void withoutAGdtAdTheCsjSplashShowsThenLogin() {
        LocalStorage.setString("unionid", "union12345");
        System.setProperty("ads.noad", "gdt");
        // Only setup runs here, and the gdt splash is expected to hand over to CSJSplashActivity
        // at once, before any idling.
        Robolectric.buildActivity(YHLSplashActivity.class).setup();
        CSJSplashActivity csj = TestSupport.follow(CSJSplashActivity.class);
        TestSupport.idleFor(100);
        // Exactly one view, the CSJ ad, sits in the container after 100 ms.
        assertEquals(1, ((ViewGroup) csj.findViewById(R.id.splash_container)).getChildCount());
        assertEquals(null, TestSupport.nextStarted());
        TestSupport.idleFor(5000);
        TestSupport.follow(LoginActivity.class);
    }

    @Test
    public void skippingTheCsjSplashOpensLoginAtOnce() {
        CSJSplashActivity csj = Robolectric.buildActivity(CSJSplashActivity.class).setup().get();
        TestSupport.idleFor(100);
        ((ViewGroup) csj.findViewById(R.id.splash_container)).getChildAt(0).performClick();
        // Tapping that view skips the wait: LoginActivity is the next started screen without any
        // idling after the tap.
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void withNoSplashAdLoginOpensAtOnce() {
        LocalStorage.setString("unionid", "union12345");
        // With both sources disabled, each splash passes straight on to the next screen.
        System.setProperty("ads.noad", "gdt,csj");
        Robolectric.buildActivity(YHLSplashActivity.class).setup();
        TestSupport.follow(CSJSplashActivity.class);
        TestSupport.follow(LoginActivity.class);
    }

    @Test
    public void csjInterstitialLoadsItsAd() throws Exception {
        // Only create() runs, which gives the loader a live activity that is not yet started or
        // resumed.
        Activity activity = Robolectric.buildActivity(YHLJiliActivity.class, new Intent()).create().get();
        CSJNewChapinAD.showAD(activity, null);
        TestSupport.idleFor(100);
        // mTTAd is a private static field, so it is read through reflection with a null instance;
        // a non-null value shows the load finished within 100 ms.
        Field ad = CSJNewChapinAD.class.getDeclaredField("mTTAd");
        ad.setAccessible(true);
        assertNotNull(ad.get(null));
    }
}
