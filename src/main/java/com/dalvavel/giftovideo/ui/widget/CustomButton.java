/*
 * Button that is drawn at half opacity while disabled and at full opacity while enabled. It builds
 * on AppCompatButton.
 */
package com.dalvavel.giftovideo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class CustomButton extends AppCompatButton {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Dims the button while it is disabled.
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The alpha follows the flag on each call, so enabling the button again restores full
        // opacity.
        setAlpha(enabled ? 1.0f : 0.5f);
    }
}
