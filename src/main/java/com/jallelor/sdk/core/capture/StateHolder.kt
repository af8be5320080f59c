package com.jallelor.sdk.core.capture

/** The capture's state holder that capture/CoreServices hands out. */
interface StateHolder
