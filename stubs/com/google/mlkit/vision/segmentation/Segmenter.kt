/*
 * Stand-in for ML Kit selfie segmentation's segmenter (see Segmentation).
 */
package com.google.mlkit.vision.segmentation

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage

interface Segmenter {

    /**
     * Finds the foreground of the image; the task gives its mask, upright as the image's rotation
     * makes it.
     */
    fun process(image: InputImage): Task<SegmentationMask>
}
