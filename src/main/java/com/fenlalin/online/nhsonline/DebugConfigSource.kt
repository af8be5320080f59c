package com.fenlalin.online.nhsonline

import com.fenlalin.online.nhsonline.debug.data.DebugConfig
import kotlinx.coroutines.flow.Flow

interface DebugConfigSource {
    val configFlow: Flow<DebugConfig>

    suspend fun setLoginEnvironment(value: String)

    suspend fun setEnvironment(value: String)

    suspend fun setFlag(value: Boolean)
}
