/*
 * Checks the activity's start-up and its InstallChannelPlugin actions, called through Cordova's
 * PluginManager on a fresh activity for each test. Actions that launch other apps are checked by
 * the next intent the shadow activity recorded, so nothing is really opened. Errors are checked by
 * the PluginResult status.
 */
package com.qualavex.databox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.qualavex.app.MainActivity;

import org.apache.cordova.PluginResult;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = AppHarness.start();
    }

    @Test
    public void startLoadsTheLaunchUrlFromConfig() {
        // The shadow web view records the last URL it was asked to load instead of rendering it,
        // so this checks which start page the activity picked.
        assertEquals("file:///android_asset/www/index.html", shadowOf(AppHarness.webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void getChannelAnswersTheManifestsInstallChannel() throws Exception {
        PluginResult result = AppHarness.exec(activity, "InstallChannelPlugin", "getChannel", "[]");
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        // The expected value official is the install channel the app's manifest declares.
        assertEquals("official", result.getStrMessage());
    }

    @Test
    public void calltelStartsACallOrFailsWithoutTel() throws Exception {
        // The args are a JSON array whose first element holds the tel field; an object without tel
        // gives the ERROR status checked below.
        AppHarness.exec(activity, "InstallChannelPlugin", "calltel", "[{\"tel\": \"10086\"}]");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals("tel:10086", intent.getDataString());

        // Reuses the same activity; the empty object has no tel field.
        PluginResult result = AppHarness.exec(activity, "InstallChannelPlugin", "calltel", "[{}]");
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
    }

    @Test
    public void mqqwpaOpensTheQqChat() throws Exception {
        // The number is passed under the key qqNember and shows up as uin in the started URI.
        AppHarness.exec(activity, "InstallChannelPlugin", "mqqwpa", "[{\"qqNember\": \"12345\"}]");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345&version=1&src_type=web&web_src=null", intent.getDataString());
    }

    @Test
    public void unknownActionsAnswerInvalidAction() throws Exception {
        // Compared by ordinal because PluginResult.getStatus returns an int; both plugins must
        // reject an action name they don't know.
        int invalid = PluginResult.Status.INVALID_ACTION.ordinal();
        assertEquals(invalid, AppHarness.exec(activity, "InstallChannelPlugin", "nothing", "[]").getStatus());
        assertEquals(invalid, AppHarness.exec(activity, "GeTuiSdkPlugin", "nothing", "[]").getStatus());
    }
}
