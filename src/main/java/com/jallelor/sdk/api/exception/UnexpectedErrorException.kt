package com.jallelor.sdk.api.exception

import android.content.Context
import com.jallelor.sdk.R

class UnexpectedErrorException : JalleLorException {
    constructor(context: Context, message: String) : super(context.getString(R.string.jallelor__error_client), message)
    constructor(context: Context, cause: Throwable) : super(context.getString(R.string.jallelor__error_client), cause)
}
