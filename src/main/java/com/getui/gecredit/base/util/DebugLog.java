package com.getui.gecredit.base.util;

import android.util.Log;

/**
 * the debug log. the enabled field switches log on/off.
 *
 */
public class DebugLog {

    /**
     * On by default. Setting it false silences every log call.
     */
    private static boolean enabled = true;

    public static void log(String tag, String content) {
        if (enabled) {
            Log.d(tag, content);
        }
    }
}
