/*
 * Test helpers that drive the real MainActivity under Robolectric. start builds and resumes it,
 * webView finds its Cordova web view, and exec calls a plugin action directly through the web
 * view's PluginManager and returns the first result the plugin sends. Robolectric queues
 * main-looper work, so idle runs it, and idleUntil polls for results that are finished on
 * background threads.
 */
package com.qualavex.databox;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qualavex.app.MainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Starts MainActivity as the app starts it and reaches its plugins through Cordova's own PluginManager. */
final class AppHarness {
    private AppHarness() {}

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static SystemWebView webView(MainActivity activity) {
        return (SystemWebView) activity.findViewById(100);
    }

    static PluginResult exec(MainActivity activity, String service, String action, String args) throws JSONException {
        final PluginResult[] result = new PluginResult[1];
        // Only sendPluginResult is overridden, so results are captured here rather than passed on
        // by the base class.
        CallbackContext callback = new CallbackContext("test", null) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                // Keeps only the first result, so a later update sent on the same callback can't
                // replace it; the one-slot array lets the anonymous class write to it.
                if (result[0] == null) {
                    result[0] = pluginResult;
                }
            }
        };
        webView(activity).getCordovaWebView().getPluginManager().getPlugin(service).execute(action, new JSONArray(args), callback);
        // Runs the work the action posted to the main looper, such as a dialog shown through
        // runOnUiThread, before the result is read; result stays null if the plugin hasn't
        // answered by then.
        idle();
        return result[0];
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that ends on a background thread. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds; on timeout it returns quietly, and the
        // caller's assertion reports the failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
    }
}
