/*
 * Marker for parcelable UI state; it adds no members to Parcelable.
 */
package com.dalvavel.giftovideo.ui;

import android.os.Parcelable;

public interface SavedState extends Parcelable {
}
