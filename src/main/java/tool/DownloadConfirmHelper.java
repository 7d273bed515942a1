/*
 * Exposes one shared DownloadConfirmListener for the com.qq.e compliance package, plus a public
 * mutable flag. The listener's handler only writes the scene code and info URL it receives to the
 * log.
 */
package tool;

import android.app.Activity;
import android.util.Log;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

public class DownloadConfirmHelper {
    private static final String TAG = "MVPT-DownloadConfirmHelper";


    public static boolean USE_CUSTOM_DIALOG = false;
    public static final DownloadConfirmListener DOWNLOAD_CONFIRM_LISTENER = new DownloadConfirmListener() {

        @Override
        public void onDownloadConfirm(Activity activity, int scenes, String s, DownloadConfirmCallBack downloadConfirmCallBack) {
            // The scene code and info string are logged as received, with no further handling in
            // this method.
            Log.d(TAG,"scenes:" + scenes + " info url:" + s);
        }};
}
