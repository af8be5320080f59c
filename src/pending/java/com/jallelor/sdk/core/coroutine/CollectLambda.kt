/*
 * Turns each Size emitted for the owner's cancel button into work: it collects
 * c61.s(owner.session.cancelButton), makes two ScopeNames lookups per value, then passes the value
 * and owner.settings to SuspendRunner through dq.e on ho0.c().
 */
package com.jallelor.sdk.core.coroutine

import android.util.Size
import com.jallelor.sdk.core.keys.KeySource
import com.jallelor.sdk.core.naming.ScopeNames
import com.jallelor.sdk.core.network.model.proto.ClientLuxOuterClass
import com.jallelor.sdk.core.filter.SuspendRunner
import com.fenlalin.online.nhsonline.c61
import com.fenlalin.online.nhsonline.dq
import com.fenlalin.online.nhsonline.fd0
import com.fenlalin.online.nhsonline.ho0

internal suspend fun fd0.collectCancel(owner: VerificationActivity) {
    c61.s(owner.session.cancelButton).collect { size: Size ->
        // Two string lookups on the scope; their results are not used.
        val nameArgs = arrayOf<Any?>(this@collectCancel)
        val key = ClientLuxOuterClass.nextKey()
        val key1 = ClientLuxOuterClass.nextKey()
        val key2 = ClientLuxOuterClass.nextKey()
        // Four fresh keys are drawn per lookup; the inline nextKey() call runs last, after key,
        // key1 and key2. The cast throws ClassCastException if dispatch returns anything but a
        // String.
        ScopeNames.dispatch(ClientLuxOuterClass.nextKey(), key1, key, nameArgs, key2, -1641347685, 1641347685) as String
        val nameArgs1 = arrayOf<Any?>(this@collectCancel)
        val key3 = ClientLuxOuterClass.nextKey()
        val key4 = ClientLuxOuterClass.nextKey()
        val key5 = ClientLuxOuterClass.nextKey()
        ScopeNames.dispatch(ClientLuxOuterClass.nextKey(), key4, key3, nameArgs1, key5, -1641347685, 1641347685) as String

        dq.e(ho0.c()) {
            val runArgs = arrayOf<Any?>(owner.settings, size)
            val runKey = KeySource.nextKey()
            val runKey1 = KeySource.nextKey()
            val runKey2 = KeySource.nextKey()
            // The same ordering holds: runKey, runKey1 and runKey2 are drawn before the inline
            // key, yet runKey is passed last.
            SuspendRunner.dispatch(-1146929437, KeySource.nextKey(), 1146929448, runKey1, runKey2, runArgs, runKey)
        }
    }
}
