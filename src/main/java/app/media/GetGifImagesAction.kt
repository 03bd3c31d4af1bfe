/*
 * Queries media store images whose mime type is image/gif, on the helper's dispatcher, with no
 * sort order.
 */
package app.media

import kotlinx.coroutines.withContext

class GetGifImagesAction(
        private val helper: MediaQueryHelper,
) {
	suspend fun invoke(): List<MediaItem> {
		val selectionArgs = arrayOf("image/gif")
		return withContext(helper.dispatcher) {
			GetMediaItemsAction(
					helper,
					MediaQueryHelper.IMAGES_URI,
					"mime_type=?",
					selectionArgs,
					null
			).invoke()
		}
	}
}
