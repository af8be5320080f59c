package com.fenlalin.online.nhsonline

/**
 * Shared instances for the default fraction of 1f, so the common case reuses one modifier per axis
 * instead of allocating on every call.
 */
private val fillWidthFraction = FillModifier.width(1f)

private val fillHeightFraction = FillModifier.height(1f)

private val fillSizeFraction = FillModifier.size(1f)

/**
 * Each shared wrap-content instance is bounded; the wrapContent functions hand one out only for
 * that case and its matching alignment.
 */
private val wrapContentSizeCenter = WrapContentModifier.size(Align.Center, false)

private val wrapContentSizeTopStart = WrapContentModifier.size(Align.TopStart, false)

private val wrapContentHeightCenter = WrapContentModifier.height(Align.CenterVertically, false)

private val wrapContentHeightTop = WrapContentModifier.height(Align.Top, false)

private val wrapContentWidthCenter = WrapContentModifier.width(Align.CenterHorizontally, false)

private val wrapContentWidthStart = WrapContentModifier.width(Align.Start, false)

/**
 * Applies [minWidth] and [minHeight] as the layout's default minimum size.
 */
public fun UiModifier.defaultMinSize(
    minWidth: Float = Dimension.Unspecified,
    minHeight: Float = Dimension.Unspecified,
): UiModifier = then(MinSizeModifier(minWidth, minHeight))

/**
 * Fills the given [fraction] of the available height.
 */
public fun UiModifier.fillHeight(fraction: Float = 1f): UiModifier = then(when (fraction) {
    // Only an exact 1f reuses the shared instance; any other fraction, even 0.9999f, builds a new
    // FillModifier. fillSize and fillWidth follow the same rule.
    1f -> fillHeightFraction
    else -> FillModifier.height(fraction)
})

/**
 * Fills the given [fraction] of the available width and height.
 */
public fun UiModifier.fillSize(fraction: Float = 1f): UiModifier = then(when (fraction) {
    1f -> fillSizeFraction
    else -> FillModifier.size(fraction)
})

/**
 * Fills the given [fraction] of the available width.
 */
public fun UiModifier.fillWidth(fraction: Float = 1f): UiModifier =
    then(when (fraction) {
        1f -> fillWidthFraction
        else -> FillModifier.width(fraction)
    })

/**
 * Sets the preferred height to exactly [height].
 */
public fun UiModifier.height(height: Float): UiModifier = then(
    SizeModifier(
        minHeight = height,
        maxHeight = height,
        enforceIncoming = true,
        inspectorInfo = when {
            // The inspector lambda is built only when debug inspector info is enabled; otherwise
            // NoInspectorInfo is passed and no lambda is created. Every size function here uses
            // this pattern.
            isDebugInspectorInfoEnabled -> {
                { _: InspectorDetails -> }
            }

            else -> NoInspectorInfo
        }
    )
)

/**
 * Sets the preferred height to lie between [min] and [max].
 */
public fun UiModifier.heightIn(
    min: Float = Dimension.Unspecified,
    max: Float = Dimension.Unspecified,
): UiModifier = then(
    SizeModifier(
        minHeight = min,
        maxHeight = max,
        enforceIncoming = true,
        inspectorInfo = when {
            isDebugInspectorInfoEnabled -> {
                { _: InspectorDetails -> }
            }

            else -> NoInspectorInfo
        }
    )
)

/**
 * Sets width and height to exactly [size] without enforcing the incoming constraints.
 */
public fun UiModifier.requiredSize(size: Float): UiModifier = then(
    SizeModifier(
        minWidth = size,
        minHeight = size,
        maxWidth = size,
        maxHeight = size,
        enforceIncoming = false,
        inspectorInfo = when {
            // Same as size(size) except enforceIncoming is false.
            isDebugInspectorInfoEnabled -> {
                { _: InspectorDetails -> }
            }

            else -> NoInspectorInfo
        }
    )
)

/**
 * Sets the preferred width and height to exactly [size].
 */
public fun UiModifier.size(size: Float): UiModifier = then(
    SizeModifier(
        minWidth = size,
        minHeight = size,
        maxWidth = size,
        maxHeight = size,
        enforceIncoming = true,
        inspectorInfo = when {
            isDebugInspectorInfoEnabled -> {
                { _: InspectorDetails -> }
            }

            else -> NoInspectorInfo
        }
    )
)

