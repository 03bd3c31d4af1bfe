/*
 * Default ripple theme. The content color is the fixed default content color, and the alpha set is
 * chosen from that color's luminance: light-content alphas above 0.5, dark-content alphas
 * otherwise.
 */
package ripple;

import graphics.ColorKt;
import graphics.ColorMath;

import runtime.ComposerKt;
import runtime.ComposerKey;

public final class RippleTheme implements RippleThemeSource {
    public static final RippleTheme INSTANCE = new RippleTheme();

    @Override
    public final long contentColor(runtime.Composer composer) {
        composer.startGroup(2042140174);
        ComposerKey key = ComposerKt.currentKey;
        long color = ColorKt.defaultContent;
        // The luminance result is not used; the color returned does not depend on it.
        ColorMath.luminance(color);
        composer.endGroup();
        return color;
    }

    @Override
    public final RippleAlpha rippleAlpha(runtime.Composer composer) {
        composer.startGroup(-1629816343);
        ComposerKey key = ComposerKt.currentKey;
        // E.g. luminance 0.8 picks forLightContent, while exactly 0.5 falls to forDarkContent.
        RippleAlpha rippleAlpha = ColorMath.luminance(ColorKt.defaultContent) > 0.5d ? RippleAlphaDefaults.forLightContent : RippleAlphaDefaults.forDarkContent;
        composer.endGroup();
        return rippleAlpha;
    }
}
