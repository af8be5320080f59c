package com.jallelor.sdk.api.exception

import android.content.Context
import com.jallelor.sdk.R

class CameraPermissionException : JalleLorException {
    constructor(context: Context) : super(context.getString(R.string.jallelor__error_camera_permission_denied), "Camera permission denied")
}
