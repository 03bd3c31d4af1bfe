/*
 * Binds one video item to a callback, giving a no-argument action that passes that item.
 */
package ui.gallery

import kotlin.jvm.internal.Lambda
import app.selector.VideoItem

class VideoClickAction(
    val capture: (VideoItem) -> Unit,
    val item: VideoItem
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        capture(item)
    }
}
