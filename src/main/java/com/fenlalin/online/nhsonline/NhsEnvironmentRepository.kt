package com.fenlalin.online.nhsonline

import com.fenlalin.online.nhsonline.data.network.NhsEnvironment
import kotlinx.coroutines.flow.StateFlow

/** The environment in use, and its changes as the debug choices change. */
interface NhsEnvironmentRepository {
    fun environmentFlow(): StateFlow<NhsEnvironment>

    fun getEnvironment(): NhsEnvironment
}
