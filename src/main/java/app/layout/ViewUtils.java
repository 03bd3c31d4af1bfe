/*
 * Small view helpers: one wraps a value with a null second part, and one tests a measure spec's
 * mode.
 */
package app.layout;

import android.view.View;

public final class ViewUtils {

    public static ValueWrapper wrap(Object v) {
        return new ValueWrapper<Object>(v, null);
    }

    public static final boolean isExactlyMeasured(int i) {
        return View.MeasureSpec.getMode(i) == View.MeasureSpec.EXACTLY;
    }

}
