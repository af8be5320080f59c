/*
 * Builds a camera exception whose first superclass argument is always the localized camera error
 * string read from the given Context, with the detail message or cause passed second.
 */
package com.jallelor.sdk.api.exception

import android.content.Context
import com.jallelor.sdk.R

class CameraException : JalleLorException {

    constructor(context: Context, message: String) : super(getCameraErrorMessage(context), message)
    constructor(context: Context, cause: Exception) : super(getCameraErrorMessage(context), cause)
    constructor(context: Context, cause: Throwable) : super(getCameraErrorMessage(context), cause)

    companion object {
        fun getCameraErrorMessage(context: Context): String {
            return context.getString(R.string.jallelor__error_camera)
        }
    }
}
