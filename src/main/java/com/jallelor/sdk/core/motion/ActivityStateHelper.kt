package com.jallelor.sdk.core.motion

/** The session's launch parameters as the session layer hands them on (config/SessionFactory); no member is read yet. */
class ActivityStateHelper
