// Part of the FFmpegKit stand-in (see FFmpegKit.kt): the FFmpeg command that extracts frames.
package com.arthenica.ffmpegkit

import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.ParcelFileDescriptor
import org.jcodec.api.FrameGrab
import org.jcodec.api.PictureWithMetadata
import org.jcodec.common.DemuxerTrackMeta
import org.jcodec.common.io.FileChannelWrapper
import org.jcodec.common.io.NIOUtils
import org.jcodec.common.model.Picture
import shadows.ShadowMediaMetadataRetriever
import java.io.File
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.min

/**
 * `-i INPUT [-ss START] [-to END] -vf "[scale=W:H,]fps=RATE" [-q:v Q] OUTPUT_PATTERN`, with the
 * start and end as output options: the input is decoded from its beginning (from the key frame
 * before START), frames are taken on the RATE grid of the input timeline, each showing the input
 * frame the grid time falls on (rounded to the nearest grid slot, as the fps filter does), and those
 * from START until END or the end of the input are written as OUTPUT_PATTERN numbered from 1. The
 * frames are turned upright by the track's rotation before the scale is evaluated, as FFmpeg's
 * autorotate does. OUTPUT_PATTERN ends in .jpg (quality from Q, 2 best) or .png.
 */
internal class FrameExtractCommand(arguments: List<String>) {

    private var input: String? = null
    private var startSec = 0.0
    private var endSec = Double.POSITIVE_INFINITY
    private var scale: Pair<Expression, Expression>? = null
    private var fps: Double? = null
    private var qscale: Int? = null
    private var output: String? = null

    init {
        var index = 0
        while (index < arguments.size) {
            val argument = arguments[index]
            // Only -i, -ss, -to, -vf, -q:v and -loglevel are read, and the value after -loglevel
            // is skipped, so it sets no log level as it does in FFmpeg. Any other option, such as
            // FFmpeg's -y, makes the require below throw, and the session then ends with return
            // code 1. -ss is always taken as an output option here, while FFmpeg seeks the input
            // when -ss comes before -i.
            when (argument) {
                "-loglevel" -> index++
                "-i" -> input = arguments[++index]
                "-ss" -> startSec = parseTime(arguments[++index])
                "-to" -> endSec = parseTime(arguments[++index])
                "-vf" -> parseFilters(arguments[++index])
                "-q:v" -> qscale = arguments[++index].toInt()
                else -> {
                    require(!argument.startsWith("-")) { "Unsupported option $argument" }
                    output = argument
                }
            }
            index++
        }
    }

    /**
     * Returns the FFmpeg return code. onFrameWritten gets the output time written so far, in
     * milliseconds.
     */
    fun run(isCancelled: () -> Boolean, onFrameWritten: (Double) -> Unit): Int {
        val input = requireNotNull(input) { "No input" }
        val output = requireNotNull(output) { "No output" }
        val fps = requireNotNull(fps) { "No fps filter" }
        val format = when (output.substringAfterLast('.').lowercase(Locale.US)) {
            "jpg", "jpeg" -> Bitmap.CompressFormat.JPEG
            "png" -> Bitmap.CompressFormat.PNG
            else -> throw IllegalArgumentException("Unsupported output $output")
        }
        val quality = qscale?.let { (100 - (it - 1) * 5).coerceIn(1, 100) } ?: 90

        val descriptor = FFmpegKitConfig.takeSafDescriptor(input)
        val channel = if (descriptor != null) {
            FileChannelWrapper(ParcelFileDescriptor.AutoCloseInputStream(descriptor).channel)
        } else {
            NIOUtils.readableChannel(File(input))
        }
        channel.use {
            val grab = FrameGrab.createFrameGrab(channel)
            val totalDuration = grab.videoTrack.meta.totalDuration
            val endSec = if (totalDuration > 0) min(endSec, totalDuration) else endSec
            if (startSec > 0) {
                grab.seekToSecondSloppy(startSec)
            }

            var current: PictureWithMetadata? = null
            var next: PictureWithMetadata? = grab.nativeFrameWithMetadata
            var bitmap: Bitmap? = null
            var written = 0
            var slot = ceil(startSec * fps - 1e-9).toLong()
            try {
                while (true) {
                    if (isCancelled()) {
                        return ReturnCode.CANCEL
                    }
                    val time = slot / fps
                    if (time >= endSec) {
                        break
                    }
                    var changed = false
                    while (next != null && (current == null || next.timestamp < time + 0.5 / fps)) {
                        // The decoder writes the next frame into the same buffers, so the frame
                        // kept is copied.
                        val picture = next.picture
                        current = PictureWithMetadata(
                            Picture.createCropped(picture.width, picture.height, picture.color, picture.crop)
                                .apply { copyFrom(picture) },
                            next.timestamp,
                            next.duration,
                            next.orientation,
                        )
                        next = grab.nativeFrameWithMetadata
                        changed = true
                    }
                    val frame = current ?: break
                    // Past the last frame's display time the input has ended.
                    if (next == null && time >= frame.timestamp + frame.duration) {
                        break
                    }
                    if (changed || bitmap == null) {
                        bitmap?.recycle()
                        bitmap = render(frame)
                    }
                    val image = checkNotNull(bitmap)
                    written++
                    File(String.format(Locale.US, output, written)).outputStream().use { stream ->
                        check(image.compress(format, quality, stream)) { "Frame $written not encoded" }
                    }
                    onFrameWritten(written * 1000.0 / fps)
                    slot++
                }
            } finally {
                bitmap?.recycle()
            }
            return if (written > 0) ReturnCode.SUCCESS else 1
        }
    }

