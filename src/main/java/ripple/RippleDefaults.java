/*
 * Remembers a ripple state across recompositions. It reuses the stored AppState unless bounded or
 * the radius changed. Color goes through an updated state, so a new color changes that state
 * without building a new AppState. Bits in defaultFlags swap in the defaults: bounded true, NaN
 * radius and the unspecified color.
 */
package ripple;

import animation.Easings;
import animation.TweenSpec;

import graphics.ColorKt;

import runtime.Composer;
import runtime.ComposerKey;
import runtime.ComposerKt;
import runtime.MutableState;

import snapshots.StateHelpers;

import unit.DpValue;

public final class RippleDefaults {
    public static final TweenSpec<Float> rippleFadeSpec = new TweenSpec<>(15, Easings.defaultEasing, 2);

    public static final AppState rememberRipple(boolean bounded, float radius, long color, Composer composer, int changedFlags, int defaultFlags) {
        composer.startGroup(1635163520);
        // Bit 1 defaults bounded, bit 2 the radius and bit 4 the color; e.g. flags 6 keep the
        // passed bounded value but use a NaN radius and the unspecified color.
        if ((defaultFlags & 1) != 0) {
            bounded = true;
        }
        float resolvedRadius = (defaultFlags & 2) != 0 ? Float.NaN : radius;
        long resolvedColor = (defaultFlags & 4) != 0 ? ColorKt.unspecified : color;
        ComposerKey key = ComposerKt.currentKey;
        MutableState<ColorKt> colorState = StateHelpers.rememberUpdated(new ColorKt(resolvedColor), composer);
        DpValue dp = new DpValue(resolvedRadius);
        composer.startGroup(511388516);
        // Uses | rather than ||, so both changed() checks run on every call.
        boolean composerKt = composer.changed(Boolean.valueOf(bounded)) | composer.changed(dp);
        Object remembered = composer.rememberedValue();
        if (!composerKt) {
            // Reuse needs both unchanged inputs and a stored value; the two endGroup calls close
            // the inner group and then the outer one.
            if (remembered != Composer.Companion.empty) {
                composer.endGroup();
                AppState appState2 = (AppState) remembered;
                composer.endGroup();
                return appState2;
            }
        }
        // The first call, or any change to bounded or radius, builds and stores a new state.
        remembered = new AppState(bounded, resolvedRadius, colorState);
        composer.updateRememberedValue(remembered);
        composer.endGroup();
        AppState appState22 = (AppState) remembered;
        composer.endGroup();
        return appState22;
    }
}
