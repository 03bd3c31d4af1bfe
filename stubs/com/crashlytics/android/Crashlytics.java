/*
 * Stand-in for Fabric Crashlytics (com.crashlytics.sdk.android, shut down and not served): hands
 * each call on to Firebase Crashlytics, which the app has.
 */
package com.crashlytics.android;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class Crashlytics {

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
