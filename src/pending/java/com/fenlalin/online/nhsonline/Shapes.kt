/*
 * Holds eight corner sizes. The secondary constructor sets the first five, defaulting each to
 * ShapeDefaults, and always fills the last three from ShapeDefaults.
 */
package com.fenlalin.online.nhsonline

data class Shapes(
    val extraSmall: CornerSize,
    val small: CornerSize,
    val medium: CornerSize,
    val large: CornerSize,
    val extraLarge: CornerSize,
    val largeIncreased: CornerSize,
    val extralargeIncreased: CornerSize,
    val extraExtraLarge: CornerSize
) {
    /**
     * A call with five or fewer arguments selects this constructor, so the three increased sizes
     * cannot be set through it.
     */
    constructor(
        extraSmall: CornerSize = ShapeDefaults.extraSmall,
        small: CornerSize = ShapeDefaults.small,
        medium: CornerSize = ShapeDefaults.medium,
        large: CornerSize = ShapeDefaults.large,
        extraLarge: CornerSize = ShapeDefaults.extraLarge
    ) : this(
        extraSmall,
        small,
        medium,
        large,
        extraLarge,
        ShapeDefaults.largeIncreased,
        ShapeDefaults.extraLargeIncreased,
        ShapeDefaults.extraExtraLarge
    )

    /**
     * Replaces the data-class toString and lists largeIncreased before extraLarge, which differs
     * from the property order.
     */
    override fun toString(): String =
        "Shapes(extraSmall=$extraSmall, small=$small, medium=$medium, large=$large, largeIncreased=$largeIncreased" +
            ", extraLarge=$extraLarge, extralargeIncreased=$extralargeIncreased, extraExtraLarge=$extraExtraLarge)"
}
