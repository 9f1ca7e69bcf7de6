/*
 * Stand-in for Firebase Crashlytics (not served here), whose reports go to Google's servers. Called
 * members only: custom keys are kept, to go with a crash report.
 */
package com.google.firebase.crashlytics;

import java.util.HashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Map<String, String> mCustomKeys = new HashMap<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setCustomKey(String key, String value) {
        mCustomKeys.put(key, value);
    }

    /** The keys kept so far. */
    public synchronized Map<String, String> getCustomKeys() {
        return new HashMap<>(mCustomKeys);
    }
}
