/*
 * Marks a DrawableListener as bound to a view of type T.
 */
package app.target;

import android.view.View;

public interface ViewTarget<T extends View> extends DrawableListener {}
