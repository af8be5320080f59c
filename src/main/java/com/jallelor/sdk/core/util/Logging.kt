package com.jallelor.sdk.core.util

/** The tag a class logs under: its simple name. */
fun Any.logTag(): String = javaClass.simpleName
