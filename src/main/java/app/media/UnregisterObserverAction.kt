/*
 * Unregisters the observer when invoked and serves as observeQuery's awaitClose block.
 */
package app.media

class UnregisterObserverAction(
  private val helper: MediaQueryHelper,
  private val observer: QueryContentObserver
) : Function0<Unit> {
  override fun invoke() {
    helper.context.contentResolver.unregisterContentObserver(observer)
  }
}
