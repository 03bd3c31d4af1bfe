/*
 * Relays each checked-state change to whatever listener sits in the chip's k field, passing the
 * same button and state through; k is read on every call, so a listener set later still receives
 * changes.
 */
package app.chip.wrappers;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

/** Forwards checked-state changes to the listener held by the chip. */
public final class ChipCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final Chip chip;

    public ChipCheckedChangeListener(Chip chip) {
        this.chip = chip;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = this.chip.k;
        // When k is null the change is dropped without error.
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(compoundButton, isChecked);
        }
    }
}
