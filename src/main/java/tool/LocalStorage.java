/*
 * Wraps one SharedPreferences instance in static typed getters and setters, plus the key names the
 * game code uses. Initialize must run before any other call, because every method goes through the
 * static sp and editor it sets. Each setter commits synchronously, and each getter returns a fixed
 * default when the key is absent.
 */
package tool;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class LocalStorage {
    static SharedPreferences sp;
    /**
     * One editor is reused by every setter; each put is followed at once by a commit.
     */
    static SharedPreferences.Editor editor;

    /**
     * Until this runs, sp and editor are null, and any getter or setter throws
     * NullPointerException.
     */
    public static void Initialize(SharedPreferences d) {
        sp = d;
        editor = sp.edit();
    }

    // 微信头像
    public static final String HeadImg_Url = "headImgurl";
    public static final String WeiCharNickName = "nick_name";
    public static final String REAL_USER_ID = "real_id";
    public static final String MUSIC_STATUS = "music_status";
    public static final String SELECTED_TYPE = "select_type";
    public static final String SELECTED_PICTURE_PATH = "selected_picture_path";
    public static final String SELECTED_PICTRUE_MIPID = "selected_picture_mipid";

    public static final String GAME_SCORE = "game_score";
    public static final String GAME_MONEY = "game_money";
    public static final String GAME_SCORE_LEVEL = "game_score_level";

    public static final String UNIONID = "unionid";
    public static final String Open_ID = "openid";
    public static final String YaoQing_ID = "yaoqingid";
    public static final String P_YaoQing_ID = "pyaoqingid";
    public static final String FUWU_YINGSI = "fuwu_yingsi";

    /**
     * The Float is unboxed, so passing null throws NullPointerException. commit blocks until the
     * value is written.
     */
    public static void setFloat(String key, Float val) {
        editor.putFloat(key, val);
        editor.commit();
    }

    public static float getFloat(String key) {
        // An absent key reads as -1, which callers that add to the value receive as a real number.
        return sp.getFloat(key, -1);
    }

    public static void setString(String key, String val) {
        editor.putString(key, val);
        editor.commit();
    }

    /**
     * Stores the list as a Gson JSON string under the key; read it back with getList, not
     * getString.
     */
    public static void setList(String key, List data) {
        Gson gson = new Gson();
        String strJson = gson.toJson(data);
        editor.putString(key, strJson);
        editor.commit();
    }

    /**
     * Returns null when the key is absent. Because the TypeToken uses a raw List, Gson decodes
     * numbers as Double and objects as maps, not as the original element types.
     */
    public static List getList(String key) {
        List datalist = null;
        String strJson = sp.getString(key, null);
        if (strJson == null) {
            return null;
        } else {
            Gson gson = new Gson();
            datalist = gson.fromJson(strJson, new TypeToken<List>() {
            }.getType());
        }

        return datalist;
    }


    public static String getString(String key) {
        // An absent key reads as the empty string, never null.
        return sp.getString(key, "");
    }

    public static void setLong(String key, long val) {
        editor.putLong(key, val);
        editor.commit();
    }

    public static long getLong(String key) {
        // An absent key reads as 0.
        return sp.getLong(key, 0);
    }

    public static void setInt(String key, int val) {
        editor.putInt(key, val);
        editor.commit();
    }

    public static int getInt(String key) {
        // An absent key reads as -1. For example, GAME_SCORE_LEVEL absent gives -1, which matches
        // no case in Util.generateReward.
        return sp.getInt(key, -1);
    }

    public static void setBoolean(String key, Boolean val) {
        editor.putBoolean(key, val);
        editor.commit();
    }

    public static Boolean getBoolean(String key) {
        // An absent key reads as false. The result is boxed, but it is never null.
        return sp.getBoolean(key, false);
    }


}
