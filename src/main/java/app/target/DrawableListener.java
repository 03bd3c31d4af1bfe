/*
 * Callback for the three stages of a drawable load: start, failure and ready.
 */
package app.target;

import android.graphics.drawable.Drawable;

public interface DrawableListener {
    void onLoadStarted(Drawable drawable);

    void onLoadFailed(Drawable drawable);

    void onResourceReady(Drawable drawable);
}
