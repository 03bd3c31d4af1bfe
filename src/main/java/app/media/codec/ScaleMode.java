package app.media.codec;

import util.CoroutineIntrinsicsKt;

import enums.EnumEntries;

public enum ScaleMode {
	CENTER_CROP, FIT_CENTER;

	/**
	 * Built once, so getEntries returns the same list on every call.
	 */
	private static final EnumEntries<ScaleMode> entries = CoroutineIntrinsicsKt.enumEntries(values());

	public static EnumEntries<ScaleMode> getEntries() {
		return entries;
	}
}