    private fun render(frame: PictureWithMetadata): Bitmap {
        val decoded = ShadowMediaMetadataRetriever.toBitmap(frame.picture)
        val degrees = when (frame.orientation) {
            DemuxerTrackMeta.Orientation.D_90 -> 90f
            DemuxerTrackMeta.Orientation.D_180 -> 180f
            DemuxerTrackMeta.Orientation.D_270 -> 270f
            else -> 0f
        }
        val upright = if (degrees != 0f) {
            val matrix = Matrix().apply { postRotate(degrees) }
            Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true)
                .also { decoded.recycle() }
        } else {
            decoded
        }
        val (widthExpression, heightExpression) = scale ?: return upright
        // Only these four names are known here. FFmpeg's scale also offers ow, oh, a, sar and dar,
        // and any of them makes the variable lookup in Expression throw.
        val variables = mapOf(
            "iw" to upright.width.toDouble(),
            "ih" to upright.height.toDouble(),
            "in_w" to upright.width.toDouble(),
            "in_h" to upright.height.toDouble(),
        )
        // As in FFmpeg's scale, results are truncated, and 0 keeps the input size.
        val width = widthExpression.evaluate(variables).toInt().takeIf { it != 0 } ?: upright.width
        // A negative result reaches createScaledBitmap unchanged, while FFmpeg's scale reads -1 as
        // keeping the aspect ratio.
        val height = heightExpression.evaluate(variables).toInt().takeIf { it != 0 } ?: upright.height
        if (width == upright.width && height == upright.height) {
            return upright
        }
        return Bitmap.createScaledBitmap(upright, width, height, true).also { upright.recycle() }
    }

    private fun parseFilters(graph: String) {
        for (filter in splitTopLevel(graph, ',')) {
            val name = filter.substringBefore('=').trim()
            val options = filter.substringAfter('=', "")
            // Only two filters are known here, and FFmpeg's other filters throw. scale takes its
            // width and height in order, not as named options such as w= and h=. fps takes a plain
            // decimal number, not a fraction such as 30000/1001 as FFmpeg accepts.
            when (name) {
                "scale" -> {
                    val sizes = splitTopLevel(options, ':').map { Expression(unquote(it)) }
                    require(sizes.size == 2) { "Unsupported scale=$options" }
                    scale = sizes[0] to sizes[1]
                }
                "fps" -> fps = unquote(options).removePrefix("fps=").toDouble()
                else -> throw IllegalArgumentException("Unsupported filter $name")
            }
        }
    }

    /** Splits at separator where it is outside quotes and parentheses. */
    private fun splitTopLevel(text: String, separator: Char): List<String> {
        val parts = mutableListOf<String>()
        val current = StringBuilder()
        var depth = 0
        var quoted = false
        for (c in text) {
            when {
                c == '\'' -> quoted = !quoted
                !quoted && c == '(' -> depth++
                !quoted && c == ')' -> depth--
                !quoted && depth == 0 && c == separator -> {
                    parts += current.toString()
                    current.clear()
                    continue
                }
            }
            current.append(c)
        }
        parts += current.toString()
        return parts
    }

    private fun unquote(text: String) = text.replace("'", "")

    /** "HH:MM:SS.mmm", "MM:SS.mmm" or seconds. */
    private fun parseTime(text: String): Double =
        text.split(':').fold(0.0) { total, part -> total * 60 + part.toDouble() }

    /**
     * An FFmpeg arithmetic expression: numbers, variables, + - * /, parentheses and the functions
     * min and max.
     */
    private class Expression(private val text: String) {
        private var position = 0
        private lateinit var variables: Map<String, Double>

        fun evaluate(variables: Map<String, Double>): Double {
            this.variables = variables
            position = 0
            val value = sum()
            skipSpaces()
            require(position == text.length) { "Unexpected '${text.substring(position)}' in $text" }
            return value
        }

        private fun sum(): Double {
            var value = product()
            while (true) {
                when (peek()) {
                    '+' -> { position++; value += product() }
                    '-' -> { position++; value -= product() }
                    else -> return value
                }
            }
        }

        private fun product(): Double {
            var value = factor()
            while (true) {
                when (peek()) {
                    '*' -> { position++; value *= factor() }
                    '/' -> { position++; value /= factor() }
                    else -> return value
                }
            }
        }

        private fun factor(): Double {
            val c = peek() ?: throw IllegalArgumentException("Unexpected end of $text")
            return when {
                c == '-' -> { position++; -factor() }
                c == '(' -> {
                    position++
                    sum().also { expect(')') }
                }
                c.isDigit() || c == '.' -> {
                    val start = position
                    while (position < text.length && (text[position].isDigit() || text[position] == '.')) position++
                    text.substring(start, position).toDouble()
                }
                c.isLetter() -> {
                    val start = position
                    while (position < text.length && (text[position].isLetterOrDigit() || text[position] == '_')) position++
                    val name = text.substring(start, position)
                    if (peek() == '(') {
                        position++
                        val first = sum()
                        expect(',')
                        val second = sum()
                        expect(')')
                        // Of FFmpeg's expression functions, only min and max are known here, each
                        // with exactly two arguments.
                        when (name) {
                            "min" -> min(first, second)
                            "max" -> maxOf(first, second)
                            else -> throw IllegalArgumentException("Unsupported function $name in $text")
                        }
                    } else {
                        variables[name] ?: throw IllegalArgumentException("Unknown variable $name in $text")
                    }
                }
                else -> throw IllegalArgumentException("Unexpected '$c' in $text")
            }
        }

        private fun expect(c: Char) {
            require(peek() == c) { "Expected '$c' in $text" }
            position++
        }

        private fun peek(): Char? {
            skipSpaces()
            return text.getOrNull(position)
        }

        private fun skipSpaces() {
            while (position < text.length && text[position] == ' ') position++
        }
    }
}
