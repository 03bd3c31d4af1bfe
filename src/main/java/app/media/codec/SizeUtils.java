/*
 * Size arithmetic on Size2 values: combining several sizes into one bounding size, and shrinking
 * one size to a longest-side limit while keeping its aspect ratio.
 */
package app.media.codec;

import app.util.Size2;

import kotlin.math.MathKt;

import java.util.List;

public final class SizeUtils {
	/**
	 * Combines the sizes into one: each step scales the size with the shorter longest side up to the
	 * other's longest side, keeping its aspect ratio, and takes the larger width and height.
	 */
	public static Size2<Integer> maxSizeOf(List list) {
		// An empty list throws IllegalArgumentException; a single element is returned as is.
		if (list.isEmpty()) {
			throw new IllegalArgumentException();
		}
		Size2 result = (Size2) list.get(0);
		int size = list.size();
		for (int index = 1; index < size; index++) {
			Size2 other = (Size2) list.get(index);
			int maxSide = Math.max(((Number) other.width).intValue(), ((Number) other.height).intValue());
			int resultMaxSide = Math.max(((Number) result.width).intValue(), ((Number) result.height).intValue());
			// Afterwards other has the longer longest side (the accumulated size on a tie) and
			// result is scaled. Example: (100,50) then (40,80) scales (40,80) to (50,100), giving
			// (100,100).
			if (maxSide <= resultMaxSide) {
				maxSide = resultMaxSide;
				Size2 swap = other;
				other = result;
				result = swap;
			}
			float ratio = ((Number) result.width).floatValue() / ((Number) result.height).intValue();
			int scaledHeight;
			if (ratio >= 1.0f) {
				scaledHeight = MathKt.roundToInt(maxSide / ratio);
			} else {
				int scaledWidth = MathKt.roundToInt(maxSide * ratio);
				scaledHeight = maxSide;
				maxSide = scaledWidth;
			}
			result = new Size2<>(Math.max(maxSide, ((Number) other.width).intValue()), Math.max(scaledHeight, ((Number) other.height).intValue()));
		}
		return result;
	}

	/**
	 * Example: (1920,1080) with maxSize 720 gives (720,405). A size already within maxSize is
	 * returned unchanged, and squares take the height branch.
	 */
	public static Size2<Integer> scaleToFit(int width, int height, int maxSize) {
		return height >= width ? height <= maxSize ? new Size2<>(width, height) : new Size2<>(MathKt.roundToInt(maxSize * ((double) width / height)), maxSize) : width <= maxSize ? new Size2<>(width, height) : new Size2<>(maxSize, MathKt.roundToInt(maxSize * ((double) height / width)));
	}
}
