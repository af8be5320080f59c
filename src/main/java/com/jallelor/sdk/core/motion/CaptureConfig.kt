package com.jallelor.sdk.core.motion

/** The configuration a capture was submitted with; carried as it is. */
class CaptureConfig
