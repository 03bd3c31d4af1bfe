/*
 * State for one ripple: whether it is bounded, an alpha Animatable created from 0.0f, the alpha
 * state passed in by the caller, an empty interaction list and the current interaction job.
 */
package ripple;

import animation.Animatable;
import animation.AnimationVector;

import interaction.Interaction;

import java.util.ArrayList;

import runtime.MutableState;
import runtime.State;

public final class RippleAnimation {
    public Interaction job;
    public final boolean bounded;
    public final Animatable<Float, AnimationVector> animatedAlpha = com.zipoapps.premiumhelper.util.n_2.b(0.0f);
    public final State<RippleAlpha> alphaState;
    public final ArrayList pendingInteractions;

    public RippleAnimation(MutableState mutableState, boolean bounded) {
        this.bounded = bounded;
        this.alphaState = mutableState;
        ArrayList arrayList = new ArrayList();
        this.pendingInteractions = arrayList;
    }
}
