package com.dalvavel.giftovideo.ui

import android.content.Context
import androidx.core.content.edit

/**
 * Remembers that the user is done with the rate prompt (rated it or said no), in the app's
 * preferences, so it survives restarts.
 */
class RateStateHolder(context: Context) {

    private val preferences = context.getSharedPreferences("GifPrefs", Context.MODE_PRIVATE)

    fun isRated(): Boolean = preferences.getBoolean("rated", false)

    fun markRated() {
        preferences.edit { putBoolean("rated", true) }
    }
}
