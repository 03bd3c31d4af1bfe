package app.calverel;

import e0.a0_2;

public enum EditTool {
    ASPECT_RATIO(2131231136),
    SCALE_TYPE(2131231154),
    BG_COLOR(2131231137),
    SPEED(2131231195),
    PLAY_DIRECTION(2131231135);

    /**
     * Built once from values() in declaration order, so reordering the constants changes the order
     * of the entries.
     */
    private static final nb.a_2 $ENTRIES = a0_2.E(values());
    private final int iconResId;

    EditTool(int iconResId) {
        this.iconResId = iconResId;
    }

    public static nb.a_2<EditTool> getEntries() {
        return $ENTRIES;
    }

    public int getIconResId() {
        return iconResId;
    }
}
