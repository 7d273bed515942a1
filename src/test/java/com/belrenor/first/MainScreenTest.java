/*
 * Robolectric tests for MainActivity's own behaviour, run with native graphics so the music icon's
 * pixels can be read. Before each test a fresh main screen is built and the clock moved 100 ms.
 * The controller is kept so tests can pause, stop or restart the screen, and calling openMain
 * again stands for reopening it. Timer threads are sped up through reflection instead of waiting
 * out their full period. Values read back through LocalStorage show what the screen keeps across
 * reopenings.
 */
package com.belrenor.first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;

import com.belrenor.first.csj.CSJJiliAD;
import com.belrenor.first.ylh.YHLJiliActivity;
import com.belrenor.first.ylh.YHLUnifiedInterstialADActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import tool.LocalStorage;

/** The main screen's own jobs: music, play timer, exit, red packets, ads and the daily record. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    @After
    public void endMainScreens() throws InterruptedException {
        TestSupport.endMainScreens();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void openMain() {
        // Frame callbacks are paused so view animations advance only as the tests move the clock.
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        TestSupport.idleFor(100);
    }

    private int iconColor() {
        // Reads the centre pixel of the music button's bitmap, whose colour differs between the
        // three music states.
        Bitmap icon = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.musicControl)).getDrawable()).getBitmap();
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    /** Brings the next tick of one of the screen's timer threads forward to its next second. */
    private Thread hurry(String threadField) throws Exception {
        // The field holds a thread on the activity. count is looked up with getDeclaredField on
        // the thread's own runtime class, so it must be declared there, not inherited.
        Field field = MainActivity.class.getDeclaredField(threadField);
        field.setAccessible(true);
        Thread thread = (Thread) field.get(main);
        Field count = thread.getClass().getDeclaredField("count");
        count.setAccessible(true);
        count.setInt(thread, 1);
        return thread;
    }

    @Test
    public void musicButtonCyclesServiceSoundsAndIcon() throws Exception {
        View button = main.findViewById(R.id.musicControl);
        GamePintuLayout board = main.findViewById(R.id.id_gameview);
        // The three states cycle. The first tap stores off_background and stops the service. The
        // second changes the icon again and turns the board's sounds off. The third, after a
        // reopen that keeps the muted state, returns to the first colour and starts the service
        // again.
        assertEquals(0xFF43A047, iconColor());

        button.performClick();
        assertEquals("off_background", LocalStorage.getString("music_status"));
        assertEquals(MusicBackgroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(0xFFFB8C00, iconColor());

        button.performClick();
        assertEquals(0xFF757575, iconColor());
        // Tiles 1 and 2 are swapped and 400 ms allowed, and neither the ok nor the error sound may
        // have been played.
        board.findViewById(1).performClick();
        board.findViewById(2).performClick();
        TestSupport.idleFor(400);
        assertFalse(shadowOf(board.soundPool).wasResourcePlayed(R.raw.ok) || shadowOf(board.soundPool).wasResourcePlayed(R.raw.error));

        openMain();
        assertEquals(0xFF757575, iconColor());
        main.findViewById(R.id.musicControl).performClick();
        assertEquals(0xFF43A047, iconColor());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MusicBackgroundService.class.getName(), started.getComponent().getClassName());

        // MediaPlayer.create needs media info for the raw resource under Robolectric, so a length
        // of 1000 ms with no preparation delay is supplied.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The service is built from the intent the screen started, and one start command is enough
        // to create a looping player that is playing.
        MusicBackgroundService service = Robolectric.buildService(MusicBackgroundService.class, started).create().startCommand(0, 1).get();
        Field player = MusicBackgroundService.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        MediaPlayer music = (MediaPlayer) player.get(service);
        assertTrue(music.isPlaying() && music.isLooping());
        service.onDestroy();
        // onDestroy stops and releases the player, which leaves it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
    }

    @Test
    public void playTimerRunsHoldsWhilePausedAndSurvivesAStop() {
        Chronometer chronometer = main.findViewById(R.id.chronometer);
        TestSupport.idleFor(5000);
        // Elapsed seconds are the clock minus the chronometer base: 5 after 5 s of idling.
        assertEquals(5, (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000);
        controller.pause();
        TestSupport.idleFor(10000);
        controller.resume();
        // The 10 s spent paused do not count, so the base was moved forward on resume.
        assertEquals(5, (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000);
        controller.pause().stop().destroy();
        TestSupport.idleFor(10000);
        openMain();
        chronometer = main.findViewById(R.id.chronometer);
        // After the screen is destroyed and rebuilt it still reads 5, so the count carries over to
        // a new screen and the 10 s away are not added.
        assertEquals(5, (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        TestSupport.idleFor(5000);
        // The first press only shows the toast.
        main.onBackPressed();
        assertEquals("再按一次返回键退出应用", ShadowToast.getTextOfLatestToast());
        TestSupport.idleFor(2500);
        // The second press at 2.5 s falls outside the two-second window, so it starts a new window
        // instead of exiting; the third, 1 s later, falls inside it and finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        TestSupport.idleFor(1000);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void redPacketsFlyWhileShownAndOpenAnAdWhenCaught() throws Exception {
        ViewGroup content = main.findViewById(android.R.id.content);
        // Speeding up the red packet thread makes a packet appear as a second child of the content
        // view; tapping it opens a dialog whose OK starts one of three reward-ad screens for a
        // result.
        Thread thread = hurry("generateHongbaoThread");
        TestSupport.waitFor(() -> content.getChildCount() > 1);
        content.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        List<String> ads = Arrays.asList(YHLJiliActivity.class.getName(), YHLUnifiedInterstialADActivity.class.getName(), CSJJiliAD.class.getName());
        assertTrue(ads.contains(shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName()));

        TestSupport.idleFor(14000);
        // 14 s later only the original content child remains, so the packets have gone.
        assertEquals(1, content.getChildCount());
        controller.pause().stop();
        // Pausing and stopping the screen must end the generator thread, checked with a join of at
        // most 3 s.
        thread.join(3000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void adsLoadIntoTheirContainersAndRefresh() throws Exception {
        // Both refresh threads are sped up so the express and xinxi containers fill without
        // waiting.
        hurry("refreshExpressADThread");
        hurry("xinxiADThread");
        int[] containers = {R.id.expressContainer, R.id.xinxiContainer, R.id.bannerContainer, R.id.hengfuContainer};
        for (int id : containers) {
            ViewGroup container = main.findViewById(id);
            // A container counts as loaded when its first child has children of its own.
            TestSupport.waitFor(() -> container.getChildCount() > 0 && ((ViewGroup) container.getChildAt(0)).getChildCount() > 0);
        }
        ViewGroup express = main.findViewById(R.id.expressContainer);
        View first = express.getChildAt(0);
        hurry("refreshExpressADThread");
        // After another tick the express container's first child is a new view and still the only
        // one, so a refresh replaces the old ad instead of adding to it.
        TestSupport.waitFor(() -> express.getChildAt(0) != first);
        assertEquals(1, express.getChildCount());
    }

    @Test
    public void eachDayStartsItsWithdrawalRecordOnce() {
        // A fresh install starts today's record as tixian_0_0 at level 1.
        assertEquals("tixian_0_0", TestSupport.todayRecord());
        assertEquals(1, LocalStorage.getInt("game_score_level"));

        for (String key : PreferenceManager.getDefaultSharedPreferences(app).getAll().keySet()) {
            // Every key ending in _tixian is overwritten, since the test does not build the
            // record's full key name itself.
            if (key.endsWith("_tixian")) LocalStorage.setString(key, "tixian_1_0");
        }
        LocalStorage.setInt("game_score_level", 3);
        openMain();
        assertEquals("tixian_1_0", TestSupport.todayRecord());
        // On reopen, a record already present for the day is left as it is and the stored level 3
        // is kept.
        assertEquals(3, LocalStorage.getInt("game_score_level"));

        // Past midnight the new day has no record yet: the screen starts it when it comes back.
        for (String key : PreferenceManager.getDefaultSharedPreferences(app).getAll().keySet()) {
            if (key.endsWith("_tixian")) LocalStorage.setString(key, "");
        }
        // Only a restart and resume of the same screen, not a new one, is needed for the emptied
        // record to be started again.
        controller.pause().stop().restart().resume();
        assertEquals("tixian_0_0", TestSupport.todayRecord());
    }
}
