package com.fenlalin.online.nhsonline

/**
 * User verification methods (FIDO UAF registry); each is one bit.
 */
enum class UvmFlag(val value: Int) {
    USER_VERIFY_PRESENCE(0x01),
    USER_VERIFY_FINGERPRINT(0x02)
}
