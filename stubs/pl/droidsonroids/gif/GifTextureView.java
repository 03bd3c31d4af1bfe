/*
 * Stand-in for android-gif-drawable (pl.droidsonroids.gif), whose giflib decoder is native and
 * cannot load on the JVM: the view that plays the GIF an InputSource names. Here it shows the
 * GifDrawable that the stand-in decoder plays.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;

public class GifTextureView extends AppCompatImageView {

    public GifTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays the GIF from [inputSource]; a source that cannot be read as a GIF shows nothing. */
    public void setInputSource(InputSource inputSource) {
        try {
            setImageDrawable(new GifDrawable(new GifDecoder(inputSource)));
        } catch (IOException e) {
            Log.w("GifTextureView", "Cannot play the GIF", e);
            setImageDrawable(null);
        }
    }
}
