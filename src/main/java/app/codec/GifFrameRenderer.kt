/*
 * Turns a FrameSource into the frames and durations of an output. The constructor fixes the output
 * size once: it applies the edit's aspect ratio and scale mode, then clamps the size into a range
 * and aligns it, both of which are stricter for video. Each getFrameBitmap call maps the output
 * index through LoopFrameMapper and fetches that source bitmap. It then draws the bitmap cropped
 * or letterboxed onto a new bitmap of the output size and recycles the source bitmap. Durations
 * are mapped the same way and divided by the edit speed.
 */
package app.codec

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import app.media.codec.AspectRatio
import app.media.codec.BackgroundColor
import app.media.codec.ScaleMode
import app.codec.frames.FrameSource
import app.util.Size2
import app.util.alignUp
import com.dalvavel.giftovideo.codec.ConvertConfig
import com.dalvavel.giftovideo.codec.ConvertDestination
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class GifFrameRenderer(
    val source: FrameSource,
    val convertConfig: ConvertConfig
) : FrameProvider {

    /**
     * Only video destinations repeat. Every other destination plays the direction pattern once, so
     * frameCount is the source count times 1 or 2.
     */
    val frameMapper: LoopFrameMapper = LoopFrameMapper(
        source.frameCount, convertConfig.editConfig.playDirection,
        when (val destination = convertConfig.convertDestination) {
            is ConvertDestination.Video -> destination.repeatsCount
            else -> 1
        }
    )

    /**
     * A transparent background is replaced by black for video, and other colors pass through.
     */
    val backgroundColor = if (convertConfig.convertDestination is ConvertDestination.Video
        && convertConfig.editConfig.bgColor == BackgroundColor.TRANSPARENT
    ) BackgroundColor.BLACK else convertConfig.editConfig.bgColor

    val outputWidth: Int
    val outputHeight: Int

    init {
        var width = source.width
        var height = source.height
        val aspectRatio = convertConfig.editConfig.aspectRatio
        val scaleType = convertConfig.editConfig.scaleType

        val isVideo = convertConfig.convertDestination is ConvertDestination.Video

        // Video output is kept between 176 and 1920 per side with sizes aligned to 16. Other
        // output is kept between 1 and 1280 with no alignment.
        val minVideoDim = if (isVideo) 176 else 1
        val maxVideoDim = if (isVideo) 1920 else 1280
        val alignment = if (isVideo) 16 else 1
        val outputSize = if (aspectRatio === AspectRatio.ORIGINAL) {
            Size2(width, height)
        } else {
            val outputAspectRatio = (aspectRatio.ratio ?: throw IllegalStateException()).toFloat()
            val sourceAspectRatio = width.toFloat() / height
            // Example with a 400x300 source and ratio 1.0: FIT_CENTER grows the height to 400,
            // giving 400x400, while CENTER_CROP shrinks the width to 300, giving 300x300.
            if ((outputAspectRatio >= sourceAspectRatio
                        && scaleType === ScaleMode.FIT_CENTER)
                || (outputAspectRatio < sourceAspectRatio
                        && scaleType === ScaleMode.CENTER_CROP)
            ) {
                width = (width * outputAspectRatio / sourceAspectRatio).roundToInt()
            } else {
                height = (height * sourceAspectRatio / outputAspectRatio).roundToInt()
            }
            Size2(width, height)
        }
        val w = outputSize.width
        val h = outputSize.height
        val ow = alignUp(w, alignment)
        val oh = alignUp(h, alignment)
        var outputWidth = ow
        var outputHeight = oh
        // keep the output size within the allowed range while preserving the aspect ratio
        val aspect = w.toFloat() / h
        // The range tests use the unaligned w and h, and the longer side decides the branch. For
        // video, 3000x1000 (aspect 3) becomes width 1920 and height alignUp(640, 16), with 176 as
        // the floor.
        if (aspect >= 1f) {
            if (w > maxVideoDim) {
                outputWidth = maxVideoDim
                outputHeight = max(minVideoDim, alignUp((outputWidth / aspect).roundToInt(), alignment))
            } else if (h < minVideoDim) {
                outputWidth = minOf(maxVideoDim, alignUp((minVideoDim * aspect).roundToInt(), alignment))
                outputHeight = minVideoDim
            } else {
                outputWidth = ow
                outputHeight = oh
            }
        } else {
            if (h > maxVideoDim) {
                outputHeight = maxVideoDim
                outputWidth = max(minVideoDim, alignUp((outputHeight * aspect).roundToInt(), alignment))
            } else if (w < minVideoDim) {
                outputWidth = minVideoDim
                outputHeight = minOf(maxVideoDim, alignUp((outputWidth / aspect).roundToInt(), alignment))
            } else {
                outputWidth = ow
                outputHeight = oh
            }
        }
        this.outputWidth = outputWidth
        this.outputHeight = outputHeight
    }

    override fun getFrameBitmap(index: Int): Bitmap? {
        val frameIndex = frameMapper.mapFrameIndex(index)
        // A null source frame is passed on as null, and no output bitmap is created.
        val bitmap = source.getFrameBitmap(frameIndex) ?: return null
        val scaleType = convertConfig.editConfig.scaleType
        val bgColor = backgroundColor
        val result: Bitmap
        if (scaleType === ScaleMode.CENTER_CROP) {
            // Falls back to ARGB_8888 when the source bitmap reports no config.
            result = Bitmap.createBitmap(outputWidth, outputHeight, bitmap.config ?: Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)
            canvas.drawColor(bgColor.color)
            val width = bitmap.width
            val height = bitmap.height
            if (width == outputWidth && height == outputHeight) {
                canvas.drawBitmap(bitmap, 0f, 0f, null)
            } else {
                // scale to cover the output and draw the centered part of the source
                val scale = max(outputWidth.toFloat() / width, outputHeight.toFloat() / height)
                // The scale covers the output on both axes. For a 400x300 source and 300x300
                // output, scale = max(0.75, 1.0) = 1, the crop is 300x300 and left = 50.
                val cropWidth = min((outputWidth / scale).roundToInt(), width)
                val cropHeight = min((outputHeight / scale).roundToInt(), height)
                val left = ((width - cropWidth) / 2f).roundToInt()
                val top = ((height - cropHeight) / 2f).roundToInt()
                val matrix = Matrix()
                matrix.postScale(scale, scale)
                // Pre-translating before scaling maps source point (left, top) to the output
                // origin, so the centered crop fills the canvas.
                matrix.preTranslate(-left.toFloat(), -top.toFloat())
                canvas.drawBitmap(bitmap, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
            }
            // The source bitmap is recycled here, so it must not be used again after this call.
            bitmap.recycle()
        } else {
            // Only CENTER_CROP and FIT_CENTER are handled, and any other mode throws.
            if (scaleType !== ScaleMode.FIT_CENTER) {
                throw IllegalStateException()
            }
            result = Bitmap.createBitmap(outputWidth, outputHeight, bitmap.config ?: Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)
            canvas.drawColor(bgColor.color)
            val width = bitmap.width
            val height = bitmap.height
            if (width == outputWidth && height == outputHeight) {
                canvas.drawBitmap(bitmap, 0f, 0f, null)
            } else {
                // scale to fit inside the output and center it
                val scale = min(outputWidth / width.toFloat(), outputHeight / height.toFloat())
                // For a 400x300 source in a 400x400 output, scale = min(1, 1.33) = 1, so the image
                // is 400x300.
                val scaledWidth = (width * scale).roundToInt()
                val scaledHeight = (height * scale).roundToInt()
                val matrix = Matrix()
                matrix.postScale(scale, scale)
                // Centers the scaled image, here shifting it down by 50 and leaving background
                // bands above and below.
                matrix.postTranslate((outputWidth - scaledWidth) / 2f, (outputHeight - scaledHeight) / 2f)
                canvas.drawBitmap(bitmap, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
            }
            bitmap.recycle()
        }
        return result
    }

    override fun getFrameDuration(index: Int): Long {
        val frameIndex = frameMapper.mapFrameIndex(index)
        // Speed 2.0 halves each mapped source duration, for example 100 becomes 50, and the result
        // is rounded to the nearest whole value.
        return (source.getFrameDuration(frameIndex).toDouble() / convertConfig.editConfig.speed).roundToLong()
    }

    override val frameCount: Int
        get() = frameMapper.totalFrames
}
