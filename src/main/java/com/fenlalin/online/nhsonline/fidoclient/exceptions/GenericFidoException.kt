package com.fenlalin.online.nhsonline.fidoclient.exceptions

/**
 * A failure of the FIDO key store, carrying its cause.
 */
class GenericFidoException(cause: Throwable) : RuntimeException(cause)
