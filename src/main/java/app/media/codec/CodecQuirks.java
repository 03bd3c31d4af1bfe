package app.media.codec;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class CodecQuirks {
	/**
	 * Values are kept as given; these shared arrays and lists must not be modified by callers.
	 */
	public static final int[] affectedCodecIds = {19, 21, 2141391872, 2141391876};
	public static final List<String> problematicDevices = CollectionsKt.listOf(new String[]{"SAMSUNG-SGH-I337", "Nexus 7", "Nexus 4"});
}
