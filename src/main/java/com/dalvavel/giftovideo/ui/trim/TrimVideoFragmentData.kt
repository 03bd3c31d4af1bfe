/*
 * Parcelable arguments for the trim screen, holding the video Uri and VideoInfo. The view model
 * reads them from SavedStateHandle under KEY_FRAGMENT_DATA.
 */
package com.dalvavel.giftovideo.ui.trim

import android.net.Uri
import android.os.Parcelable
import androidx.annotation.Keep
import com.dalvavel.giftovideo.media.VideoInfo
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class TrimVideoFragmentData(
    val uri: Uri,
    val videoInfo: VideoInfo,
) : Parcelable
