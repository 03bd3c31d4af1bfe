/*
 * Formats a millisecond count as zero-padded hours:minutes:seconds.millis text.
 */
package app.media.codec;

import java.util.concurrent.TimeUnit;

public final class DurationFormatter {
	/**
	 * Each field subtracts the next larger unit's whole part. For example, 3723004 ms gives 1 h,
	 * 62 min and 3723 s, printed as 01:02:03.004. Hours are not capped at two digits.
	 */
	public static String formatDuration(long millis) {
		if (millis <= 0) {
			return "00:00:00.000";
		}
		TimeUnit timeUnit = TimeUnit.MILLISECONDS;
		long hours = timeUnit.toHours(millis);
		long minutes = timeUnit.toMinutes(millis);
		long seconds = timeUnit.toSeconds(millis);
		return String.format("%02d:%02d:%02d.%03d", hours, minutes - TimeUnit.HOURS.toMinutes(hours), seconds - TimeUnit.MINUTES.toSeconds(minutes), millis - TimeUnit.SECONDS.toMillis(seconds));
	}
}