/**
 * Sets the preferred width and height from a packed [size].
 */
public fun UiModifier.size(size: Long): UiModifier = size(
    width = PackedSize.width(size),
    height = PackedSize.height(size),
)

/**
 * Sets the preferred width to exactly [width] and the preferred height to exactly [height].
 */
public fun UiModifier.size(
    width: Float,
    height: Float,
): UiModifier = then(
    SizeModifier(
        minWidth = width,
        minHeight = height,
        maxWidth = width,
        maxHeight = height,
        enforceIncoming = true,
        inspectorInfo = when {
            // Min and max are equal on each axis, pinning it to one value; width and height may
            // differ.
            isDebugInspectorInfoEnabled -> {
                { _: InspectorDetails -> }
            }

            else -> NoInspectorInfo
        }
    )
)

/**
 * Sets the preferred width and height to lie within the given minimum and maximum values.
 */
public fun UiModifier.sizeIn(
    minWidth: Float = Dimension.Unspecified,
    minHeight: Float = Dimension.Unspecified,
    maxWidth: Float = Dimension.Unspecified,
    maxHeight: Float = Dimension.Unspecified,
): UiModifier = then(
    SizeModifier(
        minWidth = minWidth,
        minHeight = minHeight,
        maxWidth = maxWidth,
        maxHeight = maxHeight,
        enforceIncoming = true,
        inspectorInfo = when {
            isDebugInspectorInfoEnabled -> {
                { _: InspectorDetails -> }
            }

            else -> NoInspectorInfo
        }
    )
)

/**
 * Sets the preferred width to exactly [width].
 */
public fun UiModifier.width(width: Float): UiModifier = then(
    SizeModifier(
        minWidth = width,
        maxWidth = width,
        enforceIncoming = true,
        inspectorInfo = when {
            isDebugInspectorInfoEnabled -> {
                { _: InspectorDetails -> }
            }

            else -> NoInspectorInfo
        }
    )
)

/**
 * Lets the content measure its own height, positioned by [align].
 * The shared instances are used for the common alignments when not [unbounded].
 */
public fun UiModifier.wrapContentHeight(
    align: Align.Vertical = Align.CenterVertically,
    unbounded: Boolean = false,
): UiModifier = then(
    when (align) {
        // Shared instances exist only for CenterVertically and Top while bounded; unbounded or any
        // other alignment builds a new modifier each call.
        Align.CenterVertically -> when {
            !unbounded -> wrapContentHeightCenter
            else -> WrapContentModifier.height(align, unbounded)
        }

        Align.Top -> when {
            !unbounded -> wrapContentHeightTop
            else -> WrapContentModifier.height(align, unbounded)
        }

        else -> WrapContentModifier.height(align, unbounded)
    }
)

/**
 * Lets the content measure its own width, positioned by [align].
 * The shared instances are used for the common alignments when not [unbounded].
 */
public fun UiModifier.wrapContentWidth(
    align: Align = Align.CenterHorizontally,
    unbounded: Boolean = false,
): UiModifier = then(
    when (align) {
        // Same reuse rule as wrapContentHeight, with CenterHorizontally and Start.
        Align.CenterHorizontally -> when {
            !unbounded -> wrapContentWidthCenter
            else -> WrapContentModifier.width(align, unbounded)
        }

        Align.Start -> when {
            !unbounded -> wrapContentWidthStart
            else -> WrapContentModifier.width(align, unbounded)
        }

        else -> WrapContentModifier.width(align, unbounded)
    }
)

/**
 * Lets the content measure its own size, positioned by [align].
 * The shared instances are used for the common alignments when not [unbounded].
 */
public fun UiModifier.wrapContentSize(
    align: Align.Area = Align.Center,
    unbounded: Boolean = false,
): UiModifier = then(
    when (align) {
        // Same reuse rule, with Center and TopStart as the shared alignments.
        Align.Center -> when {
            !unbounded -> wrapContentSizeCenter
            else -> WrapContentModifier.size(align, unbounded)
        }

        Align.TopStart -> when {
            !unbounded -> wrapContentSizeTopStart
            else -> WrapContentModifier.size(align, unbounded)
        }

        else -> WrapContentModifier.size(align, unbounded)
    }
)
