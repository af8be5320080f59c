package com.lorvarex.sdk

import android.graphics.Bitmap
import android.graphics.Color

/**
 * The example's test image: a passport's data page that carries its text (the MRZ lines) as the
 * pixel code the OCR stand-in reads (stubs/ocr/ocr/OcrEngine.java): from the top left, cells of
 * width / 64 pixels, one bit each, dark = 1, a length byte and then the text in ASCII. The page
 * itself is light grey stripes, lit and sharp enough for the capture screen's preflight.
 */
fun passportPage(text: String, width: Int = 640, height: Int = 480): Bitmap {
    val cell = width / 64
    val bytes = byteArrayOf(text.length.toByte()) + text.toByteArray(Charsets.US_ASCII)
    val pixels = IntArray(width * height) { if (it % width / 4 % 2 == 0) Color.rgb(150, 150, 150) else Color.rgb(210, 210, 210) }
    for (bit in 0 until bytes.size * 8) {
        if ((bytes[bit / 8].toInt() shr (7 - bit % 8)) and 1 == 0) continue
        val top = (bit / 64) * cell
        val left = (bit % 64) * cell
        for (y in top until top + cell) pixels.fill(Color.BLACK, y * width + left, y * width + left + cell)
    }
    return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
}

/** The page as a camera's NV21 frame: its grey as the luma plane, no colour. */
fun Bitmap.nv21(): ByteArray {
    val pixels = IntArray(width * height).also { getPixels(it, 0, width, 0, 0, width, height) }
    return ByteArray(width * height * 3 / 2) { if (it < pixels.size) Color.red(pixels[it]).toByte() else 128.toByte() }
}
