/*
 * Draws a dimmed surround with a transparent oval cut out of it, strokes the oval's outline, and
 * animates colours, scale and view alpha around that oval. Every shape is defined in a fixed
 * 300x400 reference frame and mapped onto clipBounds, which computeOvalBounds derives from the
 * view size on each size change. onDraw picks its drawing mode from showSegments, and within the
 * second mode from sideShapesVisible and showSecondary. Those flags are flipped by the public
 * methods and by animator listeners. TransitionController and PulseController are inner helpers
 * that build AnimatorSets and write straight into the outer view's paints, shapes and flags, so
 * all three share one mutable state.
 */
package com.jallelor.sdk.core.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import com.jallelor.sdk.R
import com.jallelor.sdk.core.animation2.AnimatorFactory
import com.jallelor.sdk.core.util.OvalGeometry

/**
 * Draws the oval overlay: the darkened surround, the cleared oval and its coloured outlines.
 */
class OvalOverlayView : ViewGroup {

    /**
     * Each constructor runs setupViews after the property initializers, so the paints and colours
     * it configures already exist.
     */
    constructor(context: Context) : super(context) {
        setupViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupViews()
    }

    /**
     * Set only by the end listener in setAnimFraction once a target of 1.0 is reached; it swaps
     * the stroke and clear order in onDraw.
     */
    private var showSecondary = false
    /**
     * True selects the plain mode in onDraw, with the oval cleared and stroked but no surround and
     * no side shapes. startFade sets it, and the pulse's flash animator clears it when it ends.
     */
    private var showSegments = false
    /**
     * Made true when a PulseController is constructed and false when its rotation set ends.
     */
    private var sideShapesVisible = false
    private var angleOffsetA = 0f
    private var angleOffsetB = 0f
    /**
     * Integer copy of arcBounds. It is null until the first onSizeChanged, and applyOvalTransform
     * dereferences it, so the view needs a size before it draws.
     */
    private var clipBounds: Rect? = null
    private var arcBounds: RectF? = null
    private var transitionHelper: TransitionController? = null
    private var pulseHelper: PulseController? = null
    /**
     * Area the surround fills. onLayout sets it to the view size only while it is null, so after a
     * resize it keeps the old rectangle unless setScreenRect replaces it.
     */
    private var screenRect: Rect? = null
    private val drawEnabled = true
    private var arcShape: PathShape = PathShape()
    private var leftShape = PathShape().apply { setPosition(0f, -6f) }
    private var rightShape = PathShape().apply { setPosition(0f, 6f) }
    private var highlightPath = Path()
    /**
     * Taken once from arcShape at construction. onDraw calls arcShape.path afresh each frame,
     * so later setScale or setPosition calls change the stroked arc, not this cleared area.
     */
    private var ringPath = arcShape.path
    /**
     * Frame in which every PathShape is expressed; applyOvalTransform maps it onto clipBounds.
     */
    private val referenceRect = Rect(0, 0, 300, 400)
    private var foregroundColor = Color.WHITE
    private var hovalEndColor = Color.parseColor("#01AC41")
    private val blueColor = Color.parseColor("#1703fc")
    private val redColor = Color.parseColor("#9c0e0e")

    private val foregroundPaint = Paint()
    private val clearPaint = Paint()
    private val leftPaint = Paint()
    private val rightPaint = Paint()
    private val strokePaint = Paint()
    private val highlightPaint = Paint()
    private val edgePaint = Paint()

    /**
     * Hue, saturation and value of the two side paints; rotateHues rewrites only index 0.
     */
    private var hsvLeft = FloatArray(3)
    private var hsvRight = FloatArray(3)
    private var animFraction = 0.3f
    private var portraitMode = true
    /**
     * DST_OVER composites the fill underneath whatever the layer already holds, rather than over
     * it.
     */
    private val surroundPaint: Paint

    init {
        surroundPaint = Paint().apply {
            style = Paint.Style.FILL
            color = Color.parseColor("#4D000000")
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
        }
    }

    /**
     * setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default. The hue bases
     * come from the two starting colours, so rotateHues turns each side from its own hue.
     */
    private fun setupViews() {
        alpha = 1.0f
        setWillNotDraw(false)
        setupForegroundPaint()
        initPaints()
        setupStrokePaint(leftPaint, blueColor)
        setupStrokePaint(rightPaint, redColor)
        colorToHsv(blueColor, hsvLeft)
        colorToHsv(redColor, hsvRight)
        // Base hues that the rotation adds to
        angleOffsetA = hsvLeft.first()
        angleOffsetB = hsvRight.first()
        clearPaint.style = Paint.Style.FILL
        clearPaint.isAntiAlias = true
        clearPaint.color = 0
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        invalidate()
    }

