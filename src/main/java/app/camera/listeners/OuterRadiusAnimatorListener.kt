package app.camera.listeners

import android.animation.ValueAnimator
import android.view.View
import com.dalvavel.giftovideo.ui.camera.CameraVideoButton

/**
 * Type 0 animates a CameraVideoButton's outer radius. It expects Float values, or the cast throws.
 */
class OuterRadiusAnimatorListener(
    val target: View,
    val type: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (type) {
            0 -> {
                val button = target as CameraVideoButton
                button.currentOuterRadius = animation.animatedValue as Float
                button.postInvalidate()
            }
        }
    }
}
