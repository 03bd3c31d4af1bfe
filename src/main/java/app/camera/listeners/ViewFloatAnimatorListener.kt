package app.camera.listeners

import android.animation.ValueAnimator
import android.view.View
import animating.AnimatingView
import com.dalvavel.giftovideo.ui.camera.CameraVideoButton

/**
 * Type 0 animates a CameraVideoButton's outer radius. Any other type feeds an AnimatingView. Both
 * expect Float values, or the cast throws.
 */
class ViewFloatAnimatorListener(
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
            else -> {
                val view = target as AnimatingView
                view.animatedValue = animation.animatedValue as Float
                view.postInvalidateOnAnimation()
            }
        }
    }
}
