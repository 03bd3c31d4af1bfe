package app.image.yuv;

import enums.EnumEntryList;

import kotlinsupport.CoroutineIntrinsicsKt;

public enum YuvBackend {
    JAVA,
    NATIVE;

    /**
     * Built once from values(), in declaration order.
     */
    private static final EnumEntryList ENTRIES = CoroutineIntrinsicsKt.entriesOf(values());

    public static EnumEntryList<YuvBackend> getEntries() {
        return ENTRIES;
    }
}
