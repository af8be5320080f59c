/*
 * Maps a weight and style, with an optional family name, to an Android Typeface. A normal, upright
 * request with no family name returns Typeface.DEFAULT directly. Otherwise a base typeface comes
 * from the family name or the default, then gets the numeric weight and italic flag.
 */
package com.fenlalin.online.nhsonline

import android.graphics.Typeface

internal class TypefaceResolver : TypefaceProvider {
    override fun resolve(fontWeight: TypefaceWeight, fontStyle: TypefaceStyle): Typeface? =
        createTypeface(fontFamilyName = null, fontWeight, fontStyle)

    override fun resolveFamily(family: NamedTypefaceFamily, fontWeight: TypefaceWeight, fontStyle: TypefaceStyle): Typeface? =
        createTypeface(fontFamilyName = family.name, fontWeight, fontStyle)

    fun createTypeface(
        fontFamilyName: String?,
        fontWeight: TypefaceWeight,
        fontStyle: TypefaceStyle,
    ): Typeface? {
        val isDefaultStyle = fontStyle == TypefaceStyle.Normal &&
            fontWeight == TypefaceWeight.Normal
        if (isDefaultStyle) {
            if (fontFamilyName.isNullOrEmpty()) {
                return Typeface.DEFAULT
            }
        }

        // An empty, non-null name with a non-default style reaches here and is passed to
        // Typeface.create unchanged.
        val initialTypeface = if (fontFamilyName == null) {
            Typeface.DEFAULT
        } else {
            Typeface.create(fontFamilyName, Typeface.NORMAL)
        }

        // Uses the Typeface.create overload that takes a weight and an italic flag, added in API
        // 28.
        return Typeface.create(initialTypeface, fontWeight.weight, fontStyle == TypefaceStyle.Italic)
    }
}
