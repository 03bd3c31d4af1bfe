/*
 * Stand-in for android-gif-drawable (pl.droidsonroids.gif), whose giflib decoder is native and
 * cannot load on the JVM: the ImageView that layouts declare to show a GifDrawable.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class GifImageView extends AppCompatImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
