package com.jallelor.sdk.api.exception

import android.content.Context
import com.jallelor.sdk.R

class SessionCannotBeStartedTwiceException : JalleLorException {
    constructor(context: Context) : super(context.getString(R.string.jallelor__error_client), "A session can not be started twice")
}
