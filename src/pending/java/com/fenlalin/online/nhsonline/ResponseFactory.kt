package com.fenlalin.online.nhsonline

/**
 * Base type for factories that build a [ResponseStrategy].
 */
sealed class ResponseFactory {
    /**
     * Builds the [ResponseStrategy] for the given [serializer] and [resultType].
     */
    abstract fun install(serializer: Serializer, resultType: Any?): ResponseStrategy
}
