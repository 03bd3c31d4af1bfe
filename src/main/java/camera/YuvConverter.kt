package camera

import android.content.Context
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicYuvToRGB
import java.nio.ByteBuffer

/**
 * The RenderScript YUV to RGBA conversion of camera frames, with the buffers and allocations kept
 * from one frame to the next.
 */
class YuvConverter(context: Context) {

    val renderScript: RenderScript = RenderScript.create(context)

    val yuvToRgbScript: ScriptIntrinsicYuvToRGB =
        ScriptIntrinsicYuvToRGB.create(renderScript, Element.U8_4(renderScript))

    /** The frame's planes in one contiguous buffer, without row padding. */
    var yuvBuffer: ByteBuffer? = null

    /** yuvBuffer's bytes as the input allocation takes them. */
    var bytes: ByteArray = ByteArray(0)

    var inputAllocation: Allocation? = null

    var outputAllocation: Allocation? = null
}
