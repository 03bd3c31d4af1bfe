/*
 * Two constant lookup lists: affectedColorFormats holds three YUV420 color-format constants from
 * MediaCodecInfo plus one literal value, and problematicDevices holds three device model strings.
 */
package app.media.codec;

import static android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
import static android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
import static android.media.MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class CodecQuirks {
	public static final int[] affectedColorFormats = {COLOR_FormatYUV420Planar, COLOR_FormatYUV420SemiPlanar, COLOR_QCOM_FormatYUV420SemiPlanar, 2141391876};
	public static final List<String> problematicDevices = CollectionsKt.listOf(new String[]{"SAMSUNG-SGH-I337", "Nexus 7", "Nexus 4"});
}
