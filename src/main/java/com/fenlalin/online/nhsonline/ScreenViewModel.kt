package com.fenlalin.online.nhsonline

import kotlinx.coroutines.flow.StateFlow

/**
 * The view model of the screen a FileHandler wraps. A screen that asks for storage permission or
 * keeps a ToS flag gives its flow; null means the screen has none.
 */
interface ScreenViewModel {
    fun observeStorageAccess(): StateFlow<Boolean>? = null

    fun onStoragePermissionsResult(isGranted: Boolean) {}

    fun observeIsToSRead(): StateFlow<Boolean>? = null
}
