/*
 * Streams the session's own events into a collector that is built with the caller's scope.
 */
package com.jallelor.sdk.core.defaults

import com.fenlalin.online.nhsonline.fd0

internal class PreviewSessionFlow(
    private val session: PreviewSession,
) {
    suspend operator fun invoke(scope: fd0) {
        session.events().collect(PreviewSessionCollector(scope, session))
    }
}
