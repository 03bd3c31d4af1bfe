/*
 * Names the two YUV 4:2:0 byte layouts, planar I420 and semi-planar NV12, with their entries
 * cached once.
 */
package app.image.yuv;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum YuvLayout {

    I420_YUV420P,
    NV12_YUV420SP;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<YuvLayout> getEntries() {
        return ENTRIES;
    }
}
