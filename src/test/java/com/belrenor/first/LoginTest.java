/*
 * Robolectric tests for LoginActivity. They cover the consent dialog and the analytics start it
 * gates, the turning of terms links into CustomUrlSpan, and the web view's back handling. They
 * also cover the WeChat sign-in round trip through WXEntryActivity, the real-name check, and the
 * direct route to MainActivity for stored players. Preferences are set through LocalStorage or
 * cleared outright, and the wechat.user system property picks which user the sign-in answers as.
 * After each test the property is cleared and any main screens are closed.
 */
package com.belrenor.first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belrenor.first.wxapi.WXEntryActivity;
import com.umeng.commonsdk.UMConfigure;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import tool.API;
import tool.LocalStorage;
import tool.Util;

/** The login screen: consent, terms links, WeChat sign-in, the real-name check and a return. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @After
    public void endMainScreens() throws InterruptedException {
        System.clearProperty("wechat.user");
        TestSupport.endMainScreens();
    }

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void consentShowsUntilAgreedThenAnalyticsStarts() {
        // The app key is cleared first so the null check below shows analytics is not set up
        // before consent is given.
        UMConfigure.appKey = null;
        open();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertNull(UMConfigure.appKey);
        consent.findViewById(R.id.agreeBtn).performClick();
        assertFalse(consent.isShowing());
        assertTrue(LocalStorage.getBoolean("fuwu_yingsi"));
        // Agreeing both stores the consent flag and sets the analytics key.
        assertEquals("YOUR_UMENG_APP_KEY", UMConfigure.appKey);

        open();
        // With consent stored, the second open shows no new dialog, so the latest dialog is the
        // one dismissed earlier and is not showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void httpsLinkAfterLineBreaksKeepsItsPlace() {
        LoginActivity login = open();
        TextView text = new TextView(login);
        // The span covers indices 7 to 11: two characters, two line breaks and three more
        // characters come before it, and the converted span must start at that same index.
        SpannableString terms = new SpannableString("条款\n\n请阅读《协议》");
        terms.setSpan(new URLSpan("https://localhost/fuwu.html"), 7, 11, 0);
        text.setText(terms);
        Util.interceptHyperLink(text, login, "#FFFFFFFF");
        CustomUrlSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), CustomUrlSpan.class);
        assertEquals(1, links.length);
        assertEquals(7, ((Spanned) text.getText()).getSpanStart(links[0]));
    }

    @Test
    public void termsLinkOpensTheWebViewWhoseBackWalksItsHistory() {
        open();
        TextView terms = ShadowDialog.getLatestDialog().findViewById(R.id.fuwuYingsi);
        CustomUrlSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), CustomUrlSpan.class);
        // The consent dialog's terms text holds two converted links; the first opens the http fuwu
        // page in a new WebviewActivity.
        assertEquals(2, links.length);
        links[0].onClick(terms);
        WebviewActivity page = TestSupport.follow(WebviewActivity.class);
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.web_frame)).getChildAt(0);
        assertEquals("http://localhost/fuwu.html", shadowOf(web).getLastLoadedUrl());

        // With two history entries the current page is yingsi, so the first back press (down and
        // up) goes back to fuwu instead of closing; the second, with nothing left to go back to,
        // finishes the activity.
        shadowOf(web).pushEntryToHistory("http://localhost/fuwu.html");
        shadowOf(web).pushEntryToHistory("http://localhost/yingsi.html");
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(page.isFinishing());
        assertEquals("http://localhost/fuwu.html", web.copyBackForwardList().getCurrentItem().getUrl());
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    /**
     * Dialog here is android.app.Dialog from the imports, not the app's own Dialog class; the
     * helper fills the latest dialog's name and id fields and taps OK.
     */
    private void renzheng(String name, String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.dialog_id)).setText(id);
        dialog.findViewById(R.id.dialog_ok).performClick();
    }

    /** Signs in with WeChat on a fresh install; returns the code that WeChat gave. */
    private String weChatSignIn() {
        // Clearing all preferences makes the run look like a fresh install, and setting
        // fuwu_yingsi skips the consent dialog so the login button can be tapped.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        LocalStorage.setBoolean("fuwu_yingsi", true);
        open().findViewById(R.id.loginBtn).performClick();
        // The code is read from the intent that started WXEntryActivity, after which control is
        // followed back to LoginActivity.
        String code = TestSupport.follow(WXEntryActivity.class).getIntent().getStringExtra("wx_code");
        TestSupport.follow(LoginActivity.class);
        return code;
    }

    @Test
    public void weChatSignInThenRealNameCheckOpensTheMainScreen() {
        weChatSignIn();
        // The real-name dialog counts as shown once its name field is found in the latest dialog;
        // by then a unionid starting with union and level 1 are stored.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_name) != null);
        assertTrue(LocalStorage.getString("unionid").startsWith("union"));
        assertEquals(1, LocalStorage.getInt("game_score_level"));

        renzheng("张三", "123456");
        // The short id is refused with a toast and nothing is stored as real_id. A fresh screen
        // then gives a new dialog, where the second id passes and opens MainActivity.
        TestSupport.waitFor(() -> "认证失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", LocalStorage.getString("real_id"));

        open();
        renzheng("张三", "11010519491231002X");
        TestSupport.follow(MainActivity.class);
        assertEquals("11010519491231002X", LocalStorage.getString("real_id"));
    }

    @Test
    public void sameWeChatUserSignsInAgainAsTheSamePlayer() throws Exception {
        // A random user name makes this run's user unknown to any earlier run.
        System.setProperty("wechat.user", "user" + UUID.randomUUID());
        weChatSignIn();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_name) != null);
        renzheng("张三", "11010519491231002X");
        TestSupport.follow(MainActivity.class);
        String unionid = LocalStorage.getString("unionid"), yaoqingid = LocalStorage.getString("yaoqingid");

        // Signing in again as the same user skips the real-name dialog and keeps unionid,
        // yaoqingid and real_id.
        String code = weChatSignIn();
        TestSupport.follow(MainActivity.class);
        assertEquals(unionid, LocalStorage.getString("unionid"));
        assertEquals(yaoqingid, LocalStorage.getString("yaoqingid"));
        assertEquals("11010519491231002X", LocalStorage.getString("real_id"));
        // Posting that already used code to the login API again returns code 1.
        assertEquals(1, TestSupport.post(API.Login, new JSONObject().put("code", code)).getInt("code"));

        System.setProperty("wechat.user", "user" + UUID.randomUUID());
        // A new random user gets a different unionid and is asked for the real-name check again.
        weChatSignIn();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_name) != null);
        assertNotEquals(unionid, LocalStorage.getString("unionid"));
    }

    @Test
    public void declinedWeChatAnswerAsksForAuthorisation() {
        open();
        // WXEntryActivity is started with a wx_err of -2, and LoginActivity is expected to come
        // back showing the authorisation toast.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("wx_err", -2)).setup();
        TestSupport.follow(LoginActivity.class);
        assertEquals("请您授权微信登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void returningPlayerGoesStraightToTheMainScreen() {
        // With both unionid and real_id stored, LoginActivity goes on to MainActivity without
        // asking for anything.
        LocalStorage.setString("unionid", "union12345");
        LocalStorage.setString("real_id", "11010519491231002X");
        open();
        TestSupport.follow(MainActivity.class);
    }
}
