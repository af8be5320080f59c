package com.fenlalin.online.nhsonline.data.network

/**
 * A network operation as the screens see it: its state, and the error code it stopped with (empty
 * when there is none).
 */
data class NetworkOperation(
    val error: String = "",
    private val inProgressState: OperationState = OperationState.IDLE
) {
    val status: OperationState get() = inProgressState
}
