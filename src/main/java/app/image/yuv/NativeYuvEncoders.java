/*
 * Converts a Bitmap into I420 or NV12 bytes through libyuv. Each encode copies the bitmap's pixels
 * into a native buffer at 4 bytes per pixel and allocates a native frame split into planes. libyuv
 * then converts into those planes, and the frame is read into a Java array. Afterwards the
 * Runnable held for the pixel buffer runs once and the frame is closed. The steps must keep this
 * order: the pixel copy comes before the conversion, and the array is read before close.
 */
package app.image.yuv;

import android.graphics.Bitmap;

import androidx.appcompat.widget.f0_2;

import callbacks.BufferCallback;

import io.github.crow_misia.libyuv.Yuv;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

import yuvbuffer.BufferPlane;
import yuvbuffer.BufferSlicer;
import yuvbuffer.I420Frame;
import yuvbuffer.ImagePlane;
import yuvbuffer.Nv12Frame;

public final class NativeYuvEncoders implements YuvEncoderProvider {

    public static final NativeYuvEncoders INSTANCE = new NativeYuvEncoders();

    @Override
    public YuvEncoder getI420Encoder() {
        return I420NativeEncoder.INSTANCE;
    }

    @Override
    public YuvEncoder getNv12Encoder() {
        return Nv12NativeEncoder.INSTANCE;
    }

    public static final class I420NativeEncoder implements YuvEncoder {

        public static final I420NativeEncoder INSTANCE = new I420NativeEncoder();

        @Override
        public byte[] encode(Bitmap bitmap) {
            int strideAndSize[] = new int[2];
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Four bytes per pixel, so a 100x50 bitmap has a 400-byte stride and a 20000-byte
            // buffer.
            int stride = width << 2;
            strideAndSize[0] = stride;
            strideAndSize[1] = stride * height;

            ByteBuffer abgrAllocation = Yuv.INSTANCE.allocNativeBuffer(strideAndSize[1]);

            ImagePlane abgr = new BufferPlane(strideAndSize[0], abgrAllocation);
            Runnable abgrFree = new androidx.activity.b_2(abgrAllocation, 18);

            // getAndSet(null) below makes sure this Runnable can run at most once.
            AtomicReference<Runnable> abgrFreeOnce = new AtomicReference<>(abgrFree);

            // Y plane at full width, U and V planes at half width.
            int planeSizes[] = new int[3];
            int frameWidth = bitmap.getWidth();
            int frameHeight = bitmap.getHeight();
            // Adding one before the shift rounds up, so an odd width of 101 gives 51 chroma
            // columns.
            int chromaStride = frameWidth + 1 >> 1;
            // For 100x50, chromaStride is 50 and chromaSize is 50 * 25 = 1250, so the frame is
            // 5000 + 1250 + 1250 = 7500 bytes.
            int chromaSize = chromaStride * (frameHeight + 1 >> 1);
            int lumaSize = frameWidth * frameHeight;
            planeSizes[0] = lumaSize;
            planeSizes[1] = chromaSize;
            planeSizes[2] = chromaSize;
            ByteBuffer i420Allocation = Yuv.INSTANCE.allocNativeBuffer(lumaSize + chromaSize + chromaSize);
            ByteBuffer[] planes = BufferSlicer.split(i420Allocation, planeSizes);
            I420Frame i420 = new I420Frame(i420Allocation, new BufferPlane(frameWidth, planes[0]),
                    new BufferPlane(chromaStride, planes[1]), new BufferPlane(chromaStride, planes[2]),
                    frameWidth, frameHeight, new f0_2(i420Allocation, 21));

            ((Buffer) abgrAllocation).position(0);
            // libyuv names formats by little-endian word order, so its ABGR means R,G,B,A bytes in
            // memory, which is what this copy yields for an ARGB_8888 bitmap.
            bitmap.copyPixelsToBuffer(abgrAllocation);

            // The min() calls bound the conversion to both the source and the frame; here both
            // come from the same bitmap, so they are equal.
            Yuv.INSTANCE.convertABGRToI420(abgr.getBuffer(), abgr.getRowStride(), i420.yPlane.getBuffer(), i420.yPlane.getRowStride(), i420.uPlane.getBuffer(), i420.uPlane.getRowStride(), i420.vPlane.getBuffer(), i420.vPlane.getRowStride(), Math.min(width, i420.width), Math.min(height, i420.height));

            // Read before close() below, while the frame's buffer is still open.
            byte[] yuv = i420.toByteArray();

            // A null result means the Runnable has already been taken, so it is skipped.
            Runnable freeOnce = abgrFreeOnce.getAndSet(null);
            if (freeOnce != null) {
                freeOnce.run();
            }

            i420.close();
            return yuv;
        }
    }

    public static final class Nv12NativeEncoder implements YuvEncoder {

        public static final Nv12NativeEncoder INSTANCE = new Nv12NativeEncoder();

        @Override
        public byte[] encode(Bitmap bitmap) {
            int strideAndSize[] = new int[2];
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int stride = width << 2;
            strideAndSize[0] = stride;
            strideAndSize[1] = stride * height;

            ByteBuffer abgrAllocation = Yuv.INSTANCE.allocNativeBuffer(strideAndSize[1]);

            ImagePlane abgr = new BufferPlane(strideAndSize[0], abgrAllocation);
            Runnable abgrFree = new androidx.activity.b_2(abgrAllocation, 18);

            AtomicReference<Runnable> abgrFreeOnce = new AtomicReference<>(abgrFree);

            // Y plane followed by one plane of interleaved U/V samples.
            int planeSizes[] = new int[2];
            int frameWidth = bitmap.getWidth();
            int frameHeight = bitmap.getHeight();
            // Unlike I420, the chroma plane keeps the full width as its row stride because each
            // row holds U,V pairs side by side.
            int lumaSize = frameWidth * frameHeight;
            // For 100x50 this is 25 rows of 100 bytes = 2500, giving 7500 bytes in total.
            int chromaSize = frameWidth * (frameHeight + 1 >> 1);
            planeSizes[0] = lumaSize;
            planeSizes[1] = chromaSize;
            ByteBuffer nv12Allocation = Yuv.INSTANCE.allocNativeBuffer(lumaSize + chromaSize);
            ByteBuffer[] planes = BufferSlicer.split(nv12Allocation, planeSizes);
            Nv12Frame i420 = new Nv12Frame(nv12Allocation, new BufferPlane(frameWidth, planes[0]),
                    new BufferPlane(frameWidth, planes[1]), frameWidth, frameHeight,
                    new BufferCallback(nv12Allocation, 19));

            ((Buffer) abgrAllocation).position(0);
            bitmap.copyPixelsToBuffer(abgrAllocation);
            // Fills the Y plane and the interleaved UV plane in one call, bounded in the same way
            // as the I420 conversion.
            Yuv.INSTANCE.convertABGRToNV12(abgr.getBuffer(), abgr.getRowStride(), i420.yPlane.getBuffer(), i420.yPlane.getRowStride(), i420.uvPlane.getBuffer(), i420.uvPlane.getRowStride(), Math.min(width, i420.width), Math.min(height, i420.height));

            // Read before close() below, matching the order used in the I420 encoder.
            byte[] yuv = i420.toByteArray();

            Runnable freeOnce = abgrFreeOnce.getAndSet(null);
            if (freeOnce != null) {
                freeOnce.run();
            }

            i420.close();
            return yuv;
        }
    }
}
