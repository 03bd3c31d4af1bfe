/*
 * Supplies one backend's two encoders, one for I420 and one for NV12.
 */
package app.image.yuv;

public interface YuvEncoderProvider {

    YuvEncoder getI420Encoder();

    YuvEncoder getNv12Encoder();
}
