/*
 * Stand-in for Firebase Remote Config, which no registry serves: it holds the defaults that the
 * app sets and answers them; nothing is fetched.
 */
package com.google.firebase.remoteconfig

import com.google.firebase.remoteconfig.internal.ConfigCacheClient

class FirebaseRemoteConfig private constructor() {

    /** The in-app defaults, as the app registers them. */
    val defaultConfigsCache = ConfigCacheClient()

    private fun value(key: String): String? = defaultConfigsCache.container?.configsJson?.optString(key, null)

    fun getBoolean(key: String): Boolean = value(key).toBoolean()

    fun getLong(key: String): Long = value(key)?.toLongOrNull() ?: 0L

    fun getString(key: String): String = value(key) ?: ""

    companion object {
        private val default by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = default
    }
}