    private fun setupForegroundPaint() {
        foregroundPaint.style = Paint.Style.STROKE
        foregroundPaint.strokeWidth = 6f
        foregroundPaint.strokeCap = Paint.Cap.SQUARE
        foregroundPaint.isAntiAlias = true
        foregroundPaint.color = foregroundColor
    }

    private fun initPaints() {
        strokePaint.apply {
            style = Paint.Style.STROKE
            strokeWidth = 6f
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
            color = Color.parseColor("#7cFFFFFF")
        }
        highlightPaint.apply {
            style = Paint.Style.STROKE
            strokeWidth = 6f
            strokeCap = Paint.Cap.SQUARE
            isAntiAlias = true
            color = Color.WHITE
        }
        edgePaint.apply {
            style = Paint.Style.STROKE
            strokeWidth = 6f
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
            color = hovalEndColor
        }
    }

    /**
     * HSVToColor returns an opaque colour, so the alpha of 180 must be set after the colour, or it
     * would be overwritten.
     */
    private fun updateLeftPaint() {
        leftPaint.color = Color.HSVToColor(hsvLeft)
        leftPaint.alpha = 180
    }

    private fun updateRightPaint() {
        rightPaint.color = Color.HSVToColor(hsvRight)
        rightPaint.alpha = 180
    }

    private fun applyForegroundColor(color: Int) {
        foregroundPaint.color = color
        invalidate()
    }

    /**
     * In the non-segment mode the canvas is restored and saved again, so the surround is drawn in
     * screen coordinates before the transform is reapplied for the shapes. The final restore
     * matches whichever save came last.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!drawEnabled) return

        canvas.save()
        applyOvalTransform(canvas, referenceRect, clipBounds)

        if (showSegments) {
            canvas.drawPath(ringPath, clearPaint)
            canvas.drawPath(arcShape.path, foregroundPaint)
        } else {
            canvas.restore()
            canvas.save()

            // Needs screenRect to have been set by onLayout or setScreenRect.
            canvas.drawRect(screenRect!!, surroundPaint)
            applyOvalTransform(canvas, referenceRect, clipBounds)

            if (sideShapesVisible) {
                canvas.drawPath(leftShape.path, leftPaint)
                canvas.drawPath(rightShape.path, rightPaint)
            }

            // Clearing before stroking keeps the whole stroke visible. Stroking first lets the
            // clear erase the part of the stroke that lies inside ringPath.
            if (!showSecondary) {
                canvas.drawPath(ringPath, clearPaint)
                canvas.drawPath(arcShape.path, foregroundPaint)
            } else {
                canvas.drawPath(arcShape.path, foregroundPaint)
                canvas.drawPath(ringPath, clearPaint)
            }
        }

        canvas.drawPath(highlightPath, edgePaint)
        canvas.restore()
    }

    /**
     * Every child is laid out to fill the whole view.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = childCount
        for (i in 0 until count) {
            getChildAt(i).layout(0, 0, width, height)
        }
        if (screenRect == null) {
            screenRect = Rect(0, 0, width, height)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        computeOvalBounds()
    }

    /**
     * In portrait the bounds are pushed down by the gap to the minimum top. clipBounds truncates
     * each edge with toInt, so a left of 12.8 becomes 12.
     */
    private fun computeOvalBounds() {
        arcBounds = OvalGeometry.ovalBounds(width, height)
        if (portraitMode) {
            val minTop = getTopInset()
            if (arcBounds!!.top < minTop) {
                // Move the oval down so it clears the app bar and status bar
                arcBounds = OvalGeometry.offset(arcBounds!!, minTop - arcBounds!!.top)
            }
        }
        val bounds = arcBounds!!
        clipBounds = Rect(bounds.left.toInt(), bounds.top.toInt(), bounds.right.toInt(), bounds.bottom.toInt())
    }

    /**
     * Minimum top in pixels: app bar height, plus 6 dp, plus the status bar. At density 3 the
     * middle term adds 18 px.
     */
    private fun getTopInset(): Float {
        return resources.getDimensionPixelSize(R.dimen.jallelor__app_bar_size) +
            resources.displayMetrics.density * 6.0f + getStatusBarHeight()
    }

