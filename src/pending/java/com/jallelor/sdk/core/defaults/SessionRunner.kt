package com.jallelor.sdk.core.defaults

import com.fenlalin.online.nhsonline.c61
import kotlinx.coroutines.CoroutineScope

/**
 * Combines the processing state with the UI state and hands every combined value to a [SessionStateCollector].
 */
internal suspend fun CoroutineScope.runSession(sessionController: SessionController, uiState: Int) {
    // One SessionStateCollector is built per runSession call and receives every processing/UI
    // pair; uiState is passed to it unchanged.
    c61.x(
        ProcessingStateFlow(sessionController.processingEnableIoManager),
        sessionController.uiStateFlow
    ) { processingState, ui -> processingState to ui }
        .collect(SessionStateCollector(sessionController, uiState))
}
