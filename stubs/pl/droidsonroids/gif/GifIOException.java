/*
 * Stand-in for android-gif-drawable (pl.droidsonroids.gif), whose giflib decoder is native and
 * cannot load on the JVM: the exception thrown when a GIF cannot be opened or decoded.
 */
package pl.droidsonroids.gif;

import java.io.IOException;

public class GifIOException extends IOException {

    GifIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
