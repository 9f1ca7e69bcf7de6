/*
 * Stand-in for the Cricket Audio engine, a native library that is not served. Plain stand-in: init keeps
 * that the engine was started and with which context; nothing is played.
 */
package com.crickettechnology.audio;

import android.content.Context;

public final class Ck {
    private static Context sContext = null;

    private Ck() {
    }

    public static void init(Context context) {
        sContext = context;
    }

    /** The context the engine was started with, or null before init. */
    public static Context getContext() {
        return sContext;
    }
}
