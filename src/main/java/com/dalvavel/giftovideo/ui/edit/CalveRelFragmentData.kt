/*
 * Parcelable argument bundling the edit input with a pick-video flag that defaults to false.
 */
package com.dalvavel.giftovideo.ui.edit

import android.os.Parcelable
import androidx.annotation.Keep
import com.dalvavel.giftovideo.codec.EditInputData
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class CalveRelFragmentData(
    val inputData: EditInputData,
    val isPickVideoAction: Boolean = false
) : Parcelable
