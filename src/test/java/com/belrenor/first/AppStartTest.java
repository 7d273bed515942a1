/*
 * Starts whatever activity the package manager reports as the launcher, follows it to
 * LoginActivity and checks that the consent dialog's agree button is on screen.
 */
package com.belrenor.first;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app's start: the launcher activity leads to LoginActivity, which asks for consent. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherReachesLoginWithConsentDialog() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("screen: " + launch.getComponent().getClassName());
        // The class is loaded by name from the launch intent, so the test keeps working if the
        // launcher activity changes.
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        TestSupport.follow(LoginActivity.class);
        // The latest dialog is cast to the androidx AlertDialog, the type the consent dialog is
        // expected to be.
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.agreeBtn).isShown());
    }
}
