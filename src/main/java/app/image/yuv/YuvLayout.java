package app.image.yuv;

import enums.EnumEntryList;

import kotlinsupport.CoroutineIntrinsicsKt;

public enum YuvLayout {

    I420_YUV420P,
    NV12_YUV420SP;

    /**
     * Built once from values(), in declaration order.
     */
    private static final EnumEntryList ENTRIES = CoroutineIntrinsicsKt.entriesOf(values());

    public static EnumEntryList<YuvLayout> getEntries() {
        return ENTRIES;
    }
}
