/*
 * Encodes one picture per call into a packet and writes it to a lazily opened output, advancing a
 * timestamp and frame counter. When the output state names a color format, the input goes to the
 * sink with a pooled picture of that format, which returns to the pool afterwards. Encoding uses a
 * per-thread scratch buffer, and its result is copied out.
 */
package app.encoder;

import Kc.g_2;

import Zc.f_2;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import y4.j_2;

public class FrameEncoder {

    public f_2 sink;

    /**
     * Time for the next packet; it grows by size.b per call, e.g. 0, 1000, 2000 when size.b is
     * 1000.
     */
    public int timestamp;

    public Nc.d_2 size;

    public tc.c_2 state;

    public int frameIndex;

    public tc.b_2 pool;

    /**
     * Any picture whose format is not Nc.a_2.h throws before any state changes.
     */
    public final void encodeFrame(Nc.c_2 picture) throws IOException {
        tc.a_2 loaned;
        if (picture.a != Nc.a_2.h) {
            throw new IllegalArgumentException("The input images is expected in RGB color.");
        }
        tc.c_2 encoderOutput = this.state;
        Nc.a_2 pictureColorFormat = encoderOutput.a();
        tc.b_2 pixelPool = this.pool;
        if (pictureColorFormat != null) {
            ArrayList arrayList = pixelPool.a;
            Iterator it2 = arrayList.iterator();
            while (true) {
                boolean hasNext = it2.hasNext();
                int width = picture.b;
                int height = picture.c;
                if (!hasNext) {
                    loaned = new tc.a_2(Nc.c_2.a(width, height, pictureColorFormat), 1);
                    break;
                }
                Nc.c_2 picture2 = (Nc.c_2) it2.next();
                // Reuse needs an exact width, height and format match, and the picture leaves the
                // pool while in use.
                if (picture2.b == width && picture2.c == height && picture2.a == pictureColorFormat) {
                    arrayList.remove(picture2);
                    loaned = new tc.a_2(picture2, 1);
                    break;
                }
            }
            this.sink.a(picture, loaned.a);
        } else {
            // With no state color format the input itself is used, with count zero, so it never
            // enters the pool.
            loaned = new tc.a_2(picture, 0);
        }
        long j2 = this.timestamp;
        Nc.d_2 rational = this.size;
        int i2 = rational.a;
        int i3 = rational.b;
        long j3 = i3;
        long j4 = this.frameIndex;
        Nc.b_2.a_2 keyFrame = Nc.b_2.a_2.KEY;
        Nc.c_2 picture3 = loaned.a;
        if (encoderOutput.g.a) {
            Kc.a_2 codec = encoderOutput.f;
            if (codec != null) {
                ThreadLocal<ByteBuffer> threadLocal = encoderOutput.h;
                ByteBuffer byteBuffer = threadLocal.get();
                int b = encoderOutput.i.b(picture3);
                // The scratch buffer is replaced only when i.b reports more bytes than it can
                // hold.
                if (byteBuffer == null || b > byteBuffer.capacity()) {
                    byteBuffer = ByteBuffer.allocate(b);
                    threadLocal.set(byteBuffer);
                }
                byteBuffer.clear();
                g_2.a_2 encodedFrame = !encoderOutput.g.a ? null : encoderOutput.i.a(picture3, byteBuffer);
                ByteBuffer duplicate = encodedFrame.a.duplicate();
                // The bytes are copied into an exactly sized buffer because the scratch buffer is
                // reused by this thread's next call.
                ByteBuffer allocate = ByteBuffer.allocate(duplicate.remaining());
                allocate.put(duplicate);
                allocate.flip();
                Nc.b_2 packet = new Nc.b_2(allocate, j2, i2, j3, j4, keyFrame, 0);
                // The packet starts as KEY and becomes INTER unless the encoder result's flag b is
                // set.
                packet.f = !encodedFrame.b ? Nc.b_2.a_2.INTER : keyFrame;
                Nc.f_2 frameSize = new Nc.f_2(picture3.b, picture3.c);
                Nc.a_2 colorFormat = picture3.a;
                j_2 meta = new j_2();
                meta.a = null;
                meta.b = null;
                meta.c = frameSize;
                meta.e = colorFormat;
                if (encoderOutput.g.a) {
                    // Created once, from the first encoded frame's size and format.
                    if (encoderOutput.d == null) {
                        encoderOutput.d = encoderOutput.c.c(codec, meta);
                    }
                    encoderOutput.d.b(packet);
                    encoderOutput.e = true;
                }
            }
        }
        if (pictureColorFormat != null) {
            // Hand the converted picture back to the pool once it is no longer used.
            int i4 = loaned.b - 1;
            loaned.b = i4;
            if (i4 <= 0) {
                picture3.g = null;
                pixelPool.a.add(picture3);
            }
        }
        // Advances even when nothing was encoded.
        this.timestamp += i3;
        this.frameIndex++;
    }

}
