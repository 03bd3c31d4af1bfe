/*
 * Converts a Bitmap into YUV 4:2:0 bytes in plain Java, with one encoder per layout, and
 * JavaYuvEncoders hands out the shared encoder instances through the provider interface. Both
 * encoders read every pixel with getPixels and compute an integer luma for each pixel. They take
 * one chroma pair from each pixel whose row and column are both even. I420 writes that pair into
 * separate U and V planes after the Y plane, while NV12 writes it as interleaved U,V bytes in one
 * plane.
 */
package app.image.yuv;

import android.graphics.Bitmap;

import kotlin.ranges.RangesKt;

public final class JavaYuvEncoders implements YuvEncoderProvider {

    public static final JavaYuvEncoders INSTANCE = new JavaYuvEncoders();

    @Override
    public YuvEncoder getI420Encoder() {
        return I420JavaEncoder.INSTANCE;
    }

    @Override
    public YuvEncoder getNv12Encoder() {
        return Nv12JavaEncoder.INSTANCE;
    }

    public static final class I420JavaEncoder implements YuvEncoder {

        public static final I420JavaEncoder INSTANCE = new I420JavaEncoder();

        @Override
        public byte[] encode(Bitmap bitmap) {
            // Passing the width as the stride packs the rows with no gaps, so the loops below can
            // walk pixels in row-major order by stepping pixelIndex by one.
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Luma takes width*height bytes and chroma half as many again; for 4x2 this is 8 + 4 =
            // 12 bytes.
            byte[] yuvBytes = new byte[(bitmap.getWidth() * bitmap.getHeight()) * 3 / 2];
            int frameSize = bitmap.getWidth() * bitmap.getHeight();
            int uIndex = frameSize;
            // The V plane starts a quarter frame after U: for 4x2, Y fills bytes 0..7, U starts at
            // 8 and V at 10.
            int vIndex = frameSize + (frameSize / 4);
            int yIndex = 0;
            int pixelIndex = 0;
            for (int j = 0; j < bitmap.getHeight(); j++) {
                for (int i = 0; i < bitmap.getWidth(); i++) {
                    int argb = pixels[pixelIndex];
                    int red = (argb >> 16) & 0xFF;
                    int green = (argb >> 8) & 0xFF;
                    int blue = argb & 255;
                    // Uses fixed-point weights scaled by 256, with +128 to round before the shift
                    // and +16 as the black level. White (255,255,255) gives (255*220 + 128) >> 8 =
                    // 219, plus 16 = 235, and black gives 16.
                    int y = ((blue * 25 + (green * 129 + red * 66) + 128) >> 8) + 16;
                    // The clamp keeps the value within 0..255; the byte cast then stores values
                    // above 127 with the same bit pattern as an unsigned byte.
                    yuvBytes[yIndex++] = (byte) RangesKt.coerceIn(y, 0, 255);
                    // Chroma is sampled once per 2x2 block into separate U and V planes.
                    if (j % 2 == 0) {
                        if (i % 2 == 0) {
                            // The arithmetic shift rounds negative results downward. For any grey
                            // pixel the weights cancel, giving (0 + 128) >> 8 = 0, so U and V end
                            // up at 128.
                            int u = (blue * 112 + (red * -38 - green * 74) + 128) >> 8;

                            int v = ((red * 112 - green * 94) - blue * 18 + 128) >> 8;
                            yuvBytes[uIndex++] = (byte) RangesKt.coerceIn(u + 128, 0, 255);
                            yuvBytes[vIndex++] = (byte) RangesKt.coerceIn(v + 128, 0, 255);
                        }
                    }
                    pixelIndex++;
                }
            }
            return yuvBytes;
        }
    }

    public static final class Nv12JavaEncoder implements YuvEncoder {

        public static final Nv12JavaEncoder INSTANCE = new Nv12JavaEncoder();

        @Override
        public byte[] encode(Bitmap bitmap) {
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            byte[] yuvBytes = new byte[(bitmap.getWidth() * bitmap.getHeight()) * 3 / 2];
            int frameSize = bitmap.getWidth() * bitmap.getHeight();
            // One cursor serves both chroma components, which advance together as U,V pairs.
            int uvIndex = frameSize;
            int yIndex = 0;
            int pixelIndex = 0;
            for (int j = 0; j < bitmap.getHeight(); j++) {
                for (int i = 0; i < bitmap.getWidth(); i++) {
                    int argb = pixels[pixelIndex];
                    int red = (argb >> 16) & 0xFF;
                    int green = (argb >> 8) & 0xFF;
                    int blue = argb & 255;
                    int y = ((blue * 25 + (green * 129 + red * 66) + 128) >> 8) + 16;
                    yuvBytes[yIndex++] = (byte) RangesKt.coerceIn(y, 0, 255);
                    // Chroma is sampled once per 2x2 block and stored as interleaved U/V pairs.
                    if (j % 2 == 0) {
                        if (i % 2 == 0) {
                            int u = (blue * 112 + (red * -38 - green * 74) + 128) >> 8;

                            int v = ((red * 112 - green * 94) - blue * 18 + 128) >> 8;
                            // U goes first and V second; for 4x2, bytes 8 and 9 hold the first
                            // block's pair and bytes 10 and 11 hold the second.
                            yuvBytes[uvIndex++] = (byte) RangesKt.coerceIn(u + 128, 0, 255);
                            yuvBytes[uvIndex++] = (byte) RangesKt.coerceIn(v + 128, 0, 255);
                        }
                    }
                    pixelIndex++;
                }
            }
            return yuvBytes;
        }
    }
}
