package com.jallelor.sdk.core.motion

/** A message shown by the session; carried as it is. */
class MessageEvent
