/*
 * Callback pair that HTTPDialog runs on its Handler thread. In the shown calls, onError always
 * receives null.
 */
package tool;

import org.json.JSONObject;

public interface HTTPInterface {
    void onSuccess(JSONObject result);

    void onError(JSONObject result);
}
