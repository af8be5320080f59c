package com.jallelor.sdk.core.defaults

/** The SDK's option types: the request the transport is handed, and the launch options' theme and pins. */
class Defaults {
    /** What a session asks the server to prove; the transport reads the launch options' certificate pins from it. */
    class ProveRequest(val certificates: List<CertificatePin> = emptyList())

    /** How the preview is shown in a "natural" theme: blurred or clear. */
    enum class BlurMode { BLUR, CLEAR }

    /** The drawing style of a "line_drawing" theme. */
    enum class Style { CLASSIC, VIBRANT, SHADED }

    /** One pin of the launch options' `certificates`: the bare Base64 SPKI hash. */
    data class CertificatePin(val pin: String)

    /** The preview's theme, as ThemeJson reads and writes it. */
    sealed class ThemeSpec {

        /** A line drawing in [style], drawn in [foregroundColor] over [backgroundColor]. */
        data class ColoredSpec(val style: Style, val foregroundColor: Int, val backgroundColor: Int) : ThemeSpec() {
            companion object {
                /** ThemeJson's reads of a spec's fields, by the sum of a call's two keys. */
                @JvmStatic
                fun dispatch(pad: Int, args: Array<Any?>, keyA: Int, pad1: Int, pad2: Int, keyB: Int, pad3: Int): Any {
                    val spec = args[0] as ColoredSpec
                    return when (keyA + keyB) {
                        3 -> spec.style
                        1 -> spec.foregroundColor
                        else -> spec.backgroundColor
                    }
                }
            }
        }

        /** The camera preview itself, blurred or clear. */
        data class StyleSpec(val blurMode: BlurMode) : ThemeSpec() {
            companion object {
                /** ThemeJson's read of the spec's blur mode (its calls' keys sum to 1). */
                @JvmStatic
                fun dispatch(keyA: Int, pad: Int, pad1: Int, keyB: Int, pad2: Int, pad3: Int, args: Array<Any?>): Any =
                    (args[0] as StyleSpec).blurMode
            }
        }
    }
}
