/*
 * Keeps a CalveRelViewModel coroutine's values across a suspension in owner and state, with label
 * as the resume point. On resumption invokeSuspend saves the result and calls
 * CalveRelViewModel.buildFixedScaleInput with itself.
 */
package app.calverel;

import app.frames.ExtractResult;

import com.dalvavel.giftovideo.ui.edit.CalveRelViewModel;

@mb.e_2(
        c = "com.dalvavel.giftovideo.ui.edit.CalveRelViewModel",
        f = "CalveRelViewModel.kt",
        l = {173},
        m = "createImagesContentUiState"
)
public final class CreateImagesContentUiStateContinuation extends mb.c_2 {
    public CalveRelViewModel owner;
    public ExtractResult state;
    public Object result;
    public int label;
    public final CalveRelViewModel model;

    public CreateImagesContentUiStateContinuation(CalveRelViewModel model, kb.d_2<? super CreateImagesContentUiStateContinuation> continuation) {
        super((kb.d_2)continuation);
        this.model = model;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Setting the sign bit flags this as a resumed call, so the callee reuses this object and
        // does not create a new one.
        label |= Integer.MIN_VALUE;
        return CalveRelViewModel.buildFixedScaleInput(this.model, null, this);
    }
}
