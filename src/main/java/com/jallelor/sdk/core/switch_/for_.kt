package com.jallelor.sdk.core.switch_

import android.content.Context

/** What SessionManager.if__4 makes for a context; nothing reads its members. */
class for_(val context: Context)
