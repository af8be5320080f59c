package com.lorvarex.sdk

import android.graphics.Bitmap
import android.graphics.Color

/**
 * The example's test image: a passport's data page that carries its text (the MRZ lines) as the
 * pixel code the OCR stand-in reads (stubs/ocr/ocr/OcrEngine.java): from the top left, cells of
 * width / 64 pixels, one bit each, dark = 1, a length byte and then the text in ASCII.
 */
fun passportPage(text: String, width: Int = 640, height: Int = 480): Bitmap {
    val cell = width / 64
    val bytes = byteArrayOf(text.length.toByte()) + text.toByteArray(Charsets.US_ASCII)
    val pixels = IntArray(width * height) { Color.WHITE }
    for (bit in 0 until bytes.size * 8) {
        if ((bytes[bit / 8].toInt() shr (7 - bit % 8)) and 1 == 0) continue
        val top = (bit / 64) * cell
        val left = (bit % 64) * cell
        for (y in top until top + cell) pixels.fill(Color.BLACK, y * width + left, y * width + left + cell)
    }
    return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
}
