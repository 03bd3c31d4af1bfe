/*
 * Deletes one media store image row by id and returns the count of rows the resolver removed.
 */
package app.media

import android.content.ContentUris

class DeleteImageAction(
        private val id: Long,
        private val helper: MediaQueryHelper
) {
	suspend fun invoke(): Int {
		val uri = ContentUris.withAppendedId(MediaQueryHelper.IMAGES_URI, id)
		return helper.context.contentResolver.delete(uri, "_id = ?", arrayOf(id.toString()))
	}
}
