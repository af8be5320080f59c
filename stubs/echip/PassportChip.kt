package echip

import android.nfc.tech.IsoDep
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.bouncycastle.crypto.engines.DESEngine
import org.bouncycastle.crypto.macs.ISO9797Alg3Mac
import org.bouncycastle.crypto.params.KeyParameter
import org.jmrtd.lds.icao.DG1File
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowIsoDep

/**
 * Stand-in for a passport's chip (a device; this host has no NFC): a Robolectric shadow of IsoDep
 * that answers the reader's APDUs as an ICAO 9303 chip with basic access control does. SELECT of
 * the application, GET CHALLENGE and MUTUAL AUTHENTICATE with the keys of the MRZ in its DG1, then
 * SELECT FILE and READ BINARY under 3DES secure messaging, from the files the example puts on it
 * ([files], by file id). Named in src/test/resources/robolectric.properties.
 */
@Implements(IsoDep::class)
class PassportChip : ShadowIsoDep() {
    companion object {
        /** The files of the passport held to the reader, by file id (DG1 0x0101, DG2 0x0102). */
        @JvmStatic
        var files: Map<Int, ByteArray> = emptyMap()

        private val OK = sw(0x9000)
        private val AID = byteArrayOf(0xA0.toByte(), 0, 0, 2, 0x47, 0x10, 1)

        private fun sw(code: Int) = byteArrayOf((code shr 8).toByte(), code.toByte())
    }

    private val random = SecureRandom()
    private var challenge: ByteArray? = null
    private var sessionEnc: ByteArray? = null
    private var sessionMac = ByteArray(0)
    private var ssc = 0L
    private var selected: ByteArray? = null

    @Implementation
    override fun transceive(data: ByteArray): ByteArray {
        val ins = data[1].toInt() and 0xFF
        return when {
            sessionEnc != null && data[0].toInt() and 0x0C == 0x0C -> secure(data)
            ins == 0xA4 && data[2].toInt() == 4 -> if (body(data).contentEquals(AID)) OK else sw(0x6A82)
            ins == 0x84 -> ByteArray(8).also { random.nextBytes(it); challenge = it } + OK
            ins == 0x82 && challenge != null -> mutualAuthenticate(body(data))
            else -> sw(0x6982)
        }
    }

    private fun body(apdu: ByteArray) = if (apdu.size > 5) apdu.copyOfRange(5, 5 + (apdu[4].toInt() and 0xFF)) else ByteArray(0)

    /** Checks the reader's cryptogram with the document's basic access keys and agrees the session keys. */
    private fun mutualAuthenticate(data: ByteArray): ByteArray {
        val mrz = DG1File(files.getValue(0x0101).inputStream()).mrzInfo
        val seed = sha1(listOf(mrz.documentNumber.padEnd(9, '<'), mrz.dateOfBirth, mrz.dateOfExpiry)
            .joinToString("") { it + a.a.a.e.MrzParser.checkDigit(it) }.toByteArray()).copyOf(16)
        val enc = key(seed, 1)
        val mac = key(seed, 2)
        val cryptogram = data.copyOf(32)
        if (data.size != 40 || !mac(mac, pad(cryptogram)).contentEquals(data.copyOfRange(32, 40))) return sw(0x6300)
        val s = cipher(Cipher.DECRYPT_MODE, enc, cryptogram)
        if (!s.copyOfRange(8, 16).contentEquals(challenge)) return sw(0x6300)
        val readerRandom = s.copyOf(8)
        val chipKey = ByteArray(16).also { random.nextBytes(it) }
        val answer = cipher(Cipher.ENCRYPT_MODE, enc, challenge!! + readerRandom + chipKey)
        val sessionSeed = ByteArray(16) { (s[16 + it].toInt() xor chipKey[it].toInt()).toByte() }
        sessionEnc = key(sessionSeed, 1)
        sessionMac = key(sessionSeed, 2)
        ssc = (challenge!!.copyOfRange(4, 8) + readerRandom.copyOfRange(4, 8)).fold(0L) { n, b -> (n shl 8) or (b.toLong() and 0xFF) }
        return answer + mac(mac, pad(answer)) + OK
    }

