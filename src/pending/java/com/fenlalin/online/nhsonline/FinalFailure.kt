/*
 * Carries a Throwable as a RetryOutcome constructed with Int.MAX_VALUE.
 */
package com.fenlalin.online.nhsonline

class FinalFailure(val finalException: Throwable) : RetryOutcome(Int.MAX_VALUE)
