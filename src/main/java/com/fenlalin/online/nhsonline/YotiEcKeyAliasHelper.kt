package com.fenlalin.online.nhsonline

/**
 * Gives the alias of a user's EC key: a hash of the user's identifier, so the identifier itself is
 * not kept in the keystore. The same identifier always gives the same alias.
 */
class YotiEcKeyAliasHelper private constructor() {

    fun toKeyAlias(username: String): String = Digests.hashString(username)

    companion object {
        val instance = YotiEcKeyAliasHelper()
    }
}
