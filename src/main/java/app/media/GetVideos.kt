/*
 * Lists video entries by moving onto the helper's dispatcher and running a GetMediaItemsAction
 * over VIDEOS_URI.
 */
package app.media

import kotlinx.coroutines.withContext

// Newest videos first.
suspend fun MediaQueryHelper.getVideos(): List<MediaItem> = withContext(dispatcher) {
  // Both selection values are null, so no row filter is passed.
  GetMediaItemsAction(
    helper = this@getVideos,
    uri = MediaQueryHelper.VIDEOS_URI,
    selection = null,
    selectionArgs = null,
    sortOrder = "date_modified DESC",
  ).invoke()
}
