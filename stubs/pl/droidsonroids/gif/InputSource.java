/*
 * Stand-in for android-gif-drawable (pl.droidsonroids.gif), whose giflib decoder is native and
 * cannot load on the JVM: where a GIF's bytes come from.
 */
package pl.droidsonroids.gif;

import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

public abstract class InputSource {

    InputSource() {
    }

    /** Opens a seekable stream over the GIF; GifDecoder closes it when it is recycled. */
    abstract ImageInputStream open() throws IOException;

    public static final class FileSource extends InputSource {
        private final File file;

        /**
         * The library also offers a constructor taking a path String; this stub accepts only a
         * File.
         */
        public FileSource(File file) {
            this.file = file;
        }

        @Override
        ImageInputStream open() throws IOException {
            return new FileImageInputStream(file);
        }
    }

    public static final class AssetSource extends InputSource {
        private final AssetManager assetManager;
        private final String assetName;

        public AssetSource(AssetManager assetManager, String assetName) {
            this.assetManager = assetManager;
            this.assetName = assetName;
        }

        @Override
        ImageInputStream open() throws IOException {
            byte[] bytes;
            try (InputStream in = assetManager.open(assetName)) {
                bytes = in.readAllBytes();
            }
            return new MemoryCacheImageInputStream(new ByteArrayInputStream(bytes));
        }
    }

    /**
     * Package-private in this stub, so only GifDrawableBuilder can create one, while the library's
     * UriSource is a public class with a public constructor.
     */
    static final class UriSource extends InputSource {
        private final ContentResolver contentResolver;
        private final Uri uri;

        UriSource(ContentResolver contentResolver, Uri uri) {
            this.contentResolver = contentResolver;
            this.uri = uri;
        }

        @Override
        ImageInputStream open() throws IOException {
            byte[] bytes;
            try (InputStream in = contentResolver.openInputStream(uri)) {
                if (in == null) {
                    throw new IOException("Cannot open " + uri);
                }
                bytes = in.readAllBytes();
            }
            return new MemoryCacheImageInputStream(new ByteArrayInputStream(bytes));
        }
    }
}
