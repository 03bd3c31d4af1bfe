/*
 * Turns gestures on a CameraVideoButton into actions. A long press starts recording and its
 * animations when touchEnabled, and a tap fires onSingleTap with a pulse when videoEnabled.
 */
package app.camera.listeners

import android.view.GestureDetector
import android.view.MotionEvent
import com.dalvavel.giftovideo.ui.camera.CameraVideoButton

class CameraButtonGestureListener(
    val button: CameraVideoButton
) :
    GestureDetector.SimpleOnGestureListener() {
    override fun onLongPress(e: MotionEvent) {
        if (button.touchEnabled) {
            button.recording = true
            button.actionListener?.onRecordStart()
            button.pressStartMs = System.currentTimeMillis()
            // The outer ring starts from its current radius rather than a fixed one, so a running
            // change carries on toward 1.75 times pressedRadius.
            button.outerRadiusAnimator.setFloatValues(
                button.currentOuterRadius,
                button.pressedRadius * 1.75f
            )
            button.outerRadiusAnimator.start()
            button.innerRadiusAnimator.setFloatValues(
                button.currentInnerRadius,
                button.size
            )
            button.innerRadiusAnimator.start()
            button.durationAnimator.start()
            // The fade restarts from 0 to 1 on each long press.
            button.fadeAnimator.setFloatValues(0f, 1f)
            button.fadeAnimator.start()
        }
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        if (button.videoEnabled) {
            // press the button
            button.actionListener?.onSingleTap()
            button.pulseAnimator.start()
            // True marks the tap as handled; otherwise the default result is returned.
            return true
        }
        return super.onSingleTapUp(e)
    }
}
