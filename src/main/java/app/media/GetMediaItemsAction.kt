/*
 * Runs one content resolver query with the given selection, arguments and sort order, and turns
 * each returned row into a MediaItem whose uri is the query uri with the row id appended. If the
 * query throws, the error is logged and the cursor is null, so the result is an empty list instead
 * of a failure. Columns that a table may lack (duration, bucket id and name, relative path) are
 * looked up once before the loop and left null on every item when absent.
 */
package app.media

import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore
import logging.Logger

class GetMediaItemsAction(
		private val helper: MediaQueryHelper,
		private val uri: Uri,
		private val selection: String?,
		private val selectionArgs: Array<String>?,
		private val sortOrder: String?,
) {
	suspend fun invoke(): List<MediaItem> {
		val items = mutableListOf<MediaItem>()

		val cursor = try {
			helper.context.contentResolver.query(
					uri,
					null,
					selection,
					selectionArgs,
					sortOrder
			)
		} catch (e: Exception) {
			Logger.error(e)
			null
		}

		// use closes the cursor even if reading a row throws.
		cursor?.use { c ->
			val idCol = c.getColumnIndex(MediaStore.MediaColumns._ID)
			val dataCol = c.getColumnIndex(MediaStore.MediaColumns.DATA)
			val sizeCol = c.getColumnIndex(MediaStore.MediaColumns.SIZE)
			val widthCol = c.getColumnIndex(MediaStore.MediaColumns.WIDTH)
			val heightCol = c.getColumnIndex(MediaStore.MediaColumns.HEIGHT)
			val mimeCol = c.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)
			// A missing optional column becomes a null index, so the reads inside the loop skip it
			// instead of reading index -1.
			val durationCol = c.getColumnIndex(MediaStore.Video.VideoColumns.DURATION)
					.takeIf { it != -1 }
			val bucketIdCol = c.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID)
					.takeIf { it != -1 }
			val bucketNameCol =
					c.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)
							.takeIf { it != -1 }
			val relPathCol = c.getColumnIndex("relative_path").takeIf { it != -1 }

			// An empty cursor fails moveToFirst, so the loop never runs and the list stays empty.
			if (c.moveToFirst()) {
				do {
					val id = c.getLong(idCol)
					// A row with no file path (a deprecated column, often null) is skipped.
					val path = c.getString(dataCol) ?: continue
					val size = c.getLong(sizeCol)
					val width = c.getInt(widthCol)
					val height = c.getInt(heightCol)
					val mime = if (c.isNull(mimeCol)) null else c.getString(mimeCol)
					val duration = if (durationCol != null && !c.isNull(durationCol))
						c.getLong(durationCol)
					else null
					val bucketId = if (bucketIdCol != null && !c.isNull(bucketIdCol))
						c.getLong(bucketIdCol)
					else null
					val bucketName = if (bucketNameCol != null && !c.isNull(bucketNameCol))
						c.getString(bucketNameCol)
					else null
					val relativePath = if (relPathCol != null && !c.isNull(relPathCol))
						c.getString(relPathCol)
					else null

					// For example, the images uri with row id 42 becomes that uri followed by
					// "/42".
					val rowUri = ContentUris.withAppendedId(uri, id)
					items += MediaItem(
							id = id,
							uri = rowUri,
							path = path,
							size = size,
							width = width,
							height = height,
							mimeType = mime,
							duration = duration,
							bucketId = bucketId,
							bucketDisplayName = bucketName,
							relativePath = relativePath
					)
				} while (c.moveToNext())
			}
			c.close()
		}
		return items
	}

}
