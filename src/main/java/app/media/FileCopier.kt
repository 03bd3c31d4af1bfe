/*
 * Copies one file's bytes into another through an 8192-byte buffer and returns the number of bytes
 * copied. If opening or copying throws, it deletes the output file and rethrows the exception.
 */
package app.media

import java.io.File

internal class FileCopier(
    private val inputFile: File,
    private val outputFile: File,
) {
    suspend fun copy(): Long {
        return try {
            inputFile.inputStream().use { input ->
                outputFile.outputStream().use { output ->
                    input.copyTo(output, 8192)
                }
            }
        } catch (e: Exception) {
            // A partially written output file is not kept
            outputFile.delete()
            throw e
        }
    }
}
