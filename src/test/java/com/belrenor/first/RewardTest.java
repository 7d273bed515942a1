/*
 * Drives the red-packet reward from the ad screen's result through the game server to the stored
 * score, money and progress bar. Before each test a fresh server player is signed in and a
 * MainActivity is built. The ad screen's result is fed back through the Robolectric shadow, and
 * TestSupport.waitFor polls until the server's answer shows up as a dialog, a toast or a
 * LocalStorage value. Other tests cover refusals, the download offered for a newer version, and
 * the withdrawal list. After each test the version property is cleared and the main screen's
 * threads are stopped.
 */
package com.belrenor.first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belrenor.first.csj.CSJJiliAD;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.UUID;

import tool.API;
import tool.LocalStorage;
import tool.Util;

/** A caught red packet's reward through the server, the update prompt, and the withdrawal list. */
@RunWith(RobolectricTestRunner.class)
public class RewardTest {

    private MainActivity main;
    /**
     * The server record from signIn; the withdrawal test needs its yaoqingid as the invite parent
     * of a second player.
     */
    private JSONObject player;

    @Before
    public void openMain() throws Exception {
        // Signs in first, so the player is already stored locally when the screen is built.
        player = TestSupport.signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void endMainScreens() throws InterruptedException {
        // Only newerServerVersionOffersTheDownload sets this; clearing it keeps the newer version
        // from reaching later tests.
        System.clearProperty("game.version");
        TestSupport.endMainScreens();
    }

    /** The reward ad comes back with a reward; returns the dialog that follows. */
    private Dialog rewarded() {
        // Remembers the dialog showing before the ad, so the wait below can tell the reward dialog
        // from it.
        Dialog loading = ShadowDialog.getLatestDialog();
        main.showADActivity(false);
        ShadowActivity.IntentForResult ad = shadowOf(main).getNextStartedActivityForResult();
        // Hands back a result carrying gotReward without running the ad screen itself.
        shadowOf(main).receiveResult(ad.intent, 8, new Intent().putExtra("gotReward", true).putExtra("needTip", false));
        // The reward dialog appears only after the server answers, so this polls until a different
        // dialog with an OK button is showing.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != loading && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void rewardReachesTheServerAndMovesTheProgressBar() {
        // German formatting writes decimals with a comma, so number formatting on this path runs
        // under that locale.
        Locale.setDefault(Locale.GERMANY);
        Dialog jiangli = rewarded();
        int score = LocalStorage.getInt("game_score");
        assertTrue(score > 0);
        assertTrue(LocalStorage.getFloat("game_money") > 0);
        // The dialog text must hold the score with a space on each side; a score of 37 must appear
        // as " 37 ".
        assertTrue(((TextView) jiangli.findViewById(R.id.dialog_text)).getText().toString().contains(" " + score + " "));
        jiangli.findViewById(R.id.dialog_ok).performClick();
        // Confirming moves the bar label to the score over 3000; for 37 it reads "37/3000".
        assertEquals(score + "/3000", ((TextView) main.findViewById(R.id.progressBarCount)).getText().toString());
    }

    @Test
    public void rewardWithoutAVersionIsCounted() {
        Locale.setDefault(Locale.GERMANY);
        // Calls the reward path directly, with no game.version set. The stored score changes only
        // after the server answers, so the test waits for it.
        int score = Util.generateReward("YHL_JILI", main);
        TestSupport.waitFor(() -> LocalStorage.getInt("game_score") == score);
        assertTrue(score > 0 && LocalStorage.getFloat("game_money") > 0);
    }

    @Test
    public void backOnTheAdScreenGivesNothing() {
        main.showADActivity(false);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        // Builds the real ad screen from the started intent and backs out, then passes its actual
        // result code and intent back to main.
        Activity ad = Robolectric.buildActivity(CSJJiliAD.class, started).setup().get();
        ad.onBackPressed();
        shadowOf(main).receiveResult(started, shadowOf(ad).getResultCode(), shadowOf(ad).getResultIntent());
        assertEquals(0, LocalStorage.getInt("game_score"));
    }

    @Test
    public void newerServerVersionOffersTheDownload() {
        System.setProperty("game.version", "9.0.0");
        // With game.version at 9.0.0, confirming the dialog queues a download instead of counting
        // the reward, so the score stays 0.
        rewarded().findViewById(R.id.dialog_ok).performClick();
        assertEquals(0, LocalStorage.getInt("game_score"));
        // The download id is kept in default preferences; the -1 fallback matches no queued
        // request.
        long id = PreferenceManager.getDefaultSharedPreferences(main).getLong("extra_download_id", -1);
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertTrue(shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString().endsWith("/update.apk"));
    }

    @Test
    public void unknownPlayerGetsNoReward() {
        // The server does not know this unionid, so it answers with the failure toast and the
        // score stays 0.
        LocalStorage.setString("unionid", "nobody");
        main.showADActivity(false);
        ShadowActivity.IntentForResult ad = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(ad.intent, 8, new Intent().putExtra("gotReward", true));
        TestSupport.waitFor(() -> "领取奖励失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, LocalStorage.getInt("game_score"));
    }

    private ListView tixianList() {
        // Opens the list from the reward dialog, then waits until all three rows have loaded from
        // the server.
        rewarded().findViewById(R.id.dialog_tixian).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        ListView rows = list.findViewById(R.id.dialog_list);
        TestSupport.waitFor(() -> rows.getAdapter().getCount() == 3);
        return rows;
    }

    private String row(ListView rows, int i) {
        // A row's label is the text on its action button, taken from a view the adapter builds for
        // that position.
        return ((Button) rows.getAdapter().getView(i, null, rows).findViewById(R.id.action_btn)).getText().toString();
    }

    private void choose(ListView rows, int i) {
        // Selects row i, then confirms with the OK button of whichever dialog is now on top.
        rows.performItemClick(null, i, i);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    }

    @Test
    public void withdrawalListSendsAnActiveRowAndShowsItUsed() throws Exception {
        // A second player signs in, names this player's invite code as parent and is verified,
        // which row 0 then reports as 1/1.
        JSONObject child = TestSupport.post(API.Login, new JSONObject().put("code", "code" + UUID.randomUUID())).getJSONObject("msg");
        TestSupport.post(API.AppParent, new JSONObject().put("unionid", child.getString("unionid")).put("pyaoqingid", player.getString("yaoqingid")));
        TestSupport.post(API.Renzhen, new JSONObject().put("unionid", child.getString("unionid")).put("name", "李四").put("realId", "11010519491231002X"));

        ListView rows = tixianList();
        assertEquals("分享奖励提现(1/1)", row(rows, 0));
        // Row 1 is refused while the score is low: a toast appears and the list stays open.
        choose(rows, 1);
        assertEquals("请选择可用的提现方式", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // At 3000, the end of the progress bar, row 1 is accepted and today's record becomes
        // tixian_0_1.
        LocalStorage.setInt("game_score", 3000);
        rows = tixianList();
        choose(rows, 1);
        TestSupport.waitFor(() -> "tixian_0_1".equals(TestSupport.todayRecord()));

        // Clears the earlier toast, so the next check must see a new one.
        ShadowToast.reset();
        rows = tixianList();
        choose(rows, 1);
        // The used row 1 is refused again, while row 2 still goes through and becomes tixian_0_2.
        assertEquals("请选择可用的提现方式", ShadowToast.getTextOfLatestToast());
        choose(rows, 2);
        TestSupport.waitFor(() -> "tixian_0_2".equals(TestSupport.todayRecord()));
    }
}
