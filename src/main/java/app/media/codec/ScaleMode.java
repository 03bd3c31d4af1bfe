/*
 * Two-value enum, CENTER_CROP and FIT_CENTER, exposing its constants as a cached EnumEntries list.
 */
package app.media.codec;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ScaleMode {
	CENTER_CROP, FIT_CENTER;

	private static final EnumEntries<ScaleMode> entries = EnumEntriesKt.enumEntries(values());

	public static EnumEntries<ScaleMode> getEntries() {
		return entries;
	}
}
