package camera

import java.nio.ByteBuffer

object BufferUtils {

    /**
     * A view of length bytes of buffer from offset on, sharing its content; the buffer's own
     * position and limit stay as they are.
     */
    @JvmStatic
    fun subBuffer(buffer: ByteBuffer, offset: Int, length: Int): ByteBuffer {
        val view = buffer.duplicate()
        view.clear()
        view.position(offset)
        view.limit(offset + length)
        return view.slice()
    }
}
