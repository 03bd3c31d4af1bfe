/*
 * Lists images of any configured image mime type, newest modified first, through the shared row
 * query.
 */
package app.media

import kotlinx.coroutines.withContext

class GetImagesAction(
        private val helper: MediaQueryHelper
) {
	suspend fun invoke(): List<MediaItem> {
		val mimeTypes = MediaQueryHelper.IMAGE_MIME_TYPES
		// One placeholder per mime type, so two types give "mime_type=? OR mime_type=?" and match
		// the argument count.
		val selection =
				Array(mimeTypes.size, init = { "mime_type=?" }).joinToString(" OR ")

		return withContext(helper.dispatcher) {
			GetMediaItemsAction(
					helper,
					MediaQueryHelper.IMAGES_URI,
					selection,
					mimeTypes,
					"date_modified DESC"
			).invoke()
		}
	}
}
