package com.fenlalin.online.nhsonline

/** How a web page's file chooser is answered: TAKE with the camera, PICK from the device. */
enum class CaptureMode { TAKE, PICK }
