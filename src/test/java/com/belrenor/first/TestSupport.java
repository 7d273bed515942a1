package com.belrenor.first;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;
import tool.API;
import tool.Config;
import tool.LocalStorage;

/** Starts the stand-in game server once and points tool.Config at it; helpers to drive screens. */
public class TestSupport {
    static {
        if (System.getProperty("game.server") == null) {
            try {
                int port = GameServer.start(0).getAddress().getPort();
                System.setProperty("game.server", "http://127.0.0.1:" + port);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper, its clock in step, until done holds (server answers, thread ticks). */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            idleFor(20);
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next screen that the app starts and creates it from that intent. */
    public static <T extends Activity> T follow(Class<T> expected) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        if (!next[0].getComponent().getClassName().equals(expected.getName())) {
            fail("started " + next[0].getComponent().getClassName() + ", expected " + expected.getName());
        }
        System.out.println("screen: " + expected.getName());
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** Sends one request to the game server as the app does and returns its answer. */
    public static JSONObject post(String api, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Config.BaseUrl + api).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(("dataStr=" + URLEncoder.encode(body.toString(), "UTF-8")).getBytes());
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
    }

    /** A new player on the server (a fresh WeChat code), stored as the app's player. */
    public static JSONObject signIn() throws Exception {
        JSONObject player = post(API.Login, new JSONObject().put("code", "code" + UUID.randomUUID())).getJSONObject("msg");
        LocalStorage.setString("unionid", player.getString("unionid"));
        LocalStorage.setString("yaoqingid", player.getString("yaoqingid"));
        LocalStorage.setString("nick_name", player.getString("nickname"));
        LocalStorage.setString("headImgurl", player.getString("headimgurl"));
        LocalStorage.setFloat("game_money", (float) player.getDouble("money"));
        LocalStorage.setInt("game_score", player.getInt("score"));
        return player;
    }

    /** Today's withdrawal record, kept under the app's own date. */
    public static String todayRecord() {
        for (Map.Entry<String, ?> pref : PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getAll().entrySet()) {
            if (pref.getKey().endsWith("_tixian")) return (String) pref.getValue();
        }
        return null;
    }

    /** Ends the timer threads of every main screen a test left open, as onStop does. */
    public static void endMainScreens() throws InterruptedException {
        ShadowChoreographer.setPaused(false);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof MainActivity.GenerateHongbaoThread) ((MainActivity.GenerateHongbaoThread) thread).isOver = true;
            if (thread instanceof MainActivity.RefreshExpressADThread) ((MainActivity.RefreshExpressADThread) thread).isOver = true;
            if (thread instanceof MainActivity.XinxiADThread) ((MainActivity.XinxiADThread) thread).isOver = true;
            if (thread.getClass().getEnclosingClass() == MainActivity.class) thread.join(2000);
        }
    }
}
