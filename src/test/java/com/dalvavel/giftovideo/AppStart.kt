package com.dalvavel.giftovideo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.os.Looper
import com.android.providers.media.MediaProviderInstaller
import gifserver.GifServer
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start under Robolectric, the app's host here: the App comes from the manifest, and the
 * launcher activity starts as a tap on the icon would start it; each activity that it starts in
 * turn starts too. Then a PNG of the screen is saved and its path printed.
 *
 * `mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false`, with
 * `-Dstart.media=FOLDER` for the device's shared storage (the MediaStore stand-in serves its GIFs and
 * videos, the GIF server stand-in its GIFs) and `-Dstart.png=FILE` for the picture.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val media = System.getProperty("start.media")?.let(::File) ?: Environment.getExternalStorageDirectory()
        MediaProviderInstaller.install(app, media)
        val server = GifServer(media).apply { start() }
        listOf("giphy", "tenor", "reddit").forEach { System.setProperty("gifs.$it.url", server.baseUrl) }

        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity = Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<Activity>, launcher).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        while (true) {
            val next: Intent = shadowOf(app).nextStartedActivity ?: break
            if (next.component?.packageName != app.packageName) continue
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
        }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val png = File(System.getProperty("start.png") ?: "target/start.png").absoluteFile
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Started ${activity.javaClass.name}; the screen is in $png")
        server.stop()
    }
}
