/*
 * Contract shared by every encoder here: take a Bitmap and return its encoded YUV bytes.
 */
package app.image.yuv;

import android.graphics.Bitmap;

public interface YuvEncoder {

    byte[] encode(Bitmap bitmap);
}
