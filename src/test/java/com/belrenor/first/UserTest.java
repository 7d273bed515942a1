/*
 * Drives the profile screen for a signed-in player. It checks the name, the invite code and the
 * avatar, which loads later. A parent code is then submitted three times: a rejected code that
 * sends no request, a code the server refuses, and the parent's real code, which locks the field.
 * Then, as the parent, a new screen must list the child among its invited players. Leaving the
 * screen returns result code 0x111.
 */
package com.belrenor.first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tool.LocalStorage;

/** The profile: avatar, nickname and invite code, the parent code once, and the invited players. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
    @Test
    public void profileSendsTheParentCodeOnceAndListsTheInvited() throws Exception {
        JSONObject parent = TestSupport.signIn();
        // The second signIn overwrites the stored player, so the screen shows the child.
        JSONObject child = TestSupport.signIn();
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertEquals(child.getString("nickname"), ((TextView) user.findViewById(R.id.usr_name)).getText().toString());
        assertEquals(child.getString("yaoqingid"), ((TextView) user.findViewById(R.id.yaoqingid)).getText().toString());
        ImageView head = user.findViewById(R.id.head_url);
        TestSupport.waitFor(() -> head.getDrawable() != null);

        EditText code = user.findViewById(R.id.pId);
        Dialog shown = ShadowDialog.getLatestDialog();
        code.setText("YQ0");
        user.findViewById(R.id.submit_pId).performClick();
        // No new loading dialog appeared and the field stays open, so this code was turned down
        // before any request.
        assertTrue(shown == ShadowDialog.getLatestDialog() && code.isEnabled());

        code.setText("LQ8086");
        user.findViewById(R.id.submit_pId).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !loading.isShowing());
        assertTrue(code.isEnabled());
        // The server refused this code: the loading dialog closes, the field stays enabled and
        // pyaoqingid stays empty.
        assertEquals("", LocalStorage.getString("pyaoqingid"));

        code.setText(parent.getString("yaoqingid"));
        user.findViewById(R.id.submit_pId).performClick();
        TestSupport.waitFor(() -> !code.isEnabled());
        // Once accepted, the field and button are disabled, so the parent code can be sent only
        // once.
        assertEquals(parent.getString("yaoqingid"), LocalStorage.getString("pyaoqingid"));
        assertFalse(user.findViewById(R.id.submit_pId).isEnabled());

        // Storing the parent's invite code makes the new screen list the players who named it as
        // parent.
        LocalStorage.setString("yaoqingid", parent.getString("yaoqingid"));
        user = Robolectric.buildActivity(UserActivity.class).setup().get();
        ListView invited = user.findViewById(R.id.inviteList);
        TestSupport.waitFor(() -> invited.getAdapter().getCount() == 1);
        TextView name = invited.getAdapter().getView(0, null, invited).findViewById(R.id.nameView);
        assertEquals(child.getString("nickname"), name.getText().toString());

        user.backToMain(null);
        assertEquals(0x111, shadowOf(user).getResultCode());
    }
}
