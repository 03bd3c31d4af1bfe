/*
 * Reads a file's first ten bytes, matches them against either GIF signature field and decodes the
 * width and height stored after that signature. readGifSize does the file reading, and
 * parseGifSize works on bytes already in memory.
 */
package app.appstate

import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

object GifSizeReader {

    // "GIF87a"
    @JvmField
    val gif87aHeader: okio.ByteString = okio.ByteString.of(71, 73, 70, 56, 55, 97)

    // "GIF89a"
    @JvmField
    val gif89aHeader: okio.ByteString = okio.ByteString.of(71, 73, 70, 56, 57, 97)

    @JvmStatic
    fun readGifSize(file: File): GifFileInfo? {
        // Any exception from opening or reading the file is logged and yields null.
        return try {
            val array = FileInputStream(file).use { inputStream ->
                val bytes = ByteArray(10)
                inputStream.read(bytes, 0, 10)
                bytes
            }
            parseGifSize(array)
        } catch (e: Exception) {
            timber.log.Timber.e(e)
            null
        }
    }

    @JvmStatic
    fun parseGifSize(array: ByteArray): GifFileInfo? {
        if (array.size >= 6 && (gif89aHeader.rangeEquals(0, array, 0, 6) || gif87aHeader.rangeEquals(0, array, 0, 6))) {
            // Width and height follow the 6-byte signature as little-endian shorts
            val sizeArray = ShortArray(2)
            ByteBuffer.wrap(array, 6, 4)
                .order(ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer()
                .get(sizeArray)
            return GifFileInfo(sizeArray[0].toInt(), sizeArray[1].toInt())
        }
        // Reached when fewer than six bytes are given or the signature matches neither field.
        return null
    }
}
