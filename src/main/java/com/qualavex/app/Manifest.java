package com.qualavex.app;

/** Holds the application's permission names as static final constants.*/
public final class Manifest {
    /**
     * Callers reference this as Manifest.permission.app, matching Android's Manifest.permission
     * naming.
     */
    public static final class permission {
        public static final String app = "getui.permission.GetuiService.com.qualavex.app";
    }
}
