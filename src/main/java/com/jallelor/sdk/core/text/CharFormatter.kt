/*
 * Maps an Int code to a one-character string, such as 65 to "A"; toChar keeps only the low 16
 * bits.
 */
package com.jallelor.sdk.core.text

object CharFormatter : (Int) -> CharSequence {
    override fun invoke(code: Int): CharSequence {
        return formatCharAt(code)
    }

    private fun formatChar(code: Int): String {
        return code.toChar().toString()
    }

    private fun formatCharAt(code: Int): CharSequence {
        return formatChar(code)
    }
}
