package com.jallelor.sdk.core.util

/** The tag a class logs under: its simple name. */
fun Any.logTag(): String = javaClass.simpleName

/** What a component logs itself as (device2/DeviceRegistry): its tag, as [logTag] gives. */
fun Any.describe(): String = logTag()
