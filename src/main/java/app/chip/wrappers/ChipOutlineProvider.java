/*
 * Supplies the chip view's outline by delegating to the ChipDrawable held in g_4; the platform
 * uses this outline for elevation shadows on API 21 and later.
 */
package app.chip.wrappers;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

public final class ChipOutlineProvider extends ViewOutlineProvider {
    public final Chip chip;

    public ChipOutlineProvider(Chip chip) {
        this.chip = chip;
    }

    @Override
    @TargetApi(21)
    public final void getOutline(View view, Outline outline) {
        ChipDrawable chipDrawable = this.chip.g_4;
        if (chipDrawable != null) {
            chipDrawable.getOutline(outline);
        } else {
            // With no drawable, a zero-alpha outline keeps the view from casting a visible shadow.
            outline.setAlpha(0.0f);
        }
    }
}
