/*
 * Combines the activity's session and tracker flows, keeps only true combined results, and resets
 * the activity for each one.
 */
package com.jallelor.sdk.core.coroutine

import kotlinx.coroutines.flow.combine

class VerificationCollectLambda(private val activity: VerificationActivity) {
    suspend operator fun invoke() {
        combine(activity.session, activity.tracker, CombineBooleansLambda())
            .run(::BooleanFlow)
            .collect(ResultCollector(activity))
    }
}
