/*
 * Plain holder for one video codec: its name, an int array of profile/level values, a
 * hardware-acceleration flag and the platform VideoCapabilities. The array is stored by reference,
 * not copied.
 */
package app.media.codec;

import android.media.MediaCodecInfo;

public final class VideoCodecInfo {
	public final boolean hardwareAccelerated;
	public final String name;
	public final int[] profileLevels;
	public final MediaCodecInfo.VideoCapabilities videoCapabilities;

	public VideoCodecInfo(String name, int[] profileLevels, boolean hardwareAccelerated, MediaCodecInfo.VideoCapabilities videoCapabilities) {
		this.name = name;
		this.profileLevels = profileLevels;
		this.hardwareAccelerated = hardwareAccelerated;
		this.videoCapabilities = videoCapabilities;
	}
}
