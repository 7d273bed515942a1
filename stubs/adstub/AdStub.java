/*
 * Shared part of the ad SDK stand-ins (GDT in com.qq.e, CSJ in com.bytedance.sdk.openadsdk): every
 * callback runs on the main thread, every ad is a placeholder view that shows, and the system
 * property "ads.noad" ("gdt", "csj" or both) makes that SDK answer "no ad".
 */

package adstub;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdStub {
    /** How long a full-screen ad plays before it closes by itself, in ms. */
    public static final long PLAY_TIME = 30000;
    /** How long a splash ad shows, in ms. */
    public static final long SPLASH_TIME = 5000;

    public static boolean noAd(String sdk) {
        return String.valueOf(System.getProperty("ads.noad")).contains(sdk);
    }

    public static void post(Runnable runnable, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
    }

    public static View placeholder(Context context, String word) {
        TextView view = new TextView(context);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF6A1B9A);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(120);
        return view;
    }

    /**
     * Shows a full-screen placeholder over the activity. It runs played after PLAY_TIME, or closed
     * when tapped before then; either one removes it.
     */
    public static void showFullScreen(Activity activity, Runnable played, Runnable closed) {
        post(() -> {
            View view = placeholder(activity, "AD");
            activity.addContentView(view, new ViewGroup.LayoutParams(-1, -1));
            view.setOnClickListener(v -> end(view, closed));
            post(() -> end(view, played), PLAY_TIME);
        }, 0);
    }

    private static void end(View view, Runnable runnable) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
            runnable.run();
        }
    }
}
