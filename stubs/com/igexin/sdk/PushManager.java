/*
 * Stand-in for the push SDK's PushManager, which no registry here serves; the push service behind it
 * can't be had. Only the members that the app calls: initialize registers the app, and getClientid then
 * answers a client id worked out from the app's package name and the device's ANDROID_ID.
 */
package com.igexin.sdk;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private String clientId;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String device = context.getPackageName() + "/" + androidId;
        clientId = UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public String getClientid(Context context) {
        return clientId;
    }
}
