package com.jallelor.sdk.core.support

import com.jallelor.sdk.core.util.logTag

/** The tag a component logs under (state2/AuthenticationFlow): its simple name, as logTag gives. */
object LogTags {
    @JvmStatic
    fun of(component: Any): String = component.logTag()
}
