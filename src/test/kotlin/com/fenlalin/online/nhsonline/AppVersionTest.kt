package com.fenlalin.online.nhsonline

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AppVersionTest {

    @Test
    fun partsCompareAsNumbersInOrder() {
        assertTrue(AppVersion.isOlderThan("5.1.0", "5.1.1"))
        assertFalse(AppVersion.isOlderThan("5.10.0", "5.9.0"))
    }

    @Test
    fun onlyTheSharedLengthCounts() {
        assertFalse(AppVersion.isOlderThan("5.1", "5.1.1"))
    }

    @Test
    fun aPartThatIsNotANumberCountsAsZero() {
        assertTrue(AppVersion.isOlderThan("5.beta.9", "5.0.10"))
    }
}
