/*
 * Stand-in for android-gif-drawable (pl.droidsonroids.gif), whose giflib decoder is native and
 * cannot load on the JVM: a Drawable that plays a GIF decoded by GifDecoder while it is visible,
 * showing each frame for its own delay and looping.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

public class GifDrawable extends Drawable {
    private final GifDecoder decoder;
    private final Bitmap frame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private int frameIndex;
    private boolean nextFrameScheduled;
    private boolean recycled;
    private int loopCount;
    private int loopsDone;
    private float speed = 1f;
    private boolean running = true;

    private final Runnable showNextFrame = new Runnable() {
        @Override
        public void run() {
            nextFrameScheduled = false;
            if (recycled) {
                return;
            }
            if (frameIndex == decoder.getNumberOfFrames() - 1 && loopCount > 0 && ++loopsDone >= loopCount) {
                return;
            }
            frameIndex = (frameIndex + 1) % decoder.getNumberOfFrames();
            decoder.seekToFrame(frameIndex, frame);
            invalidateSelf();
            if (isVisible()) {
                scheduleNextFrame();
            }
        }
    };

    GifDrawable(GifDecoder decoder) throws IOException {
        this.decoder = decoder;
        frame = Bitmap.createBitmap(decoder.getWidth(), decoder.getHeight(), Bitmap.Config.ARGB_8888);
        try {
            decoder.seekToFrame(0, frame);
        } catch (UncheckedIOException e) {
            decoder.recycle();
            frame.recycle();
            throw e.getCause();
        }
    }

    /** The GIF in the file at filePath. */
    public GifDrawable(String filePath) throws IOException {
        this(new GifDecoder(new InputSource.FileSource(new File(filePath))));
    }

    /** Plays faster (factor above 1) or slower: each frame shows for its delay divided by factor. */
    public void setSpeed(float factor) {
        speed = factor;
    }

    /** Plays the animation on from the frame shown. */
    public void start() {
        running = true;
        scheduleNextFrame();
    }

    /** Holds the frame shown. */
    public void stop() {
        running = false;
        unscheduleSelf(showNextFrame);
        nextFrameScheduled = false;
    }

    /** How many times the animation plays; 0 plays it forever. */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
        loopsDone = 0;
    }

    /** Total duration of one loop in milliseconds. */
    public int getDuration() {
        return decoder.getDuration();
    }

    public int getNumberOfFrames() {
        return decoder.getNumberOfFrames();
    }

    public boolean isRecycled() {
        return recycled;
    }

    /** Stops the animation and frees the decoder and the frame bitmap. */
    public void recycle() {
        if (recycled) {
            return;
        }
        recycled = true;
        unscheduleSelf(showNextFrame);
        decoder.recycle();
        frame.recycle();
    }

    private void scheduleNextFrame() {
        if (running && !recycled && !nextFrameScheduled && decoder.getNumberOfFrames() > 1) {
            nextFrameScheduled = true;
            scheduleSelf(showNextFrame, SystemClock.uptimeMillis() + (long) (decoder.getFrameDuration(frameIndex) / speed));
        }
    }

    /** The animation runs while the drawable is visible (its view shown and attached). */
    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (visible) {
            scheduleNextFrame();
        } else {
            unscheduleSelf(showNextFrame);
            nextFrameScheduled = false;
        }
        return changed;
    }

    @Override
    public void draw(Canvas canvas) {
        if (recycled) {
            return;
        }
        canvas.drawBitmap(frame, null, getBounds(), paint);
        if (isVisible()) {
            scheduleNextFrame();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return decoder.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