    /**
     * Updates both the stored colour, which the transition's colour animator starts from, and the
     * paint. Alpha is forced to 255, so a translucent argument still strokes opaquely.
     */
    fun setForegroundGColor(color: Int) {
        foregroundColor = color
        foregroundPaint.color = color
        foregroundPaint.alpha = 255
        invalidate()
    }

    /**
     * Changes the end colour for later transitions and the edge paint, but does not invalidate, so
     * the change only shows at the next redraw.
     */
    fun setHovalEndColor(color: Int) {
        hovalEndColor = color
        edgePaint.color = color
    }

    fun setPortraitMode(portrait: Boolean) { portraitMode = portrait }
    fun setScreenRect(screenRect: Rect?) { this.screenRect = screenRect }
    fun getScreenRect(): Rect? = screenRect
    fun setSurroundColor(color: Int) {
        surroundPaint.color = color
        invalidate()
    }

    /**
     * Kotlin's mod keeps the hue in 0 to 360. A base of 350 plus 20 gives 10, and a base of 10
     * plus -30 gives 340. Both paints are then rebuilt with alpha 180.
     */
    fun rotateHues(degrees: Float) {
        hsvRight[0] = (angleOffsetB + degrees).mod(360f)
        hsvLeft[0] = (angleOffsetA + degrees).mod(360f)
        updateLeftPaint()
        updateRightPaint()
        invalidate()
    }

    /**
     * Resets animFraction to 0.3, switches onDraw to the segment mode, and turns only the paint
     * white. foregroundColor keeps its value, so a later transition still blends from that stored
     * colour.
     */
    fun startFade() {
        animFraction = 0.3f
        showSegments = true
        applyForegroundColor(Color.WHITE)
    }

    /**
     * Each call builds a new PulseController and replaces the previous reference. Constructing it
     * already marks the side shapes visible, and finishPulse and setPulseActive act only on the
     * latest controller.
     */
    fun startPulse() {
        val controller = PulseController()
        pulseHelper = controller
        controller.startAnimations()
    }

    fun finishPulse() {
        pulseHelper?.stopAnimations()
    }

    fun setPulseActive(active: Boolean) {
        pulseHelper?.setActive(active)
    }

    fun cancelTransition() {
        transitionHelper?.cancelTransition()
    }

    /** Size of the oval relative to the view's shorter side, or 0.9 before the bounds are known. */
    fun getAnimFraction(): Float {
        // In portrait the clip width is divided by the view width. A width of 1000 with a clip 800
        // wide gives 0.8; in landscape the heights are used instead.
        val bounds = clipBounds ?: return 0.9f
        return if (width > height) {
            bounds.height().toFloat() / height
        } else {
            bounds.width().toFloat() / width
        }
    }

