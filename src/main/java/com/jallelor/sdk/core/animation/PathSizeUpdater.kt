package com.jallelor.sdk.core.animation

import android.os.Process

/**
 * Stand-in: the seed ThemeJson reads from PathSizeUpdater's companion (`getPid`, the process id).
 * The first commit's PathSizeUpdater (src/pending: the oval's size callback, which needs
 * ValueCache, which no file declares) holds it; this file gives way to it when it joins.
 */
object PathSizeUpdater {
    @JvmStatic
    fun getPid(): Int = Process.myPid()
}
