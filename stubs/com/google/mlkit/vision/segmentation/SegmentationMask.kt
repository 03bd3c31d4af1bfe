/*
 * Stand-in for ML Kit selfie segmentation's mask (see Segmentation).
 */
package com.google.mlkit.vision.segmentation

import java.nio.ByteBuffer

/**
 * One float a pixel, row by row from the top left: how sure it is that the pixel is foreground,
 * from 0 to 1.
 */
class SegmentationMask(
    val buffer: ByteBuffer,
    val width: Int,
    val height: Int,
)
