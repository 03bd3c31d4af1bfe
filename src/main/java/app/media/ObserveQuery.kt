package app.media

import android.net.Uri
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

// Emits the query result once, then again on every change under the given uri.
fun MediaQueryHelper.observeQuery(
  uri: Uri,
  query: suspend () -> List<MediaItem>
) = callbackFlow {
  // Change callbacks arrive on the main thread.
  val handler = Handler(Looper.getMainLooper())
  val observer = QueryContentObserver(this@observeQuery, query, this, handler)

  defaultScope.launch {
    trySend(query())
  }

  // true also reports changes to descendant uris, such as single items.
  context.contentResolver.registerContentObserver(uri, true, observer)
  // Ending collection unregisters the observer.
  awaitClose(UnregisterObserverAction(this@observeQuery, observer))
}
