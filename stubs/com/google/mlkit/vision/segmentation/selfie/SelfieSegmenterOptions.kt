/*
 * Stand-in for ML Kit selfie segmentation's options (see Segmentation).
 */
package com.google.mlkit.vision.segmentation.selfie

class SelfieSegmenterOptions private constructor(
    val detectorMode: Int,
    val isRawSizeMaskEnabled: Boolean,
) {

    class Builder {
        private var detectorMode = STREAM_MODE
        private var rawSizeMask = false

        /** STREAM_MODE for the frames of a live camera. */
        fun setDetectorMode(detectorMode: Int): Builder = apply { this.detectorMode = detectorMode }

        /** Masks at the model's own size rather than at the image's. */
        fun enableRawSizeMask(): Builder = apply { rawSizeMask = true }

        fun build(): SelfieSegmenterOptions = SelfieSegmenterOptions(detectorMode, rawSizeMask)
    }

    override fun toString(): String =
        "SelfieSegmenterOptions(detectorMode=$detectorMode, rawSizeMask=$isRawSizeMaskEnabled)"

    companion object {
        const val STREAM_MODE = 1
    }
}
