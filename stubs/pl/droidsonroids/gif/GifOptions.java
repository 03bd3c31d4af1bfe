/*
 * Stand-in for android-gif-drawable (pl.droidsonroids.gif), whose giflib decoder is native and
 * cannot load on the JVM: decoding options for GifDecoder.
 */
package pl.droidsonroids.gif;

public class GifOptions {

    int inSampleSize = 1;

    /** Frames are decoded at 1/sampleSize of the GIF's width and height; values below 1 mean 1. */
    public void setInSampleSize(int sampleSize) {
        inSampleSize = Math.max(1, sampleSize);
    }
}
