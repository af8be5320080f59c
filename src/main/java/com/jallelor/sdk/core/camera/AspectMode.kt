package com.jallelor.sdk.core.camera

/** How the preview fills the screen (capture/FrameSubmitter.setAspectMode); its callers use ONE and TWO. */
enum class AspectMode { ONE, TWO }
