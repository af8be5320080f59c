/*
 * Encodes a UAF user-verification extension as little-endian tag-length-value bytes: an
 * extension-id entry, then a data entry holding a fixed verification record.
 */
package com.fenlalin.online.nhsonline

import java.io.ByteArrayOutputStream

class UvmTlvEncoder {

    /**
     * Keeps only the low 32 bits, lowest byte first; for example, 0x0102 gives 02 01 00 00.
     */
    fun encodeInt(i: Long): ByteArray {
        return byteArrayOf(
            (i and 0xFF).toByte(),
            (i.and(0xff00) shr 8).toByte(),
            (i.and(0xff0000) shr 16).toByte(),
            (i.and(0xff000000) shr 24).toByte()
        )
    }

    /**
     * Keeps only the low 16 bits, lowest byte first; for example, 0x1234 gives 34 12.
     */
    fun encodeShort(i: Int): ByteArray {
        return byteArrayOf((i and 0xFF).toByte(), (i.and(0xff00) shr 8).toByte())
    }

    fun encodeUvmExtension(): ByteArray {
        val outputStream = ByteArrayOutputStream()
        val encodedUvm = encodeUvmInfo()
        val extensionId = "fido.uaf.uvm".toByteArray()
        outputStream.write(encodeShort(UafTag.TAG_EXTENSION_ID.code))
        outputStream.write(encodeShort(extensionId.size))
        outputStream.write(extensionId)
        outputStream.write(encodeShort(UafTag.TAG_EXTENSION_DATA.code))
        outputStream.write(encodeShort(encodedUvm.size))
        outputStream.write(encodedUvm)
        return outputStream.toByteArray()
    }

    /**
     * The record is a 4-byte sum of the two flag values, then a 2-byte sum of the two
     * key-protection codes, then a 2-byte matcher-protection code.
     */
    fun encodeUvmInfo(): ByteArray {
        val outputStream = ByteArrayOutputStream()
        outputStream.write(
            encodeInt(
                (UvmFlag.USER_VERIFY_PRESENCE.value + UvmFlag.USER_VERIFY_FINGERPRINT.value).toLong()
            )
        )
        outputStream.write(
            encodeShort(
                UafTag.KEY_PROTECTION_SOFTWARE.code + UafTag.KEY_PROTECTION_SECURE_ELEMENT.code
            )
        )
        outputStream.write(encodeShort(UafTag.MATCHER_PROTECTION_ON_CHIP.code))
        return outputStream.toByteArray()
    }
}
