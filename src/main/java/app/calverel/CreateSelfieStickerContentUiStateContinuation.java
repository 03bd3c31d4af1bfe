/*
 * Stores what a suspended CalveRelViewModel coroutine needs across the pause: owner and state
 * values, and label for where to continue. invokeSuspend records the result and re-enters
 * CalveRelViewModel.buildScaledInputWithSize with this object.
 */
package app.calverel;

import app.frames.ExtractResult;

import com.dalvavel.giftovideo.ui.edit.CalveRelViewModel;

@mb.e_2(
        c = "com.dalvavel.giftovideo.ui.edit.CalveRelViewModel",
        f = "CalveRelViewModel.kt",
        l = {212},
        m = "createSelfieStickerContentUiState"
)
public final class CreateSelfieStickerContentUiStateContinuation extends mb.c_2 {
    public CalveRelViewModel owner;
    public ExtractResult state;
    public Object result;
    public int label;
    public final CalveRelViewModel model;

    public CreateSelfieStickerContentUiStateContinuation(CalveRelViewModel model, kb.d_2<? super CreateSelfieStickerContentUiStateContinuation> continuation) {
        super((kb.d_2)continuation);
        this.model = model;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // The sign bit tells the re-entered function it is being resumed, so it reuses this
        // continuation instead of wrapping another.
        label |= Integer.MIN_VALUE;
        return CalveRelViewModel.buildScaledInputWithSize(this.model, null, this);
    }
}
