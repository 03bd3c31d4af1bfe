/*
 * Circular record button drawn by hand. It has a white outer disc, a translucent inner disc, and a
 * clockwise progress arc that is shown only while recording. Animators change the radii and the
 * arc's alpha, and each update redraws the view. Touches go first to a GestureDetector. An up
 * event that the detector does not consume calls finishPress, which animates the button back to
 * rest and reports either a short press or a finished recording through actionListener.
 */
package com.dalvavel.giftovideo.ui.camera

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.dalvavel.giftovideo.R
import app.camera.listeners.ButtonProgressListener
import app.camera.listeners.CameraButtonGestureListener
import app.camera.listeners.InnerRadiusAnimatorListener
import app.camera.listeners.OuterRadiusAnimatorListener
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import kotlin.math.min

class CameraVideoButton : View {

    /**
     * Callbacks to the host. In this class, finishPress calls onShortPress or onRecordFinish.
     */
    interface ActionListener {
        fun onRecordStart()
        fun onRecordFinish()
        fun onShortPress()
        fun onSingleTap()
    }

    /**
     * Declared before the paints and the rect because progressPaint's initializer and
     * onSizeChanged read it.
     */
    val strokeWidth = context.resources.getDimension(2131165329)

    /**
     * The initializer writes the field directly, so the setter does not run before
     * durationAnimator exists. Later assignments keep the animator's range and duration in step,
     * and values above Int.MAX_VALUE are truncated by toInt.
     */
    var videoDuration: Long = 10000
        set(value) {
            field = value
            durationAnimator.setIntValues(0, value.toInt())
            durationAnimator.setDuration(value)
        }

