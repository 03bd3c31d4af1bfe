/*
 * Names the two encoder backends, Java and native, with their entries cached once in a Kotlin
 * EnumEntries list.
 */
package app.image.yuv;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum YuvBackend {
    JAVA,
    NATIVE;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<YuvBackend> getEntries() {
        return ENTRIES;
    }
}
