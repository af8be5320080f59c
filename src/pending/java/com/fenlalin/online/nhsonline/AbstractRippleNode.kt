/*
 * Draws ripple feedback for a node by collecting its InteractionSource from the moment it is
 * attached. Press, release and cancel events go to the subclass hooks, but only after
 * onSizeChanged has set size and radius; events that arrive earlier are queued and replayed there
 * in order. All other interactions go to a single StateLayer that is created on first use and
 * drawn over the content before the subclass's own ripples.
 */
package com.fenlalin.online.nhsonline

abstract class AbstractRippleNode(
    private val interactionSource: InteractionSource,
    private val bounded: Boolean,
    private val specifiedRadius: Float,
    private val color: ColorProducer,
    val colorProvider: Function0<*>,
) : Modifier.Node(), CompositionLocalConsumerModifierNode, DrawModifierNode, LayoutAwareModifierNode {
    final override val shouldAutoInvalidate: Boolean = false

    public final var size: Long = Size.Zero
        private set

    public final var radius: Float = 0.0f
        private set

    private var started: Boolean = false

    private var ripple: StateLayer? = null

    // Press interactions that arrive before the first size is known are replayed in onSizeChanged.
    private val pendingEvents: MutableObjectList<Interaction> = MutableObjectList()

    public final val colorValue: Long
        get() {
            return color.invoke()
        }

    public final val isBounded: Boolean
        get() {
            return bounded
        }

    public override fun onAttach() {
        coroutineScope.launch {
            interactionSource.interactions.collect { interaction ->
                if (interaction is PressInteraction) {
                    if (started) {
                        handlePointerEvent(interaction)
                    } else {
                        pendingEvents.add(interaction)
                    }
                } else {
                    addRipple(interaction, this@launch)
                }
            }
        }
    }

    /**
     * started is set first so that later presses skip the queue. A NaN specifiedRadius means no
     * radius was given, so the end radius is derived from density, boundedness and size; otherwise
     * the given value is converted to pixels.
     */
    public override fun onSizeChanged(newSize: Long) {
        started = true
        val density = DelegatableNodes.requireDensity(this)
        size = IntSizes.toSize(newSize)
        if (specifiedRadius.isNaN()) {
            radius = RippleAnimations.getRippleEndRadius(density, bounded, size)
        } else {
            radius = density.toPx(specifiedRadius)
        }
        val events = pendingEvents
        val content = events.content
        // This local count of queued events shadows the size property, so the loop is bounded by
        // the queue and not by the node's size.
        val size = events._size
        var index = 0
        while (index < size) {
            handlePointerEvent(content[index] as PressInteraction)
            index = index + 1
        }
        pendingEvents.clear()
    }

    public override fun draw(drawScope: ContentDrawScope) {
        drawScope.drawContent()
        val ripple = ripple
        if (ripple != null) {
            ripple.drawStateLayer(drawScope, radius, colorValue)
        }
        drawRipples(drawScope)
    }

    /**
     * Release and Cancel both end the ripple that their original Press started, which is what gets
     * passed to handlePress.
     */
    private fun handlePointerEvent(event: PressInteraction) {
        if (event is PressInteraction.Press) {
            startRippleAnimation(event, size, radius)
            return
        }
        if (event is PressInteraction.Release) {
            handlePress(event.press)
            return
        }
        if (event is PressInteraction.Cancel) {
            handlePress(event.press)
        }
    }

    /**
     * The StateLayer is created once, and draw is invalidated so the new layer gets drawn; later
     * interactions reuse the same layer.
     */
    private fun addRipple(interaction: Interaction, scope: CoroutineScope) {
        val ripple: StateLayer = this.ripple ?: StateLayer(bounded, colorProvider).also { stateLayer ->
            DrawModifierNodes.invalidateDraw(this)
            this.ripple = stateLayer
        }
        ripple.handleInteraction(interaction, scope)
    }

    public abstract fun startRippleAnimation(press: PressInteraction.Press, size: Long, radius: Float)

    public abstract fun handlePress(press: PressInteraction.Press)

    public abstract fun drawRipples(drawScope: DrawScope)
}
