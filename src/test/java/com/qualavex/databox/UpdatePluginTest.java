/*
 * Tests UpdatePlugin end to end: apkUpdate's dialog, the download and installer hand-off, the
 * forced variant, too few arguments, and getApkVersion. apkUpdate takes a JSON array of url,
 * title, description and force flag, in that order. The download test serves fixed bytes from a
 * local HttpServer and clicks the update button. It then waits for the installer intent that
 * UpdateManager posts back after its background download, and compares the saved file with the
 * bytes served.
 */
package com.qualavex.databox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.qualavex.app.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.apache.cordova.PluginResult;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class UpdatePluginTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = AppHarness.start();
    }

    @Test
    public void apkUpdateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        final byte[] apk = "served apk bytes".getBytes(StandardCharsets.UTF_8);
        // Loopback address and port 0 give a free local port; a backlog of 0 leaves the queue
        // length to the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", exchange -> {
            // The content length is set to the exact byte count, so the client's read loop reaches
            // a normal end of stream.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
            AppHarness.exec(activity, "UpdatePlugin", "apkUpdate", "[\"" + url + "\", \"新版本\", \"修复问题\", \"false\"]");
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("新版本", shadowOf(dialog).getTitle().toString());
            assertEquals("修复问题", shadowOf(dialog).getMessage().toString());
            // An optional update, with force flag false, keeps a visible negative button.
            assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent[] started = new Intent[1];
            // The assignment inside the lambda keeps the intent that ended the wait, because
            // getNextStartedActivity removes each intent it returns.
            AppHarness.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, started[0].getAction());
            assertEquals("application/vnd.android.package-archive", started[0].getType());
            assertArrayEquals(apk, Files.readAllBytes(Paths.get(started[0].getData().getPath())));
        } finally {
            // Stops with no delay, whether or not an assertion failed.
            server.stop(0);
        }
    }

    @Test
    public void forcedUpdateCannotBePutOff() throws Exception {
        // No server is running here; the test never clicks the update button, so the URL is never
        // fetched.
        AppHarness.exec(activity, "UpdatePlugin", "apkUpdate", "[\"http://127.0.0.1/app.apk\", \"新版本\", \"必须更新\", \"true\"]");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // A forced dialog gets no negative button, and AlertDialog keeps that button view but sets
        // it to GONE.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void apkUpdateWithTooFewArgsAnswersTheError() throws Exception {
        // One element instead of the four apkUpdate reads, which the plugin answers with ERROR and
        // the fixed text Server Exception.
        PluginResult result = AppHarness.exec(activity, "UpdatePlugin", "apkUpdate", "[\"http://127.0.0.1/app.apk\"]");
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        assertEquals("Server Exception", result.getStrMessage());
    }

    @Test
    public void getApkVersionAnswersTheManifestsVersionName() throws Exception {
        PluginResult result = AppHarness.exec(activity, "UpdatePlugin", "getApkVersion", "[]");
        // 1.0.0 is the versionName of the app package under test.
        assertEquals("1.0.0", result.getStrMessage());
    }
}
