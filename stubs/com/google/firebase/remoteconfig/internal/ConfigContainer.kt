/*
 * Stand-in for Firebase Remote Config's set of values (see FirebaseRemoteConfig).
 */
package com.google.firebase.remoteconfig.internal

import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

class ConfigContainer(
    val configsJson: JSONObject?,
    val fetchTime: Date?,
    val abtExperiments: JSONArray?,
    val personalizationMetadata: JSONObject?,
) {
    /**
     * Unlike Firebase's ConfigContainer.Builder, this one holds bare fields and has no setters or
     * build().
     */
    class Builder {
        @JvmField var configsJson: JSONObject? = null
        @JvmField var fetchTime: Date? = Date(0L)
        @JvmField var abtExperiments: JSONArray? = JSONArray()
        @JvmField var personalizationMetadata: JSONObject? = JSONObject()
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
