/*
 * Stand-in for android-gif-drawable (pl.droidsonroids.gif), whose giflib decoder is native and
 * cannot load on the JVM: builds a GifDrawable from a file or a content Uri, optionally scaled down.
 */
package pl.droidsonroids.gif;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class GifDrawableBuilder {
    private InputSource inputSource;
    private final GifOptions options = new GifOptions();

    public GifDrawableBuilder from(File file) {
        inputSource = new InputSource.FileSource(file);
        return this;
    }

    public GifDrawableBuilder from(ContentResolver contentResolver, Uri uri) {
        inputSource = new InputSource.UriSource(contentResolver, uri);
        return this;
    }

    /** Decodes at 1/sampleSize of the GIF's width and height. */
    public GifDrawableBuilder sampleSize(int sampleSize) {
        options.setInSampleSize(sampleSize);
        return this;
    }

    /** Throws GifIOException when the source cannot be read as a GIF. */
    public GifDrawable build() throws IOException {
        if (inputSource == null) {
            throw new IllegalStateException("No source: call from() first");
        }
        return new GifDrawable(new GifDecoder(inputSource, options));
    }
}
