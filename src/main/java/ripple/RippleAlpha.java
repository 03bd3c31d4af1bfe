/*
 * Four alpha levels for a ripple's dragged, focused, hovered and pressed states, held as an
 * immutable value. Fields are compared with float ==, and the hash folds all four fields together.
 */
package ripple;

import hashing.MessageFormatter;

import app.tooltip.StringBuilderUtils2;

public final class RippleAlpha {
    public final float draggedAlpha;
    public final float focusedAlpha;
    public final float hoveredAlpha;
    public final float pressedAlpha;

    public RippleAlpha(float draggedAlpha, float focusedAlpha, float hoveredAlpha, float pressedAlpha) {
        this.draggedAlpha = draggedAlpha;
        this.focusedAlpha = focusedAlpha;
        this.hoveredAlpha = hoveredAlpha;
        this.pressedAlpha = pressedAlpha;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RippleAlpha)) {
            return false;
        }
        RippleAlpha rippleAlpha = (RippleAlpha) obj;
        // Because float == never matches NaN, an instance holding NaN equals only itself, through
        // the identity check above.
        return this.draggedAlpha == rippleAlpha.draggedAlpha && this.focusedAlpha == rippleAlpha.focusedAlpha && this.hoveredAlpha == rippleAlpha.hoveredAlpha && this.pressedAlpha == rippleAlpha.pressedAlpha;
    }

    public final int hashCode() {
        // The dragged bits times 31 seed the chain, focused and hovered are folded in through
        // MessageFormatter.hash with 31 as its last argument, and the pressed bits are added last.
        return Float.floatToIntBits(this.pressedAlpha) + MessageFormatter.hash(this.hoveredAlpha, MessageFormatter.hash(this.focusedAlpha, Float.floatToIntBits(this.draggedAlpha) * 31, 31), 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("RippleAlpha(draggedAlpha=");
        sb.append(this.draggedAlpha);
        sb.append(", focusedAlpha=");
        sb.append(this.focusedAlpha);
        sb.append(", hoveredAlpha=");
        sb.append(this.hoveredAlpha);
        sb.append(", pressedAlpha=");
        // The helper appends the final value together with the closing parenthesis.
        return StringBuilderUtils2.appendLast(sb, this.pressedAlpha, ')');
    }
}
