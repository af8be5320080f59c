package com.jallelor.sdk.core.state

import com.jallelor.sdk.core.animation2.CameraRunner

/** A background part of a session (defaults/SensorMonitor is one); its owner stops it. */
interface Service : CameraRunner
