/*
 * Tests GeTuiSdkPlugin's getCid and sendAuthority actions, plus the credit response parser. Each
 * test starts the activity with the phone-state permission granted and a fixed device id and phone
 * number. sendAuthority starts a CreditServiceStub on a free port and points the JVM's HTTP proxy
 * at it, so the plugin's request reaches the stub. It then runs the action and waits for the toast
 * the plugin shows when the background call ends. stop shuts the server and clears the proxy
 * settings.
 */
package com.qualavex.databox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.getui.gecredit.base.entity.ApiResult;
import com.getui.gecredit.base.parser.JsonResponseParser;
import com.igexin.sdk.PushManager;
import com.qualavex.app.MainActivity;

import creditservice.CreditServiceStub;

import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GeTuiSdkPluginTest {
    /**
     * The stub echoes this number back as the message on success.
     */
    private static final String PHONE = "13800138000";

    private MainActivity activity;
    private CreditServiceStub creditService;

    @Before
    public void start() {
        activity = AppHarness.start();
        // Grants READ_PHONE_STATE, the permission Android requires for reading the device id and
        // line number set below.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setDeviceId("860000000000001");
        shadowOf(telephony).setLine1Number(PHONE);
    }

    @After
    public void stop() {
        if (creditService != null) {
            creditService.stop();
        }
        // Clears the JVM-wide proxy properties, so later tests in the same JVM don't route HTTP to
        // a closed port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private String sendAuthority(String... acceptedKeys) throws Exception {
        // Port 0 lets the OS pick a free port. Only the listed app keys are accepted, so each test
        // picks success or refusal by what it passes.
        creditService = new CreditServiceStub(0, acceptedKeys);
        // The JVM-wide HTTP proxy properties send the plugin's plain-HTTP request to the stub,
        // which serves /credit/fastAuth, without changing the URL the plugin uses.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(creditService.getPort()));
        AppHarness.exec(activity, "GeTuiSdkPlugin", "sendAuthority", "[]");
        // The answer is reported by a toast only after the background call returns, so the looper
        // is idled until a toast appears, for about five seconds at most.
        AppHarness.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void getCidAnswersThePushClientId() throws Exception {
        PluginResult result = AppHarness.exec(activity, "GeTuiSdkPlugin", "getCid", "[]");
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        assertNotNull(result.getStrMessage());
        assertEquals(PushManager.getInstance().getClientid(activity), result.getStrMessage());
    }

    @Test
    public void sendAuthorityShowsTheAuthenticatedNumber() throws Exception {
        // With an accepted key the stub answers status 0 with the phone as msg, and the toast
        // joins 成功 with that message.
        assertEquals("成功" + PHONE, sendAuthority("qualavexDataboxKey"));
    }

    @Test
    public void sendAuthorityShowsTheServiceRefusal() throws Exception {
        // An unknown key makes the stub answer with an error_code, and its msg follows the failure
        // prefix in the toast.
        assertEquals("失败app_key无效", sendAuthority("anotherAppKey"));
    }

    @Test
    public void sendAuthorityReadsAReplyLongerThan1024Bytes() throws Exception {
        // 100 copies of the 11-digit number make an 1100-character phone, so the reply JSON alone
        // is over 1024 bytes.
        String longNumber = PHONE.repeat(100);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setLine1Number(longNumber);
        assertEquals("成功" + longNumber, sendAuthority("qualavexDataboxKey"));
    }

    @Test
    public void sendAuthorityWithoutDeviceIdFails() throws Exception {
        // A null device id makes the plugin report failure in place of the stub's answer.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId(null);
        assertEquals("失败无法获取app_key或设备id", sendAuthority("qualavexDataboxKey"));
    }

    @Test
    public void sendAuthorityWithoutNetworkSaysSo() throws Exception {
        // A null active network means no connectivity. The toast is already shown once exec has
        // idled, so no stub or waiting is needed.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AppHarness.exec(activity, "GeTuiSdkPlugin", "sendAuthority", "[]");
        assertTrue(ShadowToast.showedToast("网络不可用"));
        assertEquals("失败网络不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void parserTellsSuccessFromRefusalsAndErrors() {
        JsonResponseParser parser = new JsonResponseParser();
        // Status 0 counts as success, with msg as the message; a non-zero status, an error_code
        // body, non-JSON text or empty text each count as failure.
        ApiResult ok = parser.parse("{\"status\": 0, \"msg\": \"13800138000\"}");
        assertTrue(ok.isSuccess());
        assertEquals("13800138000", ok.getMessage());

        ApiResult refused = parser.parse("{\"status\": 2, \"msg\": \"no\"}");
        assertFalse(refused.isSuccess());
        assertEquals(2, refused.getStatus());
        assertEquals("no", refused.getMessage());

        ApiResult error = parser.parse("{\"error_code\": 5, \"msg\": \"bad key\"}");
        assertFalse(error.isSuccess());
        assertEquals("bad key", error.getMessage());

        assertFalse(parser.parse("not json").isSuccess());
        assertFalse(parser.parse("").isSuccess());
    }
}