    private fun getStatusBarHeight(): Int {
        // getIdentifier returns 0 when no such resource exists, which is why the height falls back
        // to 0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

    fun setAnimFraction(fraction: Float, duration: Long) {
        // Maps 0..1 onto 0.3..1.0: a fraction of 0.5 gives 0.65, and 1 gives 1.0. The animator
        // runs from the previous target and only invalidates on each frame, while animFraction
        // jumps to the new target at once.
        val target = 0.3f + fraction * 0.7f
        val animator = createProgressAnimator(animFraction, target, duration)
        // Exact float comparison, so only a target equal to 1.0f attaches the listener that turns
        // on showSecondary when the animation ends.
        if (target == 1.0f) {
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    showSecondary = true
                    invalidate()
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        animFraction = target
        animator.start()
    }

    private fun createProgressAnimator(from: Float, to: Float, duration: Long): ValueAnimator {
        return AnimatorFactory.createSimpleFloatAnimator(from, to, duration) { invalidate() }
    }

    /**
     * A controller is made only on the first call. Once transitionHelper is set it is never
     * cleared, so later calls do nothing.
     */
    fun runTransition(onEnd: () -> Unit, action: Runnable?, durationMs: Int, delayMs: Int) {
        if (transitionHelper == null) {
            val controller = TransitionController()
            transitionHelper = controller
            controller.transition(onEnd, action, durationMs, delayMs)
        }
    }

    /**
     * Runs one colour-then-scale transition on the outer view. animatorSet blocks a second start
     * while it is set, and it is cleared only by the end listener that is added when an action is
     * given.
     */
    inner class TransitionController {
        private var animatorSet: AnimatorSet? = null
        private val owner = this@OvalOverlayView

        fun cancelTransition() {
            // AnimatorSet.cancel also reports an end to the set's listeners, so a cancelled
            // transition still runs the action.
            animatorSet?.cancel()
        }

        fun transition(onEnd: () -> Unit, action: Runnable?, durationMs: Int, delayMs: Int) {
            if (animatorSet != null) return
            val set = createTransitionSet(onEnd, durationMs.toLong(), delayMs.toLong())
            animatorSet = set
            action?.let { runnable ->
                set.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        animatorSet = null
                        runnable.run()
                    }
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }
            animatorSet?.start()
        }

        /**
         * Timeline: after the delay, the 200 ms colour blend runs, then scale and view fade run
         * together. With a delay of 100 and a duration of 500, the colour runs from 100 to 300 ms,
         * and the scale and fade run from 300 to 800 ms.
         */
        private fun createTransitionSet(onEnd: () -> Unit, duration: Long, delay: Long): AnimatorSet {
            val colorAnimator = createColorAnimator()
            val scaleAnimator = createScaleAnimator(onEnd, duration)
            val fadeAnimator = owner.createRotateAnimator(duration)
            val set = AnimatorSet()
            set.startDelay = delay
            set.play(colorAnimator).before(scaleAnimator)
            set.play(scaleAnimator).with(fadeAnimator)
            return set
        }

        private fun createColorAnimator(): ValueAnimator {
            // Blends from the stored foregroundColor, not the paint's current colour, to
            // hovalEndColor. Each step goes through applyForegroundColor, which also invalidates.
            val animator = ValueAnimator.ofObject(ArgbEvaluator(), owner.foregroundColor, owner.hovalEndColor)
                .setDuration(200L)
            animator.addUpdateListener { update ->
                val color = update.animatedValue as? Int
                if (color != null) {
                    owner.applyForegroundColor(color)
                }
            }
            return animator
        }

        private fun createScaleAnimator(onEnd: () -> Unit, duration: Long): ValueAnimator {
            // Scale accelerates from 1 to 2, and onEnd is called when it ends.
            val animator = ValueAnimator.ofFloat(1.0f, 2.0f).setDuration(duration)
            animator.interpolator = AccelerateInterpolator()
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) { onEnd() }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            animator.addUpdateListener { update ->
                val scale = update.animatedValue as? Float
                if (scale != null) {
                    // Keep the scaled oval centred in the 300x400 reference frame
                    owner.arcShape.setPosition((300.0f - scale * 300.0f) / 2.0f, (400.0f - scale * 400.0f) / 2.0f)
                    owner.arcShape.setScale(scale)
                    owner.invalidate()
                }
            }
            return animator
        }
    }

