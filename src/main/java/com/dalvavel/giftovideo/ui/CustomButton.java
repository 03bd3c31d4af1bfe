/*
 * An ImageButton whose opacity follows its enabled state: full opacity when enabled, half opacity
 * when disabled, so a disabled button looks dimmed without a separate drawable.
 */
package com.dalvavel.giftovideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class CustomButton extends ImageButton {

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1F : 0.5F);
    }
}
