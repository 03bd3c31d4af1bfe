/*
 * Lists the five editing tools in a fixed order, each tied to an icon resource id.
 */
package app.calverel;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EditTool {
    ASPECT_RATIO(2131231136),
    SCALE_TYPE(2131231154),
    BG_COLOR(2131231137),
    SPEED(2131231195),
    PLAY_DIRECTION(2131231135);

    /**
     * Built once from values(), so getEntries returns the same list on every call.
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int iconResId;

    EditTool(int iconResId) {
        this.iconResId = iconResId;
    }

    public static EnumEntries<EditTool> getEntries() {
        return ENTRIES;
    }

    public int getIconResId() {
        return iconResId;
    }
}
