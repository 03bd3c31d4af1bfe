/*
 * Stand-in for ML Kit selfie segmentation (com.google.mlkit:segmentation-selfie), which no
 * registry serves: the entry point that gives a segmenter for the options (see SegmenterImpl for
 * how it finds the foreground).
 */
package com.google.mlkit.vision.segmentation

import com.google.mlkit.vision.segmentation.internal.SegmenterImpl
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions

object Segmentation {

    @JvmStatic
    fun getClient(options: SelfieSegmenterOptions): Segmenter = SegmenterImpl(options)
}
