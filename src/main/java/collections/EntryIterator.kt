package collections

internal class EntryIterator<K, V>(private val parentIterator: MapBuilder<K, V>) : MapIterator() {
    override fun next(): MutableMap.MutableEntry<K, V> {
        // Keys and values sit side by side in the buffer.
        val i = index
        // Each entry spans two slots, so the next call starts at the following pair; e.g. index 4
        // reads slots 4 and 5.
        index = i + 2
        @Suppress("UNCHECKED_CAST")
        return MapEntry(parentIterator, buffer[i] as K, buffer[i + 1] as V)
    }
}
