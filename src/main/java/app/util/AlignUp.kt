package app.util

/**
 * Rounds value up to the next multiple of alignment. Example: alignUp(250, 16) gives 256, and
 * alignUp(256, 16) stays 256.
 */
fun alignUp(value: Int, alignment: Int): Int = (value + alignment - 1) / alignment * alignment
