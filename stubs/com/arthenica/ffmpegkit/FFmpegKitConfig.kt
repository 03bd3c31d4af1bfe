// Stand-in for FFmpegKit's FFmpegKitConfig (see FFmpegKit.kt).
package com.arthenica.ffmpegkit

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

object FFmpegKitConfig {

    private val safDescriptors = ConcurrentHashMap<Int, ParcelFileDescriptor>()
    private val safIds = AtomicInteger()

    /**
     * Opens the uri for reading and returns the "saf:" url that names the open descriptor in a
     * command (by a number of its own, where FFmpegKit uses the descriptor's). The descriptor is
     * closed by the command that reads it.
     */
    @JvmStatic
    fun getSafParameterForRead(context: Context, uri: Uri): String {
        val descriptor = context.contentResolver.openFileDescriptor(uri, "r")
            ?: throw IllegalArgumentException("Cannot open $uri")
        val id = safIds.incrementAndGet()
        safDescriptors[id] = descriptor
        return "saf:$id"
    }

    /** The descriptor a "saf:" url names, handed over once; null for any other input. */
    internal fun takeSafDescriptor(input: String): ParcelFileDescriptor? {
        val id = input.removePrefix("saf:").substringBefore('.').toIntOrNull() ?: return null
        return if (input.startsWith("saf:")) safDescriptors.remove(id) else null
    }

    /**
     * Splits a command line into arguments at spaces. Text in single or double quotes stays one
     * argument and loses the quotes; quotes of the other kind inside it are kept.
     */
    internal fun parseArguments(command: String): List<String> {
        val arguments = mutableListOf<String>()
        val current = StringBuilder()
        var quote: Char? = null
        var inArgument = false
        for (c in command) {
            when {
                quote != null && c == quote -> quote = null
                quote != null -> current.append(c)
                c == '"' || c == '\'' -> {
                    quote = c
                    inArgument = true
                }
                c == ' ' -> {
                    if (inArgument) {
                        arguments += current.toString()
                        current.clear()
                        inArgument = false
                    }
                }
                else -> {
                    current.append(c)
                    inArgument = true
                }
            }
        }
        if (inArgument) {
            arguments += current.toString()
        }
        return arguments
    }
}