    /**
     * At construction it builds a hue-rotation and alpha set and marks the side shapes visible.
     * setActive starts or stops a 2000 ms pulse, which is paired with the flash animator only
     * until the first pulse has finished.
     */
    inner class PulseController {
        private var finished = false
        private var fadeAnimator: ValueAnimator? = null
        private var running = false
        private lateinit var pulseAnimator: ValueAnimator
        private val owner = this@OvalOverlayView
        private val animatorSet: AnimatorSet = createRotationSet()
        private val baseAnimator: Animator = createFlashAnimator()

        fun startAnimations() {
            animatorSet.start()
        }

        fun stopAnimations() {
            // When isZeroLength is true for both side shapes, only the foreground paint is
            // animated to hovalEndColor and the set keeps running. Otherwise end() jumps the set
            // to its end, whose listener hides the side shapes.
            if (owner.leftShape.isZeroLength && owner.rightShape.isZeroLength) {
                createColorAnimator(owner.foregroundPaint.color, owner.hovalEndColor).start()
                return
            }
            animatorSet.end()
        }

        fun setActive(active: Boolean) {
            if (active) {
                start()
            } else {
                stop()
            }
        }

        /**
         * A new pulseAnimator is made on every call. While finished is false, the flash animator
         * plays alongside it, and its end switches onDraw out of the segment mode.
         */
        private fun start() {
            pulseAnimator = createPulseAnimator()
            val set = AnimatorSet()
            if (!finished) {
                set.play(baseAnimator).with(pulseAnimator)
            } else {
                set.play(pulseAnimator)
            }
            set.start()
            running = true
        }

        private fun stop() {
            // running guards the lateinit pulseAnimator, which exists only after start. A pulse
            // that is still running is cancelled without a fade; otherwise a 200 ms fade from 0.3
            // to 0 runs that only invalidates.
            if (!running) return
            running = false
            if (pulseAnimator.isRunning) {
                pulseAnimator.cancel()
                return
            }
            fadeAnimator = createFadeAnimator(0.3f)
            fadeAnimator?.start()
        }

        private fun createRotationSet(): AnimatorSet {
            val rotation = createRotationAnimator()
            val alphaPulse = createAlphaAnimator()
            val set = AnimatorSet()
            set.play(rotation).with(alphaPulse)
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    owner.sideShapesVisible = false
                    owner.invalidate()
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            owner.sideShapesVisible = true
            return set
        }

        private fun createRotationAnimator(): ValueAnimator {
            // Feeds 0..360 degrees over 2000 ms to rotateHues, which also resets both side paints'
            // alpha to 180 on each step.
            return AnimatorFactory.createFloatAnimator(0.0f, 360.0f, 2000L, 2, ValueAnimator.RESTART) { degrees -> owner.rotateHues(degrees) }
        }

        private fun createAlphaAnimator(): ValueAnimator {
            // Writes the same two paint alphas that rotateHues sets, so while both animators run,
            // each overwrites the other's alpha.
            return AnimatorFactory.createFloatAnimator(0.0f, 255.0f, 2000L, 2, 2) { value ->
                owner.leftPaint.alpha = value.toInt()
                owner.rightPaint.alpha = value.toInt()
                owner.invalidate()
            }
        }

        private fun createFlashAnimator(): Animator {
            // Its end sets showSegments false, moving onDraw to the mode with the surround and
            // side shapes.
            val animator: Animator = AnimatorFactory.createAnimator { owner.invalidate() }
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    owner.showSegments = false
                    owner.invalidate()
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            return animator
        }

        private fun createPulseAnimator(): ValueAnimator {
            // The local ended flag stops invalidation after the end. The end also sets finished,
            // so later starts play the pulse alone.
            var ended = false
            val animator = AnimatorFactory.createSimpleFloatAnimator(0.0f, 0.3f, 2000L) {
                if (!ended) owner.invalidate()
            }
            animator.interpolator = LinearInterpolator()
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    ended = true
                    finished = true
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            return animator
        }

        private fun createFadeAnimator(from: Float): ValueAnimator {
            return AnimatorFactory.createSimpleFloatAnimator(from, 0.0f, 200L) { owner.invalidate() }
        }

        private fun createColorAnimator(from: Int, to: Int): ValueAnimator {
            // Sets the paint colour directly, bypassing foregroundColor, so the stored colour
            // keeps its earlier value.
            return AnimatorFactory.createIntAnimator(from, to) { color ->
                owner.foregroundPaint.color = color
                owner.invalidate()
            }
        }
    }

    private fun createRotateAnimator(duration: Long): ValueAnimator {
        // Fades the whole view's alpha from 1 to 0 over the given duration; setupViews starts
        // alpha at 1.
        return AnimatorFactory.createSimpleFloatAnimator(1.0f, 0.0f, duration) { value -> alpha = value }
    }

    companion object {
        private fun colorToHsv(color: Int, hsv: FloatArray) {
            Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv)
        }

        /** Maps the reference frame onto the target bounds, centred, scaled by the width ratio. */
        private fun applyOvalTransform(canvas: Canvas, reference: Rect, target: Rect?) {
            // Example: a target 600x800 at (100, 200) gives both scales 2 and a translation of
            // (100, 200), mapping the frame exactly onto the target. Vertical centring uses scaleY
            // while the scale call applies scaleX to both axes, so the two agree only for a target
            // with the reference's 3:4 aspect.
            val scaleX = target!!.width().toFloat() / reference.width()
            val scaleY = target.height().toFloat() / reference.height()
            // Half sizes use integer division, so an odd width of 601 gives 300.
            val refHalfWidth = reference.width() / 2
            val refHalfHeight = reference.height() / 2
            val halfWidth = target.width() / 2
            val halfHeight = target.height() / 2
            canvas.translate(
                halfWidth - refHalfWidth * scaleX + target.left,
                halfHeight - refHalfHeight * scaleY + target.top
            )
            canvas.scale(scaleX, scaleX)
        }

        private fun setupStrokePaint(paint: Paint, color: Int) {
            // Shared setup for the two side paints, which differ only in colour.
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 6f
            paint.strokeCap = Paint.Cap.ROUND
            paint.isAntiAlias = true
            paint.color = color
        }
    }
}
