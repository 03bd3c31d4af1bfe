/*
 * Reruns a query each time watched content changes and pushes the fresh list into a flow's
 * channel.
 */
package app.media

import android.database.ContentObserver
import android.os.Handler
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch

class QueryContentObserver(
  private val helper: MediaQueryHelper,
  private val query: suspend () -> List<MediaItem>,
  private val producer: ProducerScope<List<MediaItem>>,
  handler: Handler
) : ContentObserver(
  handler
) {
  override fun onChange(selfChange: Boolean) {
    // Launching in defaultScope lets onChange return at once on the handler's thread.
    helper.defaultScope.launch {
      // trySend does not suspend, so a full or closed channel drops this result.
      producer.trySend(query())
    }
  }
}
