/*
 * Holds one frame either as a bitmap or as a media image wrapped in a holder, together with its
 * size, rotation and format.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;

/**
 * 图片帧，单张图片封装
 */
public final class ImageFrame {
    public final int width;
    public final int height;
    public final int rotation;
    public final int format;
    public volatile Bitmap bitmap;
    public volatile ImageHolder imageHolder;

    /**
     * Bitmap frames take their size from the bitmap, with rotation 0 and format -1.
     */
    public ImageFrame(Bitmap bitmap) {
        this.bitmap = Preconditions.checkNotNull(bitmap);
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.rotation = 0;
        this.format = -1;
    }

    @KeepForSdk
    public final Image.Plane[] getPlanes() {
        // Null for bitmap-backed frames, which have no holder.
        if (this.imageHolder == null) {
            return null;
        }
        return this.imageHolder.image.getPlanes();
    }

    public ImageFrame(Image image, int width, int height, int rotation) {
        Preconditions.checkNotNull(image);
        this.imageHolder = new ImageHolder(image);
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        // Set to YUV_420_888 without reading the image's own format.
        this.format = ImageFormat.YUV_420_888;
    }
}
