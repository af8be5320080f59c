package com.fenlalin.online.nhsonline

/**
 * UAF ids of the signature algorithm and of the public key encoding (FIDO UAF registry).
 */
enum class UafAlgorithm(val id: Int) {
    UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_DER(0x0002),
    UAF_ALG_KEY_ECC_X962_DER(0x0101)
}
