package app.image;

import android.media.Image;

/**
 * Holds the camera image behind an ImageFrame, so its planes can be read later.
 */
public final class ImageHolder {
    public final Image image;

    public ImageHolder(Image image) {
        this.image = image;
    }
}
