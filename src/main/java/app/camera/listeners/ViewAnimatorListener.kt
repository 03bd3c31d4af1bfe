package app.camera.listeners

import android.animation.ValueAnimator
import android.view.View
import com.dalvavel.giftovideo.ui.camera.CameraVideoButton
import scrolling.ScrollingView

/**
 * Type 0 animates a CameraVideoButton's inner radius from Float values. Any other type scrolls a
 * ScrollingView horizontally from Int values. A mismatched value type makes the cast throw.
 */
class ViewAnimatorListener(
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
            else -> {
                (target as ScrollingView).scrollTo(animation.animatedValue as Int, 0)
            }
        }
    }
}
