/*
 * Holds debug options for a consent form: a debug geography code and whether this device counts as
 * a test device. Builder starts with geography 0 and an empty test device list. build decides the
 * test device flag once and copies the geography into a new settings object.
 */
package app.consent;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.consent_sdk.zzcl;
import com.google.android.gms.internal.consent_sdk.zzct;

import java.util.ArrayList;

/** Consent form debug settings. */
public final class ConsentDebugSettings {
    public final int debugGeography;
    public final boolean testDevice;

    public ConsentDebugSettings(boolean testDevice, Builder builder) {
        this.testDevice = testDevice;
        this.debugGeography = builder.debugGeography;
    }

    /** Builder for debug settings. */
    public static final class Builder {

        public int debugGeography;

        /** Hashed IDs of the test devices. */
        public final ArrayList<String> testDeviceIds;

        public final Context context;

        public Builder(@RecentlyNonNull ContextWrapper contextWrapper) {
            // Keeps the application context, not the wrapper passed in.
            context = contextWrapper.getApplicationContext();
            testDeviceIds = new ArrayList<>();
            debugGeography = 0;
        }

        /** Returns the built {@link ConsentDebugSettings} object. */
        @RecentlyNonNull
        public final ConsentDebugSettings build() {
            // True if zzct.zza(true) is true or the list holds the string zzcl.zza returns for the
            // context; with an empty list only the first check counts.
            boolean isTestDevice = zzct.zza(true) || testDeviceIds.contains(zzcl.zza(context));
            return new ConsentDebugSettings(isTestDevice, this);
        }
    }
}
