/*
 * Builds text style values by taking each one from an optional settings store, then an optional
 * theme JSON object, then a default StyleData. It also exposes a lazily built copy whose text
 * values pass through decodeString. JSON lookups go through jsonString and jsonFloat, which
 * forward the object and a StProps key to JsonDispatcher along with values drawn from
 * DispatchKeys.
 */
package com.jallelor.sdk.core.frame

import com.jallelor.sdk.core.json.JsonDispatcher
import com.jallelor.sdk.core.keys.DispatchKeys
import com.jallelor.sdk.core.state.SettingsStore
import org.json.JSONObject

class StyleConfig(
    settings: SettingsStore? = null,
    themeJson: JSONObject? = null
) {
    /**
     * Read while _themeProps is built, so assigning a new value later changes neither _themeProps
     * nor _style.
     */
    var defaultStyle: StyleData = StyleData()

    // Each value comes from the settings first, then from the theme JSON, then from the defaults.
    val _themeProps = StyleData(
        tc  = settings?.textColor      ?: jsonString(themeJson, StProps.tc) ?: defaultStyle.tc,
        tf  = settings?.textFont       ?: jsonString(themeJson, StProps.tf) ?: defaultStyle.tf,
        tb  = settings?.textBackground ?: jsonString(themeJson, StProps.tb) ?: defaultStyle.tb,
        sd  = settings?.shadowColor    ?: jsonString(themeJson, StProps.sd) ?: defaultStyle.sd,
        ev  = settings?.errorColor      ?: jsonString(themeJson, StProps.ev) ?: defaultStyle.ev,
        su  = settings?.successColor   ?: jsonString(themeJson, StProps.su) ?: defaultStyle.su,
        sl  = settings?.labelColor     ?: jsonString(themeJson, StProps.sl) ?: defaultStyle.sl,
        cl  = settings?.closeColor     ?: jsonString(themeJson, StProps.cl) ?: defaultStyle.cl,
        px  = settings?.paddingX?.toDouble()?.toFloat()  ?: jsonFloat(themeJson, StProps.px) ?: defaultStyle.px,
        py  = settings?.paddingY?.toDouble()?.toFloat()  ?: jsonFloat(themeJson, StProps.py) ?: defaultStyle.py,
    )

    // Text values with decoded operator sequences; the offsets keep their defaults.
    val _style: StyleData by lazy {
        // Built once on first access, and since _themeProps is a val, every later read returns the
        // same object.
        StyleData(
            tc = decodeString(_themeProps.tc),
            tf = decodeString(_themeProps.tf),
            tb = decodeString(_themeProps.tb),
            sd = decodeString(_themeProps.sd),
            ev = decodeString(_themeProps.ev),
            su = decodeString(_themeProps.su),
            sl = decodeString(_themeProps.sl),
            cl = decodeString(_themeProps.cl),
        )
    }

    private fun jsonString(json: JSONObject?, key: String): String? {
        val key0 = DispatchKeys.next()
        val key1 = DispatchKeys.next()
        val key2 = DispatchKeys.next()
        // Each call draws four values from DispatchKeys: the last one drawn goes first, then key2,
        // and key0 and key1 follow the two constants, so reordering these lines changes what each
        // argument receives; a non-null, non-String result makes the cast throw.
        return JsonDispatcher.dispatch(DispatchKeys.next(), key2, -464538155, 464538174, key0, key1, arrayOf<Any?>(json, key)) as String?
    }

    private fun jsonFloat(json: JSONObject?, key: String): Float? {
        val key0 = DispatchKeys.next()
        val key1 = DispatchKeys.next()
        val key2 = DispatchKeys.next()
        // Same argument layout as jsonString, with its own constants and a Float? cast.
        return JsonDispatcher.dispatch(DispatchKeys.next(), key2, 684193232, -684193229, key0, key1, arrayOf<Any?>(json, key)) as Float?
    }

    companion object StringDecoder {
        // Collapses doubled logical operators and replaces comparison operators with single-character tokens.
        @JvmStatic
        fun decodeString(s: String): String {
            // Replacements run in this order, each in one left-to-right pass: "a<=b&&c" becomes
            // "a€b&c", and "&&&&" becomes "&&", not "&".
            return s
                .replace("&&", "&")
                .replace("||", "|")
                .replace("<=", "€")
                .replace(">=", "£")
        }
        private fun unescape(s: String): String = decodeString(s)
    }

    /**
     * Key names looked up in the theme JSON, one per StyleData field.
     */
    private object StProps {
        const val tc = "tc"; const val tf = "tf"; const val tb = "tb"
        const val sd = "sd"; const val ev = "ev"; const val su = "su"
        const val sl = "sl"; const val cl = "cl"
        const val px = "px"; const val py = "py"
    }
}
