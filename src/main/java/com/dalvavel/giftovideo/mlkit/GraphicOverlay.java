package com.dalvavel.giftovideo.mlkit;

import com.google.android.gms.common.internal.Preconditions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * A view which displays a series of custom graphics on top of an image. Detection items are
 * expressed in terms of an image size and are scaled up to the full view size.
 */
public class GraphicOverlay extends View {

    /**
     * Sets the source information of the image being processed by detectors, including size and
     * whether it is reversed.
     */
    public final void setImageInfo(int imageWidth, int imageHeight, boolean mirrored) {
        // Rejects non-positive sizes, because updateTransform divides by both and a zero height
        // would make the ratio infinite.
        Preconditions.checkArgument(imageWidth > 0, "image width must be positive");
        Preconditions.checkArgument(imageHeight > 0, "image height must be positive");
        // Written under the same lock onDraw holds, so a draw never sees a new width with an old
        // height.
        synchronized (lock) {
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            this.mirrored = mirrored;
            needsUpdate = true;
        }
        // postInvalidate may be called off the UI thread, and the transform is rebuilt lazily on
        // the next draw.
        postInvalidate();
    }

    public final Object lock = new Object();

    public int imageWidth;
    public int imageHeight;

    public final Matrix transformMatrix = new Matrix();

    // The factor of overlay View size to image size. Anything in the image coordinates need to be
    // scaled by this amount to fit with the area of overlay View.
    public float scale = 1.0f;
    public float offsetX;
    public float offsetY;

    public boolean mirrored;

    /**
     * Set whenever the image info changes; updateTransform recomputes only while it is true, then
     * clears it.
     */
    public boolean needsUpdate = true;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> needsUpdate = true);
    }

    public final ArrayList<Graphic> graphics = new ArrayList<>();

    /**
     * Base class for a custom graphics object to be rendered within the graphic overlay. Subclass
     * this and implement the {@link Graphic#draw(Canvas)} method to define the
     * graphics element.
     */
    public static abstract class Graphic {
        public GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);
    }

    /**
     * Removes all graphics from the overlay.
     */
    public final void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        postInvalidate();
    }

    /**
     * Draws the overlay with its associated graphic objects.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            updateTransform();
            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }

    public final void updateTransform() {
        // Also returns early before setImageInfo has run, while the sizes are still zero, which
        // leaves scale at 1.
        if (!needsUpdate || imageWidth <= 0 || imageHeight <= 0) {
            return;
        }

        // Calculate scale and offsets so the image is centered and fills the view without distortion ("center crop")
        float viewRatio = (float) getWidth() / (float) getHeight();
        float imageRatio = (float) imageWidth / (float) imageHeight;

        offsetX = 0;
        offsetY = 0;

        // Example, height limited: view 1080x1920 and image 480x640 give scale 1920/640 = 3.0 and
        // offsetX (1440 - 1080)/2 = 180, so 180 px are cropped on each side.
        if (viewRatio > imageRatio) {
            // Width limited
            scale = (float) getWidth() / imageWidth;
            offsetY = ((getWidth() / imageRatio) - getHeight()) / 2;
        } else {
            // Height limited
            scale = (float) getHeight() / imageHeight;
            offsetX = ((getHeight() * imageRatio) - getWidth()) / 2;
        }

        transformMatrix.reset();
        transformMatrix.setScale(scale, scale);
        // Translation is applied after scaling, so the offsets are in view pixels.
        transformMatrix.postTranslate(-offsetX, -offsetY);

        needsUpdate = false;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }
}
