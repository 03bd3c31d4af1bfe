/*
 * Preset output aspect ratios as width-over-height floats (9:16 is 0.5625, 4:5 is 0.8). ORIGINAL
 * holds null, so callers of getRatio must handle null.
 */
package app.media.codec;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AspectRatio {
	ORIGINAL(null), SQUARE(1.0f), RATIO_9_TO_16(0.5625f), RATIO_4_TO_5(0.8f);

	private static final EnumEntries<AspectRatio> entries = EnumEntriesKt.enumEntries(values());
	private final Float ratio;

	AspectRatio(Float ratio) {
		this.ratio = ratio;
	}

	public static EnumEntries<AspectRatio> getEntries() {
		return entries;
	}

	public final Float getRatio() {
		return this.ratio;
	}
}
