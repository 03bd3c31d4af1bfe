/*
 * A check box that can set its button tint from a list built out of theme colors.
 * setUseMaterialThemeColors stores the flag and passes either that tint list or null to b_2.a_2.c.
 * The tint list is built lazily on first use and then reused. onAttachedToWindow applies the tint
 * again only when the flag is set and b_2.a_2.a returns null for this view.
 */
package app.ui.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.r_2;
import androidx.core.widget.b_2;

import com.zipoapps.premiumhelper.util.n_2;

public final class MaterialTintCheckBox extends r_2 {

    /**
     * A ColorStateList picks the first row that matches, so each row covers one combination of the
     * enabled and checked states. colorsList below is filled in the same row order.
     */
    public static final int[][] TINT_STATES = new int[][]{{android.R.attr.state_enabled, android.R.attr.state_checked}, {android.R.attr.state_enabled, -android.R.attr.state_checked}, {-android.R.attr.state_enabled, android.R.attr.state_checked}, {-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (useMaterialThemeColors && b_2.a_2.a(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;

        if (useMaterialThemeColors) {
            b_2.a_2.c(this, getMaterialThemeColorsTintList());
        } else {
            b_2.a_2.c(this, null);
        }
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // This class builds the list once and caches it in tintList, so later calls reuse the same
        // object.
        if (tintList == null) {
            int[] colorsList = new int[TINT_STATES.length];
            int colorControlActivated = n_2.K(2130968875, this);
            int colorOnSurface = n_2.K(2130968890, this);
            int colorSurface = n_2.K(2130968907, this);
            // Each pair of colors is passed with a factor: 1 for enabled and checked, 0.54 for
            // enabled and unchecked, and 0.38 for both disabled rows, which therefore share one
            // value.
            colorsList[0] = n_2.U(1f, colorSurface, colorControlActivated);
            colorsList[1] = n_2.U(0.54f, colorSurface, colorOnSurface);
            colorsList[2] = n_2.U(0.38f, colorSurface, colorOnSurface);
            colorsList[3] = n_2.U(0.38f, colorSurface, colorOnSurface);
            tintList = new ColorStateList(TINT_STATES, colorsList);
        }
        return tintList;
    }

    public MaterialTintCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
