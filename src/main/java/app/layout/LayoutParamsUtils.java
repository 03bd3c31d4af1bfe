/*
 * Copies width and height from the second layout params onto the first, plus margins and two
 * K9.d_2 fields when both sides support them. A null source leaves the target untouched.
 */
package app.layout;

import android.view.ViewGroup;

public final class LayoutParamsUtils {
    public static final void copyLayoutParams(ViewGroup.LayoutParams layoutParams, ViewGroup.LayoutParams layoutParams2) {
        if (layoutParams2 != null) {
            layoutParams.width = layoutParams2.width;
            layoutParams.height = layoutParams2.height;
            // Margins are copied only when both params carry margins; otherwise only width and
            // height change.
            if ((layoutParams instanceof ViewGroup.MarginLayoutParams) && (layoutParams2 instanceof ViewGroup.MarginLayoutParams)) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) layoutParams2;
                marginLayoutParams.leftMargin = marginLayoutParams2.leftMargin;
                marginLayoutParams.topMargin = marginLayoutParams2.topMargin;
                marginLayoutParams.rightMargin = marginLayoutParams2.rightMargin;
                marginLayoutParams.bottomMargin = marginLayoutParams2.bottomMargin;
                // Start and end are set only when the source is margin-relative; otherwise the
                // target keeps its own start and end values.
                if (marginLayoutParams2.isMarginRelative()) {
                    marginLayoutParams.setMarginStart(marginLayoutParams2.getMarginStart());
                    marginLayoutParams.setMarginEnd(marginLayoutParams2.getMarginEnd());
                }
            }
            // Fields h and g are copied only when both params are K9.d_2.
            if ((layoutParams instanceof K9.d_2) && (layoutParams2 instanceof K9.d_2)) {
                K9.d_2 targetParams = (K9.d_2) layoutParams;
                K9.d_2 sourceParams = (K9.d_2) layoutParams2;
                targetParams.h = sourceParams.h;
                targetParams.g = sourceParams.g;
            }
        }
    }

}
