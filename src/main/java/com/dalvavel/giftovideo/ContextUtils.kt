package com.dalvavel.giftovideo

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

/**
 * Small context helpers of the older screens.
 */
object ContextUtils {

    /** The colour the context's theme gives the attribute [attr]. */
    @JvmStatic
    @ColorInt
    fun getThemeColor(context: Context, @AttrRes attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return value.data
    }

    @JvmStatic
    fun openAppSettings(context: Context) = common.openAppSettings(context)
}
