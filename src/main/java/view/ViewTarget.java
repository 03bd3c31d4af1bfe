/*
 * A Fetcher bound to a view, exposing that view and whether it is attached.
 */
package view;

import android.view.View;

public interface ViewTarget<T extends View> extends Fetcher {
    T getView();

    boolean isAttached();
}
