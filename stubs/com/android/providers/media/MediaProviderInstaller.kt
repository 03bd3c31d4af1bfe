/*
 * Installs the stand-in for Android's media provider (see MediaProvider) under Robolectric, which
 * has no MediaStore: the start command and the tests call install() once the application exists.
 * Robolectric is on their class path but not on the app's, so its registry is reached by name.
 */
package com.android.providers.media

import android.content.ContentProvider
import android.content.Context
import android.content.pm.ProviderInfo
import android.os.Environment
import android.provider.MediaStore
import java.io.File

object MediaProviderInstaller {

    /**
     * Serves the media in [root] (by default the shared storage that Environment names) for the
     * authority "media", and takes the media scanner's broadcasts; returns the provider.
     */
    fun install(
        context: Context,
        root: File = Environment.getExternalStorageDirectory()
    ): MediaProvider {
        root.mkdirs()
        val provider = MediaProvider(root)
        val info = ProviderInfo().apply {
            authority = MediaStore.AUTHORITY
            name = MediaProvider::class.java.name
            packageName = context.packageName
            applicationInfo = context.applicationInfo
            exported = true
        }
        provider.attachInfo(context, info)
        Class.forName("org.robolectric.shadows.ShadowContentResolver")
            .getMethod("registerProviderInternal", String::class.java, ContentProvider::class.java)
            .invoke(null, MediaStore.AUTHORITY, provider)
        provider.registerScanner(context.applicationContext)
        return provider
    }
}
