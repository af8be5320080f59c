package com.jallelor.sdk.api.exception

import android.content.Context
import com.jallelor.sdk.R

class CaptureAlreadyActiveException : JalleLorException {
    constructor(context: Context) : super(context.getString(R.string.jallelor__error_client), "A capture is already running")
}
