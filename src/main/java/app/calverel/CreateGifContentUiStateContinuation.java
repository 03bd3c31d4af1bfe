/*
 * Holds suspended state for a CalveRelViewModel coroutine: owner and state survive the pause, and
 * label marks the resume point. invokeSuspend stores the result and re-enters
 * CalveRelViewModel.buildScaledInput with this object.
 */
package app.calverel;

import app.frames.ExtractResult;

import com.dalvavel.giftovideo.ui.edit.CalveRelViewModel;

@mb.e_2(
        c = "com.dalvavel.giftovideo.ui.edit.CalveRelViewModel",
        f = "CalveRelViewModel.kt",
        l = {146},
        m = "createGifContentUiState"
)
public final class CreateGifContentUiStateContinuation extends mb.c_2 {
    public CalveRelViewModel owner;
    public ExtractResult state;
    public Object result;
    public int label;
    public final CalveRelViewModel model;

    public CreateGifContentUiStateContinuation(CalveRelViewModel model, kb.d_2<? super CreateGifContentUiStateContinuation> continuation) {
        super((kb.d_2)continuation);
        this.model = model;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // The sign bit marks a resumption, so the re-entered function reuses this object instead
        // of wrapping a new one.
        label |= Integer.MIN_VALUE;
        return CalveRelViewModel.buildScaledInput(this.model, null, this);
    }
}
