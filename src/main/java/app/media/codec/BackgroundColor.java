/*
 * Background color choices as packed ARGB ints from android.graphics.Color. CHROMA_KEY_GREEN is
 * opaque 0xFF00B140 from Color.rgb, and TRANSPARENT is 0, with zero alpha.
 */
package app.media.codec;

import android.graphics.Color;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BackgroundColor {
	TRANSPARENT(Color.TRANSPARENT),
	BLACK(Color.BLACK),
	WHITE(Color.WHITE),
	CHROMA_KEY_GREEN(Color.rgb(0, 177, 64));

	private static final EnumEntries<BackgroundColor> entries = EnumEntriesKt.enumEntries(values());
	private final int color;

	BackgroundColor(int color) {
		this.color = color;
	}

	public static EnumEntries<BackgroundColor> getEntries() {
		return entries;
	}

	public final int getColor() {
		return this.color;
	}
}
