/*
 * Ten fixed frame-rate choices in ascending order, from 1 to 50.
 */
package app.media.codec;

public final class FrameRateOptions {
	public static final int[] frameRates = {1, 2, 3, 4, 5, 10, 15, 20, 25, 50};
}
