/*
 * Carries a suspended CalveRelViewModel coroutine's owner and state across the pause, with label
 * as the resume point. When resumed, invokeSuspend keeps the result and calls
 * CalveRelViewModel.buildFixedScaleInputWithSize again with itself.
 */
package app.calverel;

import app.frames.ExtractResult;

import com.dalvavel.giftovideo.ui.edit.CalveRelViewModel;

@mb.e_2(
        c = "com.dalvavel.giftovideo.ui.edit.CalveRelViewModel",
        f = "CalveRelViewModel.kt",
        l = {192},
        m = "createVideoContentUiState"
)
public final class CreateVideoContentUiStateContinuation extends mb.c_2 {
    public CalveRelViewModel owner;
    public ExtractResult state;
    public Object result;
    public int label;
    public final CalveRelViewModel model;

    public CreateVideoContentUiStateContinuation(CalveRelViewModel model, kb.d_2<? super CreateVideoContentUiStateContinuation> continuation) {
        super((kb.d_2)continuation);
        this.model = model;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Setting the sign bit marks a resumption, so the callee reuses this object instead of
        // creating a fresh continuation.
        label |= Integer.MIN_VALUE;
        return CalveRelViewModel.buildFixedScaleInputWithSize(this.model, null, this);
    }
}
