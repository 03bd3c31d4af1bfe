/*
 * Stores five start-up timestamps as plain longs. Each mark method overwrites its own field with
 * the current SystemClock.elapsedRealtime, so a step marked twice keeps only its latest time. The
 * object is Parcelable so the times survive in the screen's saved state, and toString renders all
 * five in one line for the report.
 */
package com.dalvavel.giftovideo.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

/**
 * When each step of the older home screen's start happened (SystemClock.elapsedRealtime, 0 for a
 * step not reached), kept across recreation and sent along with a report of an unexpected state.
 */
public class AppInitDebugData implements Parcelable {

    /**
     * elapsedRealtime counts milliseconds since boot, including deep sleep, so these values
     * compare within one run but mean nothing across a reboot.
     */
    private long activityCreatedAt;
    private long alreadyInitializedAt;
    private long appInitializedAt;
    private long timeoutAt;
    private long loadingClosedAt;

    public AppInitDebugData() {
    }

    protected AppInitDebugData(Parcel in) {
        // Read in exactly the order writeToParcel writes; because all five are longs, a reordering
        // would silently attach one step's time to another.
        activityCreatedAt = in.readLong();
        alreadyInitializedAt = in.readLong();
        appInitializedAt = in.readLong();
        timeoutAt = in.readLong();
        loadingClosedAt = in.readLong();
    }

    public void markActivityCreated() {
        activityCreatedAt = SystemClock.elapsedRealtime();
    }

    public void markAlreadyInitialized() {
        alreadyInitializedAt = SystemClock.elapsedRealtime();
    }

    public void markAppInitialized() {
        appInitializedAt = SystemClock.elapsedRealtime();
    }

    public void markTimeout() {
        timeoutAt = SystemClock.elapsedRealtime();
    }

    public void markLoadingClosed() {
        loadingClosedAt = SystemClock.elapsedRealtime();
    }

    @Override
    public String toString() {
        // Durations come from differences: activityCreatedAt=5000 and appInitializedAt=5800 mean
        // initialization finished 800 ms after the activity was created, while timeoutAt=0 means
        // no timeout was marked.
        return "AppInitDebugData{activityCreatedAt=" + activityCreatedAt
                + ", alreadyInitializedAt=" + alreadyInitializedAt
                + ", appInitializedAt=" + appInitializedAt
                + ", timeoutAt=" + timeoutAt
                + ", loadingClosedAt=" + loadingClosedAt + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(activityCreatedAt);
        dest.writeLong(alreadyInitializedAt);
        dest.writeLong(appInitializedAt);
        dest.writeLong(timeoutAt);
        dest.writeLong(loadingClosedAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppInitDebugData> CREATOR = new Creator<AppInitDebugData>() {
        @Override
        public AppInitDebugData createFromParcel(Parcel in) {
            return new AppInitDebugData(in);
        }

        @Override
        public AppInitDebugData[] newArray(int size) {
            return new AppInitDebugData[size];
        }
    };
}
