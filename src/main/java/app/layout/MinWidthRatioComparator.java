/*
 * Orders views by the ratio of minimum width to measured width, passing the second view's ratio to
 * l0_2.l first.
 */
package app.layout;

import B0.l0_2;

import android.view.View;

import java.util.Comparator;

public final class MinWidthRatioComparator<T> implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        View view = (View) obj2;
        // A measured width of 0 gives Infinity or NaN.
        Float valueOf = Float.valueOf((float) view.getMinimumWidth() / view.getMeasuredWidth());
        View view2 = (View) obj;
        return l0_2.l(valueOf, Float.valueOf((float) view2.getMinimumWidth() / view2.getMeasuredWidth()));
    }
}
