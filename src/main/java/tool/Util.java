/*
 * Bundles app helpers for images, version text, links in TextViews, time text, bitmap rotation and
 * ad-load parameters. Its reward path runs through generateReward, which picks a level-based score
 * and a money amount, then through refreshGameInfo, which posts them with HTTPDialog to
 * API.GameDateUpdate. When the server answers code 0, refreshGameInfo adds both into LocalStorage.
 * Reward state is shared only through LocalStorage, so LocalStorage.Initialize must have run
 * first.
 */
package tool;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.belrenor.first.CustomUrlSpan;
import com.qq.e.comm.constants.LoadAdParams;

import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
    private static final String TAG = "MVPT-Util";
    public static int ScoreLevel[] = {1, 2, 3, 4, 5};
    /**
     * generateReward draws indexes 1 to 8 only, so the first and last entries are never picked.
     */
    public static float randomMoney[] = {1, 0.32f, 0.46f, 0.34f, 0.42f, 0.76f, 0.5f, 0.23f, 0.38f, 0.74f};

    /**
     * Returns null on any failure. The cast to HttpsURLConnection throws ClassCastException for a
     * plain http URL, and that exception is caught too, so such a URL yields null. decodeStream
     * also gives null for data it cannot decode.
     */
    public static Bitmap getHttpBitmap(String url) {
        Log.d(TAG, "getHttpBitmap:" + url);
        Bitmap bmp = null;
        try {
            URL pictureUrl = new URL(url);
            HttpsURLConnection urlConnection = (HttpsURLConnection) pictureUrl.openConnection();
            urlConnection.setConnectTimeout(5000);
            //设置HttpURLConnection对象的doInput属性的值为true，表示允许从服务器获取数据。
            urlConnection.setDoInput(true);
            //设置HttpURLConnection对象的useCaches属性的值为false，表示不使用缓存
            urlConnection.setUseCaches(false);
            //得到输入流并转换成Bitmap对象
            InputStream in = urlConnection.getInputStream();
            bmp = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getHttpBitmap ok:");
        return bmp;
    }

    /**
     * Joins the code and name as code + "." + name. For example, code 3 and name "1.2" give
     * "3.1.2". If the package lookup fails, the result is "0.".
     */
    public static String getVersion(Activity activity) {
        int versionCode = 0;
        String versionName = "";
        try {
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getApplication().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            Log.d(TAG, "versionCode:" + versionCode);
            Log.d(TAG, "versionName:" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode + "." + versionName;
    }

    /**
     * The dialog is built here, so this must be called on a thread with a Looper, and onSuccess
     * runs on that thread. Local values change only when the server replies with code 0; errors
     * leave them untouched.
     */
    public static void refreshGameInfo(JSONObject json, Activity activity) {
        HTTPDialog dia = new HTTPDialog(activity, "Activity");
        dia.setListener(new HTTPInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.d(TAG, "onSuccess>>>" + jsonObject.toString());
                try {
                    if (jsonObject.getInt("code") == 0) {
                        // A missing GAME_MONEY reads as -1 and is added as is. For example, stored
                        // 1.5 plus money 0.32 gives about 1.82.
                        double counterDouble = LocalStorage.getFloat(LocalStorage.GAME_MONEY) + json.getDouble("money");
                        // Rounds to at most two decimals. US symbols keep "." as the separator, so
                        // Float.valueOf can parse the text in any device locale. For example,
                        // 1.8199999 becomes "1.82".
                        DecimalFormat decimalFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
                        String val = decimalFormat.format(counterDouble);
                        LocalStorage.setFloat(LocalStorage.GAME_MONEY, Float.valueOf(val));
                        LocalStorage.setInt(LocalStorage.GAME_SCORE, json.getInt("score") + LocalStorage.getInt(LocalStorage.GAME_SCORE));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(JSONObject jsonObject) {

            }
        });
        dia.request(API.GameDateUpdate, json);
    }

    /**
     * Returns the score at once, before the server replies; the stored totals change later and
     * only on success. Level ranges are: 1 gives 200–299, 2 gives 100–199, 3 gives 50–149, 4 gives
     * 20–119, 5 gives 20–69, and any other level, including an absent one (-1), gives 0.
     */
    public static int generateReward(String type, Activity activity) {
        int puseScore = 0;
        int level = LocalStorage.getInt(LocalStorage.GAME_SCORE_LEVEL);
        switch (level) {
            case 1:
                puseScore = new Random().nextInt(100) + 200;
                break;
            case 2:
                puseScore = new Random().nextInt(100) + 100;
                break;
            case 3:
                puseScore = new Random().nextInt(100) + 50;
                break;
            case 4:
                puseScore = new Random().nextInt(100) + 20;
                break;
            case 5:
                puseScore = new Random().nextInt(50) + 20;
                break;
        }

        // nextInt(8) yields 0–7, so the index runs 1–8. For example, 1 picks 0.32 and 8 picks
        // 0.74.
        int index = new Random().nextInt(8) + 1;
        float money = randomMoney[index];

        JSONObject json = new JSONObject();
        try {
            // An unset union id is sent as the empty string, because getString defaults to "".
            json.put("unionid", LocalStorage.getString(LocalStorage.UNIONID));
            json.put("score", puseScore);
            json.put("money", money);
            json.put("type", type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        refreshGameInfo(json, activity);
        return puseScore;

    }

    /**
     * 拦截页面的超链接，用于打开webview
     */
    public static void interceptHyperLink(TextView mTextView, Activity activity, String color) {
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = mTextView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spanableInfo = (Spannable) mTextView.getText();
            URLSpan[] urls = spanableInfo.getSpans(0, end, URLSpan.class);
            if (urls.length == 0) {
                return;
            }
            // The shown text is kept as it is, so each link's offsets still fit it.
            SpannableStringBuilder spannable = new SpannableStringBuilder(text.toString());
            for (URLSpan url : urls) {
                String link = url.getURL();
                if (link.indexOf("http://") == 0 || link.indexOf("https://") == 0) {
                    CustomUrlSpan myURLSpan = new CustomUrlSpan(activity, link);
                    spannable.setSpan(myURLSpan, spanableInfo.getSpanStart(url), spanableInfo.getSpanEnd(url), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Color.parseColor throws IllegalArgumentException for a string such as
                    // "red1"; it accepts forms like "#FF0000".
                    ForegroundColorSpan sp = new ForegroundColorSpan(Color.parseColor(color));
                    spannable.setSpan(sp, spanableInfo.getSpanStart(url), spanableInfo.getSpanEnd(url), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            mTextView.setText(spannable);
        }
    }

    /**
     * Parses the HTML and swaps each link for a clickable span whose click only logs. Empty input,
     * or a parse result that is not a SpannableStringBuilder, falls through to a plain builder
     * with no spans.
     */
    private static SpannableStringBuilder setTextLinkOpenByWebView(Context context, String htmlSource) {
        if (!TextUtils.isEmpty(htmlSource)) {
            Spanned spanned = Html.fromHtml(htmlSource);
            if (spanned instanceof SpannableStringBuilder) {
                SpannableStringBuilder ssb = (SpannableStringBuilder) spanned;
                URLSpan[] urlSpans = ssb.getSpans(0, ssb.length(), URLSpan.class);
                if (urlSpans != null && urlSpans.length != 0) {
                    for (final URLSpan urlSpan : urlSpans) {
                        // The offsets are read before removeSpan, because they are no longer
                        // available once the span is gone.
                        int start = ssb.getSpanStart(urlSpan);
                        int end = ssb.getSpanEnd(urlSpan);
                        if (urlSpan instanceof URLSpan) {
                            urlSpan.getURL();
                            ssb.removeSpan(urlSpan);

                            // 用只打印日志的点击区域替换原链接
                            ssb.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    Log.d(TAG, ">>>>>>onClick");
                                }
                            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                return ssb;
            }

        }
        return new SpannableStringBuilder(htmlSource);
    }

    /**
     * Treats the number as milliseconds since the epoch, in the device's default time zone. For
     * example, 0 gives "1970-01-01 00:00:00" in UTC.
     */
    public static String timeToString(long number) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(number);
    }

    /**
     * Rotates about the bitmap's center. createBitmap sizes the result to the rotated bounds, so
     * 90 degrees turns a 100×50 bitmap into 50×100. Returns null when memory runs out.
     */
    public static Bitmap adjustPhotoRotation(Bitmap bitmap, int orientationDegree) {
        Matrix matrix = new Matrix();
        matrix.setRotate(orientationDegree, (float) bitmap.getWidth() / 2,
                (float) bitmap.getHeight() / 2);

        try {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError ex) {
            return null;
        }
    }

    /**
     * Puts the key into a one-entry map under "custom_key" and sets that map as the params'
     * developer extra.
     */
    public static LoadAdParams getLoadAdParams(String key) {
        Map<String, String> map = new HashMap<>();
        map.put("custom_key", key);
        LoadAdParams loadAdParams = new LoadAdParams();
        loadAdParams.setDevExtra(map);
        return loadAdParams;
    }
}
