/*
 * Stand-in for Firebase Remote Config, which no registry serves. It answers what the server would
 * send, read from the JSON file that the system property `firebase.remoteconfig.file` names (a
 * setting in place of the server), and else the defaults that the app registers.
 */
package com.google.firebase.remoteconfig

import com.google.firebase.remoteconfig.internal.ConfigCacheClient
import java.io.File
import org.json.JSONObject

class FirebaseRemoteConfig private constructor() {

    /** The in-app defaults, as the app registers them. */
    val defaultConfigsCache = ConfigCacheClient()

    /** The settings file last read, when it was written, and its values. */
    private var read: Triple<String, Long, JSONObject>? = null

    /** The server's values: the settings file as it is now (read again only once it changes), or none. */
    @Synchronized
    private fun serverValues(): JSONObject? {
        val file = System.getProperty("firebase.remoteconfig.file")?.let(::File)?.takeIf { it.isFile } ?: return null
        read?.let { (path, modified, values) -> if (path == file.path && modified == file.lastModified()) return values }
        return JSONObject(file.readText()).also { read = Triple(file.path, file.lastModified(), it) }
    }

    private fun value(key: String): String? = serverValues()?.optString(key, null)
        ?: defaultConfigsCache.container?.configsJson?.optString(key, null)

    fun getBoolean(key: String): Boolean = value(key).toBoolean()

    fun getLong(key: String): Long = value(key)?.toLongOrNull() ?: 0L

    fun getString(key: String): String = value(key) ?: ""

    companion object {
        private val default by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = default
    }
}
