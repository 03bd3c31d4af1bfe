/*
 * Ends the button's press when an Int animation value equals its videoDuration, and requests a
 * redraw on every frame.
 */
package app.camera.listeners

import android.animation.ValueAnimator
import com.dalvavel.giftovideo.ui.camera.CameraVideoButton

class ButtonProgressListener(
    val button: CameraVideoButton
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Non-Int values make this cast throw.
        val currentVal = animation.animatedValue as Int
        if (currentVal == button.videoDuration.toInt()) {
            button.finishPress()
        }
        button.postInvalidate()
    }
}
