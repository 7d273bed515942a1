/*
 * Shows a non-cancelable loading dialog with a spinning icon while a worker thread posts JSON to
 * the server, then reports back on the thread that built it. The constructor shows the dialog and
 * creates a Handler. setListener must come before the response arrives, and request starts the
 * background POST. The worker stores the parsed reply in a shared field and posts message codes to
 * the Handler: 272 on success, 273 on failure, and always 1 to hide the dialog, in that order.
 */
package tool;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.belrenor.first.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class HTTPDialog {
    private static final String TAG = "MVPT-HTTPDialog";
    /**
     * Set by setListener; the worker sends 272 or 273 only when this is non-null at the moment the
     * response is handled.
     */
    private HTTPInterface mInterface;
    private Handler mHandler;
    private AlertDialog alertDialog;
    /**
     * Written by the worker thread before it sends 272, and read on the Handler thread inside
     * onSuccess.
     */
    private JSONObject jsonObject;

    /**
     * Any style value other than "AppCompatActivity" falls back to the dialogNoNo theme. Util
     * passes "Activity", so it gets that theme.
     */
    public HTTPDialog(Activity activity, String style) {
        Log.d(TAG, "HTTPDialog");

        AlertDialog.Builder alertDialogBuilder;
        if ("AppCompatActivity".equals(style)) {
            alertDialogBuilder = new AlertDialog.Builder(activity, R.style.dialogNoBg);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(activity, R.style.dialogNoNo);
        }
        alertDialogBuilder.setView(LayoutInflater.from(activity).inflate(R.layout.http_loading_dialog, null));
        // The user cannot dismiss the dialog; only message 1 from the worker hides it.
        alertDialogBuilder.setCancelable(false);
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // This must follow show(), because findViewById on an AlertDialog finds the icon only once
        // its content view exists.
        showloading();
        // A no-argument Handler binds to the Looper of the constructing thread, so the constructor
        // must run on a thread with a Looper (normally the main thread). Both callbacks then run
        // there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.d(TAG, ">>> handleMessage");
                switch (msg.what) {
                    case 1:
                        alertDialog.hide();
                        break;
                    case 272:
                        Log.d(TAG, ">>> handleMessage 110");
                        mInterface.onSuccess(jsonObject);
                        break;
                    case 273:
                        mInterface.onError(null);
                }
            }
        };
    }

    /**
     * Call this before request; if the reply comes back first, the worker sends no 272 or 273 and
     * the result is dropped.
     */
    public void setListener(HTTPInterface inter) {
        mInterface = inter;
    }

    private void showloading() {
        Log.d(TAG, "showloading");
        ImageView imageView = alertDialog.findViewById(R.id.loading_icon);
        // One full turn per second, repeated without end for as long as the dialog lives.
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "rotation", 0, 360);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE); //一直重复播放
        animator.start();
    }

    /**
     * Returns at once; all network work happens on a new thread, and results come only through the
     * listener.
     */
    public void request(String Api, JSONObject json) {
        Log.d(TAG, "request");

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection urlConnection = (HttpURLConnection) new URL(Config.BaseUrl + Api).openConnection();
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setConnectTimeout(5000);
                    urlConnection.setReadTimeout(5000);
                    urlConnection.setDoOutput(true);
                    OutputStream outputStream = urlConnection.getOutputStream();
                    // The body is form-style: the whole JSON text is URL-encoded as UTF-8 under
                    // the single field dataStr.
                    String param = "dataStr=" + URLEncoder.encode(json.toString(), "UTF-8");
                    outputStream.write(param.getBytes());
                    // 获取响应
                    Log.d(TAG,"start request>>");
                    // Only status 200 counts as success; any other code, such as 500, goes to
                    // onError.
                    if (urlConnection.getResponseCode() == 200) {
                        Log.d(TAG, "接口正常返回200");
                        InputStream inputStream = urlConnection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        // Only the first line of the body is read, so the server must send the
                        // JSON on one line. A null first line makes the JSONObject constructor
                        // throw, and that path reports an error.
                        String line = reader.readLine();
                        Log.i(TAG, "返回的数据：：" + line);
                        inputStream.close();
                        jsonObject = new JSONObject(line);
                        if (mInterface != null)
                            mHandler.sendEmptyMessage(272);
                        else
                            Log.d(TAG, "mInterface is null");
                    } else {
                        Log.d(TAG, "接口返回错误");
                        if (mInterface != null)
                            mHandler.sendEmptyMessage(273);
                    }
                    Log.d(TAG,"go to close");
                    outputStream.close();
                    urlConnection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mInterface != null)
                        mHandler.sendEmptyMessage(273);
                } finally {
                    // Runs on both success and failure. Because it is queued after 272 or 273, the
                    // listener callback runs before the dialog hides.
                    mHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }
}
