/*
 * Builds three Transition candidates for a device and keeps, as the resolved result, the first one
 * that Transition.dispatch gives back non-null. The first candidate comes from a settings store,
 * the second from the client-start values, and the third is a fixed one from a profile score.
 * Every read of a stored setting, including the private accessors, getResult and the candidates in
 * init, goes through dispatchSetting. dispatchSetting folds six integer keys into a selector and
 * returns one of the four Transition fields of the DeviceSettings in its argument array. Backend
 * names and Kind keys go through dispatchCodec, which picks encodeState, decodeState or encodeKey
 * the same way. Both dispatchers advance shared companion counters modulo 128, and several
 * branches throw when a counter lands on a given parity, so whether a call returns can depend on
 * earlier calls from any instance.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.device2.LabelledItem
import com.jallelor.sdk.core.state.Backend
import com.jallelor.sdk.core.state.Kind
import com.jallelor.sdk.core.state.ResultProvider
import com.jallelor.sdk.core.state.SettingsStore
import com.jallelor.sdk.core.state.Transition
import com.jallelor.sdk.core.timing.UptimeCounter

/**
 * Holds the preferences, client-start and device-profile settings, and the one resolved from them.
 */
class DeviceSettings(
    store: SettingsStore?,
    clientStartState: String?,
    clientStartThreshold: Double?,
    clientStartLabel: String?,
    profile: LabelledItem
) : ResultProvider {
    /**
     * Built in init from the store's state name, threshold and label; a null store passes null for
     * all three.
     */
    private val preferencesSetting: Transition
    private val clientStartAckSetting: Transition
    private val deviceProfileSetting: Transition
    /**
     * Null when none of the three candidates is accepted during init.
     */
    private val resolvedSetting: Transition?

    init {
        // Uses the same key pair and the same argument positions as parseBackend, so the store's
        // state name is converted the way parseBackend converts it.
        val preferencesArgs = arrayOf<Any?>(store?.getStateName())
        val preferencesSeedA = NumberSource.getStartUptime()
        val preferencesSeedB = NumberSource.getStartUptime()
        // The NumberSource seeds fill key3 to key6 in the order fresh, B, A, fresh, matching
        // parseBackend.
        val preferencesBackend = dispatchCodec(-1797495136, preferencesArgs, 1797495138,
            NumberSource.getStartUptime(), preferencesSeedB, preferencesSeedA, NumberSource.getStartUptime()) as Backend?
        preferencesSetting = Transition(
            Kind.PREFERENCES,
            preferencesBackend,
            store?.getThreshold(),
            store?.getLabel()
        )
        // Applies the same codec key set to the raw client-start state, so it is converted like
        // the store's state name.
        val clientStartArgs = arrayOf<Any?>(clientStartState)
        val clientStartSeedA = NumberSource.getStartUptime()
        val clientStartSeedB = NumberSource.getStartUptime()
        val clientStartBackend = dispatchCodec(-1797495136, clientStartArgs, 1797495138,
            NumberSource.getStartUptime(), clientStartSeedB, clientStartSeedA, NumberSource.getStartUptime()) as Backend?
        clientStartAckSetting = Transition(
            Kind.CLIENT_START_ACK,
            clientStartBackend,
            clientStartThreshold,
            clientStartLabel
        )
        // Always uses Backend.FIXED and the profile score, with no threshold or label taken from
        // the caller.
        deviceProfileSetting = Transition(
            Kind.DEVICE_PROFILE,
            Backend.FIXED,
            profile.getScore()
        )

        // The preferences setting is tried first, then the client-start one, then the device profile;
        // the first one that Transition.dispatch returns non-null for is kept.
        val preferencesTime = CpuTimeSource.getCpuTimeMs()
        // The wrapped value comes from dispatchSetting with the same key pair as preferences().
        val preferencesCandidate = arrayOf<Any?>(dispatchSetting(CpuTimeSource.getCpuTimeMs(), CpuTimeSource.getCpuTimeMs(),
            CpuTimeSource.getCpuTimeMs(), preferencesTime, 751822449, -751822446, arrayOf<Any?>(this)))
        // The ticks reach Transition.dispatch in the order A, C, candidate, B, after a fresh tick,
        // and the same pattern repeats for each fallback. Keep these positions if any call is
        // edited.
        val preferencesTickA = UptimeCounter.nextStartUptime()
        val preferencesTickB = UptimeCounter.nextStartUptime()
        val preferencesTickC = UptimeCounter.nextStartUptime()
        var resolved = Transition.dispatch(-1515671734, 1515671737, UptimeCounter.nextStartUptime(),
            preferencesTickA, preferencesTickC, preferencesCandidate, preferencesTickB) as Transition?
        if (resolved == null) {
            val clientStartTime = CpuTimeSource.getCpuTimeMs()
            // Same key pair as clientStartAck(). This step is reached only when the preferences
            // candidate gave null.
            val clientStartCandidate = arrayOf<Any?>(dispatchSetting(CpuTimeSource.getCpuTimeMs(), CpuTimeSource.getCpuTimeMs(),
                CpuTimeSource.getCpuTimeMs(), clientStartTime, -1206866486, 1206866486, arrayOf<Any?>(this)))
            val clientStartTickA = UptimeCounter.nextStartUptime()
            val clientStartTickB = UptimeCounter.nextStartUptime()
            val clientStartTickC = UptimeCounter.nextStartUptime()
            resolved = Transition.dispatch(-1515671734, 1515671737, UptimeCounter.nextStartUptime(),
                clientStartTickA, clientStartTickC, clientStartCandidate, clientStartTickB) as Transition?
            if (resolved == null) {
                val profileTime = CpuTimeSource.getCpuTimeMs()
                // Same key pair as deviceProfile(). This step is the last fallback.
                val profileCandidate = arrayOf<Any?>(dispatchSetting(CpuTimeSource.getCpuTimeMs(), CpuTimeSource.getCpuTimeMs(),
                    CpuTimeSource.getCpuTimeMs(), profileTime, -1437328893, 1437328894, arrayOf<Any?>(this)))
                val profileTickA = UptimeCounter.nextStartUptime()
                val profileTickB = UptimeCounter.nextStartUptime()
                val profileTickC = UptimeCounter.nextStartUptime()
                resolved = Transition.dispatch(-1515671734, 1515671737, UptimeCounter.nextStartUptime(),
                    profileTickA, profileTickC, profileCandidate, profileTickB) as Transition?
            }
        }
        // Assigned exactly once, so a null here stays null for the life of the object.
        resolvedSetting = resolved
    }

    /**
     * The non-null cast throws if dispatchSetting returns null.
     */
    private fun preferences(): Transition {
        val time = CpuTimeSource.getCpuTimeMs()
        return dispatchSetting(CpuTimeSource.getCpuTimeMs(), CpuTimeSource.getCpuTimeMs(), CpuTimeSource.getCpuTimeMs(),
            time, 751822449, -751822446, arrayOf<Any?>(this)) as Transition
    }

    /**
     * Shares its key pair with the second fallback in init.
     */
    private fun clientStartAck(): Transition {
        val time = CpuTimeSource.getCpuTimeMs()
        return dispatchSetting(CpuTimeSource.getCpuTimeMs(), CpuTimeSource.getCpuTimeMs(), CpuTimeSource.getCpuTimeMs(),
            time, -1206866486, 1206866486, arrayOf<Any?>(this)) as Transition
    }

    /**
     * Shares its key pair with the last fallback in init.
     */
    private fun deviceProfile(): Transition {
        val time = CpuTimeSource.getCpuTimeMs()
        return dispatchSetting(CpuTimeSource.getCpuTimeMs(), CpuTimeSource.getCpuTimeMs(), CpuTimeSource.getCpuTimeMs(),
            time, -1437328893, 1437328894, arrayOf<Any?>(this)) as Transition
    }

    /**
     * Its key pair is used nowhere else in the class, and the nullable cast lets a null resolved
     * setting pass through.
     */
    override fun getResult(): Transition? {
        val time = CpuTimeSource.getCpuTimeMs()
        return dispatchSetting(CpuTimeSource.getCpuTimeMs(), CpuTimeSource.getCpuTimeMs(), CpuTimeSource.getCpuTimeMs(),
            time, -2140673943, 2140673945, arrayOf<Any?>(this)) as Transition?
    }

    /**
     * Converts [Backend] values to and from their stored names and gives the key of each [Kind].
     */
    companion object SettingCodec {
        // Counters stirred by the setting dispatch.
        private var cursorA: Int = 1
        /**
         * Read once by the companion init to derive cursorD.
         */
        private var cursorB: Int = 1
        private var cursorC: Int = 0
        private var cursorD: Int = 0

        // Counters stirred by the codec dispatch.
        private var codecCursorA: Int = 1
        /**
         * Every codec update adds a positive constant to a value in 0..127 and then reduces it
         * modulo 128, so both codec counters stay within 0..127.
         */
        private var codecCursorB: Int = 0

        init {
            // The expression reduces to start + 0x57, so with cursorB at 1 cursorD becomes 88.
            val start = cursorB
            cursorD = (((start or 0x57) shl 1) - (-(start xor 0x57)).inv() - 1) % 128
        }

        /**
         * Computes a selector from the keys and returns the setting of the [DeviceSettings] in [args] it picks.
         */
        fun dispatchSetting(
            key1: Int, key2: Int, key3: Int, key4: Int, key5: Int, key6: Int,
            args: Array<Any?>
        ): Any? {
            // Masks, sums and products all use Int arithmetic that wraps on overflow, so the
            // selector is an exact 32-bit result. Only 1, 2 and 3 pick named branches, and every
            // other value falls to pickClientStartAck.
            val notKey5 = key5.inv()
            val notKey4 = key4.inv()
            val maskA = (notKey5 or notKey4).inv() or key6
            val maskB = key4 or notKey5
            val maskC = (key4 or key6).inv() or ((notKey5 or key6.inv() or notKey4).inv() or (key6 or key5).inv())
            // The CPU-time keys enter both the sum and its square, so the selector depends on all
            // six keys.
            val sum = key6 + key5 + key1 + 764943627 * key2 + 189947931 * key3
            val sumSquared = sum * sum
            val hash = key6 * 1860537600 + 224780607 + key5 * 1860537600 + maskA * 1034 + maskB * -517 +
                maskC * 517 + key1 * 1860538117 + key2 * -1861700041 + key3 * -831392377 + sumSquared * 995229696
            val selector = key6 * -973936384 - 801505280 + -973936384 * key5 + 1838296578 * maskA +
                1228335359 * maskB + -1228335359 * maskC + 2092695552 * key1 + -1475084288 * key2 +
                -1479278592 * key3 + -626393088 * sumSquared + hash * hash * 1053163520
            // Case 1 gives the device profile, case 2 the resolved setting, and case 3 the
            // preferences setting.
            return when (selector) {
                1 -> pickDeviceProfile(args)
                2 -> {
                    val settings = args[0] as DeviceSettings
                    val previous = cursorA
                    // Reduces to previous + 0x71. For example, cursorA 1 gives 114, and cursorA
                    // then becomes (114 + 37) % 128 = 23.
                    val next = (((previous or 0x71) shl 1) - (previous xor 0x71)) % 128
                    cursorC = next
                    val setting = settings.resolvedSetting
                    cursorA = (next + 37) % 128
                    setting
                }
                3 -> {
                    val settings = args[0] as DeviceSettings
                    val previous = cursorC
                    val mixed = previous xor 0x77
                    // Together with the next two lines this computes previous + 0x77. For example,
                    // cursorC 0 gives 119.
                    val doubled = ((previous and 0x77) or mixed) shl 1
                    val negated = -mixed
                    val next = ((doubled xor negated) + ((doubled and negated) shl 1)) % 128
                    cursorA = next
                    val setting = settings.preferencesSetting
                    val low = next and 0x11
                    // Reduces to next + 17 modulo 128.
                    cursorC = ((((next xor 0x11) or low) shl 1) - (low.inv() and (next or 0x11))) % 128
                    setting
                }
                else -> pickClientStartAck(args)
            }
        }

        private fun pickClientStartAck(args: Array<Any?>): Any? {
            val settings = args[0] as DeviceSettings
            // The parity check uses the unreduced sum. For example, cursorC 0 gives 59, which is
            // odd, so the setting is returned.
            val sum = cursorC + 59
            val next = sum % 128
            cursorA = next
            val parity = sum % 2
            val setting = settings.clientStartAckSetting
            if (parity == 0) throw NullPointerException()
            // Reduces to next + 69. In the 59 example cursorC returns to 128 % 128 = 0.
            cursorC = (((next or 0x46) shl 1) - (next xor 0x46) - 1) % 128
            return setting
        }

        private fun pickDeviceProfile(args: Array<Any?>): Any? {
            val settings = args[0] as DeviceSettings
            val previous = cursorA
            // Reduces to previous + 41. For example, cursorA 1 gives 42.
            val next = ((previous and 0x29) + (previous or 0x29)) % 128
            cursorC = next
            val setting = settings.deviceProfileSetting
            val low = next and 0x7b
            val high = (next xor 0x7b) or low
            // Because low lies inside high, this equals next + 123. In the 42 example the sum is
            // 165, which is odd, so the setting is returned and cursorA becomes 37.
            val sum = ((low or high) shl 1) - (low xor high)
            cursorA = sum % 128
            if (sum % 2 == 0) throw NullPointerException()
            return setting
        }

        /** Parses a stored backend name; null and unknown names give null. */
        fun parseBackend(name: String?): Backend? {
            // This result is whatever dispatchCodec's selector picks for this key set, with the
            // name as the only argument.
            val args = arrayOf<Any?>(name)
            val seedA = NumberSource.getStartUptime()
            val seedB = NumberSource.getStartUptime()
            return dispatchCodec(-1797495136, args, 1797495138, NumberSource.getStartUptime(), seedB, seedA,
                NumberSource.getStartUptime()) as Backend?
        }

        /** Gives the stored name of a backend, or null for none. */
        fun backendName(backend: Backend?): String? {
            // Uses a key pair different from parseBackend's, so the selector can land on a
            // different conversion.
            val args = arrayOf<Any?>(backend)
            val seedA = NumberSource.getStartUptime()
            val seedB = NumberSource.getStartUptime()
            return dispatchCodec(1247427632, args, -1247427632, NumberSource.getStartUptime(), seedB, seedA,
                NumberSource.getStartUptime()) as String?
        }

        /** Gives the key of a setting kind. */
        fun kindKey(kind: Kind): String {
            // Casts to a non-null String, so a null result from dispatchCodec throws here.
            val args = arrayOf<Any?>(kind)
            val seedA = NumberSource.getStartUptime()
            val seedB = NumberSource.getStartUptime()
            return dispatchCodec(-18704449, args, 18704450, NumberSource.getStartUptime(), seedB, seedA,
                NumberSource.getStartUptime()) as String
        }

        /**
         * Computes a selector from the keys and runs the conversion it picks on [args].
         */
        fun dispatchCodec(
            key1: Int, args: Array<Any?>, key2: Int, key3: Int, key4: Int, key5: Int, key6: Int
        ): Any? {
            // Follows the same wrapping-Int scheme as dispatchSetting. Only 1 and 2 pick named
            // branches, and every other selector value runs encodeState.
            val notKey1 = key1.inv()
            val notKey2 = key2.inv()
            val notKey5 = key5.inv()
            val maskA = (notKey1 or notKey2 or notKey5).inv() or (key2 or key5).inv()
            val maskB = (notKey1 or notKey5).inv()
            val maskC = key2 or maskB
            val maskD = (key5 or key1).inv() or (maskB or (notKey2 or key1).inv())
            val sum = key1 + key2 + key4 + 296844165 * key3 + 1729652556 * key6
            val sumSquared = sum * sum
            val hash = key1 * -1181628991 + 1322814002 + key2 * -1181628991 + maskA * -118 + maskC * -236 +
                maskD * 118 + key4 * -1181629109 + key3 * -698251017 + key6 * 1773125444 + sumSquared * 938541056
            val selector = key1 * 599922083 - 580124672 + 599922083 * key2 + 2088888926 * maskA +
                -117189444 * maskC + -2088888926 * maskD + -1606156288 * key4 + -279707648 * key3 +
                -265289728 * key6 + 2117271552 * sumSquared + hash * hash * -109772800
            return when (selector) {
                1 -> encodeKey(args)
                2 -> decodeState(args)
                else -> encodeState(args)
            }
        }

        /**
         * Converts a [Backend] to its stored name.
         */
        private fun encodeState(args: Array<Any?>): Any? {
            val backend = args[0] as Backend?
            var previous = codecCursorA
            val low = previous and 0x5d
            val high = previous or 0x5d
            // The sum of AND and OR equals previous + 0x5d. With codecCursorA at 1 this gives 94,
            // which is even, so the call continues.
            val sum = (low and high) + (low or high)
            codecCursorB = sum % 128
            if (sum % 2 != 0) throw NullPointerException()
            // A null backend sets codecCursorB to codecCursorA + 31, and any other backend sets it
            // to codecCursorA + 0x2d. From 1 these give 32 and 46.
            if (backend == null) {
                previous += 31
                codecCursorB = previous % 128
            } else {
                val current = codecCursorA
                codecCursorB = (((current or 0x2d) shl 1) - (current xor 0x2d)) % 128
            }
            return when (backend) {
                Backend.ENABLED -> {
                    val current = codecCursorB
                    val shared = current and 0x7d
                    // Equals current + 0x7d. For example, 46 gives 171, which is odd, so "enabled"
                    // is returned and codecCursorA becomes 43.
                    val next = shared + ((current xor 0x7d) or shared)
                    codecCursorA = next % 128
                    if (next % 2 == 0) throw NullPointerException()
                    "enabled"
                }
                Backend.DISABLED -> {
                    val current = codecCursorB
                    val shared = current and 7
                    val combined = current or 7
                    // Equals codecCursorB + 7. This branch has no parity check.
                    codecCursorA = ((shared and combined) + (combined or shared)) % 128
                    "disabled"
                }
                Backend.FIXED -> {
                    val current = codecCursorA
                    // Works from codecCursorA rather than codecCursorB and equals current + 19. It
                    // throws when that value is odd.
                    val next = (current xor 0x14) + ((current and 0x14) shl 1) - 1
                    codecCursorB = next % 128
                    if (next % 2 != 0) throw ArithmeticException("/ by zero")
                    "fixed"
                }
                else -> {
                    // Equals codecCursorA + 101. This branch runs for null and for any Backend
                    // value the branches above don't list.
                    codecCursorB = (-2 - (codecCursorA + 102).inv()) % 128
                    null
                }
            }
        }

        /**
         * Gives the key of a [Kind].
         */
        private fun encodeKey(args: Array<Any?>): Any? {
            val kind = args[0] as Kind?
            val previous = codecCursorB
            val mixed = previous xor 0x2f
            val doubled = ((previous and 0x2f) or mixed) shl 1
            val negated = -mixed
            // Reduces to codecCursorB + 0x2f and is computed before the null check on kind.
            codecCursorA = (((doubled or negated) shl 1) - (doubled xor negated)) % 128
            // A null kind throws here after codecCursorA has already moved.
            return when (kind!!) {
                Kind.PREFERENCES -> {
                    // No parity check, so the preferences key is always returned.
                    codecCursorB = (codecCursorA + 9) % 128
                    "preferences"
                }
                Kind.CLIENT_START_ACK -> {
                    val current = codecCursorA
                    val flipped = (current and 0x35.inv()) or (current.inv() and 0x35)
                    val carry = (current and 0x35) shl 1
                    // The XOR plus the shifted carry equals current + 0x35. The call throws when
                    // that sum is odd.
                    val next = (flipped and carry) + (carry or flipped)
                    codecCursorB = next % 128
                    if (next % 2 != 0) throw ArithmeticException("/ by zero")
                    "client_start"
                }
                Kind.DEVICE_PROFILE -> {
                    val current = codecCursorA
                    val flipped = (current and 0x37.inv()) or (current.inv() and 0x37)
                    val carry = (current and 0x37) shl 1
                    // Equals current + 0x37, with no parity check.
                    codecCursorB = ((flipped and carry) + (carry or flipped)) % 128
                    "device_profile"
                }
            }
        }

        /**
         * Converts a stored name back into a [Backend]; null and unknown names give null.
         */
        private fun decodeState(args: Array<Any?>): Any? {
            val raw = args[0] as String?
            val previous = codecCursorB
            val mixed = previous xor 0x6f
            val doubled = ((previous and 0x6f) or mixed) shl 1
            val negated = -mixed
            // Reduces to codecCursorB + 0x6f and runs for null input too.
            val next = (((doubled or negated) shl 1) - (doubled xor negated)) % 128
            codecCursorA = next
            if (raw != null) {
                // Equals next + 0x39 and is checked only for a non-null name. An odd sum throws
                // before any matching.
                val sum = (next and 0x39) + (next or 0x39)
                codecCursorB = sum % 128
                if (sum % 2 != 0) {
                    raw.hashCode()
                    throw NullPointerException()
                }
                // Matched on the hash first, so a colliding name also moves the counters.
                when (raw.hashCode()) {
                    270940796 -> if (raw == "disabled") {
                        val current = codecCursorB
                        // Equals current + 0x73 before the DISABLED result is returned.
                        codecCursorA = (((current and 0x73.inv()) or (current.inv() and 0x73)) + ((current and 0x73) shl 1)) % 128
                        return Backend.DISABLED
                    } else {
                        val current = codecCursorB
                        val shared = current and 0x33
                        // A name whose hash matches but whose text differs advances codecCursorA
                        // by 0x33, then falls through to the final null return.
                        codecCursorA = (((current or 0x33) and shared.inv()) - (shared shl 1).inv() - 1) % 128
                    }
                    97445748 -> if (raw == "fixed") {
                        // A matching "fixed" sets codecCursorB to codecCursorA + 1. Otherwise
                        // codecCursorB becomes codecCursorA + 11 and the call falls through.
                        codecCursorB = (codecCursorA + 1) % 128
                        return Backend.FIXED
                    } else {
                        val current = codecCursorA
                        codecCursorB = ((current and 0xb) + (current or 0xb)) % 128
                    }
                    -1609594047 -> if (raw == "enabled") {
                        val current = codecCursorB
                        // Equals current + 0x75. An even value throws, and a colliding name skips
                        // this block and falls through.
                        val updated = (current and 0x76) + (current or 0x76) - 1
                        codecCursorA = updated % 128
                        if (updated % 2 == 0) throw NullPointerException()
                        return Backend.ENABLED
                    }
                }
            }
            // Null, unknown and colliding names all reach here. codecCursorB is set to
            // codecCursorA + 0x71 and null is returned.
            val current = codecCursorA
            codecCursorB = ((current xor 0x71) + ((current and 0x71) shl 1)) % 128
            return null
        }
    }
}
