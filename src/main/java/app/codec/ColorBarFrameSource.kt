/*
 * Draws a test frame and checks decoded copies of it by sampling pixel colors. getFrameBitmap
 * fills the frame with a dark color and paints one cell of a 4x2 grid light. FrameColorChecker
 * samples the center of each cell in the same order and compares it with colors converted from two
 * fixed YUV values under BT.601 and BT.709. The checker keeps its flags between checkFrame calls,
 * so a standard ruled out by one sample stays ruled out for later frames.
 */
package app.codec

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import app.image.yuv.YuvColorMath
import app.image.yuv.YuvColorMath.RgbColor
import app.image.yuv.YuvColorMath.YuvColor
import kotlin.math.abs

class ColorBarFrameSource(
    val width: Int,
    val height: Int,
    val fps: Int
) : FrameProvider {

    override fun getFrameBitmap(index: Int): Bitmap {
        val spriteCount = 8
        // Cells 0–3 run left to right along the top half and cells 4–7 run right to left along the
        // bottom half, so index 5 selects column 2 of the bottom row.
        val barIndex = index % spriteCount
        val x0: Int
        val y0: Int
        if (barIndex < 4) {
            x0 = barIndex * (width / 4)
            y0 = 0
        } else {
            x0 = (7 - barIndex) * (width / 4)
            y0 = height / 2
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.argb(255, DARK_SRGB.red, DARK_SRGB.green, DARK_SRGB.blue))
        canvas.drawRect(
            x0.toFloat(),
            y0.toFloat(),
            (x0 + width / 4).toFloat(),
            (y0 + height / 2).toFloat(),
            Paint().apply { color = Color.argb(255, LIGHT_SRGB.red, LIGHT_SRGB.green, LIGHT_SRGB.blue) },
        )
        return bitmap
    }

    /**
     * One million integer-divided by fps, so fps 30 gives 33333 and fps 0 throws
     * ArithmeticException.
     */
    override fun getFrameDuration(index: Int): Long = 1000000L / fps

    /**
     * The only valid index is 0, whose light cell is the top-left one that FrameColorChecker
     * expects.
     */
    override val frameCount: Int = 1

    class FrameColorChecker(
        val width: Int,
        val height: Int,
    ) {
        /**
         * Largest per-channel difference from every comparison so far, including failed and BT.709
         * ones; never reset.
         */
        var maxChannelDelta: Int = 0
        /**
         * These flags only ever turn false: a BT.601 match rules out BT.709, and a BT.709 match
         * rules out BT.601.
         */
        var firstStandardPossible = true
        var secondStandardPossible = true

        fun checkFrame(bitmap: Bitmap): Boolean {
            var mismatch = false
            for (i in 0..7) {
                val x0: Int
                val y0: Int
                if (i < 4) {
                    // Samples the centers of the cells getFrameBitmap draws: at width 640, i=5
                    // samples x = 80 + 2*160 = 400.
                    x0 = width / 8 + i * (width / 4)
                    y0 = height / 4
                } else {
                    x0 = width / 8 + (7 - i) * (width / 4)
                    y0 = height * 3 / 4
                }

                val pixel = bitmap.getPixel(x0, y0)
                val actualRgb = RgbColor(
                    Color.red(pixel),
                    Color.green(pixel),
                    Color.blue(pixel)
                )

                // Only cell 0 is expected light. The BT.2020 color appears only in the log.
                val expectedRgb = if (i == 0) LIGHT_SRGB else DARK_SRGB
                val expectedRgbBt709 = if (i == 0) LIGHT_BT709 else DARK_BT709
                val expectedRgbBt2020 = if (i == 0) LIGHT_BT2020 else DARK_BT2020

                timber.log.Timber.d(
                    "checkFrame: " +
                            "i=$i, " +
                            "actualRgb=$actualRgb => " +
                            "expectedRgb=$expectedRgb, " +
                            "expectedRgbBt709=$expectedRgbBt709, " +
                            "expectedRgbBt2020=$expectedRgbBt2020"
                )

                // A sample that fits neither standard still possible marks a mismatch, but the
                // loop goes on so all eight samples are logged.
                if (firstStandardPossible && actualRgb.matchesColor(expectedRgb)) {
                    secondStandardPossible = false
                } else if (secondStandardPossible && actualRgb.matchesColor(expectedRgbBt709)) {
                    firstStandardPossible = false
                } else {
                    mismatch = true
                }
            }
            return !mismatch
        }

        fun RgbColor.matchesColor(expected: RgbColor): Boolean {
            return checkChannel(red, expected.red)
                    && checkChannel(green, expected.green)
                    && checkChannel(blue, expected.blue)
        }

        fun checkChannel(r1: Int, r2: Int): Boolean {
            val delta = abs(r1 - r2)
            if (delta > maxChannelDelta) {
                maxChannelDelta = delta
            }
            return delta <= 8
        }
    }

    companion object {
        @JvmField
        val DARK_SRGB: RgbColor

        @JvmField
        val LIGHT_SRGB: RgbColor

        @JvmField
        val DARK_BT709: RgbColor

        @JvmField
        val LIGHT_BT709: RgbColor

        @JvmField
        val DARK_BT2020: RgbColor

        @JvmField
        val LIGHT_BT2020: RgbColor

        /**
         * Both YUV colors are converted under three matrices, and getFrameBitmap draws the BT.601
         * results.
         */
        init {
            val dark = YuvColor(84, 89, 78)
            val light = YuvColor(119, 156, 191)
            val srgb = YuvColorMath.BT601
            DARK_SRGB = YuvColorMath.toRgb(dark, srgb)
            LIGHT_SRGB = YuvColorMath.toRgb(light, srgb)
            val bt709 = YuvColorMath.BT709
            DARK_BT709 = YuvColorMath.toRgb(dark, bt709)
            LIGHT_BT709 = YuvColorMath.toRgb(light, bt709)
            val bt2020 = YuvColorMath.BT2020
            DARK_BT2020 = YuvColorMath.toRgb(dark, bt2020)
            LIGHT_BT2020 = YuvColorMath.toRgb(light, bt2020)
        }
    }
}
