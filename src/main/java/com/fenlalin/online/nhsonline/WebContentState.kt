/*
 * Holds observable state for one web content item, with each property backed by Compose snapshot
 * state so that readers recompose on change. Only webContent comes from the constructor, and
 * loading starts at Initializing.
 */
package com.fenlalin.online.nhsonline

import android.graphics.Bitmap
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.google.accompanist.web.LoadingState
import com.google.accompanist.web.WebContent

internal class WebContentState(
    webContent: WebContent,
) {
    var pageTitle: String? by mutableStateOf(value = null)
    var webContent: WebContent by mutableStateOf(value = webContent)
    var loadState: LoadingState by mutableStateOf(value = LoadingState.Initializing)
    var errorMessage: String? by mutableStateOf(value = null)
    var favicon: Bitmap? by mutableStateOf(value = null)
    /**
     * This list is changed in place, so entries added to it notify observers without replacing the
     * property.
     */
    val history: SnapshotStateList<String> = mutableStateListOf()
}