    val outerPaint: Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = Color.WHITE
    }
    val innerPaint: Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = Color.WHITE
        alpha = 100
    }
    val progressRect: RectF = RectF()
    val progressPaint: Paint = Paint().apply {
        isAntiAlias = true
        isDither = true
        color = Color.CYAN
        // The qualified name is needed because inside apply, strokeWidth alone would mean the
        // Paint's own property.
        strokeWidth = this@CameraVideoButton.strokeWidth
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        pathEffect = CornerPathEffect(30f)
    }

    val innerRadiusAnimator: ValueAnimator = ValueAnimator.ofFloat().apply {
        interpolator = FastOutSlowInInterpolator()
        duration = 300
        addUpdateListener(InnerRadiusAnimatorListener(this@CameraVideoButton, 0))
    }
    val durationAnimator: ValueAnimator =
        ValueAnimator.ofInt(0, videoDuration.toInt()).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = videoDuration
            addUpdateListener(ButtonProgressListener(this@CameraVideoButton))
        }
    /**
     * Maps a fraction to a paint alpha. For example, 0.5 becomes (0.5 × 255).toInt() = 127.
     * finishPress runs this animator from 1 to 0 to fade the arc out.
     */
    val fadeAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        interpolator = AccelerateDecelerateInterpolator()
        duration = 400
        addUpdateListener { animation ->
            val alpha = animation.animatedValue as Float
            val progressAlpha: Int = (alpha * 255).toInt()
            progressPaint.alpha = progressAlpha
            invalidate()
        }
    }
    /**
     * Its values are set in onSizeChanged, running from full to pressed and back to full.
     */
    val pulseAnimator: ValueAnimator = ValueAnimator.ofFloat().apply {
        interpolator = AccelerateDecelerateInterpolator()
        duration = 300
        addUpdateListener(OuterRadiusAnimatorListener(this@CameraVideoButton, 0))
    }
    val outerRadiusAnimator: ValueAnimator = ValueAnimator.ofFloat().apply {
        interpolator = FastOutSlowInInterpolator()
        duration = 300
        addUpdateListener { animation ->
            currentOuterRadius = animation.animatedValue as Float
            invalidate()
        }
    }

    val gestureDetector: GestureDetector = GestureDetector(getContext(), CameraButtonGestureListener(this))

    var actionListener: ActionListener? = null
    /**
     * All radii are halved when drawn, so fullRadius is twice the drawn outer radius.
     */
    var fullRadius = 0f
    var pressedRadius = 0f
    var currentOuterRadius = 0f
    var size = 0f
    var innerRadiusMax = 0f
    var currentInnerRadius = 0f

    var recording = false

    var pressStartMs = 0L
    var releaseTimeMs = 0L

    /**
     * Both flags are false unless the two-argument constructor runs. touchEnabled gates
     * finishPress in onTouchEvent.
     */
    var touchEnabled = false
    var videoEnabled = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        touchEnabled = true
        videoEnabled = true

        val attrsArray = context.theme.obtainStyledAttributes(attrs, R.styleable.CameraVideoButton, 0, 0)
        // Reads the first attribute of the styleable, falling back to white, and replaces the cyan
        // default. recycle must come after the read.
        progressPaint.setColor(attrsArray.getColor(0, Color.WHITE))
        attrsArray.recycle()
    }

    fun finishPress() {
        timber.log.Timber.d("onLongPressEnd: isRecording=$recording")
        // Not recording means there is nothing to finish, so repeated up events are ignored.
        if (!recording) {
            return
        }

        recording = false
        releaseTimeMs = System.currentTimeMillis()

        outerRadiusAnimator.setFloatValues(currentOuterRadius, fullRadius)
        outerRadiusAnimator.start()
        innerRadiusAnimator.setFloatValues(currentInnerRadius, innerRadiusMax)
        innerRadiusAnimator.start()
        // Stops the progress animation before the fade hides the arc.
        durationAnimator.cancel()
        fadeAnimator.setFloatValues(1f, 0f)
        fadeAnimator.start()

        // For example, a press at 1000 and a release at 1250 give 250 ms, which is below 300, so
        // onShortPress is called.
        if (releaseTimeMs - pressStartMs < 300) {
            actionListener?.onShortPress()
        } else {
            actionListener?.onRecordFinish()
        }

        // Both timestamps are cleared so that the next press starts from zero.
        pressStartMs = 0L
        releaseTimeMs = 0L
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The circles are centered in the top-left minSize square. With size 300, the outer radius
        // 150 is drawn as 75.
        canvas.drawCircle(size / 2, size / 2, currentOuterRadius / 2, outerPaint)
        canvas.drawCircle(size / 2, size / 2, currentInnerRadius / 2, innerPaint)

        if (recording) {
            // The arc starts at −90°, which is 12 o'clock. The sweep is the elapsed share of 360°.
            // For example, 2500 ms of a 10000 ms duration gives 90°.
            canvas.drawArc(
                progressRect,
                -90f,
                360f * (System.currentTimeMillis() - pressStartMs) / videoDuration,
                false,
                progressPaint
            )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // For a 300×400 view, minSize is 300, which gives fullRadius 150, pressedRadius 75 and
        // innerRadiusMax 200.
        val minSize = min(w, h)
        fullRadius = minSize / 2f
        pressedRadius = minSize / 4f
        currentOuterRadius = fullRadius
        pulseAnimator.setFloatValues(currentOuterRadius, pressedRadius, currentOuterRadius)
        size = minSize.toFloat()
        innerRadiusMax = minSize / 1.5f
        currentInnerRadius = innerRadiusMax
        // The rect is inset by half the stroke so the arc stays inside the view. With stroke 8 and
        // size 300, it spans 4 to 296.
        progressRect.set(
            strokeWidth / 2,
            strokeWidth / 2,
            (size - strokeWidth / 2),
            (size - strokeWidth / 2)
        )

        // The inner disc grows from its resting size up to the full size. finishPress later brings
        // it back.
        innerRadiusAnimator.setFloatValues(currentInnerRadius, size)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val isUpAction = event.action == MotionEvent.ACTION_UP
        if (!gestureDetector.onTouchEvent(event) && isUpAction && touchEnabled) {
            finishPress()
        }
        // Always returning true keeps the view receiving the rest of each touch stream after
        // ACTION_DOWN.
        return true
    }

}
