/*
 * Stand-in for Firebase Remote Config's store of one set of values (see FirebaseRemoteConfig).
 */
package com.google.firebase.remoteconfig.internal

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class ConfigCacheClient {

    @Volatile
    var container: ConfigContainer? = null
        private set

    fun put(container: ConfigContainer): Task<ConfigContainer> {
        this.container = container
        return Tasks.forResult(container)
    }
}
