package com.jallelor.sdk.core.motion

/** The session's state data handed with a state callback; carried as it is. */
class FrameData
