package app.camera.listeners

import android.animation.ValueAnimator
import android.view.View
import com.dalvavel.giftovideo.ui.camera.CameraVideoButton

/**
 * Type 0 animates a CameraVideoButton's inner radius from Float values. A mismatched value type
 * makes the cast throw.
 */
class InnerRadiusAnimatorListener(
    val target: View,
    val type: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (type) {
            0 -> {
                val button = target as CameraVideoButton
                button.currentInnerRadius = animation.animatedValue as Float
                button.postInvalidate()
            }
        }
    }
}
