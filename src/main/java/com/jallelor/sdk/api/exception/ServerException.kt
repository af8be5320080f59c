package com.jallelor.sdk.api.exception

import android.content.Context
import com.jallelor.sdk.R

class ServerException : JalleLorException {
    constructor(context: Context, message: String) : super(context.getString(R.string.jallelor__error_network), message)
}
