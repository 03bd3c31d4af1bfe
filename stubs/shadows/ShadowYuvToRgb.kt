/*
 * Stand-in for RenderScript's YUV to RGB intrinsic, whose native side Robolectric does not have
 * (its RenderScript calls do nothing): Robolectric shadows of Allocation, which keep the bytes
 * copied in and write the pixels out, and of ScriptIntrinsicYuvToRGB, which converts its input
 * allocation's frame (YUV_420_888 planar or NV21, BT.601 limited range) to ARGB pixels. The camera
 * tests and the start command install them with @Config(shadows = [...]).
 */
package shadows

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.renderscript.Allocation
import android.renderscript.ScriptIntrinsicYuvToRGB
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import java.util.Collections
import java.util.WeakHashMap

@Implements(Allocation::class)
class ShadowYuvAllocation {

    @RealObject
    lateinit var allocation: Allocation

    @Implementation
    fun copyFrom(d: ByteArray) {
        bytes[allocation] = d.copyOf()
    }

    @Implementation
    fun copyTo(b: Bitmap) {
        val out = pixels[allocation] ?: return
        b.setPixels(out, 0, b.width, 0, 0, b.width, b.height)
    }

    companion object {
        /** The bytes last copied into each allocation. */
        val bytes: MutableMap<Allocation, ByteArray> = Collections.synchronizedMap(WeakHashMap())

        /** The pixels a script last wrote to each allocation, one ARGB Int each. */
        val pixels: MutableMap<Allocation, IntArray> = Collections.synchronizedMap(WeakHashMap())
    }
}

@Implements(ScriptIntrinsicYuvToRGB::class)
class ShadowScriptIntrinsicYuvToRGB {

    private var input: Allocation? = null

    @Implementation
    fun setInput(ain: Allocation) {
        input = ain
    }

    @Implementation
    fun forEach(aout: Allocation) {
        val source = input ?: return
        val yuv = ShadowYuvAllocation.bytes[source] ?: return
        val width = source.type.x
        val height = source.type.y
        val ySize = width * height
        val chromaWidth = width / 2
        val chromaSize = chromaWidth * (height / 2)
        val nv21 = source.type.yuv == ImageFormat.NV21
        val argb = IntArray(ySize)
        for (row in 0 until height) {
            for (column in 0 until width) {
                val chroma = (row / 2) * chromaWidth + column / 2
                val u: Int
                val v: Int
                if (nv21) {
                    v = yuv[ySize + chroma * 2].toInt() and 0xFF
                    u = yuv[ySize + chroma * 2 + 1].toInt() and 0xFF
                } else {
                    u = yuv[ySize + chroma].toInt() and 0xFF
                    v = yuv[ySize + chromaSize + chroma].toInt() and 0xFF
                }
                val c = (yuv[row * width + column].toInt() and 0xFF) - 16
                val d = u - 128
                val e = v - 128
                val r = ((298 * c + 409 * e + 128) shr 8).coerceIn(0, 255)
                val g = ((298 * c - 100 * d - 208 * e + 128) shr 8).coerceIn(0, 255)
                val b = ((298 * c + 516 * d + 128) shr 8).coerceIn(0, 255)
                argb[row * width + column] = (0xFF shl 24) or (r shl 16) or (g shl 8) or b
            }
        }
        ShadowYuvAllocation.pixels[aout] = argb
    }
}