    /** A command under secure messaging: its MAC checked, its data deciphered, the answer wrapped. */
    private fun secure(apdu: ByteArray): ByteArray {
        val objects = tlvs(body(apdu))
        ssc++
        val macInput = pad(counter() + pad(apdu.copyOf(4)) + (objects[0x87]?.first ?: ByteArray(0)) + (objects[0x97]?.first ?: ByteArray(0)))
        if (!mac(sessionMac, macInput).contentEquals(objects[0x8E]?.second)) {
            sessionEnc = null
            return sw(0x6988)
        }
        val data = objects[0x87]?.second?.let { unpad(cipher(Cipher.DECRYPT_MODE, sessionEnc!!, it.copyOfRange(1, it.size))) }
        val length = objects[0x97]?.second?.fold(0) { n, b -> (n shl 8) or (b.toInt() and 0xFF) }?.takeIf { it > 0 } ?: 256
        val (answer, status) = command(apdu[1].toInt() and 0xFF, apdu[2].toInt() and 0xFF, apdu[3].toInt() and 0xFF, data, length)
        ssc++
        val do87 = if (answer.isEmpty()) ByteArray(0) else tlv(0x87, byteArrayOf(1) + cipher(Cipher.ENCRYPT_MODE, sessionEnc!!, pad(answer)))
        val do99 = tlv(0x99, status)
        return do87 + do99 + tlv(0x8E, mac(sessionMac, pad(counter() + do87 + do99))) + OK
    }

    private fun command(ins: Int, p1: Int, p2: Int, data: ByteArray?, length: Int): Pair<ByteArray, ByteArray> = when (ins) {
        0xA4 -> if (p1 == 4) ByteArray(0) to OK else {
            val id = data?.takeIf { it.size == 2 }?.let { (it[0].toInt() and 0xFF shl 8) or (it[1].toInt() and 0xFF) }
            selected = files[id]
            ByteArray(0) to if (selected != null) OK else sw(0x6A82)
        }
        0xB0 -> {
            val file = selected
            val offset = ((p1 and 0x7F) shl 8) or p2
            when {
                file == null -> ByteArray(0) to sw(0x6986)
                offset > file.size -> ByteArray(0) to sw(0x6B00)
                else -> file.copyOfRange(offset, minOf(file.size, offset + length)) to OK
            }
        }
        else -> ByteArray(0) to sw(0x6D00)
    }

    private fun counter() = ByteArray(8) { (ssc shr (56 - 8 * it)).toByte() }

    private fun tlvs(data: ByteArray): Map<Int, Pair<ByteArray, ByteArray>> {
        val objects = HashMap<Int, Pair<ByteArray, ByteArray>>()
        var i = 0
        while (i + 1 < data.size) {
            val start = i
            val tag = data[i++].toInt() and 0xFF
            var length = data[i++].toInt() and 0xFF
            if (length > 0x80) {
                val bytes = length - 0x80
                length = (0 until bytes).fold(0) { n, _ -> (n shl 8) or (data[i++].toInt() and 0xFF) }
            }
            objects[tag] = data.copyOfRange(start, i + length) to data.copyOfRange(i, i + length)
            i += length
        }
        return objects
    }

    private fun tlv(tag: Int, value: ByteArray): ByteArray {
        val length = when {
            value.size < 0x80 -> byteArrayOf(value.size.toByte())
            value.size < 0x100 -> byteArrayOf(0x81.toByte(), value.size.toByte())
            else -> byteArrayOf(0x82.toByte(), (value.size shr 8).toByte(), value.size.toByte())
        }
        return byteArrayOf(tag.toByte()) + length + value
    }

    private fun pad(data: ByteArray) = (data + 0x80.toByte()).let { it + ByteArray((8 - it.size % 8) % 8) }

    private fun unpad(data: ByteArray) = data.copyOf(data.indexOfLast { it == 0x80.toByte() })

    private fun sha1(data: ByteArray) = MessageDigest.getInstance("SHA-1").digest(data)

    private fun key(seed: ByteArray, mode: Int) = sha1(seed + byteArrayOf(0, 0, 0, mode.toByte())).copyOf(16)

    private fun cipher(mode: Int, key: ByteArray, data: ByteArray): ByteArray =
        Cipher.getInstance("DESede/CBC/NoPadding").run {
            init(mode, SecretKeySpec(key + key.copyOf(8), "DESede"), IvParameterSpec(ByteArray(8)))
            doFinal(data)
        }

    private fun mac(key: ByteArray, data: ByteArray) = ISO9797Alg3Mac(DESEngine()).run {
        init(KeyParameter(key))
        update(data, 0, data.size)
        ByteArray(8).also { doFinal(it, 0) }
    }
}
